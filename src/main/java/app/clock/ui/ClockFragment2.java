/*
 * Shows one analog clock face together with the battery level, a heading line and the date,
 * coloured by a value read from BlockerPrefs. onCreateView builds and tints the views, and sticky
 * StatusEvent messages from EventBus refresh the colour, battery text and heading on the main
 * thread. Non-premium users see a lock icon that opens an unlock dialog. That dialog either opens
 * the purchase screen or runs the rewarded-ad path: loadRewardedAd, a loading dialog, a 500 ms
 * delayed task, showRewardedAd, and on reward showAppliedDialog, which finishes the host. The
 * dialogs, the loaded ad and the pending handler task live in fields so onDestroyView can tear
 * them down.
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
import events.StatusEvent;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClockFragment2 extends Fragment {

    /**
     * Tag used by every rewarded-ad log line except the error log in showUnlockPremiumDialog,
     * which uses its own tag.
     */
    private final String logTag = "rewardedTest" ;
    /**
     * Set in onAttach by casting the context, so a host that is not a FragmentActivity fails there
     * with ClassCastException. onAttach runs before onCreateView, so the field is set before it is
     * used for prefs, font assets and the purchase-screen fallback.
     */
    FragmentActivity hostActivity;

    TextView batteryText;
    /**
     * The five free designs. applyClockTint tints only the dials of these five.
     */
    AnalogClockDesign clockSimple, clockCustom, clockFlat, clockDial5, clockRed;

    /**
     * The nine paid designs. onCreateView leaves only clockPaid9 visible.
     */
    AnalogClockDesign clockPaid1, clockPaid2, clockPaid3, clockPaid4,

            clockPaid5, clockPaid6,clockPaid7, clockPaid8, clockPaid9 ;

    View rootView;
    RelativeLayout clockLayout;
    ImageView lockIcon;
    TextView dateText;
    /**
     * Set by onAdLoaded and cleared on load failure, on dismissal or on a failed show.
     * showRewardedAd only logs when it is null.
     */
    private RewardedAd rewardedAd;
    BlockerPrefs prefs;

    /**
     * Builder and dialog created by showAppliedDialog. The dialog is kept so onDestroyView can
     * dismiss it if it is still showing.
     */
    androidx.appcompat.app.AlertDialog.Builder dialogBuilder = null;
    androidx.appcompat.app.AlertDialog appliedDialog = null;
    /**
     * The most recent unlock dialog. Each tap on the lock icon replaces this reference.
     */
    AlertDialog premiumDialog;
    ProgressDialog loadingDialog;
    TextView bottomHeadText;
    /**
     * Both are replaced on every ad load result and always post to the main looper.
     */
    Handler adHandler;
    Runnable adTimeoutTask;


    public ClockFragment2() {

    }

    public void onAttach(Context context) {
        super.onAttach(context);
        hostActivity = (FragmentActivity) context;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Preferences are read fresh each time the view is created.
        prefs = new BlockerPrefs(hostActivity);
        EventBus.getDefault().register(this);
        rootView = inflater.inflate(R.layout.analog_clockfrag_14, container, false);
        clockLayout = rootView.findViewById(R.id.linear_clock);
        batteryText = rootView.findViewById(R.id.txt_battery);
        // The stored level gets "% " appended, so a level of 80 is shown as "80% ".
        batteryText.setText(prefs.getBatteryLevel() + "% ");
        // getUId is used as a colour int. The same value colours the heading and tints the dials
        // in applyClockTint.
        batteryText.setTextColor(prefs.getUId());
        bottomHeadText = rootView.findViewById(R.id.bottomHead);
        Typeface tf = Typeface.createFromAsset(hostActivity.getAssets(), "bebasneueregular.ttf");
        bottomHeadText.setTypeface(tf);
        bottomHeadText.setTextColor(prefs.getUId());

        lockIcon = rootView.findViewById(R.id.emolock);
        // A null stored heading shows as empty text, matching the null handling of event messages
        // in onMessageEvent.
        if (prefs.getUCode() != null) {
            bottomHeadText.setText(prefs.getUCode());

        } else {
            bottomHeadText.setText("");
        }

        clockSimple = rootView.findViewById(R.id.clock);
        clockRed = rootView.findViewById(R.id.clock5);
        clockCustom = rootView.findViewById(R.id.clock6);
        clockFlat = rootView.findViewById(R.id.clock7);
        clockDial5 = rootView.findViewById(R.id.clock8);
        clockPaid1 = rootView.findViewById(R.id.pana1);
        clockPaid2 = rootView.findViewById(R.id.pana2);
        clockPaid3 = rootView.findViewById(R.id.pana3);
        clockPaid4 = rootView.findViewById(R.id.pana4);
        clockPaid5 = rootView.findViewById(R.id.pana5);
        clockPaid6 = rootView.findViewById(R.id.pana6);
        clockPaid7 = rootView.findViewById(R.id.pana7);
        clockPaid8 = rootView.findViewById(R.id.pana8);
        clockPaid9 = rootView.findViewById(R.id.pana9);


        // Each call passes four drawables whose resource names follow a face, hour, minute, second
        // order. Several designs reuse the same hand drawables.
        clockSimple.setDrawables(R.drawable.flat_analog_simple_dial, R.drawable.flat_analog_simple_hour,
                R.drawable.flat_analog_simple_minute, R.drawable.flat_analog_simple_sec);
        clockRed.setDrawables(R.drawable.flat_face_red, R.drawable.flat_red_hour_hand,
                R.drawable.flat_red_minute_hand, R.drawable.flat_red_scnd);

        clockCustom.setDrawables(R.drawable.custom_dial, R.drawable.custom_hour, R.drawable.custom_minute,
                R.drawable.flat_analog_simple_sec);

        clockFlat.setDrawables(R.drawable.flat_face, R.drawable.flat_hour_hand, R.drawable.flat_minute_hand, R.drawable.sec_needle);
        clockDial5.setDrawables(R.drawable.dail_ana_5, R.drawable.flat_analog_simple_hour,
                R.drawable.flat_analog_simple_minute, R.drawable.flat_analog_simple_sec);

        clockPaid1.setDrawables(R.drawable.paid_ana_1, R.drawable.paid_ana_hour_1, R.drawable.paid_ana_min_1,
                R.drawable.paid_ana_sec_1);
        // Designs 2 to 4 pass empty_sec in the slot where the others pass a second-hand drawable.
        clockPaid2.setDrawables(R.drawable.paid_ana_2, R.drawable.paid_ana_hour_1, R.drawable.paid_ana_min_2,
                R.drawable.empty_sec);

        clockPaid3.setDrawables(R.drawable.paid_ana_3, R.drawable.paid_ana_hour_1, R.drawable.paid_ana_min_3,
                R.drawable.empty_sec);

        clockPaid4.setDrawables(R.drawable.paid_ana_4, R.drawable.paid_ana_hour_1, R.drawable.paid_ana_min_3,
                R.drawable.empty_sec);

        clockPaid5.setDrawables(R.drawable.paid_ana_5, R.drawable.paid_ana_hour_1, R.drawable.paid_ana_min_3,
                R.drawable.paid_ana_sec_5);
        clockPaid6.setDrawables(R.drawable.paid_ana_6, R.drawable.paid_ana_hour_2, R.drawable.paid_ana_min_4,
                R.drawable.paid_ana_sec_4);

        clockPaid7.setDrawables(R.drawable.paid_ana_7, R.drawable.paid_ana_hour_3, R.drawable.paid_ana_min_5,
                R.drawable.paid_ana_sec_6);

        clockPaid8.setDrawables(R.drawable.paid_ana_8, R.drawable.paid_ana_hour_2, R.drawable.paid_ana_min_4,
                R.drawable.paid_ana_sec_4);

        clockPaid9.setDrawables(R.drawable.paid_ana_9, R.drawable.paid_ana_hour_2, R.drawable.paid_ana_min_4,
                R.drawable.paid_ana_sec_4);




        // All designs get drawables, but only clockPaid9 stays visible. To show a different face,
        // change which single view is VISIBLE here.
        clockCustom.setVisibility(View.GONE);
        clockRed.setVisibility(View.GONE);
        clockFlat.setVisibility(View.GONE);
        clockSimple.setVisibility(View.GONE);
        clockDial5.setVisibility(View.GONE);
        clockPaid1.setVisibility(View.GONE);
        clockPaid2.setVisibility(View.GONE);
        clockPaid3.setVisibility(View.GONE);
        clockPaid4.setVisibility(View.GONE);
        clockPaid5.setVisibility(View.GONE);
        clockPaid6.setVisibility(View.GONE);
        clockPaid7.setVisibility(View.GONE);
        clockPaid8.setVisibility(View.GONE);
        clockPaid9.setVisibility(View.VISIBLE);


        // The tint reaches only the free dials, which are GONE at this point. The visible paid
        // face is not affected.
        applyClockTint();
        // Premium state decides whether the lock icon is shown. Premium users get no entry point
        // to the unlock dialog from this fragment.
        if (!PremiumManager.getInstance(getActivity()).isPremium()) {
            lockIcon.setVisibility(View.VISIBLE);
        } else {
            lockIcon.setVisibility(View.GONE);
        }
        lockIcon.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // When the fragment has no activity, the dialog cannot be built, so the purchase
                // screen is started from the cached hostActivity instead.
                if (getActivity() != null) {
                    showUnlockPremiumDialog();
                } else {
                    startActivity(new Intent(hostActivity, ActivityPurchase_trexx.class));
                }
            }
        });

        dateText = rootView.findViewById(R.id.tv_date);
        // The date is written once per view creation. StatusEvent deliveries do not refresh it.
        updateDate();
        return rootView;
    }

    /**
     * Unregistering first stops sticky events from touching views that are being destroyed.
     * Dismissing the dialogs keeps their windows from outliving the fragment's view.
     */
    public void onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        if (appliedDialog != null && appliedDialog.isShowing()) {
            appliedDialog.dismiss();
        }
        if (premiumDialog != null && premiumDialog.isShowing()) {
            premiumDialog.dismiss();
        }

        // Agar koi bhi running dialog ya handler ho toh usko bhi stop karo
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // Only the latest posted task can be removed, because each load result overwrites both
        // fields.
        if (adHandler != null && adTimeoutTask != null) {
            adHandler.removeCallbacks(adTimeoutTask);
        }

        super.onDestroyView();
    }

    public void onStart() {
        // The isRegistered check matters because EventBus throws if the same subscriber is
        // registered twice. onCreateView may already have registered it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onStart();
    }

    public void onStop() {
        // Unregistering here and in onDestroyView is guarded, so whichever runs second does nothing.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * MULTIPLY scales each colour channel of a dial pixel by the matching tint channel divided by
     * 255. For example, a white pixel under tint 0xFF00FF00 becomes pure green and black pixels
     * stay black. Only the dial member is filtered, so the hands keep their own colours.
     */
    public void applyClockTint() {
        PorterDuffColorFilter tintFilter = new PorterDuffColorFilter(prefs.getUId(), PorterDuff.Mode.MULTIPLY);

        clockSimple.dial.setColorFilter(tintFilter);
        clockRed.dial.setColorFilter(tintFilter);
        clockCustom.dial.setColorFilter(tintFilter);
        clockFlat.dial.setColorFilter(tintFilter);
        clockDial5.dial.setColorFilter(tintFilter);

    }

    /**
     * Builds text such as "Tue,05 March": a short day name, a comma with no space, then day of
     * month and full month name. Locale.US keeps English names whatever the device language.
     */
    public void updateDate() {
        Date currentTime = Calendar.getInstance().getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM", Locale.US);
        String formattedDate = dateFormat.format(currentTime);
        SimpleDateFormat dayFormat = new SimpleDateFormat("EE", Locale.US);
        String dayName = dayFormat.format(new Date());
        // Set the formatted date to the TextView
        dateText.setText(dayName + "," + formattedDate);

        // Set the font for the TextView
        Typeface customFont = Typeface.createFromAsset(hostActivity.getAssets(), "date_font.otf");
        // The font is loaded from assets on every call.
        dateText.setTypeface(customFont);
    }


    /**
     * Because the subscription is sticky, the last posted StatusEvent is delivered again on each
     * register call. ThreadMode.MAIN lets the handler touch views directly.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StatusEvent event) {

        // Colour and battery are reread from prefs rather than taken from the event, so the event
        // only has to carry the heading message.
        bottomHeadText.setTextColor(prefs.getUId());
        batteryText.setText(prefs.getBatteryLevel() + "% ");
        batteryText.setTextColor(prefs.getUId());
        // Retinting reapplies the current pref colour to the five free dials.
        applyClockTint();


        // A null message clears the heading instead of keeping the previous text.
        if (event.getMessage() != null) {
            bottomHeadText.setText(event.getMessage());
        } else {
            bottomHeadText.setText("");
        }

    }


    /**
     * Reached only from the reward callback in showRewardedAd. The dialog is not cancelable, so
     * its button is the only way out. Any exception while building it, including a missing
     * activity, is printed and swallowed.
     */
    private void showAppliedDialog() {
        try {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);


            if (inflater != null) {

                // A null parent means the layout's root layout params are ignored. The dialog
                // window sizes the view instead.
                View layout = inflater.inflate(R.layout.applied_dialog, null);

                dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
                dialogBuilder.setCancelable(false);
                TextView applyDone = layout.findViewById(R.id.applyDone);


                try {
                    dialogBuilder.setView(layout);
                    appliedDialog = dialogBuilder.create();
                    if (appliedDialog.getWindow() != null) {
                        // A transparent window background lets the layout's own shape show without
                        // the default dialog frame.
                        appliedDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    }
                    appliedDialog.show();
                    // The click listener is attached after show, which is fine because clicks can
                    // only arrive once the dialog is on screen.
                    applyDone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // These pref writes and the applyState flag must happen before the
                            // host is finished. The counter increment after finish() still runs,
                            // because finish() does not end this method.
                            ActivityAnalogClock.applyState = 1;
                            prefs.setChargService(false);
                            prefs.setLastMsgId(111);
                            appliedDialog.dismiss();
                            getActivity().finish();
                            prefs.setMainApplyClicked((prefs.getMainApplyClicked() + 1));
                        }
                    });


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the cancelable unlock dialog with three actions: close, watch a video, or buy. The
     * video and buy actions dismiss the dialog before starting their path. It uses the platform
     * AlertDialog, while showAppliedDialog uses the androidx one.
     */
    private void showUnlockPremiumDialog() {
        try {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (inflater != null) {
                View layout = inflater.inflate(R.layout.dialog_unlock_premium, null);

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setCancelable(true);

                LinearLayout playVideoButton = layout.findViewById(R.id.btnPlayVideo);
                LinearLayout buyButton = layout.findViewById(R.id.btnBuy);
                ImageView dismissButton = layout.findViewById(R.id.btnDismiss);

                builder.setView(layout);
                AlertDialog dialog = builder.create();
                if (dialog.getWindow() != null) {
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }

                // The dialog is stored in a field so onDestroyView can dismiss it.
                premiumDialog = dialog;
                premiumDialog.show();
                premiumDialog.setCancelable(true);

                dismissButton.setOnClickListener(v -> premiumDialog.dismiss());

                playVideoButton.setOnClickListener(v -> {
                    premiumDialog.dismiss();
                    // Dismissing before loading avoids stacking this dialog under the loading
                    // dialog and the full-screen ad.
                    loadRewardedAd();
                });

                buyButton.setOnClickListener(v -> {
                    premiumDialog.dismiss();
                    startActivity(new Intent(getActivity(), ActivityPurchase_trexx.class));
                });

            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d("clickTest", "error :" + ex.getMessage());
        }
    }

    /**
     * Returns without showing anything when the fragment is detached. Otherwise it shows the
     * blocking loading dialog and requests an ad for the unit id held in the string resources.
     * Both callbacks hand off through a delayed main-thread task that dismisses the loading
     * dialog.
     */
    private void loadRewardedAd() {
        if (getActivity() == null) return;

        showLoadingDialog();
        AdRequest adRequest = new AdRequest.Builder().build();

        RewardedAd.load(getActivity(), getResources().getString(R.string.rewarded_video_id), adRequest,
                new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // A result after onDestroyView posts no task, as teardown could not remove it.
                        if (getView() == null) return;
                        Log.d(logTag, loadAdError.toString());
                        // Clearing the reference makes any later showRewardedAd call take the
                        // not-ready branch.
                        rewardedAd = null;

                        adHandler = new Handler(Looper.getMainLooper());
                        adTimeoutTask = new Runnable() {
                            @Override
                            public void run() {
                                // Exceptions in the delayed task are printed, not rethrown, so a
                                // failure here does not crash the main thread.
                                try {
                                    if (loadingDialog != null) {
                                        loadingDialog.dismiss();
                                    }
                                    Toast.makeText(getActivity(), "Ad not available", Toast.LENGTH_SHORT).show();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        };
                        // The loading dialog is kept up for 500 ms before the "Ad not available"
                        // toast. The handler and task are stored in fields so onDestroyView can remove a
                        // callback that is still pending.
                        adHandler.postDelayed(adTimeoutTask, 500);
                    }

                    @Override
                    public void onAdLoaded(RewardedAd ad) {
                        if (getView() == null) return;
                        // The ad is stored before the task is posted, so showRewardedAd finds it
                        // when the task runs 500 ms later.
                        rewardedAd = ad;
                        Log.d(logTag, "Ad was loaded.");

                        adHandler = new Handler(Looper.getMainLooper());
                        adTimeoutTask = new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (loadingDialog != null) {
                                        loadingDialog.dismiss();
                                    }
                                    showRewardedAd();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        };
                        // The ad is shown 500 ms after loading, once the non-cancelable loading
                        // dialog has been dismissed. This reuses the same fields as the failure
                        // path, so only the latest task can be cancelled in onDestroyView.
                        adHandler.postDelayed(adTimeoutTask, 500);

                        // The full-screen callback is attached before the delayed show runs, so
                        // show and dismiss events are all received.
                        if (rewardedAd != null) {
                            rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdClicked() {
                                    Log.d(logTag, "Ad was clicked.");
                                }

                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    Log.d(logTag, "Ad dismissed fullscreen content.");
                                    // Clearing after dismissal means a loaded ad is shown at most
                                    // once. The next unlock attempt loads a new one.
                                    rewardedAd = null;
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    Log.e(logTag, "Ad failed to show fullscreen content.");
                                    // A failed show also clears the ad. The reward callback never
                                    // fires in that case, so the applied dialog is not shown.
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

    /**
     * Called only from loadRewardedAd, before the ad request is sent.
     */
    private void showLoadingDialog() {
        // A new dialog replaces the field on each load, so onDestroyView only dismisses the latest one.
        loadingDialog = new ProgressDialog(getActivity());
        loadingDialog.setMessage("Loading AD, Please wait.");
        // The loading dialog cannot be cancelled by back or an outside tap. Only the posted ad
        // tasks or onDestroyView dismiss it.
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
    }


    /**
     * Displays the stored ad over the current activity. The reward listener is the only route to
     * showAppliedDialog. When no ad is stored, it only logs, and the loading dialog has already
     * been dismissed by the posted task.
     */
    private void showRewardedAd() {
        if (rewardedAd != null) {
            rewardedAd.show(getActivity(), new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    Log.d(logTag, "User has earned the reward");
                    // The reward runs separately from dismissal, so the applied dialog can appear
                    // while or after the ad closes.
                    showAppliedDialog();
                }
            });
        } else {
            Log.d(logTag, "The rewarded ad wasn't ready yet.");
        }
    }
}
