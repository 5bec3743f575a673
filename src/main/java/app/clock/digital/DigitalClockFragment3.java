/*
 * Shows a full-screen digital clock face with hour and minute text, a date line, a battery
 * percentage and a bottom heading, all colored from values read out of BlockerPrefs. A
 * self-rescheduling runnable on a main-thread Handler redraws the time, date and colors just after
 * each wall-clock second. Sticky StatusEvent messages arriving through EventBus recolor the face
 * and replace the heading text. Non-premium users get a lock icon that opens an unlock dialog, and
 * from it either the purchase screen or a rewarded-ad flow. That flow goes loading dialog, ad
 * load, a 500 ms delayed runnable, the ad, and then an applied dialog that writes prefs and closes
 * the host activity.
 */
package app.clock.digital;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.format.DateFormat;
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
import events.StatusEvent;
import app.overlay.OverlayScreenBinder;

import com.bridarex.on.display.amoled.clock.R;
import com.bridarex.on.display.amoled.clock.activites.ActivityPurchase_trexx;
import com.bridarex.on.display.amoled.clock.digitalclock.ActivityDigitalClocks;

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

public class DigitalClockFragment3 extends Fragment {
    View rootView;
    TextView hourText, minuteText,bottomHeadText, batteryText;
    TextView dateText;
    FragmentActivity hostActivity;
    /**
     * Checked by the tick runnable. startClock clears it and onDestroy sets it.
     */
    private boolean paused = false;
    private Handler tickHandler;
    /**
     * Replaced in onCreateView with "hh" (12-hour) or "HH" (24-hour) from prefs. The minute
     * pattern "mm" never changes.
     */
    private String hourFormat = "hh";
    private String minuteFormat = "mm";
    private Runnable tickRunnable;
    LinearLayout clockLayout;
    RelativeLayout digitalColumn;
    /**
     * One Calendar reused by every tick. Each tick resets it with setTimeInMillis rather than
     * allocating a new one.
     */
    private Calendar calendar;
    BlockerPrefs prefs;
    OverlayScreenBinder clockHelper;
    ImageView lockIcon;

    //ads
    Handler delayHandler;   //ads
    /**
     * Both fields are overwritten by each ad-load callback, so they hold only the latest delayed
     * runnable and its handler, which is what onDestroy removes.
     */
    Runnable dismissRunnable;
    ProgressDialog adProgressDialog;
    AlertDialog unlockDialog;
    /**
     * Set in onAdLoaded. Cleared when the load fails, when the ad is dismissed, or when it fails
     * to show, so showLoadedRewardedAd only shows an ad that loaded and has not yet been used.
     */
    private RewardedAd rewardedAd;
    private final String logTag = "rewardedTest";

    androidx.appcompat.app.AlertDialog.Builder dialogBuilder = null;
    /**
     * Kept in a field so onDestroy can close it if it is still showing.
     */
    androidx.appcompat.app.AlertDialog appliedDialog = null;

    /**
     * Runs from the reward callback. It builds a non-cancelable dialog whose only exit is the
     * applyDone view, and the transparent window lets the layout's own background shape show.
     */
    private void showAppliedDialog() {
        try {
            // Inflate the custom layout
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater == null) return;

            View dialogView = inflater.inflate(R.layout.applied_dialog, null);

            // Create the AlertDialog
            dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
            // With cancel disabled, back presses and outside taps do nothing, so the user must tap
            // applyDone to leave.
            dialogBuilder.setCancelable(false);

            // Get the dialog TextView
            TextView tvApply = dialogView.findViewById(R.id.applyDone);

            try {
                dialogBuilder.setView(dialogView);
                appliedDialog = dialogBuilder.create();
                if (appliedDialog.getWindow() != null) {
                    appliedDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
                appliedDialog.show();
                // Tapping applyDone sets ActivityDigitalClocks.rewardPending to 1, turns the charg
                // service flag off, stores 12 as the last message id, closes the dialog and
                // finishes the host activity, then increments the main-apply counter in prefs.
                tvApply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityDigitalClocks.rewardPending = 1;
                        prefs.setChargService(false);
                        prefs.setLastMsgId(12);
                        appliedDialog.dismiss();
                        getActivity().finish();
                        prefs.setMainApplyClicked(prefs.getMainApplyClicked() + 1);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Builds a cancelable dialog with three controls: a dismiss icon, a play-video button that
     * leads to showRewardedAd, and a buy button that opens the purchase activity. Each control
     * closes the dialog before doing its work.
     */
    private void showUnlockPremiumDialog() {
        try{
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) return;
        // Inflate the custom layout
        View dialogView = inflater.inflate(R.layout.dialog_unlock_premium, null);

        // Create the AlertDialog
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(true); // Cancellable

        // Get the dialog buttons
        LinearLayout btnPlayVideo = dialogView.findViewById(R.id.btnPlayVideo);
        LinearLayout btnBuy = dialogView.findViewById(R.id.btnBuy);
        ImageView dismissBtn = dialogView.findViewById(R.id.btnDismiss);
        // Set the custom view to the dialog
        builder.setView(dialogView);

        // Create the dialog
        AlertDialog dialog = builder.create();
        if(dialog.getWindow() != null){
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // Stored before show so the click listeners and onDestroy act on this dialog instance.
        unlockDialog = dialog;
       dialog.show();
        unlockDialog.setCancelable(true);

            dismissBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    unlockDialog.dismiss();
                }
            });
            // Set up the button listeners
            btnPlayVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Watch a rewarded video
                    unlockDialog.dismiss();
                    // The unlock dialog is dismissed first, so only the ad loading dialog is on
                    // screen during the load.
                    showRewardedAd();
                }
            });

            btnBuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Open the purchase screen
                    unlockDialog.dismiss();
                    startActivity(new Intent(getActivity(), ActivityPurchase_trexx.class));
                }
            });


    }catch (Exception e){
            e.printStackTrace();
            Log.d("clickTest","error :"+e.getMessage());
        }
    }

    /**
     * Each call starts a new load instead of reusing rewardedAd. It returns before showing
     * anything if the fragment has no activity.
     */
    private void showRewardedAd() {
        if(getActivity() == null){
            return;
        }
        // The loading dialog cannot be cancelled, so it stays until a load callback's delayed
        // runnable closes it or the fragment is destroyed.
        showAdLoadingDialog();
        AdRequest adRequest = new AdRequest.Builder().build();

        // The ad unit id comes from a string resource. Exactly one of the two callbacks below
        // answers this load.
        RewardedAd.load(getActivity(),getResources().getString(R.string.rewarded_video_id), adRequest,
                new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // The screen may have closed while the ad loaded; nothing is shown then.
                        if (getActivity() == null) return;
                        Log.d(logTag, loadAdError.toString());
                        // Clearing the field means a later showLoadedRewardedAd only logs and does
                        // not reuse an earlier ad.
                        rewardedAd = null;
                        // The Handler is bound to the main looper, so the delayed runnable can
                        // touch dialogs and toasts whatever thread the callback came on.
                        delayHandler = new Handler(Looper.getMainLooper());
                        dismissRunnable = new Runnable() {
                            @Override
                            public void run() {
                                // The try block stops anything thrown while dismissing or toasting
                                // from reaching the main looper.
                                try {
                                    if (adProgressDialog != null) {
                                        adProgressDialog.dismiss();
                                    }
                                    Toast.makeText(getActivity(), "Ad not available", Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        // The 500 ms delay keeps the loading dialog up briefly before the toast;
                        // the runnable is kept in a field so it can be removed when the fragment
                        // is destroyed.
                        delayHandler.postDelayed(dismissRunnable, 500);
                    }

                    @Override
                    public void onAdLoaded(RewardedAd ad) {
                        if (getActivity() == null) return;
                        // Stored before the runnable is posted, so showLoadedRewardedAd finds it
                        // 500 ms later.
                        rewardedAd = ad;
                        Log.d(logTag, "Ad was loaded.");
                        delayHandler = new Handler(Looper.getMainLooper());
                        dismissRunnable = new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (adProgressDialog != null) {
                                        adProgressDialog.dismiss();
                                    }
                                    showLoadedRewardedAd();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        // The same 500 ms pause is used on the success path. The dialog stays up
                        // briefly, then the ad is shown.
                        delayHandler.postDelayed(dismissRunnable, 500);
                        if (rewardedAd != null) {
                            // Registered synchronously in onAdLoaded, well before the delayed
                            // runnable calls show, so every full-screen event is captured.
                            rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdClicked() {
                                    Log.d(logTag, "Ad was clicked.");
                                }

                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    Log.d(logTag, "Ad dismissed fullscreen content.");
                                    // Clearing the field after dismissal makes each loaded ad
                                    // single-use. The next unlock attempt loads a fresh one.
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
    /**
     * Each call creates a new dialog and overwrites the field, so callbacks and onDestroy can only
     * dismiss the most recent one. Back presses and outside taps cannot close it.
     */
    private void showAdLoadingDialog() {
        adProgressDialog = new ProgressDialog(getActivity());
        adProgressDialog.setMessage("Loading AD, Please wait.");
        adProgressDialog.setCancelable(false);
        adProgressDialog.setCanceledOnTouchOutside(false);
        adProgressDialog.show();
    }
    /**
     * Shows the stored ad with a reward listener. Earning the reward is the only path that reaches
     * showAppliedDialog. If no ad is stored, the method only logs, and the loading dialog has
     * already been closed by the caller.
     */
    private void showLoadedRewardedAd() {
        if (rewardedAd != null) {
            rewardedAd.show(getActivity(), new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    // Handle the reward
                    Log.d(logTag, "User has earned the reward");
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
        // The context is cast to FragmentActivity and kept. prefs, asset fonts and the lock-icon
        // fallback use this reference instead of getActivity().
        hostActivity = (FragmentActivity) context;
    }

    /**
     * Inflates the clock layout, registers for events and fills every view from prefs. It then
     * runs the first clock tick synchronously, so the returned view already shows the time and
     * date.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_digital_clock_12, container, false);
        prefs = new BlockerPrefs(hostActivity);
        // onStart checks isRegistered before registering again, because EventBus rejects a second
        // registration of the same subscriber.
        EventBus.getDefault().register(this);
        clockLayout = rootView.findViewById(R.id.linear_clock);
        batteryText = rootView.findViewById(R.id.txt_battery);
        batteryText.setText(prefs.getBatteryLevel() + "% " );
        // The int from getUId is used as the accent color for the battery text, the heading and
        // the column background.
        batteryText.setTextColor(prefs.getUId());
        digitalColumn = rootView.findViewById(R.id.rel_digi_col);

        bottomHeadText = rootView.findViewById(R.id.bottomHead);
        Typeface typeface = Typeface.createFromAsset(hostActivity.getAssets(), "bebasneueregular.ttf");
        bottomHeadText.setTypeface(typeface);
        bottomHeadText.setTextColor(prefs.getUId());
        // For example, at 14:05 the pattern "hh" shows 02 and "HH" shows 14.
        hourFormat = prefs.is12HoursFormat() ? "hh" : "HH";
        hourText = rootView.findViewById(R.id.indihour);
        minuteText = rootView.findViewById(R.id.indimin);
        lockIcon = rootView.findViewById(R.id.emolock);
        hourText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "regular5.otf"));
        minuteText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "regular5.otf"));
        // The heading shows the stored code, or stays empty when none is saved.
        if (prefs.getUCode() != null) {
            bottomHeadText.setText(prefs.getUCode());
        }else {
            bottomHeadText.setText("");
        }
        // The lock icon is hidden for premium users; other users see it and can open the unlock
        // dialog.
        if (PremiumManager.getInstance(getActivity()).isPremium()) {
            lockIcon.setVisibility(View.GONE);
        } else {
            lockIcon.setVisibility(View.VISIBLE);
        }
        lockIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While attached, the unlock dialog is shown. Otherwise the purchase screen opens
                // through the kept host activity reference.
                if( getActivity()!= null) {
                    showUnlockPremiumDialog();
                }else {
                    hostActivity.startActivity(new Intent(hostActivity, ActivityPurchase_trexx.class));
                }
            }
        });
        dateText = rootView.findViewById(R.id.tv_date);
        updateDate();
        // startClock runs its first tick before returning, so later ticks follow from that one.
        startClock();
        clockHelper = new OverlayScreenBinder();
        return rootView;
    }
    @Override
    public void onDestroy() {
        paused = true;
        if (appliedDialog != null && appliedDialog.isShowing()) {
            appliedDialog.dismiss();
        }
        if (unlockDialog != null && unlockDialog.isShowing()) {
            unlockDialog.dismiss();
        }
        // Only the latest loading dialog can be dismissed here, because showAdLoadingDialog
        // overwrites the field on each call.
        if (adProgressDialog != null) {
            adProgressDialog.dismiss();
        }
        // Only the most recent dismissRunnable is held, so only that one can be removed here; a
        // load callback that arrives later finds no activity and posts nothing.
        if (delayHandler != null && dismissRunnable != null) {
            delayHandler.removeCallbacks(dismissRunnable);
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Ends this view's tick loop; onCreateView starts a new one.
        tickHandler.removeCallbacks(tickRunnable);
        super.onDestroyView();
    }
    @Override
    public void onStart() {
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
     * Sticky delivery on the main thread means a newly registered fragment receives the last
     * posted StatusEvent at once, and the view updates run on the UI thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StatusEvent event) {
        // Recoloring happens before the text change, and a null message clears the heading.
        bottomHeadText.setTextColor(prefs.getUId());
        updateColors();
        if(event.getMessage() != null){
            bottomHeadText.setText(event.getMessage());
        }else {
            bottomHeadText.setText("");
        }
    }
    /**
     * Refreshes the battery percentage and applies the accent color to the column background. Only
     * shape, gradient and plain color drawables are recolored; any other background type is left
     * as it is.
     */
    public void updateColors() {
        batteryText.setText(prefs.getBatteryLevel() + "% " );
        batteryText.setTextColor(prefs.getUId());
        Drawable background = digitalColumn.getBackground();
        if (background instanceof ShapeDrawable) {
            ((ShapeDrawable) background).getPaint().setColor(prefs.getUId());
        } else if (background instanceof GradientDrawable) {
            ((GradientDrawable) background).setColor(prefs.getUId());
        } else if (background instanceof ColorDrawable) {
            ((ColorDrawable) background).setColor(prefs.getUId());
        }
    }

    /**
     * Writes the abbreviated US English weekday, a comma with no space, the two-digit day and the
     * full month name, for example day 9 gives "09". The date font is loaded from assets on each
     * call.
     */
    public void updateDate() {
        Date currentDate = Calendar.getInstance().getTime();
        // Called when the view is built and again on every tick, so the date turns over at
        // midnight.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM", Locale.US);
        String formattedDate = dateFormat.format(currentDate);
        // The weekday comes from a second Date created here, not from currentDate.
        String dayOfWeek = new SimpleDateFormat("EE", Locale.US).format(new Date());
        dateText.setText(dayOfWeek + "," + formattedDate);
        dateText.setTypeface(Typeface.createFromAsset(hostActivity.getAssets(), "date_font.otf"));

    }

    /**
     * Resets paused, makes a new Handler on the calling thread's looper, which is the main thread
     * when called from onCreateView, and runs the first tick right away.
     */
    public void startClock() {
        calendar = Calendar.getInstance();
        paused = false;
        tickHandler = new Handler();
        tickRunnable = new Runnable() {
            @Override
            public void run() {
                // Once paused is set the runnable returns without reposting, so this check is what
                // ends the self-rescheduling loop; onDestroyView removes the queued callback.
                if (paused) return;

                // Update time
                calendar.setTimeInMillis(System.currentTimeMillis());
                hourText.setText(DateFormat.format(hourFormat, calendar));
                minuteText.setText(DateFormat.format(minuteFormat, calendar));
                updateDate();
                // Schedule the next tick
                long now = SystemClock.uptimeMillis();
                // postAtTime takes an uptime-based time, so the wait is added to uptimeMillis. For
                // example, if the wall clock is 250 ms past a second, the wait is 1000 - 250 = 750
                // ms, so the next tick lands near the next whole second.
                long next = now + (1000 - System.currentTimeMillis() % 1000);


                //For Customization
                minuteText.setTextColor(prefs.getMntsColor());
                hourText.setTextColor(prefs.getHourColor());
                dateText.setTextColor(prefs.getDateColor());

                // Reposts the same runnable, so at most one tick is queued per startClock call;
                // onDestroyView removes it before a rebuilt view calls startClock again.
                tickHandler.postAtTime(tickRunnable, next);
            }
        };
        // The first tick runs synchronously, which fills the time before the view is returned and
        // starts the one-tick-at-a-time chain.
        tickRunnable.run();
    }

}
