/*
 * Shows an analog clock screen inside a host activity. Only one premium design is visible. The
 * screen is tinted with a stored color, topped with stored headline text, battery level and the
 * date, and refreshed whenever a sticky StatusEvent arrives on the main thread. When no purchase
 * is recorded, a lock icon opens an unlock dialog that leads either to the purchase screen or to a
 * rewarded ad. The ad path runs from a progress dialog, through an asynchronous load callback, to
 * a task posted 500 ms later that dismisses the progress and then shows either the ad or a toast.
 * Earning the reward opens an applied dialog whose button records the choice in settings and
 * finishes the host activity.
 */
package app.clock.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorFilter;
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

public class RewardClockFragment extends Fragment {
    public RewardClockFragment() {
    }

    View rootView;
    /**
     * Captured in onAttach and needed by onCreateView before anything else: for the settings, for
     * the font assets and for the purchase-screen fallback intent.
     */
    FragmentActivity hostActivity;
    TextView headline, batteryText;
    BlockerPrefs settings;
    RelativeLayout clockLayout;
    ImageView lockIcon;
    /**
     * Created by showAdLoading for each ad request. The user cannot cancel it, so only the posted
     * load-result task or onDestroyView dismisses it.
     */
    ProgressDialog adProgress;

    /**
     * Ten clock views are found in onCreateView. applyColorFilter tints the dials of only the five
     * whose names lack the premium prefix.
     */
    AnalogClockDesign clockMain, clockFive, clockSix, clockSeven, clockEight, premiumClockOne, premiumClockTwo, premiumClockThree, premiumClockFour, premiumClockFive;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires a FragmentActivity host; any other context throws ClassCastException
        // here.
        hostActivity = (FragmentActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fresh BlockerPrefs is built on each view creation, so the view starts from whatever
        // was last stored.
        settings = new BlockerPrefs(hostActivity);
        // Registers for StatusEvent here. onStart registers only when not already registered, so
        // EventBus, which throws on a duplicate registration, never sees a second one.
        EventBus.getDefault().register(this);
        rootView = inflater.inflate(R.layout.analog_clockfrag_9, container, false);
        clockLayout = rootView.findViewById(R.id.linear_clock);
        batteryText = rootView.findViewById(R.id.txt_battery);
        // The stored level is followed by a percent sign and a space; for example, 87 shows as
        // "87% ". getUId supplies the text color used throughout the screen.
        batteryText.setText(settings.getBatteryLevel() + "% ");
        batteryText.setTextColor(settings.getUId());
        headline = rootView.findViewById(R.id.bottomHead);
        Typeface typeface = Typeface.createFromAsset(hostActivity.getAssets(), "bebasneueregular.ttf");
        headline.setTypeface(typeface);
        headline.setTextColor(settings.getUId());

        lockIcon = rootView.findViewById(R.id.emolock);
        if (settings.getUCode() != null)
            headline.setText(settings.getUCode());
        else
            headline.setText("");
        clockMain = rootView.findViewById(R.id.clock);
        clockFive = rootView.findViewById(R.id.clock5);
        clockSix = rootView.findViewById(R.id.clock6);
        clockSeven = rootView.findViewById(R.id.clock7);
        clockEight = rootView.findViewById(R.id.clock8);

        premiumClockOne = rootView.findViewById(R.id.pana1);
        premiumClockTwo = rootView.findViewById(R.id.pana2);
        premiumClockThree = rootView.findViewById(R.id.pana3);
        premiumClockFour = rootView.findViewById(R.id.pana4);
        premiumClockFive = rootView.findViewById(R.id.pana5);

        clockMain.setDrawables(R.drawable.flat_analog_simple_dial, R.drawable.flat_analog_simple_hour, R.drawable.flat_analog_simple_minute, R.drawable.flat_analog_simple_sec);
        clockFive.setDrawables(R.drawable.flat_face_red, R.drawable.flat_red_hour_hand, R.drawable.flat_red_minute_hand, R.drawable.flat_red_scnd);
        clockSix.setDrawables(R.drawable.custom_dial, R.drawable.custom_hour, R.drawable.custom_minute, R.drawable.flat_analog_simple_sec);
        clockSeven.setDrawables(R.drawable.flat_face, R.drawable.flat_hour_hand, R.drawable.flat_minute_hand, R.drawable.sec_needle);
        clockEight.setDrawables(R.drawable.dail_ana_5, R.drawable.flat_analog_simple_hour, R.drawable.flat_analog_simple_minute, R.drawable.flat_analog_simple_sec);

        premiumClockOne.setDrawables(R.drawable.paid_ana_1, R.drawable.paid_ana_hour_1, R.drawable.paid_ana_min_1, R.drawable.paid_ana_sec_1);
        premiumClockTwo.setDrawables(R.drawable.paid_ana_2, R.drawable.paid_ana_hour_1, R.drawable.paid_ana_min_2, R.drawable.empty_sec);
        premiumClockThree.setDrawables(R.drawable.paid_ana_3, R.drawable.paid_ana_hour_1, R.drawable.paid_ana_min_3, R.drawable.empty_sec);
        premiumClockFour.setDrawables(R.drawable.paid_ana_4, R.drawable.paid_ana_hour_1, R.drawable.paid_ana_min_3, R.drawable.empty_sec);
        premiumClockFive.setDrawables(R.drawable.paid_ana_5, R.drawable.paid_ana_hour_1, R.drawable.paid_ana_min_3, R.drawable.paid_ana_sec_5);

        // All ten clocks are configured, but only premiumClockFour stays visible. Showing a
        // different design needs only a change to these visibility lines.
        clockSix.setVisibility(View.GONE);
        clockFive.setVisibility(View.GONE);
        clockSeven.setVisibility(View.GONE);
        clockMain.setVisibility(View.GONE);
        clockEight.setVisibility(View.GONE);
        premiumClockOne.setVisibility(View.GONE);
        premiumClockTwo.setVisibility(View.GONE);
        premiumClockThree.setVisibility(View.GONE);
        premiumClockFour.setVisibility(View.VISIBLE);
        premiumClockFive.setVisibility(View.GONE);
        // The tint is applied once here and again on each StatusEvent, so a color change stored in
        // settings reaches the dials without recreating the view.
        applyColorFilter();
        // The lock shows only when no purchase is recorded.
        if (!PremiumManager.getInstance(getActivity()).isPremium())
            lockIcon.setVisibility(View.VISIBLE);
        else
            lockIcon.setVisibility(View.GONE);

        // While the fragment is attached, the lock opens the unlock dialog. Otherwise it falls
        // back to the purchase screen, started with the activity kept from onAttach.
        lockIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null)
                    showUnlockDialog();
                else
                    startActivity(new Intent(hostActivity, ActivityPurchase_trexx.class));
            }
        });

        // The date is formatted once, when the view is created; StatusEvent refreshes leave it as
        // it is.
        dateText = rootView.findViewById(R.id.tv_date);
        updateDate();
        return rootView;
    }

    TextView dateText;


    @Override
    public void onDestroyView() {
        // Unsubscribing first means no StatusEvent handler touches views that are being torn down.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Each dialog still showing is dismissed, so none outlives the view whose fragment owns
        // it.
        if (appliedDialog != null && appliedDialog.isShowing()) {
            appliedDialog.dismiss();
        }
        if (unlockDialog != null && unlockDialog.isShowing()) {
            unlockDialog.dismiss();
        }

        if (adProgress != null) {
            adProgress.dismiss();
        }
        // Only the most recently posted load-result task is tracked. Removing it stops that task
        // from dismissing progress, showing a toast or showing the ad after the view is gone.
        if (handler != null && timeoutTask != null) {
            handler.removeCallbacks(timeoutTask);
        }
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        // Re-registers after onStop. The check avoids a second registration when onCreateView has
        // already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onStart();
    }

    @Override
    public void onStop() {

        // While the fragment is stopped nothing is received. On the next registration, the last
        // sticky StatusEvent, if one was posted, is delivered at once.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    public void applyColorFilter() {
        // MULTIPLY scales each dial pixel's channels by the stored color. White (255,255,255)
        // times red (255,0,0) gives red, while black stays black, so light areas take the color
        // and dark areas keep their shade.
        int mMultiplyColor = settings.getUId();
        ColorFilter mColorFilter = new PorterDuffColorFilter(mMultiplyColor, PorterDuff.Mode.MULTIPLY);
        // Only the dials of the five standard designs are tinted; hands and the premium clocks
        // keep their own colors.
        clockMain.dial.setColorFilter(mColorFilter);
        clockFive.dial.setColorFilter(mColorFilter);
        clockSix.dial.setColorFilter(mColorFilter);
        clockSeven.dial.setColorFilter(mColorFilter);
        clockEight.dial.setColorFilter(mColorFilter);
    }

    public void updateDate() {

        Calendar instance = Calendar.getInstance();
        Date time = instance.getTime();
        // Locale.US keeps the month and day names in English whatever the device language.
        String dayAndMonth = new SimpleDateFormat("dd MMMM", Locale.US).format(time);

        SimpleDateFormat sdf = new SimpleDateFormat("EE", Locale.US);
        Date d = new Date();
        String dayOfTheWeek = sdf.format(d);
        // The result looks like "Tue,05 March": abbreviated weekday, a comma with no space, then
        // the two-digit day and full month name.
        dateText.setText(dayOfTheWeek + "," + dayAndMonth);
        Typeface fontRegular = Typeface.createFromAsset(hostActivity.getAssets(), "date_font.otf");
        dateText.setTypeface(fontRegular);
    }

    //**********************eventbus**************
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StatusEvent event) {

        // Runs on the main thread for every StatusEvent, and on registration for the last sticky
        // one. Color and battery are reread from settings; only the headline text comes from the
        // event's message, and it is empty when that message is null.
        headline.setTextColor(settings.getUId());
        batteryText.setText(settings.getBatteryLevel() + "% ");
        batteryText.setTextColor(settings.getUId());
        applyColorFilter();
        if (event.getMessage() != null)
            headline.setText(event.getMessage());
        else
            headline.setText("");
    }

// REWARD AD
androidx.appcompat.app.AlertDialog.Builder dialogBuilder = null;
    /**
     * Kept in a field so onDestroyView can dismiss it; a new dialog is built on every earned
     * reward.
     */
    androidx.appcompat.app.AlertDialog appliedDialog = null;

    /**
     * Shows a confirmation that cannot be cancelled, so the user can leave it only through the
     * done button. Any failure while inflating or showing is printed, and the dialog then does not
     * appear.
     */
    private void showAppliedDialog() {

        try {
            LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (layoutInflater != null) {

                View view = layoutInflater.inflate(R.layout.applied_dialog, null);

                dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
                dialogBuilder.setCancelable(false);

                TextView appliedDone = view.findViewById(R.id.applyDone);

                try {
                    dialogBuilder.setView(view);
                    appliedDialog = dialogBuilder.create();

                    if (appliedDialog.getWindow() != null)
                        appliedDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    appliedDialog.show();
                    // The listener is attached after show, on the view already set into the
                    // dialog, so it still takes effect.
                    appliedDone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The done button records the applied state: applyState on
                            // ActivityAnalogClock, setChargService off and the last message id. It
                            // then closes the dialog and finishes the host activity.
                            ActivityAnalogClock.applyState = 1;
                            settings.setChargService(false);
                            settings.setLastMsgId(114);
                            appliedDialog.dismiss();
                            getActivity().finish();

                            // finish only requests the activity's close, so the counter is still
                            // written through settings, which the fragment holds.
                            settings.setMainApplyClicked(settings.getMainApplyClicked()+1);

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
     * Kept so the dialog's own buttons and onDestroyView can dismiss it.
     */
    AlertDialog unlockDialog;

    /**
     * Builds a cancellable dialog with three exits: close, watch a rewarded ad, or buy. Each
     * button dismisses the dialog before acting, so it never stays under the progress dialog or
     * the purchase screen. Errors are printed and logged, and no dialog is left showing.
     */
    private void showUnlockDialog() {
        try {
            LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (layoutInflater != null) {

                View view = layoutInflater.inflate(R.layout.dialog_unlock_premium, null);

                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
                dialogBuilder.setCancelable(true);

                LinearLayout btnPlayVideo = view.findViewById(R.id.btnPlayVideo);
                LinearLayout btnBuy = view.findViewById(R.id.btnBuy);
                ImageView btnDismiss = view.findViewById(R.id.btnDismiss);

                dialogBuilder.setView(view);
                unlockDialog = dialogBuilder.create();

                if (unlockDialog.getWindow() != null)
                    unlockDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                unlockDialog.show();

                unlockDialog.setCancelable(true);


                btnDismiss.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        unlockDialog.dismiss();
                    }
                });

                // Watching the video starts the load-then-show sequence in loadRewardedAd.
                btnPlayVideo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        unlockDialog.dismiss();
                        loadRewardedAd();
                    }
                });
                btnBuy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        unlockDialog.dismiss();
                        startActivity(new Intent(RewardClockFragment.this.getActivity(), ActivityPurchase_trexx.class));
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("clickTest", "error :" + e.getMessage());
        }
    }



    /**
     * Holds the latest loaded ad. It is null before loading, after a failed load, and once the ad
     * is dismissed or fails to show, so a used ad is not kept.
     */
    private RewardedAd rewardedAd;
    private final String logTag = "rewardedTest";

    /**
     * Returns early without an activity, since both the progress dialog and the load need one.
     * Each call shows progress and starts a fresh load with the ad unit id from resources. The
     * callback then posts a task, delayed 500 ms, that dismisses the progress and either shows a
     * toast or shows the ad.
     */
    private void loadRewardedAd() {
        if (getActivity() == null) {
            return;
        }

        showAdLoading();

        AdRequest adRequest = new AdRequest.Builder().build();


        RewardedAd.load(getActivity(), getResources().getString(R.string.rewarded_video_id),
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // A result after onDestroyView posts no task, as teardown could not remove it.
                        if (getView() == null) return;
                        // On failure the ad is cleared, and 500 ms later the progress closes and
                        // the "Ad not available" toast appears. The handler and task are stored in
                        // fields so onDestroyView can remove the task.
                        Log.d(logTag, loadAdError.toString());
                        rewardedAd = null;
                        handler = new Handler(Looper.getMainLooper());
                        timeoutTask = new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (adProgress != null) {
                                        adProgress.dismiss();
                                    }
                                    Toast.makeText(getActivity(), "Ad not available", Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        handler.postDelayed(timeoutTask, 500);
                    }

                    @Override
                    public void onAdLoaded(RewardedAd ad) {
                        // Same guard as the failure branch: once the view is gone, no task is
                        // posted and the ad is not stored.
                        if (getView() == null) return;
                        rewardedAd = ad;
                        Log.d(logTag, "Ad was loaded.");
                        handler = new Handler(Looper.getMainLooper());
                        timeoutTask = new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (adProgress != null) {
                                        adProgress.dismiss();
                                    }
                                    // showRewardedAd runs only from this posted task, after the
                                    // progress dialog has been dismissed.
                                    showRewardedAd();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        handler.postDelayed(timeoutTask, 500);

                        // The full-screen callback is attached in the same call that stores the
                        // ad, ahead of the delayed show.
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
                                    // Clearing the field after dismissal drops the used ad, so
                                    // another reward needs another load.
                                    rewardedAd = null;
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    // Called when ad fails to show.
                                    Log.e(logTag, "Ad failed to show fullscreen content.");
                                    // A show failure clears the ad too. The progress is already
                                    // gone by then, so the user sees no further message.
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
     * Handler and task from the last load result. Each callback overwrites them, and onDestroyView
     * removes only this latest task.
     */
    Handler handler;
    Runnable timeoutTask;

    /**
     * Each call creates a new dialog and overwrites adProgress.
     */
    private void showAdLoading() {
        adProgress = new ProgressDialog(getActivity());
        adProgress.setMessage("Loading AD, Please wait.");

        // Neither the back key nor outside taps close it, so it stays until the posted task or
        // onDestroyView dismisses it.
        adProgress.setCancelable(false);
        adProgress.setCanceledOnTouchOutside(false);
        adProgress.show();
    }

    private void showRewardedAd() {

        // If the ad is gone when the task runs, only a log line follows. The reward listener is
        // the only path that leads to showAppliedDialog.
        if (rewardedAd != null) {
            rewardedAd.show(getActivity(), new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    Log.d(logTag, "User has earned the reward");
                    showAppliedDialog();
                }
            });
        } else {
            Log.d(logTag, "The rewarded ad wasn't ready yet.");
        }
    }




}
