/*
 * Shows a digital clock screen: hour, minute and date text refreshed by a self-re-posting
 * runnable, plus a battery percentage and a header line, all coloured from BlockerPrefs. When
 * PremiumManager does not report premium, a lock icon opens an unlock dialog that offers a
 * rewarded video ad or the purchase screen. Loading an ad shows a blocking progress dialog, then
 * posts a 500 ms task that either shows the ad or reports failure. An earned reward opens the
 * applied dialog, whose button writes several preferences and finishes the host activity. Sticky
 * StatusEvent messages from EventBus recolour the views and replace the header text, and onDestroy
 * dismisses the dialogs and cancels the pending ad task.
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
import app.overlay.OverlayScreenBinder;
import events.StatusEvent;

import com.bridarex.on.display.amoled.clock.R;
import com.bridarex.on.display.amoled.clock.activites.ActivityPurchase_trexx;
import com.bridarex.on.display.amoled.clock.digitalclock.ActivityDigitalClocks;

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

public class DigitalClockFragment6 extends Fragment {
    ImageView lockIcon;
    TextView hourView, minuteView, dateView;
    View rootView;
    RelativeLayout digitalColumn;
    TextView batteryView, headerView;
    BlockerPrefs settings;
    FragmentActivity hostActivity;
    LinearLayout clockLayout;
    private Handler tickHandler;
    private Runnable tickRunnable;
    private Calendar calendar;
    /**
     * Set true by onDestroy and false by startClock; the tick runnable returns without re-posting
     * while it is true.
     */
    private boolean viewDestroyed = false;
    /**
     * DateFormat patterns: onCreateView replaces hourFormat with "hh" (12-hour) or "HH" (24-hour),
     * while the minute pattern stays fixed, so 14:05 shows "02" and "05" in 12-hour mode and "14"
     * and "05" in 24-hour mode.
     */
    private String hourFormat = "hh";
    private String minuteFormat = "mm";
    androidx.appcompat.app.AlertDialog.Builder dialogBuilder = null;
    /**
     * Kept as a field so the Done click listener and onDestroy can reach the dialog after
     * showAppliedDialog returns.
     */
    androidx.appcompat.app.AlertDialog appliedDialog = null;
    AlertDialog premiumDialog;
    ProgressDialog loadingDialog;
    /**
     * Each ad load callback replaces both the handler and the task, so onDestroy can remove only
     * the most recently posted task.
     */
    Runnable adTimeoutTask;
    Handler adHandler;
    OverlayScreenBinder clockHelper;
    /**
     * Set in onAdLoaded and cleared on load failure, dismissal or failure to show; showRewardedAd
     * checks it before showing.
     */
    private RewardedAd rewardedAd;
    private final String rewardTag = "rewardedTest";

    /**
     * Reached from onUserEarnedReward; any exception while inflating or showing is printed and the
     * dialog is simply not shown.
     */
    private void showAppliedDialog() {
        try {
            LayoutInflater inflater = (LayoutInflater) getActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                View dialogView = inflater.inflate(R.layout.applied_dialog, null);
                dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
                // setCancelable(false) makes the applied dialog non-cancellable, forcing the user through
                // applyDone.
                dialogBuilder.setCancelable(false);
                TextView applyDone = dialogView.findViewById(R.id.applyDone);
                try {
                    dialogBuilder.setView(dialogView);
                    appliedDialog = dialogBuilder.create();
                    if (appliedDialog.getWindow() != null) {
                        appliedDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    }
                    appliedDialog.show();
                    // The Done button sets the static rewardPending flag on ActivityDigitalClocks,
                    // turns off the charg service setting, stores 15 as the last message id,
                    // dismisses the dialog and finishes the host activity, then increments the
                    // stored apply-click count.
                    applyDone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActivityDigitalClocks.rewardPending = 1;
                            settings.setChargService(false);
                            settings.setLastMsgId(15);
                            appliedDialog.dismiss();
                            getActivity().finish();
                            settings.setMainApplyClicked(settings.getMainApplyClicked() + 1);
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
     * Uses the platform AlertDialog rather than the appcompat one used by the applied dialog; the
     * local builder shadows the dialogBuilder field, which stays untouched.
     */
    private void showUnlockDialog() {
        try {
            LayoutInflater inflater = (LayoutInflater) getActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                View view = inflater.inflate(R.layout.dialog_unlock_premium, null);
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
                dialogBuilder.setCancelable(true);
                final LinearLayout playVideo = view.findViewById(R.id.btnPlayVideo);
                final LinearLayout buyNow = view.findViewById(R.id.btnBuy);
                final ImageView dismiss = view.findViewById(R.id.btnDismiss);
                dialogBuilder.setView(view);
                AlertDialog dialog = dialogBuilder.create();
                if (dialog.getWindow() != null) {
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
                // Stored so the button listeners and onDestroy can dismiss it; each call replaces
                // the previous reference.
                this.premiumDialog = dialog;
                this.premiumDialog.show();
                // Cancelable on both builder and dialog, so back or an outside tap closes it
                // without choosing an option.
                this.premiumDialog.setCancelable(true);
                dismiss.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        premiumDialog.dismiss();
                    }
                });
                // Every button dismisses the dialog before acting, so the loading dialog or
                // purchase screen never sits on top of it.
                playVideo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        premiumDialog.dismiss();
                        loadRewardedAd();
                    }
                });
                buyNow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        premiumDialog.dismiss();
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
     * Returns silently when detached, because the loading dialog and the ad request both need an
     * activity; the ad unit id comes from a string resource.
     */
    private void loadRewardedAd() {
        if (getActivity() == null) {
            return;
        }
        // The progress dialog goes up before the asynchronous request, and only one of the posted
        // tasks or onDestroy takes it down.
        showLoadingDialog();
        AdRequest adRequest = new AdRequest.Builder().build();

        RewardedAd.load(getActivity(),
                getResources().getString(R.string.rewarded_video_id),
                adRequest, new RewardedAdLoadCallback() {
                    // load failed
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        // The screen may have closed while the ad loaded; nothing is shown then.
                        if (getActivity() == null) return;
                        Log.d(rewardTag, adError.toString());
                        // Clearing the reference keeps showRewardedAd from showing an ad left over
                        // from an earlier load.
                        rewardedAd = null;
                        // A new handler and task replace any earlier pair, so onDestroy can cancel
                        // only this latest one.
                        adHandler = new Handler(Looper.getMainLooper());
                        adTimeoutTask = new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (loadingDialog != null)
                                        loadingDialog.dismiss();
                                    Toast.makeText(getActivity(), "Ad not available",
                                            Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        };
                        // The failure path also waits 500 ms before dismissing the loading dialog
                        // and toasting, matching the success path; the task is kept in
                        // adTimeoutTask so onDestroy can cancel it if the view is destroyed first.
                        adHandler.postDelayed(adTimeoutTask, 500);
                    }

                    // ad loaded
                    @Override
                    public void onAdLoaded(RewardedAd ad) {
                        // Same guard as the failure path: if the screen has closed during loading,
                        // the ad is neither stored nor shown.
                        if (getActivity() == null) return;
                        rewardedAd = ad;
                        Log.d(rewardTag, "Ad was loaded.");
                        adHandler = new Handler(Looper.getMainLooper());
                        adTimeoutTask = new Runnable() {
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
                        // The content callback below is attached right after posting but before
                        // the 500 ms delay ends, so it is in place when showRewardedAd runs.
                        adHandler.postDelayed(adTimeoutTask, 500);
                        if (rewardedAd != null) {
                            rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdClicked() {
                                    Log.d(rewardTag, "Ad was clicked.");
                                }

                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    Log.d(rewardTag, "Ad dismissed fullscreen content.");
                                    // Clearing the reference after dismissal means each loaded ad
                                    // is shown once; another Play Video tap must load a new one.
                                    rewardedAd = null;
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    Log.e(rewardTag, "Ad failed to show fullscreen content.");
                                    rewardedAd = null;
                                }

                                @Override
                                public void onAdImpression() {
                                    Log.d(rewardTag, "Ad recorded an impression.");
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    Log.d(rewardTag, "Ad showed fullscreen content.");
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Creates a new ProgressDialog on every call and overwrites loadingDialog, so onDestroy and
     * the posted tasks dismiss only the latest one.
     */
    private void showLoadingDialog() {
        loadingDialog = new ProgressDialog(getActivity());
        loadingDialog.setMessage("Loading AD, Please wait.");
        // The loading dialog cannot be cancelled by the user; only the posted ad tasks or onDestroy
        // dismiss it, so every load outcome must post one of them.
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
    }

    /**
     * Called from the delayed task after the loading dialog is dismissed; with no ad it only logs,
     * leaving the screen as it was.
     */
    private void showRewardedAd() {
        if (rewardedAd != null) {
            rewardedAd.show(getActivity(), new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    Log.d(rewardTag, "User has earned the reward");
                    // The applied dialog, and with it the preference writes and activity finish,
                    // appears only after the reward callback fires, not when the ad merely closes.
                    showAppliedDialog();
                }
            });
        } else {
            Log.d(rewardTag, "The rewarded ad wasn't ready yet.");
        }
    }


    /**
     * The cast throws ClassCastException if the fragment is attached to a context that is not a
     * FragmentActivity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is kept as hostActivity because onCreateView and updateDate use it for preferences and
        // assets.
        hostActivity = (FragmentActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_digital_clock_15, container, false);
        // Settings must exist before any view is coloured, since the tick runnable, updateColors
        // and onMessageEvent all read it.
        settings = new BlockerPrefs(hostActivity);
        // Registers for events as soon as the view is built; onStart and onStop guard registration with
        // isRegistered(this), so repeated lifecycle calls never register twice or unregister an absent
        // subscriber.
        EventBus.getDefault().register(this);
        clockLayout = rootView.findViewById(R.id.linear_clock);

        batteryView = rootView.findViewById(R.id.txt_battery);
        // For a stored level of 85 this gives "85% ", with a trailing space.
        String batteryText = "" + settings.getBatteryLevel() + "% ";
        batteryView.setText(batteryText);
        // getUId supplies the colour int shared by the battery text, the header text and the
        // column background.
        batteryView.setTextColor(settings.getUId());

        digitalColumn = rootView.findViewById(R.id.rel_digi_col);
        headerView = rootView.findViewById(R.id.bottomHead);
        Typeface typeface = Typeface.createFromAsset(hostActivity.getAssets(), "bebasneueregular.ttf");
        headerView.setTypeface(typeface);
        headerView.setTextColor(settings.getUId());

        // Read once per view creation, so a changed 12/24-hour setting takes effect the next time
        // onCreateView runs.
        hourFormat = settings.is12HoursFormat() ? "hh" : "HH";
        hourView = rootView.findViewById(R.id.indihour);
        minuteView = rootView.findViewById(R.id.indimin);
        lockIcon = rootView.findViewById(R.id.emolock);

        hourView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "regular5.otf"));
        minuteView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "regular5.otf"));

        // A null stored code leaves the header empty rather than passing null to setText.
        headerView.setText((settings.getUCode() != null) ?  settings.getUCode() : "");

        // Visibility is decided only here, so a later change in premium status shows once the view
        // is rebuilt.
        if (PremiumManager.getInstance(getActivity()).isPremium()) {
            lockIcon.setVisibility(View.GONE);
        } else {
            lockIcon.setVisibility(View.VISIBLE);
        }
        lockIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no attached activity the unlock dialog cannot be built, so the click falls
                // back to starting the purchase screen from the activity cached in onAttach.
                if (getActivity() != null) {
                    showUnlockDialog();
                } else {
                    hostActivity.startActivity(new Intent(hostActivity, ActivityPurchase_trexx.class));
                }
            }
        });

        // dateView must be assigned before updateDate and startClock, because both write to it
        // straight away.
        dateView = rootView.findViewById(R.id.tv_date);
        updateDate();
        // startClock runs its first tick synchronously, so the hour and minute text are filled
        // before the view is returned.
        startClock();


        clockHelper = new OverlayScreenBinder();

        return rootView;
    }

    /**
     * Dismisses any open dialog so none stays attached to a finished activity, and removes the
     * pending ad task so it cannot toast or show an ad afterwards; a load callback still in flight
     * is stopped by its own getActivity() check.
     */
    @Override
    public void onDestroy() {
        viewDestroyed = true;
        if (appliedDialog != null && appliedDialog.isShowing()) {
            appliedDialog.dismiss();
        }
        if (premiumDialog != null && premiumDialog.isShowing()) {
            premiumDialog.dismiss();
        }
        if (loadingDialog != null)
            loadingDialog.dismiss();
        if (adHandler != null && adTimeoutTask != null) {
            adHandler.removeCallbacks(adTimeoutTask);
        }
        super.onDestroy();
    }

    /**
     * tickHandler is never null here because onCreateView always calls startClock before
     * returning.
     */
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
        // Registration follows the started state; the sticky subscription means the most recent
        // StatusEvent is delivered again right after each registration, so the header catches up
        // on status posted while stopped.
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
     * Runs on the main thread, so it can touch views directly; a null message clears the header
     * instead of keeping the old text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(StatusEvent event) {
        headerView.setTextColor(settings.getUId());
        updateColors();
        if (event.getMessage() != null) {
            headerView.setText(event.getMessage());
        } else {
            headerView.setText("");
        }
    }

    /**
     * Refreshes the battery text and recolours the column background by its drawable type; any
     * other drawable type, or a null background, is left unchanged.
     */
    public void updateColors() {
        String percentage = "" + settings.getBatteryLevel() + "% ";
        batteryView.setText(percentage);
        batteryView.setTextColor(settings.getUId());

        Drawable drawable = digitalColumn.getBackground();
        if (drawable instanceof ShapeDrawable)
            ((ShapeDrawable) drawable).getPaint().setColor(settings.getUId());
        else if (drawable instanceof GradientDrawable)
            ((GradientDrawable) drawable).setColor(settings.getUId());
        else if (drawable instanceof ColorDrawable)
            ((ColorDrawable) drawable).setColor(settings.getUId());
    }

    /**
     * Called on every tick; a Monday, 5 March, formats as "Mon,05 March", with the US locale
     * fixing English day and month names.
     */
    public void updateDate() {
        Date today = Calendar.getInstance().getTime();//getting date
        SimpleDateFormat formatter = new SimpleDateFormat("dd MMMM", Locale.US);
        String date = formatter.format(today);
        String day = new SimpleDateFormat("EE", Locale.US).format(new Date());
        dateView.setText(day + "," + date);
        Typeface typeface = Typeface.createFromAsset(hostActivity.getAssets(), "date_font.otf");
        dateView.setTypeface(typeface);
    }

    public void startClock() {
        // The calendar is created once and reused by each tick, which only resets its time.
        calendar = Calendar.getInstance();
        viewDestroyed = false;
        // The no-argument Handler binds to the calling thread's looper; startClock is called from
        // onCreateView, so ticks run on the main thread.
        tickHandler = new Handler();
        tickRunnable = new Runnable() {
            @Override
            public void run() {
                // The runnable re-posts itself until onDestroyView removes it or this flag stops
                // it; onDestroy sets it, and startClock clears it again before the first run.
                if (viewDestroyed) {
                    return;
                }

                // Refreshing the shared calendar before formatting makes hour and minute come from
                // the same instant.
                calendar.setTimeInMillis(System.currentTimeMillis());
                hourView.setText(DateFormat.format(hourFormat, calendar));
                minuteView.setText(DateFormat.format(minuteFormat, calendar));
                updateDate();

                // next tick on the start of the next wall-clock second
                long nextTick = SystemClock.uptimeMillis() + (1000L - System.currentTimeMillis() % 1000L);
                // Colours are re-read on every tick, so changed colour preferences show within
                // about one second.
                minuteView.setTextColor(settings.getMntsColor());
                hourView.setTextColor(settings.getHourColor());
                dateView.setTextColor(settings.getDateColor());

                // postAtTime counts on the uptime clock, so the wall-clock remainder is added as a
                // delay: at 12:00:00.250 the delay is 1000 - 250 = 750 ms, landing the next tick
                // at 12:00:01.000.
                tickHandler.postAtTime(tickRunnable, nextTick);
            }
        };
        // The first tick runs at once instead of waiting for the next second.
        tickRunnable.run();
    }


}
