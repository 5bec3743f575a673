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

import d9.EventBus;
import d9.Subscribe;
import i5.RewardItem;
import i5.RewardedAd;
import i5.RewardedAdLoadCallback;
import m2.StatusEvent;
import p4.AdError;
import p4.AdRequest;
import p4.FullScreenContentCallback;
import p4.LoadAdError;
import p4.OnUserEarnedRewardListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.ThreadMode;

public class DigitalClockFragment4 extends Fragment {
    private final String logTag = "rewardedTest";
    android.app.AlertDialog unlockDialog;
    FragmentActivity activity;

    LinearLayout clockLayout;
    TextView batteryView;
    BlockerPrefs clockSettings;
    TextView headerView;
    TextView hourView;
    TextView minuteView;
    RelativeLayout digitalColumn;
    private Runnable tickRunnable;
    OverlayScreenBinder clockHelper;
    private Handler handler;
    private Calendar calendar;
    private String hourFormat = "hh";
    private String minuteFormat = "mm";
    private boolean viewDestroyed = false;
    private RewardedAd rewardedAd;
    TextView dateView;
    ImageView lockIcon;
    ProgressDialog loadingDialog;
    androidx.appcompat.app.AlertDialog.Builder dialogBuilder = null;
    Handler timeoutHandler;
    Runnable timeoutRunnable;
    androidx.appcompat.app.AlertDialog appliedDialog = null;
    View rootView;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_digital_clock_13, container, false);

        clockSettings = new BlockerPrefs(activity);
        // Registration happens per view creation; the j() checks in c1, f1 and O0 keep
        // registration from being doubled or removed twice.
        EventBus.c().q(this);

        clockLayout = (LinearLayout) rootView.findViewById(R.id.linear_clock);

        batteryView = (TextView) rootView.findViewById(R.id.txt_battery);
        batteryView.setText(clockSettings.getBatteryLevel() + "% ");
        batteryView.setTextColor(clockSettings.getUId());

        digitalColumn = (RelativeLayout) rootView.findViewById(R.id.rel_digi_col);
        headerView = (TextView) rootView.findViewById(R.id.bottomHead);

        Typeface face = Typeface.createFromAsset(activity.getAssets(), "bebasneueregular.ttf");
        headerView.setTypeface(face);
        headerView.setTextColor(clockSettings.getUId());

        // Only the hour pattern follows the 12/24-hour setting; the minute pattern stays "mm".
        hourFormat = clockSettings.is12HoursFormat() ? "hh" : "HH";


        hourView = (TextView) rootView.findViewById(R.id.indihour);
        minuteView = (TextView) rootView.findViewById(R.id.indimin);
        lockIcon = (ImageView) rootView.findViewById(R.id.emolock);
        hourView.setTypeface(Typeface.createFromAsset(B().getAssets(), "regular5.otf"));
        minuteView.setTypeface(Typeface.createFromAsset(B().getAssets(), "regular5.otf"));

        headerView.setText(clockSettings.getUCode() != null ? clockSettings.getUCode() : "");



        // The lock icon is hidden when either the premium flag or the unlock flag is set.
        if (PremiumManager.getInstance(B()).isPremium() || PremiumManager.getInstance(B()).isUnlocked()) {
            lockIcon.setVisibility(View.GONE);
        } else {
            lockIcon.setVisibility(View.VISIBLE);
        }

        lockIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When B() returns null the purchase screen is opened directly instead of the
                // unlock dialog.
                if (B() != null) {
                    showUnlockPremiumDialog();
                } else {
                    startActivity(new Intent(activity, ActivityPurchase_trexx.class));
                }
            }
        });

        dateView = (TextView) rootView.findViewById(R.id.tv_date);
        updateDate();

        // Start time updates
        startTimeUpdates();

        clockHelper = new OverlayScreenBinder();

        return rootView;
    }

    @Override
    public void M0() {
        // Setting this flag ends the tick loop on its next run, before the views it writes to are
        // released.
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
        // Dismissed unconditionally; the loading dialog has no isShowing check, unlike the other
        // two.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // A pending 500 ms ad callback would otherwise dismiss dialogs, show a toast or open an ad
        // after the view is gone.
        if (timeoutHandler != null && timeoutRunnable != null) {
            timeoutHandler.removeCallbacks(timeoutRunnable);
        }
        super.M0();
    }

    @Override
    public void f1() {
        if (EventBus.c().j(this)) EventBus.c().s(this);
        super.f1();
    }

    @Override
    public void c1() {
        // Re-registering delivers the sticky StatusEvent again, so the header text and colors are
        // refreshed each time this callback runs.
        if (!EventBus.c().j(this)) EventBus.c().q(this);
        super.c1();
    }

    @Override
    public void O0() {
        if (EventBus.c().j(this)) EventBus.c().s(this);
        super.O0();
    }

    /**
     * Sticky delivery means the last posted StatusEvent is replayed on registration, so headerView
     * and clockSettings must already be set when q(this) is called.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(StatusEvent event) {
        headerView.setTextColor(clockSettings.getUId());
        refreshColors();
        // A null text clears the header instead of keeping the previous value.
        if (event.getText()!=null){
            headerView.setText(event.getText());
        }else{
            headerView.setText("");
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast requires the host context to be a FragmentActivity; activity is used in
        // onCreateView, so attachment must come first.
        activity = (FragmentActivity) context;
    }

    public void refreshColors() {
        batteryView.setText(clockSettings.getBatteryLevel() + "% ");
        batteryView.setTextColor(clockSettings.getUId());
        // Only these three drawable types are recolored; any other background type is left
        // unchanged.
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
     * Both parts are formatted with Locale.US, so day and month names are always English, e.g.
     * "Mon,05 February".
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
        calendar = Calendar.getInstance();  // Get the current calendar instance
        // Reset here because M0 sets the flag to true; without this a recreated view would never
        // tick again.
        viewDestroyed = false;

        // Handler() binds to the calling thread's looper, so startTimeUpdates must run on the main
        // thread, as it does from onCreateView.
        handler = new Handler();  // Handler for UI thread updates

        tickRunnable = new Runnable() {
            @Override
            public void run() {
                // The loop is stopped only by this flag; no callback is ever removed from the
                // handler, so the runnable keeps reposting itself until viewDestroyed becomes
                // true.
                if (viewDestroyed) return;  // Stop if the view is destroyed

                calendar.setTimeInMillis(System.currentTimeMillis());

                // Update hour and minute text views
                hourView.setText(DateFormat.format(hourFormat, calendar));
                minuteView.setText(DateFormat.format(minuteFormat, calendar));

                // Calculate the uptime of the next full second
                long now = SystemClock.uptimeMillis();
                // Wall-clock milliseconds past the current second are subtracted so the next tick
                // lands on a second boundary, converted into the uptime base that postAtTime
                // expects. At wall time 12:00:00.300 with uptime 50000, next is 50000 + 700 =
                // 50700.
                long next = now + (1000 - System.currentTimeMillis() % 1000);

                // Colors are re-read from clockSettings on every tick, so changes to the hour,
                // minute and date colors appear within a second without any event.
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
     * Shown only from the reward callback, after the user has earned the reward.
     */
    private void showAppliedDialog() {
        try {
            LayoutInflater inflater =
                    (LayoutInflater) B().getSystemService(activity.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                View mView = inflater.inflate(R.layout.applied_dialog, null);
                dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(B());
                // Not cancelable, so the dialog can close only through the Done button, which
                // records the apply.
                dialogBuilder.d(false);
                TextView btnDone = mView.findViewById(R.id.applyDone);

                try {
                    dialogBuilder.n(mView);
                    appliedDialog = dialogBuilder.a();
                    if (appliedDialog.getWindow() != null) {
                        appliedDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    }
                    appliedDialog.show();

                    btnDone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The order matters: settings are written and the dismiss is called
                            // before finish(), and the apply counter is incremented last.
                            ActivityDigitalClocks.rewardPending = 1;
                            clockSettings.setChargService(false);
                            clockSettings.setLastMsgId(13);
                            appliedDialog.dismiss();
                            B().finish();
                            clockSettings.setMainApplyClicked(clockSettings.getMainApplyClicked()+1);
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
     * Its three buttons each dismiss the dialog first, so no more than one follow-up (ad or
     * purchase) begins from one dialog.
     */
    private void showUnlockPremiumDialog() {
        try {
            LayoutInflater inflater =
                    (LayoutInflater) B().getSystemService(activity.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                View mView = inflater.inflate(R.layout.dialog_unlock_premium, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(B());
                builder.setCancelable(true);
                LinearLayout btnPlayVideo = (LinearLayout) mView.findViewById(R.id.btnPlayVideo);
                LinearLayout btnBuy = (LinearLayout) mView.findViewById(R.id.btnBuy);
                ImageView btnDismiss = (ImageView) mView.findViewById(R.id.btnDismiss);

                builder.setView(mView);
                AlertDialog dialog = builder.create();
                if (dialog.getWindow() != null) {
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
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
                        loadRewardedAd();
                    }
                });
                btnBuy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        unlockDialog.dismiss();
                        startActivity(new Intent(B(), ActivityPurchase_trexx.class));
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("clickTest", "error :" + e.getMessage());
        }
    }

    /**
     * Returns without a loading dialog when there is no host; otherwise the loading dialog stays
     * up until a load callback dismisses it.
     */
    private void loadRewardedAd() {
        if (B() == null) {
            return;
        }
        showLoadingDialog();
        AdRequest adRequest = new AdRequest.Builder().g();
        RewardedAd.load(B(), d0().getString(R.string.rewarded_video_id),
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.d(logTag, loadAdError.toString());
                        rewardedAd = null;
                        // A fresh handler and runnable replace the fields, so M0 can cancel only
                        // the most recently posted timeout.
                        timeoutHandler = new Handler(Looper.getMainLooper());
                        timeoutRunnable = new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (loadingDialog != null) {
                                        loadingDialog.dismiss();
                                    }
                                    Toast.makeText(B(), "Ad not available", Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        // The 500 ms delay keeps the loading dialog on screen briefly before the
                        // "Ad not available" toast.
                        timeoutHandler.postDelayed(timeoutRunnable, 500);
                    }

                    @Override
                    public void onAdLoaded(@NonNull RewardedAd ad) {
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
                        // showRewardedAd runs after this delay, and the content callback below is
                        // set synchronously, so it is always attached before the ad is shown.
                        timeoutHandler.postDelayed(timeoutRunnable, 500);

                        if (rewardedAd != null) {
                            rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void a() {
                                    Log.d(logTag, "Ad was clicked.");
                                }

                                @Override
                                public void b() {
                                    // Called when ad is dismissed.
                                    Log.d(logTag, "Ad dismissed fullscreen content.");
                                    // Clearing the reference means a shown ad is never shown a
                                    // second time; another view requires a new load.
                                    rewardedAd = null;
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    // Called when ad fails to show.
                                    Log.e(logTag, "Ad failed to show fullscreen content.");
                                    rewardedAd = null;
                                }

                                @Override
                                public void d() {
                                    Log.d(logTag, "Ad recorded an impression.");
                                }

                                @Override
                                public void e() {
                                    Log.d(logTag, "Ad showed fullscreen content.");
                                }
                            });
                        }
                    }
                });
    }

    private void showLoadingDialog() {
        loadingDialog = new ProgressDialog(B());
        loadingDialog.setMessage("Loading AD, Please wait.");
        // Not cancelable and not closed by touching outside, so only the load callbacks or M0
        // remove it.
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show(); // Show the dialog
    }

    private void showRewardedAd() {
        // The reference may have been cleared by a dismiss or show-failure callback; in that case
        // nothing is shown and the loading dialog has already been closed.
        if (rewardedAd != null) {
            rewardedAd.show(B(), new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    Log.d(logTag, "User has earned the reward");
                    showAppliedDialog();
                }
            });
        } else {
            Log.d(logTag, "The rewarded ad wasn't ready yet.");
        }
    }
}
