/*
 * Shows a full-screen digital clock whose hour, minute, date and battery views are refreshed on
 * the main thread, plus a premium lock that a rewarded ad can lift. onCreateView reads settings
 * from BlockerPrefs, sets fonts and colors, then starts a self-reposting tick that redraws time
 * and date once per second until destroyed is set or onDestroyView removes it. StatusEvent posts
 * from EventBus recolor the views and replace the bottom heading. Tapping the lock opens the
 * premium dialog, whose video button loads a RewardedAd behind a progress dialog and shows it half
 * a second later; an earned reward opens the applied dialog, which finishes the host activity.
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
 * Holds both the clock tick state and the ad flow state; all of it is touched on the main thread,
 * from lifecycle callbacks, click listeners, handler runnables and ad callbacks.
 */
public class DigitalClockFragment2 extends Fragment {
    TextView bottomHeadView, hourView, minuteView, dateView, batteryView;
    private Handler handler;
    private Calendar calendar;
    /**
     * Checked at the start of each tick; once true, the tick returns without reposting, which ends
     * the loop. startClock sets it back to false.
     */
    private boolean destroyed = false;
    private Runnable tickRunnable;
    /**
     * hourFormat stays "hh" only until onCreateView picks "hh" or "HH" from the 12-hour setting;
     * minuteFormat is never changed.
     */
    private String hourFormat = "hh", minuteFormat = "mm";
    RelativeLayout digiColumn;
    OverlayScreenBinder helper;
    BlockerPrefs prefs;
    /**
     * Saved in onAttach so prefs, fonts and the purchase fallback have a context even where
     * getActivity() returns null.
     */
    FragmentActivity hostActivity;
    LinearLayout clockLayout;
    ImageView lockIcon;
    View rootView;
    /**
     * Set by the load callback and set back to null when loading fails or the ad is dismissed or
     * fails to show; showRewardedAd shows only a non-null ad.
     */
    private RewardedAd rewardedAd;
    AlertDialog premiumDialog;
    ProgressDialog progressDialog;
    /**
     * Hold only the most recent delayed step of the ad flow, so onDestroy can remove it before it
     * runs on a closed screen.
     */
    Handler delayHandler;
    Runnable timeoutRunnable;
    private final String logTag = "rewardedTest";
    androidx.appcompat.app.AlertDialog.Builder rewardDialogBuilder = null;
    androidx.appcompat.app.AlertDialog rewardDialog = null;


    /**
     * Opened from the earned-reward callback and made non-cancelable, so it closes only through
     * its done button. Any exception, such as a null activity, is printed and swallowed, leaving
     * no dialog instead of a crash.
     */
    private void showAppliedDialog() {
        try {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater == null) {
                return;
            }
            View view = inflater.inflate(R.layout.applied_dialog, null);
            rewardDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
            rewardDialogBuilder.setCancelable(false);
            TextView done = view.findViewById(R.id.applyDone);
            try {
                rewardDialogBuilder.setView(view);
                rewardDialog = rewardDialogBuilder.create();
                if (rewardDialog.getWindow() != null)
                    rewardDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                rewardDialog.show();
                done.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // On done: sets rewardPending to 1, calls setChargService(false), stores
                        // 11 through setLastMsgId, closes the dialog, finishes the host activity
                        // and adds one to the main-apply count.
                        ActivityDigitalClocks.rewardPending = 1;
                        prefs.setChargService(false);
                        prefs.setLastMsgId(11);
                        rewardDialog.dismiss();
                        getActivity().finish();
                        prefs.setMainApplyClicked(prefs.getMainApplyClicked() + 1);

                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Offers three ways out: the cross only closes, the video button starts the rewarded ad flow,
     * and the buy button opens ActivityPurchase_trexx.
     */
    private void showUnlockPremiumDialog() {
        try {
            LayoutInflater inflaterUnLock = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflaterUnLock == null) {
                return;
            }
            View view = inflaterUnLock.inflate(R.layout.dialog_unlock_premium, null);

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
            dialogBuilder.setCancelable(true);
            LinearLayout playVideo = view.findViewById(R.id.btnPlayVideo);
            LinearLayout buyPremium = view.findViewById(R.id.btnBuy);
            ImageView cross = view.findViewById(R.id.btnDismiss);


            dialogBuilder.setView(view);
            AlertDialog dialog = dialogBuilder.create();
            if (dialog.getWindow() != null)
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                        Color.TRANSPARENT
                ));
            // Kept in a field so the click listeners and onDestroy can dismiss the same dialog.
            premiumDialog = dialog;
            premiumDialog.show();
            premiumDialog.setCancelable(true);
            cross.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    premiumDialog.dismiss();
                }
            });
            playVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Closed first so the loading dialog that loadAndShowRewardedAd opens is not
                    // stacked over it.
                    premiumDialog.dismiss();
                    loadAndShowRewardedAd();


                }
            });
            buyPremium.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    premiumDialog.dismiss();
                    startActivity(new Intent(getActivity(), ActivityPurchase_trexx.class));


                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("clickTest", "error :" + e.getMessage());
        }
    }

    /**
     * Opens the loading dialog, then requests the ad whose unit id comes from the
     * rewarded_video_id string. Either callback waits 500 ms on the main looper before closing the
     * loading dialog, then shows a toast on failure or the ad on success.
     */
    private void loadAndShowRewardedAd() {
        // Without an activity neither the dialog nor the ad request has a context, so nothing
        // starts.
        if (getActivity() == null) return;
        showLoadingDialog();
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(getActivity(), getResources().getString(R.string.rewarded_video_id),
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // The screen may have closed while the ad loaded; nothing is shown then.
                        if (getActivity() == null) return;
                        Log.d(logTag, loadAdError.toString());
                        rewardedAd = null;
                        // A fresh Handler and runnable replace the fields, so onDestroy can cancel
                        // this pending toast.
                        delayHandler = new Handler(Looper.getMainLooper());
                        timeoutRunnable = new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (progressDialog != null) progressDialog.dismiss();
                                    Toast.makeText(getActivity(), "Ad not available", Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        delayHandler.postDelayed(timeoutRunnable, 500);
                    }

                    @Override
                    public void onAdLoaded(RewardedAd ad) {
                        if (getActivity() == null) return;
                        rewardedAd = ad;
                        Log.d(logTag, "Ad was loaded.");
                        delayHandler = new Handler(Looper.getMainLooper());
                        timeoutRunnable = new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (progressDialog != null) progressDialog.dismiss();
                                    showRewardedAd();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        // The full-screen callback below is attached right away, before the 500 ms
                        // delay ends, so it is in place when showRewardedAd runs.
                        delayHandler.postDelayed(timeoutRunnable, 500);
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
                                    // Cleared so a later showRewardedAd call logs "not ready"
                                    // instead of showing an ad already used.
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
     * Non-cancelable, even by touching outside, so it stays until a load callback's runnable or
     * onDestroy dismisses it; each call replaces the earlier reference.
     */
    private void showLoadingDialog() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading AD, Please wait.");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * The reward listener is where the unlock happens: only when the ad reports an earned reward
     * does the applied dialog open.
     */
    private void showRewardedAd() {
        if (rewardedAd != null) {

            rewardedAd.show(getActivity(), new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    // Handle the reward.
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
        // The cast requires a FragmentActivity host; any other context type throws
        // ClassCastException here.
        hostActivity = (FragmentActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_digital_clock_11, container, false);
        prefs = new BlockerPrefs(hostActivity);
        // onStart also registers, but only after checking isRegistered, so this subscriber is not
        // added twice on first start.
        EventBus.getDefault().register(this);
        clockLayout = rootView.findViewById(R.id.linear_clock);
        batteryView = rootView.findViewById(R.id.txt_battery);
        // Battery text is the stored level plus a percent sign and a space, e.g. 76 gives "76% ".
        batteryView.setText(prefs.getBatteryLevel() + "% ");
        batteryView.setTextColor(prefs.getUId());
        digiColumn = rootView.findViewById(R.id.rel_digi_col);
        bottomHeadView = rootView.findViewById(R.id.bottomHead);
        Typeface headface = Typeface.createFromAsset(hostActivity.getAssets(), "bebasneueregular.ttf");
        bottomHeadView.setTypeface(headface);
        bottomHeadView.setTextColor(prefs.getUId());

        // For 15:07, "hh" shows the hour as "03" and "HH" as "15".
        hourFormat = prefs.is12HoursFormat() ? "hh" : "HH";

        hourView = rootView.findViewById(R.id.indihour);
        minuteView = rootView.findViewById(R.id.indimin);
        lockIcon = rootView.findViewById(R.id.emolock);
        Typeface typefaceNew = Typeface.createFromAsset(getActivity().getAssets(), "digi_clock_font.ttf");

        hourView.setTypeface(typefaceNew);
        minuteView.setTypeface(typefaceNew);
        // A null UCode shows an empty heading instead of the text "null".
        bottomHeadView.setText(prefs.getUCode() != null ? prefs.getUCode() : "");

        // The lock is shown only while PremiumManager reports no premium.
        if (!PremiumManager.getInstance(getActivity()).isPremium())
            lockIcon.setVisibility(View.VISIBLE);
        else lockIcon.setVisibility(View.GONE);

        lockIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without an attached activity the dialog cannot be built, so the purchase screen
                // is opened through the saved host instead.
                if (getActivity() != null) showUnlockPremiumDialog();
                else {
                    Intent intent = new Intent(hostActivity, ActivityPurchase_trexx.class);
                    hostActivity.startActivity(intent);
                }

            }
        });
        dateView = rootView.findViewById(R.id.tv_date);
        // The date is set once here; startClock then runs the first tick at once and keeps date
        // and time current.
        updateDate();
        startClock();

        helper = new OverlayScreenBinder();


        return rootView;
    }


    @Override
    public void onDestroy() {
        // Stops any tick that is still pending, in case onDestroyView has not removed it.
        destroyed = true;
        if (rewardDialog != null && rewardDialog.isShowing()) rewardDialog.dismiss();
        if (premiumDialog != null && premiumDialog.isShowing()) premiumDialog.dismiss();
        if (progressDialog != null) progressDialog.dismiss();
        // Removes the latest 500 ms ad-flow runnable so it cannot dismiss or toast after the
        // fragment is gone.
        if (delayHandler != null && timeoutRunnable != null)
            delayHandler.removeCallbacks(timeoutRunnable);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        // Ends this view's tick loop; onCreateView starts a new one.
        handler.removeCallbacks(tickRunnable);
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        // After onStop unregisters, this registers again, so events arrive only while the fragment
        // is started.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Being sticky, the latest StatusEvent is delivered on registration as well as on each later
     * post; MAIN mode runs it on the main thread so the views can be changed.
     */
    @SuppressWarnings("unused")
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StatusEvent event) {
        bottomHeadView.setTextColor(prefs.getUId());
        updateBatteryView();

        // A null message clears the heading.
        if (event.getMessage() != null) bottomHeadView.setText(event.getMessage());
        else bottomHeadView.setText("");

    }

    /**
     * Recolors the battery text and the column background with the same stored color; background
     * types other than the three handled are left unchanged.
     */
    public void updateBatteryView() {
        batteryView.setText(prefs.getBatteryLevel() + "% ");
        batteryView.setTextColor(prefs.getUId());
        Drawable drawable = digiColumn.getBackground();
        if (drawable instanceof ShapeDrawable) {
            ((ShapeDrawable) drawable).getPaint().setColor(prefs.getUId());
        } else if (drawable instanceof GradientDrawable) {
            ((GradientDrawable) drawable).setColor(prefs.getUId());
        } else if (drawable instanceof ColorDrawable) {
            ((ColorDrawable) drawable).setColor(prefs.getUId());
        }
    }

    /**
     * Sets the date; the tick calls it every second, so the date rolls over at midnight.
     */
    public void updateDate() {
        //get current time
        Date currentTime = Calendar.getInstance().getTime();
        //create a date format for the time
        SimpleDateFormat date_format = new SimpleDateFormat("dd MMMM", Locale.US);
        //get the date string
        String date = date_format.format(currentTime);

        // The weekday comes from a second Date taken a moment after the first.
        SimpleDateFormat dayformat = new SimpleDateFormat("EE", Locale.US);
        Date resultdate = new Date();
        String day = dayformat.format(resultdate);

        // With US names this gives text such as "Mon,05 March".
        dateView.setText(day + "," + date);
        // The font is loaded from assets on every call, which means on every tick.
        Typeface typeface = Typeface.createFromAsset(hostActivity.getAssets(), "date_font.otf");
        dateView.setTypeface(typeface);


    }

    /**
     * Resets destroyed and builds a new Handler and runnable, so each call starts its own tick
     * chain.
     */
    public void startClock() {
        calendar = Calendar.getInstance();
        destroyed = false;
        // A Handler built with no looper uses the calling thread's; onCreateView runs on the main
        // thread, so ticks run there too.
        handler = new Handler();
        tickRunnable = new Runnable() {
            @Override
            public void run() {

                if (destroyed) return;
                // move the calendar to the current time before each tick
                calendar.setTimeInMillis(System.currentTimeMillis());
                hourView.setText(DateFormat.format(hourFormat, calendar));
                minuteView.setText(DateFormat.format(minuteFormat, calendar));
                updateDate();

                long time = SystemClock.uptimeMillis();
                // Waits for the next whole wall-clock second: at 12:00:05.300 the remainder is
                // 300, so the next tick is 700 ms later; at a remainder of 0 it waits the full
                // 1000 ms.
                long nextTime = time + (1000 - System.currentTimeMillis() % 1000);

                // Colors are read again on each tick, so a changed setting shows within a second.
                minuteView.setTextColor(prefs.getMntsColor());
                hourView.setTextColor(prefs.getHourColor());
                dateView.setTextColor(prefs.getDateColor());

                // Reposts itself on every run, so only one tick is ever pending per handler.
                // onDestroyView removes it, so a rebuilt view's startClock runs the only chain.
                handler.postAtTime(tickRunnable, nextTime);
            }
        };

        // The first tick runs at once, so the views show the time before a second passes.
        tickRunnable.run();

    }



}
