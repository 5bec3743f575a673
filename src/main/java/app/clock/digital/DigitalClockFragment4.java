/*
 * Shows a digital clock whose hour, minute and date text refresh once a second, using a runnable
 * that reposts itself on a Handler, with colors, battery level and header text read from
 * BlockerPrefs. A sticky EventBus StatusEvent sets the header text and recolors the battery label
 * and the column background. A lock icon, visible only without premium, opens an unlock dialog
 * that offers either a purchase screen or a rewarded ad. The ad path runs load, loading dialog,
 * half-second delay, show, reward, then an applied dialog whose Done button writes several
 * preferences and finishes the activity. Dialogs and the pending delayed callback are kept in
 * fields so onDestroy can close or cancel them.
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
import app.overlay.OverlayScreenBinder;

import com.bridarex.on.display.amoled.clock.R;
import com.bridarex.on.display.amoled.clock.activites.ActivityPurchase_trexx;
import com.bridarex.on.display.amoled.clock.digitalclock.ActivityDigitalClocks;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import events.StatusEvent;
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

public class DigitalClockFragment4 extends Fragment {
    /**
     * Shared tag for every rewarded-ad log line, so the whole load and show sequence can be
     * filtered together.
     */
    private final String logTag = "rewardedTest";
    /**
     * Last unlock dialog shown; kept in a field so its own buttons and onDestroy can dismiss it.
     */
    android.app.AlertDialog unlockDialog;
    /**
     * Set in onAttach from the host context; used for settings, font assets and the purchase
     * intent when getActivity() is null.
     */
    FragmentActivity activity;

    LinearLayout clockLayout;
    TextView batteryView;
    /**
     * Source of every color, the battery level, the header text and the hour format used here; the
     * Done button also writes to it.
     */
    BlockerPrefs clockSettings;
    TextView headerView;
    TextView hourView;
    TextView minuteView;
    RelativeLayout digitalColumn;
    /**
     * The once-a-second clock update; replaced each time startTimeUpdates runs, and the same
     * instance is what onDestroyView removes.
     */
    private Runnable tickRunnable;
    OverlayScreenBinder clockHelper;
    private Handler handler;
    private Calendar calendar;
    /**
     * Android DateFormat pattern: "hh" gives 01 to 12, "HH" gives 00 to 23; onCreateView
     * overwrites it from the settings.
     */
    private String hourFormat = "hh";
    private String minuteFormat = "mm";
    /**
     * Checked at the start of every tick; onDestroy sets it and startTimeUpdates clears it.
     */
    private boolean viewDestroyed = false;
    /**
     * Holds the loaded ad from onAdLoaded until showRewardedAd uses it; set to null on load
     * failure, dismissal or a failed show.
     */
    private RewardedAd rewardedAd;
    TextView dateView;
    ImageView lockIcon;
    /**
     * Created by showLoadingDialog and dismissed by the delayed runnable of whichever load
     * callback fires, or by onDestroy.
     */
    ProgressDialog loadingDialog;
    androidx.appcompat.app.AlertDialog.Builder dialogBuilder = null;
    /**
     * Both are replaced in each load callback, so together they always refer to the last delayed
     * action posted.
     */
    Handler timeoutHandler;
    Runnable timeoutRunnable;
    /**
     * Not cancelable once shown; only its Done button or onDestroy dismisses it.
     */
    androidx.appcompat.app.AlertDialog appliedDialog = null;
    View rootView;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_digital_clock_13, container, false);

        clockSettings = new BlockerPrefs(activity);
        // Registration happens per view creation; the isRegistered checks in onStart, onStop and onDestroyView keep
        // registration from being doubled or removed twice.
        EventBus.getDefault().register(this);

        clockLayout = rootView.findViewById(R.id.linear_clock);

        batteryView = rootView.findViewById(R.id.txt_battery);
        // The level is shown with a percent sign and trailing space, e.g. 85 becomes "85% "; the
        // same getUId color is later used for the header and column background.
        batteryView.setText(clockSettings.getBatteryLevel() + "% ");
        batteryView.setTextColor(clockSettings.getUId());

        digitalColumn = rootView.findViewById(R.id.rel_digi_col);
        headerView = rootView.findViewById(R.id.bottomHead);

        // Loaded from assets on every view creation; the header keeps this font for the life of
        // the view.
        Typeface face = Typeface.createFromAsset(activity.getAssets(), "bebasneueregular.ttf");
        headerView.setTypeface(face);
        headerView.setTextColor(clockSettings.getUId());

        // With the 12-hour setting, 13:05 shows "01" in the hour view; otherwise it shows "13".
        hourFormat = clockSettings.is12HoursFormat() ? "hh" : "HH";


        hourView = rootView.findViewById(R.id.indihour);
        minuteView = rootView.findViewById(R.id.indimin);
        lockIcon = rootView.findViewById(R.id.emolock);
        // Hour and minute views share one font file, each loaded separately.
        hourView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "regular5.otf"));
        minuteView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "regular5.otf"));

        // A null header code shows as empty text rather than "null".
        headerView.setText(clockSettings.getUCode() != null ? clockSettings.getUCode() : "");



        // The lock icon is hidden when the premium flag is set.
        if (PremiumManager.getInstance(getActivity()).isPremium()) {
            lockIcon.setVisibility(View.GONE);
        } else {
            lockIcon.setVisibility(View.VISIBLE);
        }

        lockIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When getActivity() returns null the purchase screen is opened directly instead of the
                // unlock dialog.
                if (getActivity() != null) {
                    showUnlockPremiumDialog();
                } else {
                    activity.startActivity(new Intent(activity, ActivityPurchase_trexx.class));
                }
            }
        });

        dateView = rootView.findViewById(R.id.tv_date);
        // Fills the date at once; the tick loop calls updateDate again every second.
        updateDate();

        // Start time updates
        startTimeUpdates();

        clockHelper = new OverlayScreenBinder();

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Any tick still queued will return without reposting once this flag is true.
        viewDestroyed = true;
        if (appliedDialog != null) {
            if (appliedDialog.isShowing()) {
                appliedDialog.dismiss();
            }
        }
        if (unlockDialog != null) {
            if (unlockDialog.isShowing()) {
                unlockDialog.dismiss();
            }
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // Cancels the pending half-second action, so it does not dismiss a dialog or show an ad or
        // toast after the fragment is gone.
        if (timeoutHandler != null && timeoutRunnable != null) {
            timeoutHandler.removeCallbacks(timeoutRunnable);
        }
        super.onDestroy();
    }

    @Override
    public void onStop() {
        // Paired with onStart: no events are delivered while stopped, and the sticky latest event
        // is replayed when onStart registers again.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onStart() {
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        // Ends this view's tick loop; onCreateView starts a new one.
        handler.removeCallbacks(tickRunnable);
        super.onDestroyView();
    }

    /**
     * Sticky delivery means the last posted StatusEvent is replayed on registration, so headerView
     * and clockSettings must already be set when register(this) is called.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(StatusEvent event) {
        // Color is applied before the text, and refreshColors also rereads the battery level each
        // time an event arrives.
        headerView.setTextColor(clockSettings.getUId());
        refreshColors();
        // A null message clears the header instead of keeping the previous text.
        if (event.getMessage()!=null){
            headerView.setText(event.getMessage());
        }else{
            headerView.setText("");
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must be a FragmentActivity; any other context makes this cast throw
        // ClassCastException.
        activity = (FragmentActivity) context;
    }

    /**
     * Recolors the battery text and the column background with the settings getUId color. The
     * drawable type decides how: ShapeDrawable through its Paint, GradientDrawable and
     * ColorDrawable through setColor; any other background type is left unchanged.
     */
    public void refreshColors() {
        batteryView.setText(clockSettings.getBatteryLevel() + "% ");
        batteryView.setTextColor(clockSettings.getUId());
        Drawable background = digitalColumn.getBackground();
        if (background instanceof ShapeDrawable) {
            ((ShapeDrawable) background).getPaint().setColor(clockSettings.getUId());
        } else if (background instanceof GradientDrawable) {
            ((GradientDrawable) background).setColor(clockSettings.getUId());
        } else if (background instanceof ColorDrawable) {
            ((ColorDrawable) background).setColor(clockSettings.getUId());
        }
    }

    /**
     * Builds text such as "Mon,05 March": "EE" in Locale.US gives the short weekday, "dd MMMM" the
     * two-digit day and full month, joined by a comma with no space. Because every tick calls it,
     * the date font is also reloaded from assets once a second.
     */
    public void updateDate() {
        Date c = Calendar.getInstance().getTime();
        String date = new SimpleDateFormat("dd MMMM", Locale.US).format(c);

        SimpleDateFormat sdf = new SimpleDateFormat("EE", Locale.US);

        Date d = new Date();
        String dayOfTheWeek = sdf.format(d);
        dateView.setText(dayOfTheWeek + "," + date);

        Typeface faceDate = Typeface.createFromAsset(activity.getAssets(), "date_font.otf");
        dateView.setTypeface(faceDate);
    }

    public void startTimeUpdates() {
        // One Calendar is reused by every tick; each run resets its time instead of allocating a
        // new one.
        calendar = Calendar.getInstance();  // Get the current calendar instance
        // Reset here because onDestroy sets the flag to true; without this a recreated view would never
        // tick again.
        viewDestroyed = false;

        // new Handler() binds to the calling thread's looper; this is called from onCreateView, so
        // ticks run on the main thread and may touch views.
        handler = new Handler();  // Handler for UI thread updates

        tickRunnable = new Runnable() {
            @Override
            public void run() {
                // The runnable keeps reposting itself until viewDestroyed becomes true or
                // onDestroyView removes the pending tick.
                if (viewDestroyed) return;  // Stop if the view is destroyed

                // Reset to wall-clock time on each tick so the displayed hour and minute follow
                // the device clock.
                calendar.setTimeInMillis(System.currentTimeMillis());

                // Update hour and minute text views
                hourView.setText(DateFormat.format(hourFormat, calendar));
                minuteView.setText(DateFormat.format(minuteFormat, calendar));
                updateDate();

                // Calculate the uptime of the next full second
                long now = SystemClock.uptimeMillis();
                // Aligns ticks to wall-clock second boundaries: if the current time ends in 250
                // ms, 1000 - 250 = 750, so the next run is 750 ms of uptime later. Uptime is used
                // because postAtTime expects the uptimeMillis time base.
                long next = now + (1000 - System.currentTimeMillis() % 1000);

                // Colors are reapplied on every tick, so a color change in the settings appears
                // within about a second.
                minuteView.setTextColor(clockSettings.getMntsColor());
                hourView.setTextColor(clockSettings.getHourColor());
                dateView.setTextColor(clockSettings.getDateColor());

                // Post this runnable again at the next second
                handler.postAtTime(tickRunnable, next);
            }
        };

        // Start the ticking
        tickRunnable.run();
    }

    /**
     * Reached from the reward callback. The appcompat dialog is built from a custom layout with a
     * transparent window background so the layout's own shape shows.
     */
    private void showAppliedDialog() {
        try {
            LayoutInflater inflater =
                    (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                View mView = inflater.inflate(R.layout.applied_dialog, null);
                dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
                dialogBuilder.setCancelable(false);
                TextView btnDone = mView.findViewById(R.id.applyDone);

                try {
                    dialogBuilder.setView(mView);
                    appliedDialog = dialogBuilder.create();
                    if (appliedDialog.getWindow() != null) {
                        appliedDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    }
                    appliedDialog.show();

                    btnDone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Done sets the static rewardPending flag on ActivityDigitalClocks to
                            // 1, turns the charg service setting off, stores 13 as the last
                            // message id and finishes the activity. The apply counter increment
                            // still runs after finish(), e.g. 2 becomes 3, because finish only
                            // schedules the close.
                            ActivityDigitalClocks.rewardPending = 1;
                            clockSettings.setChargService(false);
                            clockSettings.setLastMsgId(13);
                            appliedDialog.dismiss();
                            getActivity().finish();
                            clockSettings.setMainApplyClicked(clockSettings.getMainApplyClicked()+1);
                        }
                    });

                } catch (Exception e) {
                    // Any failure building or showing the dialog is printed and swallowed; the
                    // reward then produces no visible dialog.
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the framework AlertDialog, unlike showAppliedDialog. Every button dismisses the dialog
     * before acting, so it never stays under the ad or the purchase screen.
     */
    private void showUnlockPremiumDialog() {
        try {
            LayoutInflater inflater =
                    (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                View mView = inflater.inflate(R.layout.dialog_unlock_premium, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setCancelable(true);
                LinearLayout btnPlayVideo = mView.findViewById(R.id.btnPlayVideo);
                LinearLayout btnBuy = mView.findViewById(R.id.btnBuy);
                ImageView btnDismiss = mView.findViewById(R.id.btnDismiss);

                builder.setView(mView);
                AlertDialog dialog = builder.create();
                if (dialog.getWindow() != null) {
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
                // Stored before showing so the button listeners and onDestroy all reach this
                // instance.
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
                        // The dialog is closed before loading starts; the loading dialog takes its
                        // place while the request runs.
                        loadRewardedAd();
                    }
                });
                btnBuy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        unlockDialog.dismiss();
                        // Opens the purchase screen on top; this fragment stays underneath.
                        startActivity(new Intent(getActivity(), ActivityPurchase_trexx.class));
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Logged under a separate tag from the ad flow, together with the printed stack trace.
            Log.d("clickTest", "error :" + e.getMessage());
        }
    }

    /**
     * Returns early when detached. Otherwise it shows the loading dialog, then requests a rewarded
     * ad using the ad unit id from string resources; the outcome arrives in one of the two
     * callbacks below.
     */
    private void loadRewardedAd() {
        if (getActivity() == null) {
            return;
        }
        // Shown before the request is sent, so it covers the whole wait until a callback's delayed
        // runnable dismisses it.
        showLoadingDialog();
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(getActivity(), getResources().getString(R.string.rewarded_video_id),
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // The screen may have closed while the ad loaded; nothing is shown then.
                        if (getActivity() == null) return;
                        Log.d(logTag, loadAdError.toString());
                        rewardedAd = null;
                        // A fresh handler and runnable replace the fields, so onDestroy can cancel only
                        // the most recently posted timeout.
                        timeoutHandler = new Handler(Looper.getMainLooper());
                        timeoutRunnable = new Runnable() {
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
                        // After 500 ms the loading dialog closes and an "Ad not available" toast
                        // appears; a Toast exception is caught and printed.
                        timeoutHandler.postDelayed(timeoutRunnable, 500);
                    }

                    @Override
                    public void onAdLoaded(@NonNull RewardedAd ad) {
                        if (getActivity() == null) return;
                        // Kept in the field so showRewardedAd, run 500 ms later, finds it.
                        rewardedAd = ad;
                        Log.d(logTag, "Ad was loaded.");
                        timeoutHandler = new Handler(Looper.getMainLooper());
                        timeoutRunnable = new Runnable() {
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
                        // The full-screen callback below is attached in this same callback, so it
                        // is in place before the delayed show runs.
                        timeoutHandler.postDelayed(timeoutRunnable, 500);

                        if (rewardedAd != null) {
                            rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdClicked() {
                                    Log.d(logTag, "Ad was clicked.");
                                }

                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // Called when ad is dismissed.
                                    Log.d(logTag, "Ad dismissed fullscreen content.");
                                    // After dismissal the ad cannot be shown again, so a later
                                    // showRewardedAd call only logs that it was not ready.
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
        // Each call creates a new dialog and replaces the field, so only the latest one can be
        // dismissed through it.
        loadingDialog = new ProgressDialog(getActivity());
        loadingDialog.setMessage("Loading AD, Please wait.");
        // Not cancelable and not closed by touching outside, so only the load callbacks or onDestroy
        // remove it.
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show(); // Show the dialog
    }

    private void showRewardedAd() {
        // Shows only the ad already stored; no new load is started when it is null.
        if (rewardedAd != null) {
            rewardedAd.show(getActivity(), new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    Log.d(logTag, "User has earned the reward");
                    // The applied dialog appears only after the ads SDK reports the reward, not
                    // just because the ad was shown or dismissed.
                    showAppliedDialog();
                }
            });
        } else {
            Log.d(logTag, "The rewarded ad wasn't ready yet.");
        }
    }
}
