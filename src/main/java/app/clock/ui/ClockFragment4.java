/*
 * Shows an analog clock preview screen with battery level, a header line and the date, where
 * paidClock3 is the only clock face left visible. Text colour, battery text and the tint of the
 * five non-paid dials come from BlockerPrefs, and a sticky StatusEvent from EventBus reapplies
 * them whenever status changes. Users who are not premium see a lock icon that opens an unlock
 * dialog offering either a rewarded ad or the purchase screen. The ad path goes loading dialog, ad
 * load, a 500 ms delayed dismiss and show, then the reward callback opens the applied dialog whose
 * button writes prefs and finishes the host activity. onDestroyView dismisses every dialog field
 * and removes the last posted runnable so no callback touches a torn-down view.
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

import events.StatusEvent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClockFragment4 extends Fragment {
    /**
     * Set in onAttach; used for prefs, fonts and the lock icon fallback when getActivity() returns
     * null.
     */
    FragmentActivity activity;
    View rootView;
    RelativeLayout clockLayout;
    TextView headerView, batteryView, dateView;
    BlockerPrefs prefs;


    /**
     * Bound in onCreateView; applyColorFilter reaches the dial of each of these five but none of
     * the paid clocks on the next line, which keep their drawable colours.
     */
    AnalogClockDesign mainClock, customClock, redClock, flatClock, dailClock;
    AnalogClockDesign paidClock1, paidClock2, paidClock3, paidClock4, paidClock5;

    ImageView lockIcon;

    /**
     * Kept as fields so onDestroyView can dismiss appliedDialog if it is still showing.
     */
    androidx.appcompat.app.AlertDialog.Builder dialogBuilder = null;
    androidx.appcompat.app.AlertDialog appliedDialog = null;

    /**
     * Builds the dialog shown after a reward is earned; it is not cancelable, so the applyDone
     * button is its only way out.
     */
    private void showAppliedDialog() {
        try {
            LayoutInflater layoutInflaterAndroid = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (layoutInflaterAndroid != null) {
                View dialogView = layoutInflaterAndroid.inflate(R.layout.applied_dialog, null);
                dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
                dialogBuilder.setCancelable(false);
                TextView applyDone = dialogView.findViewById(R.id.applyDone);
                try {
                    dialogBuilder.setView(dialogView);
                    appliedDialog = dialogBuilder.create();
                    // A transparent window lets the layout's own background shape show instead of
                    // the default dialog frame.
                    if ((appliedDialog.getWindow() != null))
                        appliedDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    appliedDialog.show();

                    applyDone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // On confirm: sets the static applyState to 1, turns off the charge
                            // service pref, records message id 109, closes the dialog and finishes
                            // the host activity; finish() only requests closing, so the counter
                            // increment after it still runs.
                            ActivityAnalogClock.applyState = 1;
                            prefs.setChargService(false);
                            prefs.setLastMsgId(109);
                            appliedDialog.dismiss();
                            getActivity().finish();
                            prefs.setMainApplyClicked(prefs.getMainApplyClicked() + 1);
                        }
                    });
                } catch (Exception e) {
                    // Any failure is printed and swallowed, so the user simply sees no dialog.
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Held in a field because the button listeners and onDestroyView need to dismiss it.
     */
    AlertDialog premiumDialog;
    /**
     * Each of the three buttons dismisses the dialog before acting, so it never stays under the
     * ad, the loading dialog or the purchase screen.
     */
    private void showUnlockPremiumDialog() {

        try {
            LayoutInflater layoutInflaterAndroid = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (layoutInflaterAndroid != null) {
                View dialogView = layoutInflaterAndroid.inflate(R.layout.dialog_unlock_premium, null);
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
                dialogBuilder.setCancelable(true);
                LinearLayout playVideo = dialogView.findViewById(R.id.btnPlayVideo);
                LinearLayout buyNow = dialogView.findViewById(R.id.btnBuy);
                ImageView dismiss = dialogView.findViewById(R.id.btnDismiss);

                dialogBuilder.setView(dialogView);
                AlertDialog dialog = dialogBuilder.create();
                if ((dialog.getWindow() != null)) {
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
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
                        premiumDialog.dismiss();
                        // Starts the ad flow only after the dialog is gone; the reward path
                        // continues in loadRewardedAd and showRewardedAd.
                        loadRewardedAd();
                    }
                });

                buyNow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        premiumDialog.dismiss();
                        // Buying opens the purchase activity; this fragment does not update the
                        // lock icon on return.
                        startActivity(new Intent(getActivity(), ActivityPurchase_trexx.class));
                    }
                });

            }
        } catch (Exception e) {
            // Errors are logged under "clickTest" and the lock tap then does nothing visible.
            e.printStackTrace();
            Log.d("clickTest", "error :" + e.getMessage());
        }

    }


    /**
     * Holds the loaded ad from onAdLoaded until showRewardedAd runs; cleared on load failure,
     * dismissal or failed show so a used ad is not shown again.
     */
    private RewardedAd rewardedAd;
    private final String logTag = "rewardedTest";

    /**
     * Returns without showing anything when the fragment is detached, since the loading dialog and
     * the ad load both need an activity.
     */
    private void loadRewardedAd() {
        if (getActivity() == null) {
            return;
        }
        showLoadingDialog();
        AdRequest adRequest = new AdRequest.Builder().build();

        // The ad unit id comes from a string resource; the callback fires once with either a
        // failure or a loaded ad.
        RewardedAd.load(getActivity(), getResources().getString(R.string.rewarded_video_id), adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // A result after onDestroyView posts no task, as teardown could not remove it.
                if (getView() == null) return;
                // Handle the error.
                Log.d(logTag, loadAdError.toString());
                rewardedAd = null;
                // Each result replaces delayHandler and dismissRunnable, so onDestroyView can only
                // remove the most recent runnable.
                delayHandler = new Handler(Looper.getMainLooper());
                dismissRunnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            Toast.makeText(getActivity(), "Ad not available", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                // After 500 ms the loading dialog closes and a short toast reports that no ad is
                // available.
                delayHandler.postDelayed(dismissRunnable, 500);

            }

            @Override
            public void onAdLoaded(RewardedAd ad) {
                if (getView() == null) return;
                rewardedAd = ad;
                Log.d(logTag, "Ad was loaded.");
                
                // The posted runnable dismisses the loading dialog and then calls showRewardedAd,
                // which reads the rewardedAd field set just above.
                delayHandler = new Handler(Looper.getMainLooper());
                dismissRunnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            showRewardedAd();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                delayHandler.postDelayed(dismissRunnable, 500);

                // The full-screen callback is attached within this same callback, 500 ms before
                // the posted runnable calls show.
                if (rewardedAd != null) {
                    rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdClicked() {
                            // Called when a click is recorded for an ad.
                            Log.d(logTag, "Ad was clicked.");
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Called when ad is dismissed.
                            Log.d(logTag, "Ad dismissed fullscreen content.");
                            // Clearing the field means a later showRewardedAd logs "not ready"
                            // instead of reusing a consumed ad.
                            rewardedAd = null;
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // Called when ad fails to show.
                            Log.e(logTag, "Ad failed to show fullscreen content.");
                            rewardedAd = null;
                        }

                        @Override
                        public void onAdImpression() {
                            // Called when an impression is recorded for an ad.
                            Log.d(logTag, "Ad recorded an impression.");
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Called when ad is shown.
                            Log.d(logTag, "Ad showed fullscreen content.");
                        }
                    });
                }

            }
        });
    }

    /**
     * Not cancelable by back press or outside touch; it closes only through a posted runnable or
     * onDestroyView.
     */
    ProgressDialog loadingDialog;

    /**
     * Creates a new dialog on each call and overwrites the field, so only the newest one can be
     * dismissed later.
     */
    private void showLoadingDialog() {
        loadingDialog = new ProgressDialog(getActivity());
        loadingDialog.setMessage("Loading AD, Please wait.");
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
    }

    /**
     * Stored so onDestroyView can cancel a pending delayed dismiss.
     */
    Handler delayHandler;
    Runnable dismissRunnable;

    /**
     * Does nothing but log when no ad is loaded.
     */
    private void showRewardedAd() {
        if (rewardedAd != null) {
            Activity activityContext = getActivity();
            rewardedAd.show(activityContext, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    // Handle the reward.
                    Log.d(logTag, "User has earned the reward");
                    // Earning the reward is the only path in this file to showAppliedDialog.
                    showAppliedDialog();
                }
            });
        } else {
            Log.d(logTag, "The rewarded ad wasn't ready yet.");
        }
    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host is not a FragmentActivity.
        activity = (FragmentActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built from the activity saved in onAttach, so this needs onAttach to have run first.
        prefs = new BlockerPrefs(activity);
        // onStart checks isRegistered before registering, so this early registration is not
        // repeated.
        EventBus.getDefault().register(this);
        rootView = inflater.inflate(R.layout.analog_clockfrag_8, container, false);
        clockLayout = rootView.findViewById(R.id.linear_clock);
        batteryView = rootView.findViewById(R.id.txt_battery);
        // Shows the stored battery level with a percent sign, for example 87 becomes "87% ".
        batteryView.setText(prefs.getBatteryLevel() + "% ");
        // getUId is used as an ARGB colour int for the text and, in applyColorFilter, as the dial
        // tint.
        batteryView.setTextColor(prefs.getUId());

        headerView = rootView.findViewById(R.id.bottomHead);
        // Loads the header font from the app assets on each view creation.
        Typeface custom_font = Typeface.createFromAsset(activity.getAssets(), "bebasneueregular.ttf");
        headerView.setTypeface(custom_font);
        headerView.setTextColor(prefs.getUId());
        lockIcon = rootView.findViewById(R.id.emolock);

        // A null code leaves the header empty rather than showing "null".
        if (prefs.getUCode() != null) {
            headerView.setText(prefs.getUCode());
        } else {
            headerView.setText("");
        }

        mainClock = rootView.findViewById(R.id.clock);
        redClock = rootView.findViewById(R.id.clock5);
        customClock = rootView.findViewById(R.id.clock6);
        flatClock = rootView.findViewById(R.id.clock7);
        dailClock = rootView.findViewById(R.id.clock8);


        paidClock1 = rootView.findViewById(R.id.pana1);
        paidClock2 = rootView.findViewById(R.id.pana2);
        paidClock3 = rootView.findViewById(R.id.pana3);
        paidClock4 = rootView.findViewById(R.id.pana4);
        paidClock5 = rootView.findViewById(R.id.pana5);

        mainClock.setDrawables(R.drawable.flat_analog_simple_dial, R.drawable.flat_analog_simple_hour, R.drawable.flat_analog_simple_minute, R.drawable.flat_analog_simple_sec);
        redClock.setDrawables(R.drawable.flat_face_red, R.drawable.flat_red_hour_hand, R.drawable.flat_red_minute_hand, R.drawable.flat_red_scnd);
        customClock.setDrawables(R.drawable.custom_dial, R.drawable.custom_hour, R.drawable.custom_minute, R.drawable.flat_analog_simple_sec);
        flatClock.setDrawables(R.drawable.flat_face, R.drawable.flat_hour_hand, R.drawable.flat_minute_hand, R.drawable.sec_needle);
        dailClock.setDrawables(R.drawable.dail_ana_5, R.drawable.flat_analog_simple_hour, R.drawable.flat_analog_simple_minute, R.drawable.flat_analog_simple_sec);

        paidClock1.setDrawables(R.drawable.paid_ana_1, R.drawable.paid_ana_hour_1, R.drawable.paid_ana_min_1, R.drawable.paid_ana_sec_1);
        // paidClock2 to paidClock4 pass empty_sec in the last slot, where the other clocks pass a
        // second-hand drawable.
        paidClock2.setDrawables(R.drawable.paid_ana_2, R.drawable.paid_ana_hour_1, R.drawable.paid_ana_min_2, R.drawable.empty_sec);
        paidClock3.setDrawables(R.drawable.paid_ana_3, R.drawable.paid_ana_hour_1, R.drawable.paid_ana_min_3, R.drawable.empty_sec);
        paidClock4.setDrawables(R.drawable.paid_ana_4, R.drawable.paid_ana_hour_1, R.drawable.paid_ana_min_3, R.drawable.empty_sec);
        paidClock5.setDrawables(R.drawable.paid_ana_5, R.drawable.paid_ana_hour_1, R.drawable.paid_ana_min_3, R.drawable.paid_ana_sec_5);

        // Only paidClock3 stays visible; the others are still bound and tinted so applyColorFilter
        // can reach their dial views.
        customClock.setVisibility(View.GONE);
        redClock.setVisibility(View.GONE);
        flatClock.setVisibility(View.GONE);
        mainClock.setVisibility(View.GONE);
        dailClock.setVisibility(View.GONE);
        paidClock1.setVisibility(View.GONE);
        paidClock2.setVisibility(View.GONE);
        paidClock3.setVisibility(View.VISIBLE);
        paidClock4.setVisibility(View.GONE);
        paidClock5.setVisibility(View.GONE);
        // Must run after every setDrawables call, because it reads each clock's dial view.
        applyColorFilter();
        // The lock hides for premium users; its visibility is set once here and not refreshed by
        // status events.
        if (PremiumManager.getInstance(getActivity()).isPremium()) {
            lockIcon.setVisibility(View.GONE);
        } else {
            lockIcon.setVisibility(View.VISIBLE);
        }

        lockIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When getActivity() is null the premium dialog cannot be built, so the purchase screen
                // opens from the activity saved in onAttach instead.
                if (getActivity() != null) {
                    showUnlockPremiumDialog();
                } else {
                    // Falls back to the onAttach activity as the context for the purchase screen.
                    startActivity(new Intent(activity, ActivityPurchase_trexx.class));
                }
            }
        });


        dateView = rootView.findViewById(R.id.tv_date);
        // Sets the date text and font once when the view is created.
        updateDate();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // onStop may already have unregistered, so the check prevents unregistering twice.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (appliedDialog != null && appliedDialog.isShowing()) {
            appliedDialog.dismiss();
        }
        if (premiumDialog != null && premiumDialog.isShowing()) {
            premiumDialog.dismiss();
        }
        // Dismissed unconditionally because the loading dialog is never cancelable by the user.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // Removes a pending dismiss so it cannot call showRewardedAd or show a toast after the
        // view is gone.
        if (delayHandler != null && dismissRunnable != null) {
            delayHandler.removeCallbacks(dismissRunnable);
        }
        // Teardown runs before super so every view and dialog field is still reachable.
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        // Re-registers after onStop; as onMessageEvent is sticky, the last StatusEvent is
        // delivered again at once, refreshing colours and text.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    /**
     * MULTIPLY scales each dial pixel channel by the colour: a white pixel (255,255,255) with
     * colour 0xFF00FF00 becomes pure green, black stays black.
     */
    public void applyColorFilter() {
        PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(prefs.getUId(), PorterDuff.Mode.MULTIPLY);
        mainClock.dial.setColorFilter(colorFilter);
        redClock.dial.setColorFilter(colorFilter);
        customClock.dial.setColorFilter(colorFilter);
        flatClock.dial.setColorFilter(colorFilter);
        dailClock.dial.setColorFilter(colorFilter);
    }

    public void updateDate() {
        Date date = Calendar.getInstance().getTime();
        // With Locale.US the pattern gives, for example, "05 March"; "EE" gives a short day such
        // as "Thu", so the text reads "Thu,05 March".
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM", Locale.US);
        String dateString = dateFormat.format(date);
        String dayOfTheWeek = new SimpleDateFormat("EE", Locale.US).format(new Date());

        dateView.setText(dayOfTheWeek + "," + dateString);

        // The date font is reloaded from assets on each call.
        Typeface custom_font = Typeface.createFromAsset(activity.getAssets(), "date_font.otf");
        dateView.setTypeface(custom_font);
    }


    /**
     * Sticky delivery hands over the last posted StatusEvent on registration; MAIN ensures the
     * view updates run on the UI thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StatusEvent event) {
        headerView.setTextColor(prefs.getUId());
        batteryView.setText(prefs.getBatteryLevel() + "% ");
        batteryView.setTextColor(prefs.getUId());
        applyColorFilter();

        // The event message replaces the header text set from prefs in onCreateView; a null
        // message clears it.
        if (event.getMessage() != null) {
            headerView.setText(event.getMessage());
        } else {
            headerView.setText("");
        }
    }
}
