/*
 * Shows a full-screen digital clock. A handler loop started in onCreateView reposts itself at each
 * wall-clock second, and each tick rewrites the hour, minute and date and reapplies the stored
 * colors. A sticky StatusEvent from EventBus recolors the battery text and the digit column
 * background and sets the bottom header text. Tapping the lock icon, which is visible only when
 * the user is not premium, opens a dialog that leads either to the purchase screen or to a
 * rewarded ad. Earning the reward shows an applied dialog whose button writes preferences and
 * finishes the host activity.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

public class DigitalClockFragment5 extends Fragment{
    /**
     * Handler bound to the thread that calls startClock, plus the self-reposting tick runnable;
     * both are created in startClock, and onDestroyView removes the pending post.
     */
    private Handler timeHandler;
    private Runnable timeRunnable;
        /**
         * Checked at the top of every tick; onDestroy sets it to true and startClock resets it to
         * false.
         */
        private boolean isStopped = false;
    /**
     * Reused by every tick, which resets its time to the current millis before formatting.
     */
    private Calendar calendar;
    /**
     * DateFormat patterns for the two digit views. onCreateView switches the hour to "HH" (00-23)
     * when the stored setting is not 12-hour, otherwise it keeps "hh" (01-12).
     */
    private String hourPattern = "hh";
    private String minutePattern = "mm";

    LinearLayout linearClock;
    TextView batteryText;
    TextView hourText;
    TextView minuteText;
    TextView dateText;
    RelativeLayout digitColumn;
    TextView bottomHeadText;
    BlockerPrefs preferences;
    OverlayScreenBinder clockHelper;
    View rootView;
    FragmentActivity hostActivity;
    /**
     * Holds the loaded ad from onAdLoaded until it is shown. It is set back to null on a load
     * failure, on dismissal and on a failed show, so a closed ad is never shown a second time.
     */
    private RewardedAd rewardedAd;
    private final String logTag = "rewardedTest";
    ImageView lockIcon;
    /**
     * The applied dialog is kept in fields so that onDestroy can dismiss it if it is still
     * showing.
     */
    androidx.appcompat.app.AlertDialog.Builder appliedDialogBuilder = null;
    androidx.appcompat.app.AlertDialog appliedDialog = null;
    AlertDialog unlockDialog;
    ProgressDialog loadingDialog;
    /**
     * The handler and delayed runnable last posted by an ad load callback. Each callback replaces
     * both, and onDestroy removes whichever runnable is still pending.
     */
    Handler adHandler;
    Runnable adTimeoutRunnable;

    /**
     * Builds a non-cancelable dialog from applied_dialog with a transparent window, so only the
     * layout's own background shows. It closes only through its done button or through onDestroy.
     */
    private void showAppliedDialog() {
        try {
            LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (layoutInflater != null) {
                View v = layoutInflater.inflate(R.layout.applied_dialog, null);
                appliedDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
                appliedDialogBuilder.setCancelable(false);

                TextView btnDone = v.findViewById(R.id.applyDone);
                try {
                    appliedDialogBuilder.setView(v);
                    appliedDialog = appliedDialogBuilder.create();
                    if (appliedDialog.getWindow() != null) {
                        appliedDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    }
                    appliedDialog.show();
                    btnDone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Sets the static flag on ActivityDigitalClocks to 1, writes the
                            // preference values, closes the dialog and finishes the host activity.
                            // The apply-counter increment after finish() still runs, because
                            // finish() returns at once and the activity closes later.
                            ActivityDigitalClocks.rewardPending = 1;
                            preferences.setChargService(false);
                            preferences.setLastMsgId(14);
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
     * Shows the cancelable unlock dialog with three actions. Each action dismisses the dialog
     * before acting, so the ad's loading dialog or the purchase screen never opens on top of it.
     */
    private void showUnlockPremiumDialog() {
        try {
            LayoutInflater layoutInflater =
                    (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (layoutInflater != null) {
                View v = layoutInflater.inflate(R.layout.dialog_unlock_premium, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setCancelable(true);

                LinearLayout btnPlayVideo = v.findViewById(R.id.btnPlayVideo);
                LinearLayout btnBuy = v.findViewById(R.id.btnBuy);
                ImageView btnDismiss = v.findViewById(R.id.btnDismiss);

                builder.setView(v);
                AlertDialog dialog = builder.create();
                if (dialog.getWindow() != null) {
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
                // Stored in a field so the button listeners and onDestroy all reach the same
                // dialog instance.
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
                        // The load shows its own loading dialog, which takes the place of the
                        // closed unlock dialog.
                        loadAndShowRewardedAd();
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
            Log.d("clickTest","error :"+e.getMessage());
        }
    }

    /**
     * Shows the loading dialog, then requests a rewarded ad with the unit id from string
     * resources. Both load callbacks keep the loading dialog up for 500 ms more through a
     * main-looper post. On failure the post then shows an "Ad not available" toast; on success it
     * shows the ad. The full-screen callback is attached right after the success post, so it is in
     * place before that delayed runnable calls show.
     */
    private void loadAndShowRewardedAd() {
        // Without a host activity there is no context for the loading dialog or for the ad load.
        if (getActivity() == null) {
            return;
        }
        showLoadingDialog();
        AdRequest adRequest = new AdRequest.Builder().build();

        RewardedAd.load(getActivity(), getResources().getString(R.string.rewarded_video_id),
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // The screen may have closed while the ad loaded; nothing is shown then.
                        if (getActivity() == null) return;
                        Log.d(logTag, loadAdError.toString());
                        // Cleared so that a later showRewardedAdIfReady call finds no ad and only
                        // logs.
                        rewardedAd = null;
                        adHandler = new Handler(Looper.getMainLooper());
                        adTimeoutRunnable = new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (loadingDialog != null) loadingDialog.dismiss();
                                    Toast.makeText(getActivity(), "Ad not available", Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        };

                        // If the fragment is destroyed within these 500 ms, onDestroy removes the
                        // post and the toast never appears.
                        adHandler.postDelayed(adTimeoutRunnable, 500);
                    }

                    @Override
                    public void onAdLoaded(RewardedAd ad) {
                        if (getActivity() == null) return;
                        rewardedAd = ad;
                        Log.d(logTag, "Ad was loaded.");
                        // Replaces any earlier handler and runnable, so onDestroy can only cancel
                        // this latest post.
                        adHandler = new Handler(Looper.getMainLooper());
                        adTimeoutRunnable = new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (loadingDialog != null) loadingDialog.dismiss();
                                    showRewardedAdIfReady();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        };

                        adHandler.postDelayed(adTimeoutRunnable, 500);
                        // Callbacks for the ad's full-screen lifecycle; only dismissal and show
                        // failure change state, and both do it by clearing the held ad.
                        if (rewardedAd != null) {
                            rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdClicked() {
                                    Log.d(logTag, "Ad was clicked.");
                                }

                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    Log.d(logTag, "Ad dismissed fullscreen content.");
                                    // With the ad cleared after it closes, the next reward needs a
                                    // new load through loadAndShowRewardedAd.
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
     * Creates a new ProgressDialog and stores it in the field on every call; onDestroy dismisses
     * whichever instance the field holds at that time.
     */
    private void showLoadingDialog() {
        loadingDialog = new ProgressDialog(getActivity());
        loadingDialog.setMessage("Loading AD, Please wait.");
        // Non-cancelable so the user cannot dismiss it while the load is pending; it is closed
        // only by the load callbacks or in onDestroy.
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
    }

    /**
     * Shows the held ad over the host activity. Only the reward callback opens the applied dialog,
     * so closing the ad before the reward is earned leaves the screen as it was.
     */
    private void showRewardedAdIfReady() {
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

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept for the font loads in onCreateView and for the lock-icon fallback. The cast throws
        // ClassCastException if the host is not a FragmentActivity.
        hostActivity = ((FragmentActivity) context);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_digital_clock_14, container, false);
        // Initialize widgets
        preferences = new BlockerPrefs(hostActivity);
        // Registered here and again in onStart only when not already registered, since EventBus throws
        // on a duplicate registration.
        EventBus.getDefault().register(this);

        linearClock = rootView.findViewById(R.id.linear_clock);
        batteryText = rootView.findViewById(R.id.txt_battery);
        // The battery value is followed by "% ", so 80 gives "80% ". The int from getUId is used
        // as the text color here and for the header, battery text and digit column.
        batteryText.setText(preferences.getBatteryLevel() + "% ");
        batteryText.setTextColor(preferences.getUId());
        digitColumn = rootView.findViewById(R.id.rel_digi_col);

        bottomHeadText = rootView.findViewById(R.id.bottomHead);
        // The header font is read from the app's assets on every onCreateView call.
        Typeface headerFont = Typeface.createFromAsset(hostActivity.getAssets(), "bebasneueregular.ttf");
        bottomHeadText.setTypeface(headerFont);
        bottomHeadText.setTextColor(preferences.getUId());

        if (preferences.is12HoursFormat()) hourPattern = "hh";
        else hourPattern = "HH";

        hourText = rootView.findViewById(R.id.indihour);
        minuteText = rootView.findViewById(R.id.indimin);
        lockIcon = rootView.findViewById(R.id.emolock);

        Typeface textFont = Typeface.createFromAsset(getActivity().getAssets(), "regular5.otf");
        hourText.setTypeface(textFont);
        minuteText.setTypeface(textFont);
        // A null code gives an empty header until a StatusEvent sets its text.
        bottomHeadText.setText(preferences.getUCode() != null ? preferences.getUCode() : "");

        // Premium hides the lock.
        boolean isPremium = PremiumManager.getInstance(getActivity()).isPremium();
        // Read once per view creation, so a purchase made while this view is shown changes the
        // lock only after the view is created again.
        if (!isPremium) {
            lockIcon.setVisibility(View.VISIBLE);
        } else {
            lockIcon.setVisibility(View.GONE);
        }

        lockIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Falls back to the purchase screen using the activity saved in onAttach when getActivity()
                // returns null.
                if (getActivity() != null) {
                    showUnlockPremiumDialog();
                } else
                    hostActivity.startActivity(new Intent(hostActivity, ActivityPurchase_trexx.class));
            }
        });

        dateText = rootView.findViewById(R.id.tv_date);
        // The date is written once before the first tick; startClock then runs that first tick
        // synchronously and schedules the rest.
        updateDate();
        startClock();
        clockHelper = new OverlayScreenBinder();

        return rootView;
    }

    // Stops the clock and releases open dialogs and pending ad callbacks
    @Override
    public void onDestroy() {
        // Setting the flag makes any tick still queued return without rescheduling itself.
        isStopped = true;
        if (appliedDialog != null && appliedDialog.isShowing()) appliedDialog.dismiss();
        if (unlockDialog != null && unlockDialog.isShowing()) unlockDialog.dismiss();
        // The loading dialog is dismissed without a showing check; this covers a load that is
        // still running when the fragment goes away.
        if (loadingDialog != null) loadingDialog.dismiss();
        if (adHandler != null && adTimeoutRunnable != null) adHandler.removeCallbacks(adTimeoutRunnable);
        super.onDestroy();
    }

    // Stops receiving events
    @Override
    public void onDestroyView() {
        // Unregister checks registration first, because onDestroyView and onStop can both run and a second
        // unregister would log an error.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        // Ends this view's tick loop; onCreateView starts a new one.
        timeHandler.removeCallbacks(timeRunnable);
        super.onDestroyView();
    }

    // Starts receiving events again
    @Override
    public void onStart() {
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        super.onStart();
    }

    // Stops receiving events
    @Override
    public void onStop() {
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Sticky, so the last posted StatusEvent is also delivered on registration. It runs on the
     * main thread because it touches views, and a null message clears the header.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StatusEvent event) {
        bottomHeadText.setTextColor(preferences.getUId());
        updateColors();
        if (event.getMessage() != null) bottomHeadText.setText(event.getMessage());
        else bottomHeadText.setText("");
    }

    /**
     * Rewrites the battery text and color, then tints the digit column background with the same
     * color using the setter of its drawable type. Backgrounds that are not shape, gradient or
     * color drawables keep their color.
     */
    public void updateColors() {
        batteryText.setText(preferences.getBatteryLevel() + "% ");
        batteryText.setTextColor(preferences.getUId());
        Drawable background = digitColumn.getBackground();
        if (background instanceof ShapeDrawable) {
            ((ShapeDrawable) background).getPaint().setColor(preferences.getUId());
        } else if (background instanceof GradientDrawable) {
            ((GradientDrawable) background).setColor(preferences.getUId());
        } else if (background instanceof ColorDrawable) {
            ((ColorDrawable) background).setColor(preferences.getUId());
        }
    }

    /**
     * Formats the weekday with "EE" and the day and month with "dd MMMM" in US English, then joins
     * them with a comma and no space. For example, the 5th of March on a Tuesday gives "Tue,05
     * March". The method is called on every tick, so the text changes within a second after
     * midnight, and the date font is loaded from assets again on each call.
     */
    public void updateDate() {
        final Calendar c = Calendar.getInstance();
        Date datetime = c.getTime();
        String strDateFormat = "dd MMMM";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(strDateFormat, Locale.US);
        String dayAndMonth = simpleDateFormat.format(datetime);
        String strDayFormat = "EE";
        simpleDateFormat = new SimpleDateFormat(strDayFormat, Locale.US);
        Date today = new Date();
        String weekday = simpleDateFormat.format(today);
        dateText.setText(weekday + "," + dayAndMonth);
        Typeface dateFont = Typeface.createFromAsset(hostActivity.getAssets(), "date_font.otf");
        dateText.setTypeface(dateFont);
    }

    /**
     * Creates a fresh handler and runnable, clears isStopped and runs the first tick at once, so
     * the digits show before the first delay.
     */
    public void startClock() {
        this.calendar = Calendar.getInstance();
        this.isStopped = false;
        this.timeHandler = new Handler();
        this.timeRunnable = new Runnable() {
            @Override
            public void run() {
                // Stops the self-rescheduling loop once the fragment has flagged itself stopped;
                // onDestroyView removes the pending post from timeHandler.
                if (DigitalClockFragment5.this.isStopped) return;
                calendar.setTimeInMillis(System.currentTimeMillis());
                String ltime;
                // Prefixing "" turns the CharSequence that DateFormat.format returns into a
                // String.
                ltime = "" + DateFormat.format(hourPattern, calendar);
                hourText.setText(ltime);
                ltime = "" + DateFormat.format(minutePattern, calendar);
                minuteText.setText(ltime);
                updateDate();

                // Schedule the next tick at the start of the next wall-clock second
                long now = SystemClock.uptimeMillis();
                // Worked example: if currentTimeMillis ends in 750, the wait is 1000 - 750 = 250
                // ms, so the next tick lands on the next whole second. The base is uptimeMillis
                // because postAtTime measures time on that clock.
                long next = now + (1000 - System.currentTimeMillis() % 1000);

                // Colors are read from preferences on every tick, so a changed color setting shows
                // within a second without recreating the view.
                minuteText.setTextColor(preferences.getMntsColor());
                hourText.setTextColor(preferences.getHourColor());
                dateText.setTextColor(preferences.getDateColor());

                // Each tick posts itself again, so the loop runs until isStopped is set or
                // onDestroyView removes the pending post.
                timeHandler.postAtTime(timeRunnable, next);
            }
        };
        timeRunnable.run();
    }
}
