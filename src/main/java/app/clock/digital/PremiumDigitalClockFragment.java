/*
 * Shows a premium digital clock with hour, minute and a weekday-and-date label that a
 * self-reposting Runnable refreshes each wall-clock second, plus a lock icon that stays visible
 * while PremiumManager reports no premium status. Tapping the lock opens an unlock dialog that
 * either opens the purchase screen or starts a rewarded-ad flow: loadRewardedAd shows a loading
 * dialog, and the load callback posts a 500 ms task that dismisses it and either shows a toast or
 * the ad. Earning the reward opens the applied dialog, whose Done button records the choice in
 * BlockerPrefs and finishes the activity. Dialog, handler and runnable fields are shared so
 * onDestroy and onDestroyView can close dialogs and cancel the pending post.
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

import com.bridarex.on.display.amoled.clock.R;
import com.bridarex.on.display.amoled.clock.activites.ActivityPurchase_trexx;
import com.bridarex.on.display.amoled.clock.digitalclock.ActivityDigitalClocks;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import events.StatusEvent;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.ThreadMode;

public class PremiumDigitalClockFragment extends Fragment {

    /**
     * dateLabel is rewritten on every clock tick by updateDateDisplay.
     */
    TextView batteryText, dateLabel;
    BlockerPrefs settings;
    TextView headerText;
    View rootView;
    FragmentActivity activity;
    LinearLayout clockLayout;
    RelativeLayout digitColumn;
    TextView hourText, minuteText;

    private String hourFormat = "hh";
    private String minuteFormat = "mm";
    private Calendar calendar;
    private Handler clockHandler;
    private Runnable tickTask;
    private boolean paused = false;
    /**
     * Set by onAdLoaded and cleared on load failure, dismissal or a failed show; showRewardedAd
     * shows nothing while it is null.
     */
    private RewardedAd rewardedAd;
    private final String adLogTag = "rewardedTest";
    AlertDialog dialog;
    ProgressDialog loadingDialog;
    /**
     * Each load callback replaces both unlockHandler and fallbackRunnable, so they always hold the
     * latest 500 ms post, which onDestroyView removes.
     */
    Handler unlockHandler;
    Runnable fallbackRunnable;
    ImageView lockIcon;

    androidx.appcompat.app.AlertDialog.Builder dialogBuilder = null;
    androidx.appcompat.app.AlertDialog appliedDialog = null;

    /**
     * Inflates the applied dialog after a reward is earned; both the inflate-and-build step and
     * the outer call swallow exceptions after logging, so a failure leaves the screen open without
     * the dialog.
     */
    private void showAppliedDialog() {
        try {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (inflater != null) {
                View dialogView = inflater.inflate(R.layout.applied_dialog, null);
                dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
                // Back cannot close this dialog, so the Done button is the only exit and the
                // settings below are written on every close.
                dialogBuilder.setCancelable(false);
                TextView btnDone = dialogView.findViewById(R.id.applyDone);
                try {
                    dialogBuilder.setView(dialogView);
                    appliedDialog = dialogBuilder.create();
                    if (appliedDialog.getWindow() != null) {
                        appliedDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    }
                    appliedDialog.show();

                    btnDone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Done sets the static rewardPending on ActivityDigitalClocks to 1,
                            // turns the charging-service setting off, stores 8 as the last message
                            // id and increments the apply counter, for example from 2 to 3.
                            ActivityDigitalClocks.rewardPending = 1;
                            settings.setChargService(false);
                            Log.d("rewardItemTest", "item no : 8");
                            Log.d("rewardItemTest", "getMainApplyClicked : " + settings.getMainApplyClicked() + "1");
                            settings.setLastMsgId(8);
                            settings.setMainApplyClicked(settings.getMainApplyClicked() + 1);
                            appliedDialog.dismiss();
                            // The dialog is dismissed before finish so it is not left attached to
                            // a finishing activity.
                            getActivity().finish();
                        }
                    });
                } catch (Exception e) {
                    Log.d("rewardItemTest", "Error : " + e.getMessage());
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the unlock dialog with three controls; each one dismisses the dialog before acting,
     * and the dialog can also be closed with back or an outside tap.
     */
    private void showUnlockDialog() {
        try {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                View dialogView = inflater.inflate(R.layout.dialog_unlock_premium, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setCancelable(true);
                LinearLayout btnPlayVideo = dialogView.findViewById(R.id.btnPlayVideo);
                LinearLayout btnBuy = dialogView.findViewById(R.id.btnBuy);
                ImageView btnDismiss = dialogView.findViewById(R.id.btnDismiss);
                builder.setView(dialogView);
                dialog = builder.create();
                if (dialog.getWindow() != null) {
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
                dialog.show();
                dialog.setCancelable(true);

                btnDismiss.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                // Playing a video closes this dialog first, since loadRewardedAd opens a loading
                // dialog of its own.
                btnPlayVideo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        loadRewardedAd();
                    }
                });

                btnBuy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        startActivity(new Intent(getActivity(), ActivityPurchase_trexx.class));
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("clickTest", "error :" + e.getMessage());
        }
    }

    /**
     * Does nothing while the fragment is detached; otherwise it shows the blocking loading dialog
     * and requests an ad using the unit id from the rewarded_video_id string resource.
     */
    private void loadRewardedAd() {
        if (getActivity() == null)
            return;

        showLoadingDialog();

        AdRequest adRequest = new AdRequest.Builder().build();

        RewardedAd.load(getActivity(), getResources().getString(R.string.rewarded_video_id), adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // The screen may have closed while the ad loaded; nothing is shown then.
                if (getActivity() == null) return;
                // On failure the ad reference is cleared and, after 500 ms, the loading dialog is
                // dismissed and a toast is shown. The handler and runnable are kept in fields so
                // onDestroyView can cancel the post.
                Log.d(adLogTag, loadAdError.toString());
                rewardedAd = null;
                unlockHandler = new Handler(Looper.getMainLooper());
                fallbackRunnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (loadingDialog != null)
                                loadingDialog.dismiss();
                            // The toast uses getActivity(), and any exception raised here is
                            // caught and printed.
                            Toast.makeText(getActivity(), "Ad not available", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                unlockHandler.postDelayed(fallbackRunnable, 500);
            }

            @Override
            public void onAdLoaded(RewardedAd ad) {
                if (getActivity() == null) return;
                rewardedAd = ad;
                Log.d(adLogTag, "Ad was loaded.");
                // The ad is shown only after a 500 ms delay on the main looper. If the view is
                // torn down first, onDestroyView removes this callback and the ad never appears.
                unlockHandler = new Handler(Looper.getMainLooper());
                fallbackRunnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (loadingDialog != null)
                                loadingDialog.dismiss();
                            // The loading dialog is closed before the ad is shown, so it is not
                            // left behind the full-screen ad.
                            showRewardedAd();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                unlockHandler.postDelayed(fallbackRunnable, 500);
                // The content callback is attached right after the post, before the 500 ms delay
                // ends.
                if (rewardedAd != null) {
                    rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdClicked() {
                            Log.d(adLogTag, "Ad was clicked.");
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            Log.d(adLogTag, "Ad dismissed fullscreen content.");
                            // Clearing the reference after dismissal means each later unlock needs
                            // a fresh load.
                            rewardedAd = null;
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            Log.e(adLogTag, "Ad failed to show fullscreen content.");
                            rewardedAd = null;
                        }

                        @Override
                        public void onAdImpression() {
                            Log.d(adLogTag, "Ad recorded an impression.");
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            Log.d(adLogTag, "Ad showed fullscreen content.");
                        }
                    });
                }
            }
        });
    }

    /**
     * Creates a new ProgressDialog on each call and stores it in loadingDialog, which the load
     * callbacks and onDestroyView dismiss.
     */
    private void showLoadingDialog() {
        loadingDialog = new ProgressDialog(getActivity());
        loadingDialog.setMessage("Loading AD, Please wait.");
        // Neither back nor an outside tap closes this dialog; only the load callbacks or onDestroyView
        // dismiss it.
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
    }

    /**
     * Earning the reward opens the applied dialog; if no ad is loaded, the call only logs.
     */
    private void showRewardedAd() {
        if (rewardedAd != null) {
            rewardedAd.show(getActivity(), new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    Log.d(adLogTag, "User has earned the reward");
                    showAppliedDialog();
                }
            });
        } else {
            Log.d(adLogTag, "The rewarded ad wasn't ready yet.");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (FragmentActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        settings = new BlockerPrefs(activity);
        // Registered here and again in onStart if missing, and the isRegistered checks in onStart,
        // onStop and onDestroyView keep a second register or unregister from throwing.
        EventBus.getDefault().register(this);
        rootView = layoutInflater.inflate(R.layout.fragment_digital_clock_8, viewGroup, false);
        clockLayout = rootView.findViewById(R.id.linear_clock);

        // DIGITAL CLOCK
        batteryText = rootView.findViewById(R.id.txt_battery);
        batteryText.setText(settings.getBatteryLevel() + "% ");
        batteryText.setTextColor(settings.getUId());
        digitColumn = rootView.findViewById(R.id.rel_digi_col);
        headerText = rootView.findViewById(R.id.bottomHead);
        Typeface tface = Typeface.createFromAsset(activity.getAssets(), "bebasneueregular.ttf");
        headerText.setTypeface(tface);
        headerText.setTextColor(settings.getUId());

        lockIcon = rootView.findViewById(R.id.emolock);

        hourFormat = (settings.is12HoursFormat()) ?
                "hh" : "HH";

        hourText = rootView.findViewById(R.id.indihour);
        minuteText = rootView.findViewById(R.id.indimin);
        // Hour and minute use mono_reg.ttf from assets.
        hourText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "mono_reg.ttf"));
        minuteText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "mono_reg.ttf"));

        headerText.setText(settings.getUCode() != null ? settings.getUCode() : "");

        // lock stays visible unless purchased
        if (!PremiumManager.getInstance(getActivity()).isPremium()) {
            // Premium status is read only while the view is created, so a purchase made later
            // shows here only after the view is created again.
            lockIcon.setVisibility(View.VISIBLE);
        } else {
            lockIcon.setVisibility(View.GONE);
        }

        lockIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While attached, the unlock dialog opens; otherwise the purchase screen is
                // started through the activity stored in onAttach.
                if (getActivity() != null) {
                    showUnlockDialog();
                } else {
                    activity.startActivity(new Intent(activity, ActivityPurchase_trexx.class));
                }

            }
        });

        dateLabel = rootView.findViewById(R.id.tv_date);
        // The date is set when the view is created and again by the per-second tick.
        updateDateDisplay();
        // The date is filled before the loop starts, and every tick calls updateDateDisplay again,
        // so dateLabel must already be bound.
        startClock();
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Any tick already queued returns without posting another.
        paused = true;
        // The unlock dialog is closed when paused, but the applied and loading dialogs stay up
        // until onDestroyView.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (appliedDialog != null && appliedDialog.isShowing()) {
            appliedDialog.dismiss();
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // Cancels a pending 500 ms task so no toast appears and no ad is shown after the view is
        // gone.
        if (unlockHandler != null && fallbackRunnable != null) {
            unlockHandler.removeCallbacks(fallbackRunnable);
        }
        // paused is also set here, so the loop stops at onDestroyView, and a later startClock
        // clears it again.
        paused = true;
        // Ends this view's tick loop; onCreateView starts a new one.
        clockHandler.removeCallbacks(tickTask);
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


    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StatusEvent event) {
        headerText.setTextColor(settings.getUId());
        if (event.getMessage() != null) {
            headerText.setText(event.getMessage());
        } else {
            headerText.setText("");
        }
        updateBatteryDisplay();
    }


    /**
     * Rewrites the battery label as the level followed by "% " and tints the digit column
     * background for ShapeDrawable, GradientDrawable or ColorDrawable; other backgrounds keep
     * their color.
     */
    public void updateBatteryDisplay() {
        batteryText.setText(settings.getBatteryLevel() + "% ");
        batteryText.setTextColor(settings.getUId());
        Drawable background = digitColumn.getBackground();
        if (background instanceof ShapeDrawable) {
            ((ShapeDrawable) background).getPaint().setColor(settings.getUId());
        } else if (background instanceof GradientDrawable) {
            ((GradientDrawable) background).setColor(settings.getUId());
        } else if (background instanceof ColorDrawable) {
            ((ColorDrawable) background).setColor(settings.getUId());
        }
    }


    /**
     * Formats the day as an English weekday abbreviation and the date as a two-digit day plus full
     * English month name, joined by a comma with no space, then applies date_font.otf; Locale.US
     * keeps the names English whatever the device language.
     */
    public void updateDateDisplay() {

        Date today = Calendar.getInstance().getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM", Locale.US);
        String dateTxt = dateFormat.format(today);
        SimpleDateFormat dayFormat = new SimpleDateFormat("EE", Locale.US);
        String dayTxt = dayFormat.format(new Date());

        dateLabel.setText(dayTxt + "," + dateTxt);
        Typeface tface = Typeface.createFromAsset(activity.getAssets(), "date_font.otf");
        dateLabel.setTypeface(tface);

    }

    public void startClock() {
        calendar = Calendar.getInstance();
        paused = false;
        // new Handler() uses the looper of the thread calling startClock, here the main thread
        // from onCreateView.
        clockHandler = new Handler();
        tickTask = new Runnable() {
            @Override
            public void run() {
                if (paused) return; // stop the loop once flagged
                calendar.setTimeInMillis(System.currentTimeMillis());
                hourText.setText(DateFormat.format(hourFormat, calendar));
                minuteText.setText(DateFormat.format(minuteFormat, calendar));
                // Refreshing the date each tick lets the label change within about a second of
                // midnight.
                updateDateDisplay();
                long sysTime = System.currentTimeMillis();
                // next tick at the start of the next wall-clock second
                long tickIn1s = (SystemClock.uptimeMillis() + 1000 - sysTime % 1000);
                // Colors are read from settings on each tick, so a color change appears by the
                // next second.
                minuteText.setTextColor(settings.getMntsColor());
                hourText.setTextColor(settings.getHourColor());
                dateLabel.setTextColor(settings.getDateColor());
                // With sysTime ending in 300 ms, the next run is posted 700 ms ahead in uptime,
                // landing near the next whole second of wall time.
                clockHandler.postAtTime(tickTask, tickIn1s);
            }
        };
        tickTask.run();
    }

}
