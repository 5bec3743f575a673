/*
 * Shows a digital clock face with a per-second tick loop, colours from the saved preferences and
 * EventBus status updates, plus a lock icon shown to users who are not premium. Tapping the icon
 * opens an unlock dialog whose buttons close it, open the purchase screen, or start the
 * rewarded-ad path. That path shows a loading dialog, loads a RewardedAd, and after a 500 ms delay
 * shows either a toast or the ad. Earning the reward opens the applied dialog, whose done button
 * writes several settings and finishes the host activity. The dialogs, the ad handler and its
 * pending runnable are kept in fields so onDestroy can close and cancel them.
 */
package app.clock.digital;

import android.app.Activity;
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

public class UnlockClockFragment extends Fragment {
    View rootView;
    LinearLayout clockLayout;
    RelativeLayout digitsLayout;
    OverlayScreenBinder displayHelper;
    BlockerPrefs settings;
    FragmentActivity hostActivity;
    TextView bottomHeadView;
    TextView batteryView;
    private Calendar calendar;
    TextView hourView;
    TextView minuteView;
    AlertDialog unlockDialog;
    TextView dateView;
    ImageView lockIcon;
    private Handler tickHandler;
    private Runnable tickRunnable;
    private boolean isDestroyed = false;
    private String hourFormat = "hh";
    private String minuteFormat="mm";
    ProgressDialog loadingDialog;
    /**
     * Handler and runnable for the 500 ms step after an ad load succeeds or fails; each callback
     * overwrites both, so onDestroy cancels only the most recent pair.
     */
    Handler adHandler;
    Runnable adTimeoutRunnable;

    /**
     * Holds the loaded ad from onAdLoaded until it is dismissed or fails to show, when the
     * callbacks reset it to null; while it is null, showRewardedAd only logs.
     */
    private RewardedAd rewardedAd;
    private  final String adTag="rewardedTest";
    /**
     * Kept as fields so onDestroy can dismiss the applied dialog if it is still showing.
     */
    androidx.appcompat.app.AlertDialog.Builder appliedDialogBuilder = null;
    androidx.appcompat.app.AlertDialog appliedDialog = null;

    /**
     * Shows the non-cancelable confirmation reached after a reward is earned; only its done button
     * closes it. Any exception, including one from a null getActivity(), is printed and no dialog
     * appears.
     */
    private void showAppliedDialog() {
        try {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (inflater != null) {
                View dialogView = inflater.inflate(R.layout.applied_dialog, null);
                appliedDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
                appliedDialogBuilder.setCancelable(false);
                TextView done = dialogView.findViewById(R.id.applyDone);
                try {
                    appliedDialogBuilder.setView(dialogView);
                    appliedDialog = appliedDialogBuilder.create();
                    if (appliedDialog.getWindow() != null) {
                        // Removes the default dialog window background, so only the inflated
                        // layout is drawn.
                        appliedDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    }

                    appliedDialog.show();

                    done.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // On done, a static flag on ActivityDigitalClocks and two settings are
                            // written first, then the dialog and the host activity are closed.
                            ActivityDigitalClocks.rewardPending = 1;
                            settings.setChargService(false);
                            settings.setLastMsgId(16);
                            appliedDialog.dismiss();

                            getActivity().finish();
                            // finish() only asks the activity to close, so this increment of the
                            // stored apply counter still runs.
                            settings.setMainApplyClicked(settings.getMainApplyClicked() +1);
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
     * Builds the cancelable unlock dialog; each of its three buttons dismisses it before doing its
     * own action.
     */
    private void showUnlockPremiumDialog() {

        try {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (inflater != null) {
                // Inflate Layout
                View dialogView = inflater.inflate(R.layout.dialog_unlock_premium, null);

                // Create dialog
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setCancelable(true);

                // Initialize views
                LinearLayout playVideo = dialogView.findViewById(R.id.btnPlayVideo);
                LinearLayout buyPremium = dialogView.findViewById(R.id.btnBuy);
                ImageView dismiss = dialogView.findViewById(R.id.btnDismiss);
                builder.setView(dialogView);
                AlertDialog dialog = builder.create();
                if (dialog.getWindow() != null) {
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
                // Stored in a field so the button listeners and onDestroy can dismiss the same instance.
                unlockDialog = dialog;
                dialog.show();
                unlockDialog.setCancelable(true);



                // Button actions
                dismiss.setOnClickListener(v -> unlockDialog.dismiss());

                playVideo.setOnClickListener(v -> {
                    unlockDialog.dismiss();
                    // The ad load starts after the dialog is gone and shows its own loading
                    // dialog.
                    loadRewardedAd();
                });

                buyPremium.setOnClickListener(v -> {
                    unlockDialog.dismiss();
                   startActivity(new Intent(getActivity(), ActivityPurchase_trexx.class));
                });
            }
        }
         catch (Exception e){
            e.printStackTrace();
            Log.d("clickTest","error :" +e.getMessage());
        }
    }
    /**
     * Returns at once when detached; otherwise it shows the loading dialog and loads the ad unit
     * id from resources. Both load callbacks wait 500 ms on the main looper before closing the
     * loading dialog, then either show a toast or show the ad.
     */
    private void loadRewardedAd() {
        if (getActivity()==null){
            return;
        }
        showLoadingDialog();
        AdRequest adRequest = new AdRequest.Builder().build();
        String adId=getResources().getString(R.string.rewarded_video_id);
        RewardedAd.load(getActivity(), adId,
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // The screen may have closed while the ad loaded; nothing is shown then.
                        if (getActivity() == null) return;
                        // Handle the error.
                        Log.d(adTag, loadAdError.toString());
                        // Clears any ad kept from an earlier load.
                        rewardedAd = null;
                        adHandler = new Handler(Looper.getMainLooper());
                            adTimeoutRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if(loadingDialog!=null)
                                            loadingDialog.dismiss();
                                        // getActivity() may be null by this time. The exception is caught so
                                        // a detached fragment does not crash.
                                        Toast.makeText(getActivity(),"Ad not available", Toast.LENGTH_SHORT).show();
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            };
                            adHandler.postDelayed(adTimeoutRunnable, 500);
                    }

                    @Override
                    public void onAdLoaded(RewardedAd ad) {
                        if (getActivity() == null) return;
                        // Kept for showRewardedAd, which runs from the delayed runnable below.
                        rewardedAd = ad;
                        Log.d(adTag, "Ad was loaded.");
                        adHandler = new Handler(Looper.getMainLooper());
                        adTimeoutRunnable = new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (loadingDialog!=null)
                                        loadingDialog.dismiss();
                                    // Reward handling continues in showRewardedAd's earned-reward
                                    // listener.
                                    showRewardedAd();
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        };
                        adHandler.postDelayed(adTimeoutRunnable, 500);
                        // The full-screen callbacks are attached here, while showing is still 500
                        // ms away, so they are in place before show() is called.
                        if (rewardedAd != null) {
                            rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdClicked() {
                                    Log.d(adTag, "Ad was clicked.");
                                }

                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    Log.d(adTag, "Ad dismissed fullscreen content.");
                                    // Cleared after the ad closes, so the used ad is not shown a
                                    // second time; another ad needs a new loadRewardedAd call.
                                    rewardedAd = null;
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    // Called when ad fails to show.
                                    Log.e(adTag, "Ad failed to show fullscreen content.");

                                    rewardedAd = null;
                                }

                                @Override
                                public void onAdImpression() {
                                    // Called when an impression is recorded for an ad.
                                    Log.d(adTag, "Ad recorded an impression.");
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // Called when ad is shown.
                                    Log.d(adTag, "Ad showed fullscreen content.");
                                }
                            });


                        }
                    }
                });
    }
    private void showLoadingDialog() {
        // A new dialog replaces the field, so only the latest one is dismissed by the ad callbacks
        // and onDestroy.
        loadingDialog = new ProgressDialog(getActivity());
        loadingDialog.setMessage("Loading AD, Please wait.");
        // Neither a back press nor an outside touch closes it, so it stays until the delayed ad
        // runnable or onDestroy dismisses it.
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
    }
    /**
     * The applied dialog opens only from the earned-reward callback, not when the ad is dismissed,
     * so closing the ad before the reward leads to no dialog.
     */
    private void showRewardedAd() {
        if (rewardedAd != null) {



            Activity activityContext = getActivity();
            rewardedAd.show(activityContext,
                    new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(RewardItem rewardItem) {
                            // Handle the reward.
                            Log.d(adTag, "User has earned the reward");
                            showAppliedDialog();

                        }
                    });
        } else {
            Log.d(adTag, "The rewarded ad wasn't ready yet.");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be a FragmentActivity; any other Context throws
        // ClassCastException here.
        hostActivity = (FragmentActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_digital_clock_16, container, false);
        settings = new BlockerPrefs(hostActivity);
        EventBus.getDefault().register(this);
        clockLayout = rootView.findViewById(R.id.linear_clock);
        batteryView = rootView.findViewById(R.id.txt_battery);
        batteryView.setText(settings.getBatteryLevel() + "% ");
        batteryView.setTextColor(settings.getUId());
        digitsLayout = rootView.findViewById(R.id.rel_digi_col);
        bottomHeadView = rootView.findViewById(R.id.bottomHead);
        Typeface typeface = Typeface.createFromAsset(hostActivity.getAssets(), "bebasneueregular.ttf");
        bottomHeadView.setTypeface(typeface);
        bottomHeadView.setTextColor(settings.getUId());
        // hh gives a 12-hour hour (13:05 shows 01); HH gives a 24-hour one (shows 13).
        hourFormat=settings.is12HoursFormat() ? "hh" : "HH";

        hourView=rootView.findViewById(R.id.indihour);
        minuteView=rootView.findViewById(R.id.indimin);
        lockIcon=rootView.findViewById(R.id.emolock);

        hourView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "digi_clock_font.ttf"));
        minuteView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "digi_clock_font.ttf"));
        bottomHeadView.setText(settings.getUCode() != null ? settings.getUCode() : "");
        // Premium users get no lock icon, and so no way into the unlock dialog from this screen.
        if (PremiumManager.getInstance(getActivity()).isPremium()) {
            lockIcon.setVisibility(View.GONE);
        } else {
            lockIcon.setVisibility(View.VISIBLE);
        }

        // When the fragment is detached, getActivity() is null, so the click falls back to opening
        // the purchase screen through the stored hostActivity.
        lockIcon.setOnClickListener(view -> {
            if (getActivity() != null) {
                showUnlockPremiumDialog();
            }
            else {
                hostActivity.startActivity(new Intent(hostActivity, ActivityPurchase_trexx.class));
            }
        });

        dateView = rootView.findViewById(R.id.tv_date);
        updateDate();
        // The first tick runs synchronously inside startClockTicker, so hourView, minuteView,
        // dateView and settings must already be assigned.
        startClockTicker();
        displayHelper = new OverlayScreenBinder();

        return rootView;
    }
    @Override
    public void onDestroy() {
        // Stops the tick loop first, then closes any dialog still open and cancels a pending ad
        // runnable, so nothing is dismissed or shown after destruction.
        isDestroyed = true;
        if (appliedDialog != null && appliedDialog.isShowing()) appliedDialog.dismiss();
        if (unlockDialog != null && unlockDialog.isShowing()) unlockDialog.dismiss();
        // No isShowing check is needed here, because dismissing a dialog that is not showing does
        // nothing.
        if (loadingDialog != null) loadingDialog.dismiss();

        if (adHandler != null && adTimeoutRunnable != null) {
            adHandler.removeCallbacks(adTimeoutRunnable);
        }

        super.onDestroy();

    }

    @Override
    public void onDestroyView() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        // Ends this view's tick loop; onCreateView starts a new one.
        tickHandler.removeCallbacks(tickRunnable);
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        // onCreateView has already registered for the first show, and EventBus throws on a second
        // registration of the same subscriber. After a stop, registering again redelivers the
        // latest sticky StatusEvent.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Sticky subscriber on the main thread; it recolours the header, refreshes the battery label
     * and digit background through updateBatteryColors, and sets the header text, with a null
     * message clearing it.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StatusEvent response) {
        // Update UI
        bottomHeadView.setTextColor(settings.getUId());
        updateBatteryColors();
        if (response.getMessage()!=null) {
            bottomHeadView.setText(response.getMessage());
        }else{
            bottomHeadView.setText("");
        }
    }


    /**
     * Rewrites the battery label, e.g. level 80 gives "80% ", and tints the digit container's
     * background with the UId colour. Only ShapeDrawable, GradientDrawable and ColorDrawable
     * backgrounds change; a null or other drawable is left as it is.
     */
    public void updateBatteryColors() {
        batteryView.setText(settings.getBatteryLevel()+"% ");
        batteryView.setTextColor(settings.getUId());

        Drawable background = digitsLayout.getBackground();

        if (background instanceof ShapeDrawable) {
            ((ShapeDrawable) background).getPaint().setColor(settings.getUId());
        } else if (background instanceof GradientDrawable) {
            ((GradientDrawable) background).setColor(settings.getUId());
        } else if (background instanceof ColorDrawable) {
            ((ColorDrawable) background).setColor(settings.getUId());
        }

    }

    /**
     * Joins two US-locale patterns with a comma and no space, e.g. Monday 5 January gives "Mon,05
     * January", and applies the date font again on each call.
     */
    public void updateDate() {
        String date;
        Calendar c = Calendar.getInstance();
        Date today = c.getTime();
        SimpleDateFormat spf = new SimpleDateFormat("dd MMMM", Locale.US);
        date = spf.format(today);
        SimpleDateFormat sdf = new SimpleDateFormat("EE", Locale.US);
        String weekday = sdf.format(new Date());
        dateView.setText(weekday + "," + date);
        dateView.setTypeface(Typeface.createFromAsset(hostActivity.getAssets(), "date_font.otf"));
    }

    /**
     * The Handler binds to the calling thread's looper, so this must run on the main thread; it
     * runs the first tick immediately and each tick reposts itself.
     */
    public void startClockTicker() {
        calendar = Calendar.getInstance();
        isDestroyed = false;
        tickHandler = new Handler();

        tickRunnable = new Runnable() {
            @Override
            public void run() {
                // onDestroy sets this flag. Without the check, the posted runnable would keep
                // rescheduling itself after the views are gone; onDestroyView also removes its
                // callbacks from tickHandler.
                if (isDestroyed) return; // 🔥 STOP HERE

                calendar.setTimeInMillis(System.currentTimeMillis());
                hourView.setText(DateFormat.format(hourFormat, calendar));
                minuteView.setText(DateFormat.format(minuteFormat, calendar));
                updateDate();

                // Delay until the next whole wall-clock second, added to uptime because postAtTime
                // uses the uptime clock; at 250 ms past a second, the next tick is 750 ms away.
                long next = SystemClock.uptimeMillis()
                        + (1000 - (System.currentTimeMillis() % 1000));

                // Colours are read again on every tick, so saved colour changes appear within a
                // second.
                minuteView.setTextColor(settings.getMntsColor());
                hourView.setTextColor(settings.getHourColor());
                dateView.setTextColor(settings.getDateColor());

                tickHandler.postAtTime(this, next);
            }
        };
        tickRunnable.run();
    }
}
