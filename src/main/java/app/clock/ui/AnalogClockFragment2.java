/*
 * Shows an analog clock screen inside a host activity: of eleven clock views only one is made
 * visible, with battery, header and date text around it, tinted with a color read from
 * BlockerPrefs. The text and colors refresh whenever a sticky StatusEvent arrives on the main
 * thread, so the fragment registers with the EventBus in onCreateView and onStart and unregisters
 * in onStop and onDestroyView. A lock icon shown to non-premium users opens a dialog offering a
 * purchase or a rewarded video. The video path shows a loading dialog, loads the ad, shows it
 * after a 500 ms delay, and on an earned reward shows a dialog whose button updates preferences
 * and finishes the host activity. Dialogs and the pending delayed task are kept in fields so that
 * onDestroyView can close and cancel them.
 */
package app.clock.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.blocker.BlockerPrefs;
import app.blocker.PremiumManager;

import com.bridarex.on.display.amoled.clock.R;
import com.bridarex.on.display.amoled.clock.activites.ActivityPurchase_trexx;
import com.bridarex.on.display.amoled.clock.analogclock.ActivityAnalogClock;
import com.bridarex.on.display.amoled.clock.classes.AnalogClockDesign;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import events.StatusEvent;

import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.ThreadMode;

public class AnalogClockFragment2 extends Fragment {
    /**
     * Tag used for every log line of the rewarded ad flow, so the whole load, show and reward
     * sequence can be filtered together.
     */
    private final String LOG_TAG = "rewardedTest";
    /**
     * Eleven clock views from the layout. All get drawables, but onCreateView leaves only
     * clockPaid6 visible, and updateClockColors tints only the first five listed here.
     */
    AnalogClockDesign clockSimple, clockCustom, clockRed, clockFlat, clockDial, clockPaid1, clockPaid2, clockPaid3,
            clockPaid4,
            clockPaid5, clockPaid6;
    TextView batteryText, headerText, dateText;
    RelativeLayout clockLayout;
    /**
     * Set in onAttach, which runs before onCreateView, so it is available when preferences and
     * font assets are loaded.
     */
    FragmentActivity hostActivity;
    BlockerPrefs preferences;
    View rootView;
    ImageView lockIcon;
    /**
     * The builder is replaced on each showAppliedDialog call. appliedDialog is kept so that
     * onDestroyView can dismiss it if it is still showing.
     */
    androidx.appcompat.app.AlertDialog.Builder builder = null;
    androidx.appcompat.app.AlertDialog appliedDialog = null;
    /**
     * Kept so that onDestroyView can dismiss the unlock dialog if the view goes away while it is
     * open.
     */
    AlertDialog premiumDialog;
    /**
     * The most recent loading dialog. showLoadingDialog overwrites it, and both the posted task
     * and onDestroyView dismiss it through this field.
     */
    ProgressDialog adProgressDialog;
    /**
     * Set when a load succeeds and cleared on load failure, on dismissal and on a failed show, so
     * showRewardedAdIfReady only shows an ad that has not yet been used.
     */
    private RewardedAd rewardedAd;
    Handler adHandler;
    Runnable adTimeoutTask;

    /**
     * Fragments are recreated by the framework through a public no-argument constructor, so it
     * must stay and take no state.
     */
    public AnalogClockFragment2() {
    }

    /**
     * Reached only from the earned-reward callback. It is not cancelable, so the done button is
     * the only way to close it, and any exception during inflation or display is printed and the
     * dialog is skipped.
     */
    private void showAppliedDialog() {
        try {
            LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (layoutInflater != null) {
                View v = layoutInflater.inflate(R.layout.applied_dialog, null);
                builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
                builder.setCancelable(false);
                TextView applyDoneBtn = v.findViewById(R.id.applyDone);

                try {
                    builder.setView(v);
                    appliedDialog = builder.create();
                    if (appliedDialog.getWindow() != null) {
                        appliedDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    }
                    appliedDialog.show();
                    // The listener is attached after show(); the button belongs to the inflated
                    // view, so it works whether it is set before or after the dialog appears.
                    applyDoneBtn.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            // Sets the shared static applyState and updates preferences before
                            // dismissing. finish() does not stop this method, so the apply click
                            // counter below is still incremented, for example from 2 to 3, after
                            // the activity is asked to finish.
                            ActivityAnalogClock.applyState = 1;
                            preferences.setChargService(false);
                            preferences.setLastMsgId(106);
                            appliedDialog.dismiss();
                            getActivity().finish();
                            preferences.setMainApplyClicked(preferences.getMainApplyClicked() + 1);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Offers two paths out of the lock icon: the video button dismisses the dialog and starts the
     * rewarded ad flow, and the buy button dismisses it and opens the purchase activity. Unlike
     * the applied dialog, it can be cancelled by back press or an outside touch.
     */
    private void showUnlockPremiumDialog() {
        try {
            LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (layoutInflater != null) {
                View view = layoutInflater.inflate(R.layout.dialog_unlock_premium, null);

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setCancelable(true);

                LinearLayout btnVideo = view.findViewById(R.id.btnPlayVideo);
                LinearLayout btnBuy = view.findViewById(R.id.btnBuy);
                ImageView btnDismiss = view.findViewById(R.id.btnDismiss);
                builder.setView(view);
                AlertDialog dialog = builder.create();
                if (dialog.getWindow() != null) {
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
                // Stored before show() so that the button listeners and onDestroyView dismiss the
                // same instance.
                premiumDialog = dialog;

                premiumDialog.show();
                premiumDialog.setCancelable(true);

                btnDismiss.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        premiumDialog.dismiss();
                    }
                });
                btnVideo.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        premiumDialog.dismiss();
                        // The dialog is dismissed first, so the loading dialog opened by
                        // loadRewardedAd does not stack on top of it.
                        loadRewardedAd();
                    }
                });

                btnBuy.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        premiumDialog.dismiss();
                        startActivity(new Intent(getActivity(), ActivityPurchase_trexx.class));
                    }
                });
            }
        } catch (Exception exception) {
            // Failures here are printed and logged under a separate tag, and no dialog appears.
            exception.printStackTrace();
            Log.d("clickTest", "error :" + exception.getMessage());
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps the host as a FragmentActivity. The cast fails if the fragment is attached to any
        // other context type. onCreateView and updateDate use this reference for preferences and font
        // assets.
        hostActivity = (FragmentActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState) {
        // A fresh BlockerPrefs is built for each new view; all colors, battery text and the header
        // text below are read from it.
        preferences = new BlockerPrefs(hostActivity);
        // Registers here. onStart re-registers only if not already registered, and onDestroyView and onStop unregister
        // only if registered. These checks keep register and unregister balanced across repeated
        // lifecycle calls.
        EventBus.getDefault().register(this);

        rootView = inflater.inflate(
                R.layout.analog_clockfrag_11, container, false);

        clockLayout = rootView.findViewById(R.id.linear_clock);

        batteryText = rootView.findViewById(R.id.txt_battery);

        // The stored level is followed by a percent sign and a space, so a level of 80 displays as
        // "80% ".
        batteryText.setText(preferences.getBatteryLevel() + "% ");
        // getUId is used as the ARGB text color here and as the tint in updateClockColors, so one
        // stored value styles the header, battery and clock faces.
        batteryText.setTextColor(preferences.getUId());

        headerText = rootView.findViewById(R.id.bottomHead);
        // Loaded from the app assets each time the view is created; a missing file makes
        // createFromAsset throw and view creation fails.
        Typeface type = Typeface.createFromAsset(hostActivity.getAssets(), "bebasneueregular.ttf");
        headerText.setTypeface(type);
        headerText.setTextColor(preferences.getUId());

        lockIcon = rootView.findViewById(R.id.emolock);
        headerText.setText(preferences.getUCode() != null ? preferences.getUCode() : "");
        clockSimple = rootView.findViewById(R.id.clock);
        clockRed = rootView.findViewById(R.id.clock5);
        clockCustom = rootView.findViewById(R.id.clock6);
        clockFlat = rootView.findViewById(R.id.clock7);
        clockDial = rootView.findViewById(R.id.clock8);

        clockPaid1 = rootView.findViewById(R.id.pana1);
        clockPaid2 = rootView.findViewById(R.id.pana2);
        clockPaid3 = rootView.findViewById(R.id.pana3);
        clockPaid4 = rootView.findViewById(R.id.pana4);
        clockPaid5 = rootView.findViewById(R.id.pana5);
        clockPaid6 = rootView.findViewById(R.id.pana6);


        // Each clock gets a face drawable and three hand drawables. Several designs share the same
        // images, and paid designs 2 to 4 all use empty_sec for their last image.
        clockSimple.setDrawables(R.drawable.dail_2,
                R.drawable.flat_analog_simple_hour, R.drawable.flat_analog_simple_minute, R.drawable.flat_analog_simple_sec);


        clockRed.setDrawables(R.drawable.flat_face_red,
                R.drawable.flat_red_hour_hand, R.drawable.flat_red_minute_hand, R.drawable.flat_red_scnd);

        clockCustom.setDrawables(R.drawable.dail_mix,
                R.drawable.custom_hour, R.drawable.custom_minute, R.drawable.flat_analog_simple_sec);


        clockFlat.setDrawables(R.drawable.flat_face,
                R.drawable.flat_hour_hand, R.drawable.flat_minute_hand, R.drawable.sec_needle);

        clockDial.setDrawables(R.drawable.dail_ana_5,
                R.drawable.flat_analog_simple_hour, R.drawable.flat_analog_simple_minute, R.drawable.flat_analog_simple_sec);

        clockPaid1.setDrawables(R.drawable.paid_ana_1,
                R.drawable.paid_ana_hour_1, R.drawable.paid_ana_min_1, R.drawable.paid_ana_sec_1);

        clockPaid2.setDrawables(R.drawable.paid_ana_2,
                R.drawable.paid_ana_hour_1, R.drawable.paid_ana_min_2, R.drawable.empty_sec);

        clockPaid3.setDrawables(R.drawable.paid_ana_3,
                R.drawable.paid_ana_hour_1, R.drawable.paid_ana_min_3, R.drawable.empty_sec);

        clockPaid4.setDrawables(R.drawable.paid_ana_4,
                R.drawable.paid_ana_hour_1, R.drawable.paid_ana_min_3, R.drawable.empty_sec);

        clockPaid5.setDrawables(R.drawable.paid_ana_5,
                R.drawable.paid_ana_hour_1, R.drawable.paid_ana_min_3, R.drawable.paid_ana_sec_5);

        clockPaid6.setDrawables(R.drawable.paid_ana_6,
                R.drawable.paid_ana_hour_2, R.drawable.paid_ana_min_4, R.drawable.paid_ana_sec_4);

        // Only clockPaid6 ends up visible. The hidden clocks are still set up and tinted, so
        // switching the design shown only means changing these visibility flags.
        clockCustom.setVisibility(View.GONE);
        clockRed.setVisibility(View.GONE);
        clockFlat.setVisibility(View.GONE);
        clockSimple.setVisibility(View.GONE);
        clockDial.setVisibility(View.GONE);
        clockPaid1.setVisibility(View.GONE);
        clockPaid2.setVisibility(View.GONE);
        clockPaid3.setVisibility(View.GONE);
        clockPaid4.setVisibility(View.GONE);
        clockPaid5.setVisibility(View.GONE);
        clockPaid6.setVisibility(View.VISIBLE);

        // Needs preferences, which is set above, because it reads the stored color.
        updateClockColors();
        // The lock icon is hidden when the PremiumManager check is true and shown otherwise.
        // Tapping it opens the unlock dialog, or goes straight to purchase when getActivity() is null.
        if (PremiumManager.getInstance(getActivity()).isPremium()) {
            lockIcon.setVisibility(View.GONE);
        } else
            lockIcon.setVisibility(View.VISIBLE);

        lockIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (getActivity() != null) {
                    showUnlockPremiumDialog();
                } else {
                    startActivity(new Intent(hostActivity, ActivityPurchase_trexx.class));
                }
            }
        });

        // The view must be looked up before updateDate, which writes to dateText directly.
        dateText = rootView.findViewById(R.id.tv_date);
        updateDate();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The same isRegistered guard as onStop, because onStop normally runs before onDestroyView
        // and may already have unregistered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Only dialogs still on screen are dismissed, as closing a dismissed dialog again is
        // unnecessary.
        if (appliedDialog != null && appliedDialog.isShowing()) {
            appliedDialog.dismiss();
        }
        if (premiumDialog != null && premiumDialog.isShowing()) {
            premiumDialog.dismiss();
        }
        // The loading dialog is dismissed whether or not it is showing, and the pending task is
        // removed next, so it cannot touch a dialog or getActivity() after teardown.
        if (adProgressDialog != null) {
            adProgressDialog.dismiss();
        }
        if (adHandler != null && adTimeoutTask != null) {
            adHandler.removeCallbacks(adTimeoutTask);
        }
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        // Registering again delivers the sticky StatusEvent at once, so text that changed while
        // the fragment was stopped is refreshed on return.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        // Unregistering here means events posted while stopped are not delivered; only the last
        // sticky one is replayed on the next onStart.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    /**
     * Builds one MULTIPLY filter from the stored color and applies it to the dial of the five free
     * designs. MULTIPLY multiplies each channel, so a white dial pixel takes on the stored color
     * and a black pixel stays black. The six paid designs are left untinted.
     */
    public void updateClockColors() {
        int color = preferences.getUId();
        PorterDuffColorFilter porterDuffColorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
        clockSimple.dial.setColorFilter(porterDuffColorFilter);
        clockRed.dial.setColorFilter(porterDuffColorFilter);
        clockCustom.dial.setColorFilter(porterDuffColorFilter);
        clockFlat.dial.setColorFilter(porterDuffColorFilter);
        clockDial.dial.setColorFilter(porterDuffColorFilter);
    }


    /**
     * The text is the abbreviated English weekday, a comma with no space, then the two-digit day
     * and full English month name. Locale.US fixes the language whatever the device locale, and
     * the date font is reloaded from assets on each call.
     */
    public void updateDate() {
        Date now = Calendar.getInstance().getTime();
        String dayAndMonth = new SimpleDateFormat("dd MMMM", Locale.US).format(now);
        String day = new SimpleDateFormat("EE", Locale.US).format(new Date());
        dateText.setText(day + "," + dayAndMonth);
        Typeface type = Typeface.createFromAsset(hostActivity.getAssets(), "date_font.otf");
        dateText.setTypeface(type);
    }

    /**
     * A sticky event is delivered on registration with the last posted status, so the header,
     * battery and colors refresh right away in onCreateView. It runs on the main thread because it touches
     * views.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StatusEvent statusEvent) {
        // Colors and battery are read again from preferences rather than from the event; only the
        // header text comes from the event itself.
        headerText.setTextColor(preferences.getUId());
        batteryText.setText(preferences.getBatteryLevel() + "% ");
        batteryText.setTextColor(preferences.getUId());
        updateClockColors();
        // A null text clears the header instead of keeping the previous one. onCreateView does the same with
        // an empty string when the saved code is null.
        if (statusEvent.getMessage() != null) {
            headerText.setText(statusEvent.getMessage());
        } else
            headerText.setText("");
    }

    /**
     * Flow: show a blocking loading dialog, request a rewarded ad, then after 500 ms either show
     * the ad or report "Ad not available". Each call replaces adHandler and adTimeoutTask, so onDestroyView
     * can cancel only the most recent pending task.
     */
    private void loadRewardedAd() {
        // Returns before any dialog is created when getActivity() is null, so the loading dialog is never
        // left without a matching dismiss.
        if (getActivity() == null) {
            return;
        }

        showLoadingDialog();

        // The ad unit id comes from a string resource, so it can change without code changes.
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(getActivity(), getResources().getString(R.string.rewarded_video_id), adRequest,
                new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.d(LOG_TAG, loadAdError.toString());
                        // Cleared so that a stale ad from an earlier load is never shown after a
                        // failed one.
                        rewardedAd = null;
                        // A load that ends after onDestroyView posts no task, as teardown could not remove it.
                        if (getView() == null) return;

                        adHandler = new Handler(Looper.getMainLooper());
                        adTimeoutTask = new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (adProgressDialog != null) {
                                        adProgressDialog.dismiss();
                                    }

                                    // The user sees this toast only after the same 500 ms wait
                                    // used on success.
                                    Toast.makeText(getActivity(), "Ad not available", Toast.LENGTH_SHORT).show();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        };

                        // Waits 500 ms before closing the loading dialog and showing the toast, so
                        // the loading dialog stays up for at least that long even when loading
                        // fails at once. The task is kept in adTimeoutTask so that onDestroyView can remove
                        // it if the view goes away first.
                        adHandler.postDelayed(adTimeoutTask, 500);
                    }

                    @Override
                    public void onAdLoaded(RewardedAd ad) {
                        // The ad is stored before the view check, so a load that finishes after
                        // teardown still leaves it in this field but posts no task to show it.
                        rewardedAd = ad;
                        Log.d(LOG_TAG, "Ad was loaded.");
                        // The same guard as the failure path: with no view, no task is posted and
                        // nothing is shown.
                        if (getView() == null) return;

                        adHandler = new Handler(Looper.getMainLooper());
                        adTimeoutTask = new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (adProgressDialog != null) {
                                        adProgressDialog.dismiss();
                                    }

                                    // Runs after the loading dialog is dismissed, so the ad opens
                                    // over the fragment instead of behind the dialog.
                                    showRewardedAdIfReady();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        };

                        adHandler.postDelayed(adTimeoutTask, 500);

                        if (rewardedAd != null) {
                            // Attached right after the task is posted; the task runs at least 500
                            // ms later on the main thread, so the callback is in place before
                            // show() is called.
                            rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdClicked() {
                                    // Called when a click is recorded for an ad.
                                    Log.d(LOG_TAG, "Ad was clicked.");
                                }

                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // Called when ad is dismissed.
                                    Log.d(LOG_TAG, "Ad dismissed fullscreen content.");
                                    // Once dismissed, the ad cannot be shown again, so clearing it
                                    // makes a later showRewardedAdIfReady only log instead.
                                    rewardedAd = null;
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    // Called when ad fails to show.
                                    Log.e(LOG_TAG, "Ad failed to show fullscreen content.");
                                    rewardedAd = null;
                                }

                                @Override
                                public void onAdImpression() {
                                    // Called when an impression is recorded for an ad.
                                    Log.d(LOG_TAG, "Ad recorded an impression.");
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // Called when ad is shown.
                                    Log.d(LOG_TAG, "Ad showed fullscreen content.");
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Each call creates a new dialog and replaces the reference in adProgressDialog, so later
     * dismiss calls reach only the newest one.
     */
    private void showLoadingDialog() {
        final ProgressDialog progressdialog = new ProgressDialog(getActivity());
        progressdialog.setMessage("Loading AD, Please wait.");
        // The loading dialog cannot be cancelled by back press or an outside touch. Only the
        // posted task or onDestroyView closes it.
        progressdialog.setCancelable(false);
        progressdialog.setCanceledOnTouchOutside(false);
        adProgressDialog = progressdialog;
        progressdialog.show();
    }

    /**
     * Called from the posted task after the loading dialog has closed. When no ad is held, it only
     * logs, so the user sees no message on this path.
     */
    private void showRewardedAdIfReady() {
        if (rewardedAd != null) {
            Activity activityContext = getActivity();
            rewardedAd.show(activityContext, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    Log.d(LOG_TAG, "User has earned the reward");
                    // Only an earned reward leads to the applied dialog; closing the ad early does
                    // not reach this callback.
                    showAppliedDialog();
                }
            });
        } else {
            Log.d(LOG_TAG, "The rewarded ad wasn't ready yet.");
        }
    }
}
