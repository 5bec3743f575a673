/*
 * Shows a full-screen digital clock with hour and minute digits, a weekday and date line, a
 * battery percentage and a heading text, all colored and formatted from values read through
 * BlockerPrefs. onCreateView wires the views and starts a self-reposting ticker that redraws time,
 * date and colors about once a second until onDestroyView removes it. The lock icon is shown when
 * PremiumManager reports no premium, and it opens an unlock dialog offering either the purchase
 * screen or a rewarded ad. Earning the reward opens a confirmation dialog whose button updates
 * settings and finishes the host activity, while StatusEvent posts on EventBus refresh the heading
 * and colors.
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

/**
 * A simple {@link Fragment} subclass.
 */
public class DigitalClockFragment extends Fragment {
    TextView dateText, bottomHeadText,batteryText;
    ProgressDialog adProgressDialog;
    TextView hourText;
    TextView minuteText;
    Handler adHandler;
    Runnable adTimeoutTask;
    ImageView lockIcon;
    RelativeLayout digitColumn;
    /**
     * Set by onDestroy and cleared by startClock; the ticker checks it before each redraw.
     */
    private boolean destroyed = false;
    /**
     * Replaced in onCreateView from is12HoursFormat: at 13:05, "hh" renders "01" and "HH" renders
     * "13".
     */
    private String hourFormat = "hh";
    private String minuteFormat = "mm";
    OverlayScreenBinder clockHelper;
    LinearLayout clockContainer;
    /**
     * One Calendar reused by every tick and updated in place with the current time.
     */
    private Calendar now;
    private Handler clockHandler;
    private Runnable clockTicker;


    View rootView;
    BlockerPrefs settings;
    /**
     * Kept from onAttach so code running while getActivity() returns null, such as the lock click
     * fallback, still has a context.
     */
    FragmentActivity hostActivity;

    public DigitalClockFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is attached to a context that is not
        // a FragmentActivity.
        hostActivity = (FragmentActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_digital_clock_10, container, false);
        // Must be created before the reads below, which all go through these preferences.
        settings = new BlockerPrefs(hostActivity);
        // Registering here means onStart's isRegistered check skips a second registration on the
        // first start.
        EventBus.getDefault().register(this);
        clockContainer = rootView.findViewById(R.id.linear_clock);
        batteryText = rootView.findViewById(R.id.txt_battery);
        // The stored level gets a percent sign and trailing space, so 85 shows as "85% ";
        // updateColors rewrites it on each StatusEvent.
        batteryText.setText(settings.getBatteryLevel() + "% ");
        // The value from getUId is used as a color here, for the heading, and for the digit column
        // background in updateColors.
        batteryText.setTextColor(settings.getUId());

        digitColumn = rootView.findViewById(R.id.rel_digi_col);
        bottomHeadText = rootView.findViewById(R.id.bottomHead);
        Typeface typeface = Typeface.createFromAsset(hostActivity.getAssets(), "bebasneueregular.ttf");
        bottomHeadText.setTypeface(typeface);

        bottomHeadText.setTextColor(settings.getUId());

        // Reads the 12/24-hour setting once per view; changing it takes effect only when the view
        // is recreated.
        hourFormat = settings.is12HoursFormat() ? "hh" : "HH";

        hourText = rootView.findViewById(R.id.indihour);
        minuteText = rootView.findViewById(R.id.indimin);
        lockIcon = rootView.findViewById(R.id.emolock);

        // Both digit views load the same asset font, separately from the heading's font.
        hourText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "old_sport_digi.ttf"));
        minuteText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "old_sport_digi.ttf"));

        // A null code leaves the heading empty until a StatusEvent supplies a message.
        if (settings.getUCode() != null) {
            bottomHeadText.setText(settings.getUCode());
        }else {
            bottomHeadText.setText("");
        }
        // The lock stays visible unless premium (a purchase or a subscription) is active.
        if (PremiumManager.getInstance(getActivity()).isPremium()) {
            lockIcon.setVisibility(View.GONE);
        } else {
            lockIcon.setVisibility(View.VISIBLE);
        }
        // When the fragment is detached, getActivity() is null, so the click skips the dialog and
        // opens the purchase screen from the stored activity.
        lockIcon.setOnClickListener(v -> {
            if (getActivity() != null) {
                showUnlockPremiumDialog();
            } else {
                hostActivity.startActivity(new Intent(hostActivity, ActivityPurchase_trexx.class));
            }
        });

        dateText = rootView.findViewById(R.id.tv_date);
        updateDate();

        // startClock runs its first tick synchronously, so the digits are filled before the view
        // is returned.
        startClock();

        clockHelper = new OverlayScreenBinder();


        return rootView;
    }
    /**
     * Dialogs are kept in fields so onDestroy can dismiss any that are still showing.
     */
    androidx.appcompat.app.AlertDialog.Builder dialogBuilder = null;
    androidx.appcompat.app.AlertDialog appliedDialog = null;
    AlertDialog unlockDialog;

    /**
     * Reached only from the reward callback; builds a non-cancelable dialog that can only be
     * closed with its done button.
     */
    private void showAppliedDialog(){
        try{
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                final View view = inflater.inflate(R.layout.applied_dialog, null);
                dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
                dialogBuilder.setCancelable(false);

                TextView done = view.findViewById(R.id.applyDone);
                try {
                    dialogBuilder.setView(view);
                    appliedDialog = dialogBuilder.create();
                    if (appliedDialog.getWindow() != null) {
                        appliedDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    }

                    appliedDialog.show();
                    // The done button sets the static rewardPending flag, updates several
                    // preferences and closes the host screen; finish() only requests closing, so
                    // the counter increment after it still runs.
                    done.setOnClickListener(v -> {
                        ActivityDigitalClocks.rewardPending = 1;
                        settings.setChargService(false);
                        settings.setLastMsgId(10);
                        appliedDialog.dismiss();
                        getActivity().finish();
                        settings.setMainApplyClicked(settings.getMainApplyClicked() + 1);
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds the cancelable unlock dialog with three buttons, each of which dismisses the dialog
     * before acting.
     */
    private void showUnlockPremiumDialog() {
        try {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                final View view = inflater.inflate(R.layout.dialog_unlock_premium, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setCancelable(true);
                LinearLayout btnPlayVideo = view.findViewById(R.id.btnPlayVideo);
                LinearLayout btnBuy = view.findViewById(R.id.btnBuy);
                ImageView btnDismiss = view.findViewById(R.id.btnDismiss);

                builder.setView(view);
                unlockDialog = builder.create();
                if (unlockDialog.getWindow() != null) {
                    unlockDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
                unlockDialog.show();
                unlockDialog.setCancelable(true);
                btnDismiss.setOnClickListener(v -> unlockDialog.dismiss());
                // Dismissing first keeps the unlock dialog from sitting above the loading dialog
                // that showRewardedAd opens.
                btnPlayVideo.setOnClickListener(v -> {
                    unlockDialog.dismiss();
                    showRewardedAd();
                });
                btnBuy.setOnClickListener(v -> {
                    unlockDialog.dismiss();
                    startActivity(new Intent(getActivity(), ActivityPurchase_trexx.class));
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("clickTest", "error :" + e.getMessage());
        }
    }

    private RewardedAd rewardedAd;
    private final String logTag = "rewardedTest";

    /**
     * Opens a loading dialog, requests a rewarded ad, and on either load result posts a task that
     * closes the dialog after a delay and then shows the ad or a toast.
     */
    private void showRewardedAd() {
        if (getActivity() == null) {
            return;
        }
         showAdLoadingDialog();

        // A new request is built on every tap; the ad unit id comes from a string resource.
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(getActivity(), getResources().getString(R.string.rewarded_video_id), adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // The screen may have closed while the ad loaded; nothing is shown then.
                if (getActivity() == null) return;
                Log.d(logTag, loadAdError.toString());
                // Cleared so showRewardedAdIfReady finds no ad left over from an earlier load.
                rewardedAd = null;
                // The handler is replaced on each load result, so onDestroy can cancel only the most
                // recent pending task.
                adHandler = new Handler(Looper.getMainLooper());
                adTimeoutTask = () -> {
                    try {
                        if (adProgressDialog != null) {
                            adProgressDialog.dismiss();
                        }
                        Toast.makeText(getActivity(), "Ad not available", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                };
                // After 500 ms the loading dialog closes and the "Ad not available" toast appears.
                adHandler.postDelayed(adTimeoutTask, 500);

            }

            @Override
            public void onAdLoaded(RewardedAd ad) {
                if (getActivity() == null) return;
                // Stored before the delayed task runs, since showRewardedAdIfReady reads this
                // field rather than the parameter.
                rewardedAd = ad;
                Log.d(logTag, "Ad was loaded.");
                 adHandler = new Handler(Looper.getMainLooper());
                 adTimeoutTask = () -> {
                    try {
                        if (adProgressDialog != null) {
                            adProgressDialog.dismiss();
                        }
                        showRewardedAdIfReady();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                };
                // The content callback below is attached in this same call, before the posted task
                // can run, so it is in place when the ad is shown.
                adHandler.postDelayed(adTimeoutTask, 500);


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
                            // Clear the ad reference so the ad isn't shown a second time.
                            Log.d(logTag, "Ad dismissed fullscreen content.");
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
     * Not cancelable, so it closes only when a load result arrives or onDestroy runs.
     */
    private void showAdLoadingDialog() {
        // Each call creates a new dialog and overwrites the field, so onDestroy can dismiss only
        // the most recent one.
        adProgressDialog = new ProgressDialog(getActivity());
        adProgressDialog.setMessage("Loading AD, Please wait.");
        adProgressDialog.setCancelable(false);
        adProgressDialog.setCanceledOnTouchOutside(false);
        adProgressDialog.show();
    }
    /**
     * Shows the loaded ad if one is stored; only the reward callback, not dismissal, leads to the
     * confirmation dialog.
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
    public void onDestroy() {
        // Stops a tick that is already running or queued from redrawing after destruction.
        destroyed = true;
        if (appliedDialog != null && appliedDialog.isShowing()) {
            appliedDialog.dismiss();
        }
        if (unlockDialog != null && unlockDialog.isShowing()) {
            unlockDialog.dismiss();
        }
        if (adProgressDialog != null) {
            adProgressDialog.dismiss();
        }
        // Only the last posted load-result task is cancelled, because each result replaces both
        // fields.
        if (adHandler != null && adTimeoutTask != null){
            adHandler.removeCallbacks(adTimeoutTask);
        }
        super.onDestroy();
    }

    /**
     * Being sticky, the handler also receives the most recent StatusEvent each time the fragment
     * registers; MAIN delivery is needed because it updates views.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StatusEvent event) {

        bottomHeadText.setTextColor(settings.getUId());
        // Also rereads the battery level, so a status post refreshes the battery text along with
        // the colors.
        updateColors();
        if (event.getMessage() != null) {
            bottomHeadText.setText(event.getMessage());
        }else {
            bottomHeadText.setText("");
        }
    }

    @Override
    public void onStop() {
        // Guarded because this and onDestroyView may both unregister; unregistering an object that is not
        // registered is not done.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    @Override
    public void onStart() {
        // Re-registers after onStop's unregister; events posted while stopped are not delivered,
        // apart from the latest sticky one on re-registering.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Ends this view's tick loop; onCreateView starts a new one.
        clockHandler.removeCallbacks(clockTicker);
        super.onDestroyView();
    }

    /**
     * Rewrites the battery text and recolors the digit column background; a background that is not
     * a shape, gradient or color drawable keeps its color.
     */
    public void updateColors() {
        batteryText.setText(settings.getBatteryLevel() + "% ");
        batteryText.setTextColor(settings.getUId());
        Drawable drawable = digitColumn.getBackground();
        if (drawable instanceof ShapeDrawable) {
            ((ShapeDrawable) drawable).getPaint().setColor(settings.getUId());
        } else if (drawable instanceof GradientDrawable) {
            ((GradientDrawable) drawable).setColor(settings.getUId());
        } else if (drawable instanceof ColorDrawable) {
            ((ColorDrawable) drawable).setColor(settings.getUId());
        }
    }

    /**
     * Locale.US keeps English month and weekday names whatever the device locale; on a Tuesday, 5
     * March this gives "Tue,05 March", with no space after the comma.
     */
    public void updateDate() {
        Date date = Calendar.getInstance().getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM", Locale.US);
        SimpleDateFormat dayFormat = new SimpleDateFormat("EE", Locale.US);
        String dText = sdf.format(date);
        String weekday = dayFormat.format(new Date());

        String finalText = weekday + "," + dText;
        dateText.setText(finalText);
        // The date font is loaded from assets on every call, which includes every clock tick.
        dateText.setTypeface(Typeface.createFromAsset(hostActivity.getAssets(), "date_font.otf"));
    }

    /**
     * Resets the destroyed flag and builds a fresh handler and ticker, so each new view gets its
     * own tick loop.
     */
    public void startClock() {
        now = Calendar.getInstance();
        destroyed = false;
        // The no-argument Handler binds to the calling thread's looper, the main thread when
        // called from onCreateView.
        clockHandler = new Handler();
        clockTicker = new Runnable() {
            @Override
            public void run() {
                // The ticker reposts itself until this flag is set or onDestroyView removes the
                // pending tick.
                if (destroyed) return;
                // Wall-clock time is used for display, while scheduling below uses uptime.
                now.setTimeInMillis(System.currentTimeMillis());
                hourText.setText(DateFormat.format(hourFormat, now));
                minuteText.setText(DateFormat.format(minuteFormat, now));
                updateDate();

                // Schedule the next tick at the start of the next second
                long nextSecond = SystemClock.uptimeMillis() + (1000 - System.currentTimeMillis() % 1000);
                // Colors are reread from preferences on every tick, so color changes appear within
                // about a second without any event.
                minuteText.setTextColor(settings.getMntsColor());
                hourText.setTextColor(settings.getHourColor());
                dateText.setTextColor(settings.getDateColor());

                clockHandler.postAtTime(this, nextSecond);
            }
        };
        // Running the first tick directly fills the views at once instead of waiting for the first
        // scheduled second.
        clockTicker.run();
    }
}
