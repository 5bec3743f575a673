/*
 * Shows a full-screen digital clock with hour and minute digits, a date line, a battery reading
 * and a header text, all coloured from stored preferences. A self-reposting Handler runnable
 * refreshes the digits, date and colours once per second. A sticky EventBus StatusEvent replaces
 * the header text and recolours the battery text and digit background. For non-premium users a
 * lock icon opens an unlock dialog that offers either a Google Mobile Ads rewarded video or the
 * purchase screen. Earning the reward opens an applied dialog whose button writes preferences and
 * finishes the host activity, and onDestroy closes every dialog and cancels the pending ad
 * runnable.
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

import events.StatusEvent;
import app.overlay.OverlayScreenBinder;
import app.blocker.BlockerPrefs;
import app.blocker.PremiumManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DigitalClockFragment9 extends Fragment {

    /**
     * Set in onAttach and used where getActivity() may already return null, such as the lock icon
     * fallback and the font assets.
     */
    FragmentActivity hostActivity;
    BlockerPrefs appPrefs;
    TextView hourView, minuteView;
    TextView batteryView;
    RelativeLayout digitColumn;
    TextView headerView;
    TextView dateView;
    View rootView;
    LinearLayout clockLayout;
    ImageView lockIcon;
    androidx.appcompat.app.AlertDialog.Builder dialogBuilder = null;
    /**
     * Kept in a field so the apply button's listener and onDestroy can both dismiss it.
     */
    androidx.appcompat.app.AlertDialog appliedDialog = null;
    OverlayScreenBinder clockHelper;

    private Calendar calendar;
    private Handler tickHandler;
    private Runnable tickRunnable;
    ProgressDialog loadingDialog;
    private RewardedAd rewardedAd;
    /**
     * Overwritten in onCreateView from the 12/24-hour preference before the first tick reads it.
     */
    private String hourFormat = "hh";
    private String minuteFormat = "mm";
    /**
     * Shared between the tick runnable and the lifecycle methods, so one flag stops the
     * second-by-second loop.
     */
    private boolean isStopped = false;
    private final String rewardTag = "rewardedTest";
    /**
     * Both ad load outcomes reassign this handler and its runnable, so only the most recently
     * posted runnable can be cancelled.
     */
    Handler adTimeoutHandler;
    Runnable adTimeoutRunnable;
    AlertDialog unlockDialog;

    /**
     * Reached only from the reward callback in showRewardedAd, and the dialog is not cancelable,
     * so the apply button is its only exit.
     */
    private void showAppliedDialog() {
        try {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                View view = inflater.inflate(R.layout.applied_dialog, null);
                dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
                dialogBuilder.setCancelable(false);

                TextView apply = view.findViewById(R.id.applyDone);
                try {
                    dialogBuilder.setView(view);
                    appliedDialog = dialogBuilder.create();
                    if (appliedDialog.getWindow() != null) {
                        appliedDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    }
                    appliedDialog.show();

                    apply.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Sets the static field on ActivityDigitalClocks to 1 before the host
                            // is finished.
                            ActivityDigitalClocks.rewardPending=1;
                            appPrefs.setChargService(Boolean.FALSE);
                            appPrefs.setLastMsgId(9);
                            appliedDialog.dismiss();
                            getActivity().finish();
                            // Read-modify-write of a counter, for example 3 becomes 4; it still
                            // runs after finish(), because finish() only requests that the
                            // activity close.
                            appPrefs.setMainApplyClicked(appPrefs.getMainApplyClicked()+1);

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
     * Builds a new dialog on every lock icon tap and overwrites unlockDialog with it; each of the
     * three buttons dismisses it before acting.
     */
    private void showUnlockPremiumDialog() {
        try {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                View view = inflater.inflate(R.layout.dialog_unlock_premium, null);
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
                dialogBuilder.setCancelable(true);

                LinearLayout btnPlayVideo = view.findViewById(R.id.btnPlayVideo);
                LinearLayout btnBuy = view.findViewById(R.id.btnBuy);
                ImageView btnDismiss = view.findViewById(R.id.btnDismiss);

                dialogBuilder.setView(view);
                AlertDialog dialog = dialogBuilder.create();
                if (dialog.getWindow() != null) {
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
                // Stored in a field so the button listeners and onDestroy can reach the dialog
                // after this method returns.
                unlockDialog = dialog;
                unlockDialog.show();
                unlockDialog.setCancelable(true);

                btnDismiss.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        unlockDialog.dismiss();
                    }
                });
                btnPlayVideo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        unlockDialog.dismiss();
                        // Dismissing first leaves only the loading dialog on screen while the ad
                        // request runs.
                        loadRewardedAd();

                    }
                });
                btnBuy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        unlockDialog.dismiss();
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
     * Shows the loading dialog, then requests a rewarded ad. Either load outcome posts a runnable
     * 500 ms later that closes the loading dialog and then shows the ad or a toast.
     */
    private void loadRewardedAd() {
        if (getActivity() == null) {
            return;
        }

        showLoadingDialog();
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(
                getActivity(),
                getResources().getString(R.string.rewarded_video_id),
                adRequest,
                new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedAd ad) {
                        // The screen may have closed while the ad loaded; nothing is shown then.
                        if (getActivity() == null) return;
                        rewardedAd = ad;
                        Log.d(rewardTag, "Ad was loaded.");

                        // Both load outcomes store their runnable in the same fields, so onDestroy can
                        // always cancel the last one posted.
                        adTimeoutHandler = new Handler(Looper.getMainLooper());
                        adTimeoutRunnable = new Runnable() {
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

                        // The ad is shown 500 ms after it loads, by which time the loading dialog
                        // is gone. onDestroy can cancel this pending show through removeCallbacks.
                        adTimeoutHandler.postDelayed(adTimeoutRunnable, 500);

                        // The content callback is registered within this same load callback,
                        // before the delayed show can run, so the show events are always logged.
                        if (rewardedAd != null) {
                            rewardedAd.setFullScreenContentCallback(
                                    new FullScreenContentCallback() {
                                        @Override
                                        public void onAdClicked() {
                                            // Called when a click is recorded for an ad.
                                            Log.d(rewardTag, "Ad was clicked.");
                                        }

                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            // Called when ad is dismissed.
                                            Log.d(rewardTag, "Ad dismissed fullscreen content.");
                                            // Clearing the field means a used ad is never shown
                                            // twice; the next video tap loads a fresh one.
                                            rewardedAd = null;
                                        }

                                        @Override
                                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                                            // Called when ad fails to show.
                                            Log.e(rewardTag, "Ad failed to show fullscreen content.");
                                            rewardedAd = null;
                                        }

                                        @Override
                                        public void onAdImpression() {
                                            // Called when an impression is recorded for an ad.
                                            Log.d(rewardTag, "Ad recorded an impression.");
                                        }

                                        @Override
                                        public void onAdShowedFullScreenContent() {
                                            // Called when ad is shown.
                                            Log.d(rewardTag, "Ad showed fullscreen content.");
                                        }
                                    });
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        if (getActivity() == null) return;
                        Log.d(rewardTag, loadAdError.toString());
                        // With the field null, any later showRewardedAd call only logs that no ad
                        // is ready.
                        rewardedAd = null;
                        adTimeoutHandler = new Handler(Looper.getMainLooper());
                        adTimeoutRunnable = new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (loadingDialog != null) {
                                        loadingDialog.dismiss();
                                    }
                                    // The toast appears 500 ms after the failure, together with
                                    // the loading dialog closing.
                                    Toast.makeText(getActivity(), "Ad not available", Toast.LENGTH_SHORT).show();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        };

                        adTimeoutHandler.postDelayed(adTimeoutRunnable, 500);
                    }
                });
    }

    private void showLoadingDialog() {
        // A new dialog replaces the field on each call, so onDestroy can dismiss only the most
        // recent one.
        loadingDialog = new ProgressDialog(getActivity());
        loadingDialog.setMessage("Loading AD, Please wait.");
        // The dialog cannot be cancelled, so it stays up until one of the delayed runnables or onDestroy
        // dismisses it.
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
    }

    /**
     * Shows the ad only if one is loaded; otherwise it logs and shows nothing, and the loading
     * dialog has already been dismissed by the caller.
     */
    private void showRewardedAd() {
        if (rewardedAd != null) {
            rewardedAd.show(
                    getActivity(),
                    new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(RewardItem rewardItem) {
                            Log.d(rewardTag, "User has earned the reward");
                            // The applied dialog opens only after the SDK reports the reward, not
                            // when the ad merely closes.
                            showAppliedDialog();

                        }
                    });
        } else {
            Log.d(rewardTag, "The rewarded ad wasn't ready yet.");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast assumes the host is a FragmentActivity; any other host throws a
        // ClassCastException here.
        hostActivity = (FragmentActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_digital_clock_9, container, false);
        appPrefs = new BlockerPrefs(hostActivity);

        // Registration happens in onCreateView. onStart and onStop register and unregister again, and each
        // register is guarded by an isRegistered check, so no double registration can throw.
        EventBus.getDefault().register(this);


        clockLayout = rootView.findViewById(R.id.linear_clock);
        batteryView = rootView.findViewById(R.id.txt_battery);
        // The stored level is shown with a percent sign and trailing space, for example 80 becomes
        // "80% ".
        batteryView.setText(appPrefs.getBatteryLevel() + "% ");
        // getUId is used as a colour here and for the header and the digit column background.
        batteryView.setTextColor(appPrefs.getUId());
        digitColumn = rootView.findViewById(R.id.rel_digi_col);

        this.headerView = rootView.findViewById(R.id.bottomHead);
        Typeface fontHead = Typeface.createFromAsset(hostActivity.getAssets(), "bebasneueregular.ttf");
        this.headerView.setTypeface(fontHead);
        headerView.setTextColor(appPrefs.getUId());

        // With "hh" the hour 14:05 shows as "02"; with "HH" it shows as "14". Minutes always use
        // "mm".
        if(appPrefs.is12HoursFormat()) {
            hourFormat = "hh";
        }else{
            hourFormat = "HH";
        }

        hourView = rootView.findViewById(R.id.indihour);
        minuteView = rootView.findViewById(R.id.indimin);
        lockIcon = rootView.findViewById(R.id.emolock);

        Typeface digitHindiFont = Typeface.createFromAsset(getActivity().getAssets(), "knumbirthday.ttf");
        hourView.setTypeface(digitHindiFont);
        minuteView.setTypeface(digitHindiFont);

        // A null stored header becomes empty text rather than the string "null".
        headerView.setText(appPrefs.getUCode() != null ? appPrefs.getUCode() : "");
        // Premium status is checked once per view creation, so the icon does not change until the
        // view is rebuilt.
        if (PremiumManager.getInstance(getActivity()).isPremium()) {
            lockIcon.setVisibility(View.GONE);
        } else {
            lockIcon.setVisibility(View.VISIBLE);
        }
        lockIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the fragment is detached, getActivity() is null and the tap opens the
                // purchase screen through the saved host instead of the dialog.
                if(getActivity() != null){
                    showUnlockPremiumDialog();
                }
                else {
                    hostActivity.startActivity(new Intent(hostActivity, ActivityPurchase_trexx.class));
                }
            }
        });


        dateView = rootView.findViewById(R.id.tv_date);
        // The date is set immediately, and startClock runs its first tick synchronously, so every
        // text is filled before the view is returned.
        updateDate();
        startClock();
        clockHelper = new OverlayScreenBinder();
        return rootView;
    }

    @Override
    public void onDestroy() {

        // Setting the flag first ends the tick loop even if a tick is already queued.
        isStopped = true;

        if (appliedDialog != null && appliedDialog.isShowing()) {
            appliedDialog.dismiss();
        }

        if (unlockDialog != null && unlockDialog.isShowing()) {
            unlockDialog.dismiss();
        }

        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        if (adTimeoutHandler != null && adTimeoutRunnable != null) {
            adTimeoutHandler.removeCallbacks(adTimeoutRunnable);
        }

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Guarded because onStop has normally unregistered already by this point.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Ends this view's tick loop; onCreateView starts a new one.
        tickHandler.removeCallbacks(tickRunnable);
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        // Guarded because onCreateView has already registered before the first onStart.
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
     * Being sticky, the last posted StatusEvent is delivered as soon as the fragment registers,
     * even if it was posted earlier. It arrives on the main thread, where the views can be
     * changed.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StatusEvent event) {
        // The colour is applied before refreshTheme, and a null message clears the header instead
        // of leaving old text.
        this.headerView.setTextColor(appPrefs.getUId());
        refreshTheme();
        if(event.getMessage() != null) {
            this.headerView.setText(event.getMessage());
        }
        else {
            this.headerView.setText("");
        }
    }

    /**
     * Recolours the digit column background according to its drawable type; any background that is
     * not a ShapeDrawable, GradientDrawable or ColorDrawable keeps its colour.
     */
    public void refreshTheme() {
        this.batteryView.setText(appPrefs.getBatteryLevel() + "% ");
        this.batteryView.setTextColor(appPrefs.getUId());
        Drawable background = digitColumn.getBackground();
        if (background instanceof ShapeDrawable) {
            ((ShapeDrawable)background).getPaint().setColor(appPrefs.getUId());
        }
        else if (background instanceof GradientDrawable) {
            ((GradientDrawable)background).setColor(appPrefs.getUId());
        }
        else if (background instanceof ColorDrawable) {
            ((ColorDrawable)background).setColor(appPrefs.getUId());
        }
    }

    /**
     * Runs on every tick. It builds text from a short US weekday, a comma with no space, a
     * two-digit day and the full month name, then reloads the date font from assets.
     */
    public void updateDate() {
        Date currentTime = Calendar.getInstance().getTime();

        SimpleDateFormat df = new SimpleDateFormat("dd MMMM", Locale.US);
        String formattedDate = df.format(currentTime);


        SimpleDateFormat dayFormat = new SimpleDateFormat("EE",Locale.US);
        String weekday = dayFormat.format(new Date());

        dateView.setText(weekday+","+formattedDate);
        Typeface dateFont = Typeface.createFromAsset(hostActivity.getAssets(), "date_font.otf");
        dateView.setTypeface(dateFont);

    }

    /**
     * Resets the calendar, clears the stop flag and creates a Handler on the calling thread's
     * looper (the main thread when called from onCreateView), then runs the first tick at once.
     */
    public void startClock() {
        calendar = Calendar.getInstance();
        isStopped=false;
        tickHandler = new Handler();
        tickRunnable = new Runnable() {
            @Override
            public void run() {

                // Once onDestroy sets this flag the loop returns without reposting, so the chain of ticks
                // ends for good. Only startClock clears it again.
                if (isStopped) return;

                // One Calendar instance is reused and only its time is reset each tick.
                calendar.setTimeInMillis(System.currentTimeMillis());
                hourView.setText(DateFormat.format(hourFormat, calendar));
                minuteView.setText(DateFormat.format(minuteFormat, calendar));
                updateDate();
                long upTimeMillis = SystemClock.uptimeMillis();
                // If the wall clock reads ...567 ms, this gives 1000 - 567 = 433, so the next tick
                // lands on the next second boundary; exactly on a boundary it gives a full 1000.
                long millisToNextSecond = 1000L - (System.currentTimeMillis() % 1000L);
                // Colours are reapplied every tick, so a preference change appears within about a
                // second without any event.
                minuteView.setTextColor(appPrefs.getMntsColor());
                hourView.setTextColor(appPrefs.getHourColor());
                dateView.setTextColor(appPrefs.getDateColor());



                // Run again at the start of the next second
                tickHandler.postAtTime(tickRunnable, upTimeMillis + millisToNextSecond);

            }
        };
        // The first run happens synchronously inside onCreateView; each later run is scheduled by
        // the previous one.
        tickRunnable.run();
    }

}
