/*
 * Shows an analog clock screen inside a fragment. Of ten AnalogClockDesign views given drawables,
 * only paidClock2 stays visible, with a date line, a battery percentage and header text coloured
 * from BlockerPrefs values. While started, the fragment subscribes to EventBus and redraws the
 * header, battery text and dial tints whenever a sticky StatusEvent arrives. Non-premium users see
 * a lock icon that opens an unlock dialog. Watching a video there loads a rewarded ad behind a
 * progress dialog and shows it after a 500 ms delay; earning the reward opens a confirmation
 * dialog whose button stores apply settings and finishes the host activity. Dialogs and the
 * pending delayed task are kept in fields so onDestroyView can dismiss and cancel them.
 */
package app.clock.ui;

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

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import events.StatusEvent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClockFragment3 extends Fragment {
    /**
     * The five free designs; these are the only dials that applyColorFilter tints.
     */
    AnalogClockDesign simpleClock, redClock, customClock, faceClock, dialClock;
    /**
     * The five paid designs; onCreateView leaves paidClock2 as the only visible clock of all ten.
     */
    AnalogClockDesign paidClock1, paidClock2, paidClock3,paidClock4,paidClock5;
    TextView dateText,headText,batteryText;
    View rootView;

    /**
     * Host captured in onAttach; used to load assets and as the purchase-screen context when
     * getActivity() returns null.
     */
    FragmentActivity activity;
    BlockerPrefs prefs;

    RelativeLayout clockLayout;
    ImageView lockIcon;

    /**
     * Kept so onDestroyView can dismiss the unlock dialog; each showUnlockPremiumDialog call
     * replaces it.
     */
    AlertDialog premiumDialog;
    private RewardedAd rewardedAd;
    ProgressDialog loadingDialog;
    private final String logTag = "rewardedTest";

    /**
     * Hold only the most recently posted delayed task from the ad-load callbacks, so onDestroyView
     * can cancel that task; a second load replaces both references.
     */
    Handler handler;
    Runnable timeoutRunnable;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires a FragmentActivity host; any other Context throws ClassCastException
        // here.
        activity = (FragmentActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Built first, because every read below, and later applyColorFilter and onMessageEvent,
        // depends on it.
        prefs = new BlockerPrefs(activity);
        // onStart checks isRegistered before registering again, because EventBus refuses a second
        // registration of the same subscriber.
        EventBus.getDefault().register(ClockFragment3.this);
        rootView = inflater.inflate(R.layout.analog_clockfrag_7, container, false);
        clockLayout = rootView.findViewById(R.id.linear_clock);

        // battery
        batteryText = rootView.findViewById(R.id.txt_battery);
        // The level is followed by a percent sign and a space, so 80 becomes "80% ".
        batteryText.setText(prefs.getBatteryLevel() + "% ");
        // The int from getUId() serves as the colour of the battery and header text and as the
        // dial tint colour.
        batteryText.setTextColor(prefs.getUId());

        // set font
        headText = rootView.findViewById(R.id.bottomHead);
        Typeface font = Typeface.createFromAsset(activity.getAssets(), "bebasneueregular.ttf");
        headText.setTypeface(font);
        headText.setTextColor(prefs.getUId());

        lockIcon = rootView.findViewById(R.id.emolock);

        // The header falls back to an empty string when getUCode() returns null.
        String uMsg = "";
        if (prefs.getUCode() != null) {
            uMsg = prefs.getUCode();
        }
        headText.setText(uMsg);

        simpleClock = rootView.findViewById(R.id.clock);
        redClock =  rootView.findViewById(R.id.clock5);
        customClock = rootView.findViewById(R.id.clock6);

        faceClock = rootView.findViewById(R.id.clock7);
        dialClock = rootView.findViewById(R.id.clock8);

        paidClock1 = rootView.findViewById(R.id.pana1);
        paidClock2 = rootView.findViewById(R.id.pana2);
        paidClock3 = rootView.findViewById(R.id.pana3);
        paidClock4 = rootView.findViewById(R.id.pana4);
        paidClock5 = rootView.findViewById(R.id.pana5);
        //for free

        simpleClock.setDrawables(R.drawable.ana_simple_bg, R.drawable.flat_analog_simple_hour,
                R.drawable.flat_analog_simple_minute, R.drawable.flat_analog_simple_sec);

        redClock.setDrawables(R.drawable.flat_face_red, R.drawable.flat_red_hour_hand,
                R.drawable.flat_red_minute_hand, R.drawable.flat_red_scnd);

        customClock.setDrawables(R.drawable.ana_simple_bg2, R.drawable.custom_hour,
                R.drawable.custom_minute, R.drawable.flat_analog_simple_sec);

        faceClock.setDrawables(R.drawable.flat_face, R.drawable.flat_hour_hand,
                R.drawable.flat_minute_hand, R.drawable.sec_needle);

        dialClock.setDrawables(R.drawable.dail_ana_5, R.drawable.flat_analog_simple_hour,
                R.drawable.flat_analog_simple_minute, R.drawable.flat_analog_simple_sec);


        //for paid
        paidClock1.setDrawables(R.drawable.paid_ana_1, R.drawable.paid_ana_hour_1,
                R.drawable.paid_ana_min_1, R.drawable.paid_ana_sec_1);

        paidClock2.setDrawables(R.drawable.paid_ana_2, R.drawable.paid_ana_hour_1,
                R.drawable.paid_ana_min_2, R.drawable.empty_sec);

        paidClock3.setDrawables(R.drawable.paid_ana_3, R.drawable.paid_ana_hour_1,
                R.drawable.paid_ana_min_3, R.drawable.empty_sec);

        paidClock4.setDrawables(R.drawable.paid_ana_4, R.drawable.paid_ana_hour_1,
                R.drawable.paid_ana_min_3, R.drawable.empty_sec);

        paidClock5.setDrawables(R.drawable.paid_ana_5, R.drawable.paid_ana_hour_1,
                R.drawable.paid_ana_min_3, R.drawable.paid_ana_sec_5);

        // Every design except paidClock2 is hidden, so the drawables given to the others show only
        // if their visibility is changed later.
        customClock.setVisibility(View.GONE);
        redClock.setVisibility(View.GONE);
        faceClock.setVisibility(View.GONE);
        simpleClock.setVisibility(View.GONE);
        dialClock.setVisibility(View.GONE);

        paidClock1.setVisibility(View.GONE);
        paidClock2.setVisibility(View.VISIBLE);
        paidClock3.setVisibility(View.GONE);
        paidClock4.setVisibility(View.GONE);
        paidClock5.setVisibility(View.GONE);

        // Needs prefs and the five free clock views, so it must run after they are set above.
        applyColorFilter();

        // Premium status is read only here, so the icon keeps this state until the view is created
        // again.
        if (PremiumManager.getInstance(getActivity()).isPremium()) {
            lockIcon.setVisibility(View.GONE);
        } else {
            lockIcon.setVisibility(View.VISIBLE);
        }

        lockIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When getActivity() is null, the premium dialog cannot be built, so the code goes straight
                // to the purchase screen using the activity captured in onAttach.
                if (getActivity() != null) {
                    showUnlockPremiumDialog();
                } else {
                    startActivity(new Intent(activity, ActivityPurchase_trexx.class));
                }
            }
        });
        // Looked up just before updateDate, which writes into it.
        dateText = rootView.findViewById(R.id.tv_date);
        updateDate();
        return rootView;
    }

    /**
     * Held as fields so the done button can dismiss the dialog and onDestroyView can close it if
     * it is still showing.
     */
    androidx.appcompat.app.AlertDialog.Builder appliedBuilder = null;
    androidx.appcompat.app.AlertDialog appliedDialog = null;

    private void showAppliedDialog() {
        try {
            // Any failure, including a null getActivity(), is caught below and only printed, so no
            // dialog appears.
            LayoutInflater layoutInflater = (LayoutInflater) getActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (layoutInflater != null) {
                View applyDialogView = layoutInflater.inflate(R.layout.applied_dialog, null);
                appliedBuilder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
                // Not cancelable: the done button is the only way to close this dialog.
                appliedBuilder.setCancelable(false);
                TextView done = applyDialogView.findViewById(R.id.applyDone);
                try {
                    appliedBuilder.setView(applyDialogView);
                    appliedDialog = appliedBuilder.create();
                    if (appliedDialog.getWindow() != null) {
                        appliedDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    }
                    appliedDialog.show();
                    done.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Done stores the applied state in order: the static applyState flag,
                            // the charge service flag turned off and last message id 107. It then
                            // dismisses the dialog and finishes the host.
                            ActivityAnalogClock.applyState = 1;
                            prefs.setChargService(Boolean.FALSE);
                            prefs.setLastMsgId(107);
                            ClockFragment3.this.appliedDialog.dismiss();
                            getActivity().finish();
                            // Still runs after finish(), which only schedules teardown; each
                            // confirmation raises the counter by one, so 2 becomes 3.
                            prefs.setMainApplyClicked(prefs.getMainApplyClicked() + 1);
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


    private void showUnlockPremiumDialog() {
        try {
            // Same pattern as showAppliedDialog: failures are caught and logged under the
            // clickTest tag instead of propagating.
            LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (layoutInflater != null) {
                View dialogView = layoutInflater.inflate(R.layout.dialog_unlock_premium, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setCancelable(true);
                LinearLayout playVideo = dialogView.findViewById(R.id.btnPlayVideo);
                LinearLayout buy = dialogView.findViewById(R.id.btnBuy);
                ImageView dismiss = dialogView.findViewById(R.id.btnDismiss);

                builder.setView(dialogView);
                AlertDialog dialog = builder.create();
                if (dialog.getWindow() != null) {
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
                // Stored before showing so the button handlers below and onDestroyView can dismiss
                // this instance.
                premiumDialog = dialog;
                premiumDialog.show();
                premiumDialog.setCancelable(true);
                dismiss.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        premiumDialog.dismiss();
                    }
                });
                playVideo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog closes first, so only the progress dialog from loadRewardedAd
                        // stays on screen during the load.
                        premiumDialog.dismiss();
                        loadRewardedAd();
                    }
                });
                buy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        premiumDialog.dismiss();
                        // The purchase screen opens from getActivity(), which is non-null here
                        // because the dialog could only be built with it.
                        startActivity(new Intent(getActivity(), ActivityPurchase_trexx.class));
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("clickTest", "error :" + e.getMessage());
        }
    }

    private void loadRewardedAd() {
        // Returns before creating the progress dialog when detached, so no dialog is left without
        // a load callback to dismiss it.
        if (getActivity() == null) {
            return;
        }
        showLoadingDialog();
        AdRequest adRequest = new AdRequest.Builder().build();
        // The ad unit id comes from string resources; the outcome arrives later through one of the
        // two callbacks below.
        RewardedAd.load(getActivity(), getResources().getString(R.string.rewarded_video_id),
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        // A result after onDestroyView posts no task, as teardown could not remove it.
                        if (getView() == null) return;
                        Log.d(logTag, adError.toString());
                        // Clears any earlier ad so showRewardedAd cannot reuse it.
                        rewardedAd = null;
                        // Both outcomes wait 500 ms and then dismiss the progress dialog; on
                        // failure a toast reports that no ad is available.
                        handler = new Handler(Looper.getMainLooper());
                        timeoutRunnable = new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (loadingDialog != null)
                                        loadingDialog.dismiss();
                                    Toast.makeText(getActivity(), "Ad not available", Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        handler.postDelayed(timeoutRunnable, 500);
                    }

                    @Override
                    public void onAdLoaded(RewardedAd ad) {
                        if (getView() == null) return;
                        // Stored so showRewardedAd, run by the delayed task, finds it.
                        rewardedAd = ad;
                        Log.d(logTag, "Ad was loaded.");
                        handler = new Handler(Looper.getMainLooper());
                        timeoutRunnable = new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (loadingDialog != null)
                                        loadingDialog.dismiss();
                                    showRewardedAd();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        handler.postDelayed(timeoutRunnable, 500);
                        // The full-screen callback is attached now, before the delayed task calls
                        // show, so every show event reaches it.
                        if (rewardedAd != null) {
                            rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdClicked() {
                                    Log.d(logTag, "Ad was clicked.");
                                }

                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    Log.d(logTag, "Ad dismissed fullscreen content.");
                                    // Clearing after dismissal or a failed show means a later
                                    // showRewardedAd without a new load only logs.
                                    rewardedAd = null;
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    Log.e(logTag, "Ad failed to show fullscreen content.");
                                    rewardedAd = null;
                                }

                                @Override
                                public void onAdImpression() {
                                    Log.d(logTag, "Ad recorded an impression.");
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    Log.d(logTag, "Ad showed fullscreen content.");
                                }
                            });
                        }
                    }
                });
    }

    private void showLoadingDialog() {
        // Each call creates a new non-cancellable dialog and overwrites the field; only the
        // ad-load callbacks or onDestroyView dismiss it.
        loadingDialog = new ProgressDialog(getActivity());
        loadingDialog.setMessage("Loading AD, Please wait.");
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
    }

    private void showRewardedAd() {
        if (rewardedAd != null) {
            // Only the reward callback leads on to showAppliedDialog; closing the ad without
            // earning it just clears the ad.
            rewardedAd.show(getActivity(), new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    Log.d(logTag, "User has earned the reward");
                    showAppliedDialog();
                }
            });
        } else {
            // The caller has already dismissed the progress dialog, so the user sees nothing more
            // in this case.
            Log.d(logTag, "The rewarded ad wasn't ready yet.");
        }
    }

    @Override
    public void onDestroyView() {

        // Unregistering first stops events from touching views that are being torn down; the open
        // dialogs are closed next.
        if (EventBus.getDefault().isRegistered(ClockFragment3.this)) {
            EventBus.getDefault().unregister(ClockFragment3.this);
        }
        if (appliedDialog != null) {
            if (appliedDialog.isShowing()) {
                appliedDialog.dismiss();
            }
        }
        if (premiumDialog != null) {
            if (premiumDialog.isShowing()) {
                premiumDialog.dismiss();
            }
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // Only the latest posted task can be removed. The getView() checks in the load callbacks
        // stop results that arrive after this point from posting new ones.
        if (handler != null && timeoutRunnable != null) {
            handler.removeCallbacks(timeoutRunnable);
        }
        super.onDestroyView();
    }

    @Override
    public void onStart() {

        // Pairs with onStop. After a stop, re-registering delivers the latest sticky StatusEvent
        // at once, so the screen catches up on changes it missed.
        if (!EventBus.getDefault().isRegistered(ClockFragment3.this)) {
            EventBus.getDefault().register(ClockFragment3.this);
        }
        super.onStart();
    }

    @Override
    public void onStop() {

        // While stopped, no StatusEvent reaches this fragment.
        if (EventBus.getDefault().isRegistered(ClockFragment3.this)) {
            EventBus.getDefault().unregister(ClockFragment3.this);
        }
        super.onStop();
    }

    public void applyColorFilter() {
        // MULTIPLY multiplies each channel of the dial pixels by the tint's channel, so white
        // parts take the tint colour, black stays black, and a tint of 0xFF00FF00 keeps only
        // green.
        final int color = prefs.getUId();
        PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
        simpleClock.dial.setColorFilter(colorFilter);
        redClock.dial.setColorFilter(colorFilter);
        customClock.dial.setColorFilter(colorFilter);
        faceClock.dial.setColorFilter(colorFilter);
        dialClock.dial.setColorFilter(colorFilter);
    }

    public void updateDate() {
        final Calendar c = Calendar.getInstance();
        Date date = c.getTime();
        // Gives a two-digit day and a full month name in US English; the day below is an
        // abbreviated weekday, joined with a comma and no space.
        String dayAndMonth = new SimpleDateFormat("dd MMMM", Locale.US).format(date);
        String day = new SimpleDateFormat("EE", Locale.US).format(new Date());
        dateText.setText(day + "," + dayAndMonth);
        // The font is loaded from assets again on every call.
        Typeface dateFont = Typeface.createFromAsset(activity.getAssets(), "date_font.otf");
        dateText.setTypeface(dateFont);
    }

    /**
     * Sticky and main-thread delivery mean the last posted StatusEvent is applied on registration
     * and every view update runs on the UI thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StatusEvent event) {

        // Colours and battery level are re-read from prefs; the event supplies only the header
        // text.
        headText.setTextColor(prefs.getUId());
        batteryText.setText(prefs.getBatteryLevel() + "% ");
        batteryText.setTextColor(prefs.getUId());
        applyColorFilter();

        // A null message clears the header and replaces the getUCode text set in onCreateView.
        if (event.getMessage() != null) {
            headText.setText(event.getMessage());
        } else {
            headText.setText("");
        }
    }
}
