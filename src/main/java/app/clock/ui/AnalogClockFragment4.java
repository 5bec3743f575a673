/*
 * Displays a single analog clock face out of fifteen AnalogClockDesign views in one layout, plus
 * the date, the battery level and a header line coloured from BlockerPrefs. onAttach stores the
 * host activity, and onCreateView builds prefs, skins and hides the clocks and fills the text.
 * Sticky StatusEvent posts later refresh the colour, the battery and the header. A lock icon opens
 * an unlock dialog that either starts ActivityPurchase_trexx or loads a rewarded ad, and earning
 * that ad's reward shows an applied dialog that finishes the host activity. Dialogs, the handler
 * and its runnable sit in fields so onDestroyView can close or cancel whatever is still pending.
 */
package app.clock.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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
import com.bridarex.on.display.amoled.clock.analogclock.ActivityAnalogClock;
import com.bridarex.on.display.amoled.clock.classes.AnalogClockDesign;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import events.StatusEvent;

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

/**
 * Views, dialogs and ad state are held in fields, so updateColorFilter, updateDate and
 * onMessageEvent expect onCreateView to have already bound the views they use.
 */
public class AnalogClockFragment4 extends Fragment {
    View rootView;
    RelativeLayout clockLayout;
    /**
     * These five clocks get the non-paid drawable sets, and they are the only clocks whose dial
     * updateColorFilter tints.
     */
    AnalogClockDesign mainClock;
    AnalogClockDesign clockFive;
    AnalogClockDesign clockSix;
    AnalogClockDesign clockSeven;
    AnalogClockDesign clockEight;
    /**
     * These ten clock views are skinned with the paid_ana drawables; no code in this class tints
     * their dials, so they keep the colours of their own images.
     */
    AnalogClockDesign panaClock1, panaClock5, panaClock6, panaClock7, panaClock8, panaClock9, panaClock10, panaClock3, panaClock4, panaClock2;
    /**
     * Set in onAttach and used wherever a context is needed without going through getActivity(),
     * including the fallback branch of the lock icon click.
     */
    FragmentActivity activity;
    TextView dateText, headerText;
    /**
     * Created in onCreateView; it supplies the tint colour, the battery level and the header text,
     * and it receives the values the applied dialog's OK button writes.
     */
    BlockerPrefs prefs;
    /**
     * Visible only when PremiumManager did not report premium at view creation; tapping it starts
     * the unlock flow.
     */
    ImageView lockIcon;
    // Unlock Premium
    androidx.appcompat.app.AlertDialog appliedDialog = null;
    TextView batteryText;
    /**
     * A new ProgressDialog is stored here by each showLoadingDialog call; it is closed by either
     * delayed runnable or by onDestroyView.
     */
    ProgressDialog loadingDialog;
    AlertDialog premiumDialog;
    /**
     * A main-looper handler that is replaced by each ad load result; onDestroyView uses it
     * together with dismissRunnable to cancel the pending post.
     */
    Handler handler;
    androidx.appcompat.app.AlertDialog.Builder dialogBuilder = null;
    Runnable dismissRunnable;
    /**
     * Set when a load succeeds and cleared when a load fails, after the ad is dismissed, or when
     * the ad fails to show, so every play needs a fresh load.
     */
    private RewardedAd rewardedAd;
    private final String logTag = "rewardedTest";

    /**
     * Called from the reward callback. The applied layout goes into a non-cancelable dialog whose
     * OK button is the user's only way to close it, so the user must confirm before the host
     * activity closes.
     */
    private void showAppliedDialog() {
        try {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                final View dialogView = inflater.inflate(R.layout.applied_dialog, null);
                dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
                dialogBuilder.setCancelable(false);
                TextView okBtn = dialogView.findViewById(R.id.applyDone);
                try {
                    dialogBuilder.setView(dialogView);
                    appliedDialog = dialogBuilder.create();
                    // The window background is made transparent so that only the inflated layout's
                    // own background is visible, not the default dialog frame.
                    if (appliedDialog.getWindow() != null) {
                        appliedDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    }
                    appliedDialog.show();
                    // Records the apply: sets the static applyState on ActivityAnalogClock to 1,
                    // turns the charging-service flag off and stores 112 as the last message id,
                    // then closes the dialog and the host activity.
                    okBtn.setOnClickListener(view -> {
                        ActivityAnalogClock.applyState = 1;
                        prefs.setChargService(false);
                        prefs.setLastMsgId(112);
                        appliedDialog.dismiss();
                        getActivity().finish();
                        // finish() only schedules the activity to close, so this line still runs
                        // after it and adds one to the stored apply-click count.
                        prefs.setMainApplyClicked(prefs.getMainApplyClicked() + 1);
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
     * Offers the two unlock routes: Buy opens ActivityPurchase_trexx, and Play Video closes the
     * dialog and calls loadRewardedAd. Unlike the applied dialog, this one can be cancelled with
     * the back button.
     */
    private void showUnlockPremiumDialog() {
        try {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                View view = inflater.inflate(R.layout.dialog_unlock_premium, null);
                AlertDialog.Builder builderButtons = new AlertDialog.Builder(getActivity());
                builderButtons.setCancelable(true);

                LinearLayout btnPlayVideo = view.findViewById(R.id.btnPlayVideo);
                LinearLayout btnBuy = view.findViewById(R.id.btnBuy);
                ImageView btnDismiss = view.findViewById(R.id.btnDismiss);

                builderButtons.setView(view);

                // Create the AlertDialog
                AlertDialog alertDialog = builderButtons.create();

                // Set background color of the dialog
                if (alertDialog.getWindow() != null) {
                    alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
                // Kept in a field so the button listeners and onDestroyView can dismiss this dialog; each
                // call replaces the reference, so only the most recent dialog is tracked.
                premiumDialog = alertDialog;
                premiumDialog.show();
                premiumDialog.setCancelable(true);
                btnDismiss.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        premiumDialog.dismiss();
                    }
                });
                btnPlayVideo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closed before loading so that the loading dialog opened by
                        // loadRewardedAd is the only dialog on screen.
                        premiumDialog.dismiss();
                        loadRewardedAd();

                    }
                });
                btnBuy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        premiumDialog.dismiss();
                        Intent intent = new Intent(getActivity(), ActivityPurchase_trexx.class);
                        startActivity(intent);
                    }
                });
            }

        } catch (Exception e) {
            // Any failure while building the dialog, for example from a null getActivity() after
            // detachment, is logged and the tap then does nothing.
            e.printStackTrace();
            Log.d("clickTest", "error :" + e.getMessage());
        }
    }

    /**
     * Shows the loading dialog, then asks the Mobile Ads SDK for a rewarded ad using the unit id
     * from resources. Both outcomes reach the UI only through a runnable posted on the main looper
     * with a 500 ms delay.
     */
    private void loadRewardedAd() {
        // getActivity() is null once the fragment is detached; loading an ad then would have no context for
        // the dialog or the request.
        if (getActivity() == null) {
            return;

        }
        // Shown before the request is made, so the user sees progress for the whole load plus the
        // 500 ms delay.
        showLoadingDialog();
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(getActivity(),
                getResources().getString(R.string.rewarded_video_id), adRequest,
                new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // A result after onDestroyView posts no task, as teardown could not remove it.
                        if (getView() == null) return;
                        // Handle the error.
                        Log.d(logTag, loadAdError.toString());
                        // Cleared so that showRewardedAd cannot show a stale ad left over from an
                        // earlier load.
                        rewardedAd = null;

                        // A new Handler and runnable replace the fields on every load result, so
                        // onDestroyView can only cancel the most recent pending runnable.
                        handler = new Handler(Looper.getMainLooper());
                        dismissRunnable = new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (loadingDialog != null) {
                                        loadingDialog.dismiss();
                                    }
                                    // getActivity() may be null here if the fragment detached during the
                                    // delay; the surrounding catch absorbs any resulting
                                    // exception.
                                    Toast.makeText(getActivity(), "Ad not available", Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        // The failure path waits 500 ms before closing the loading dialog and
                        // showing the toast; if the fragment is torn down first, onDestroyView removes this
                        // runnable.
                        handler.postDelayed(dismissRunnable, 500);


                    }

                    @Override
                    public void onAdLoaded(RewardedAd ad) {
                        // The success path uses the same guard as the failure path: if the view is
                        // already gone, the loaded ad is dropped and nothing is posted.
                        if (getView() == null) return;
                        rewardedAd = ad;
                        Log.d(logTag, "Ad was loaded.");

                        handler = new Handler(Looper.getMainLooper());
                        dismissRunnable = new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (loadingDialog != null) {
                                        loadingDialog.dismiss();
                                    }
                                    // showRewardedAd reads the rewardedAd field when the runnable
                                    // runs, so if the field was cleared during the 500 ms it only
                                    // logs that no ad is ready.
                                    showRewardedAd();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        // For example, a load that finishes at time t closes the loading dialog
                        // and shows the ad at t + 500 ms.
                        handler.postDelayed(dismissRunnable, 500);
                        // The callback is attached here, synchronously inside onAdLoaded, while
                        // the posted runnable is still waiting on the same main thread, so it is
                        // in place before show() runs.
                        if (rewardedAd != null) {
                            rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdClicked() {
                                    // Called when the ad is clicked.
                                    Log.d(logTag, "Ad was clicked.");
                                }

                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    Log.d(logTag, "Ad dismissed fullscreen content.");
                                    // Because the field is cleared after dismissal, a second tap
                                    // on Play Video loads a new ad instead of reusing the one
                                    // already shown.
                                    rewardedAd = null;
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    // Called when fullscreen content failed to show.
                                    Log.e(logTag, "Ad failed to show fullscreen content.");
                                    rewardedAd = null;
                                }

                                @Override
                                public void onAdImpression() {
                                    // Called when ad impression is recorded.
                                    Log.d(logTag, "Ad recorded an impression.");
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // Called when fullscreen content is shown.
                                    Log.d(logTag, "Ad showed fullscreen content.");
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Builds a new ProgressDialog on the current activity and stores it in loadingDialog, where
     * the delayed runnables and onDestroyView can reach it.
     */
    private void showLoadingDialog() {
        loadingDialog = new ProgressDialog(getActivity());
        loadingDialog.setMessage("Loading AD, Please wait.");
        // Non-cancelable, so the dialog stays until one of the delayed runnables or onDestroyView dismisses
        // it.
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
    }

    /**
     * Plays the loaded ad over the current activity. The reward listener fires only when the SDK
     * grants the reward, and only then is the applied dialog shown, so a user who closes the ad
     * before earning the reward never sees it.
     */
    private void showRewardedAd() {
        if (rewardedAd != null) {
            Activity activityContext = getActivity();
            rewardedAd.show(activityContext,
                    new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(RewardItem rewardItem) {
                            // Handle the reward.
                            Log.d("rewardedTest", "User has earned the reward");
                            showAppliedDialog();
                        }
                    });
        } else {
            // Reached when the field was cleared between the load and the delayed runnable; in
            // that case the user only sees the loading dialog close.
            Log.d("rewardedTest", "The rewarded ad wasn't ready yet.");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The attached context is cast to FragmentActivity; attaching to any other context type
        // throws ClassCastException. onCreateView relies on this field for prefs and assets.
        activity = (FragmentActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Depends on the activity field set in onAttach, which runs before onCreateView in the
        // fragment lifecycle.
        prefs = new BlockerPrefs(activity);
        // Registers with the event bus at view creation; onStart registers only if not already
        // registered, and onStop/onDestroyView unregister, to avoid duplicate registration.
        EventBus.getDefault().register(this);
        // Inflated without attaching to container, because the fragment manager adds the returned
        // view itself.
        rootView = inflater.inflate(R.layout.analog_clockfrag_15, container, false);
        clockLayout = rootView.findViewById(R.id.linear_clock);
        batteryText = rootView.findViewById(R.id.txt_battery);
        // The battery level is shown with a percent sign and a trailing space: a stored level of
        // 80 displays as "80% ".
        batteryText.setText(prefs.getBatteryLevel() + "% ");
        // getUId() is used as a colour int here, for the header, for the dial tint and again in
        // onMessageEvent, so all of them share one colour.
        batteryText.setTextColor(prefs.getUId());
        headerText = rootView.findViewById(R.id.bottomHead);
        // The typeface is loaded from the app's assets each time the view is created.
        Typeface neueTypeface = Typeface.createFromAsset(activity.getAssets(), "bebasneueregular.ttf");
        headerText.setTypeface(neueTypeface);
        headerText.setTextColor(prefs.getUId());
        lockIcon = rootView.findViewById(R.id.emolock);
        // The stored code is the initial header text, and a null code gives an empty header;
        // onMessageEvent later replaces this text with the event message.
        if (prefs.getUCode() != null) {
            headerText.setText(prefs.getUCode());
        } else {
            headerText.setText("");

        }
        // Free Clocks
        mainClock = rootView.findViewById(R.id.clock);
        clockFive = rootView.findViewById(R.id.clock5);
        clockSix = rootView.findViewById(R.id.clock6);
        clockSeven = rootView.findViewById(R.id.clock7);
        clockEight = rootView.findViewById(R.id.clock8);
        // Paid Clocks
        panaClock1 = rootView.findViewById(R.id.pana1);
        panaClock2 = rootView.findViewById(R.id.pana2);
        panaClock3 = rootView.findViewById(R.id.pana3);
        panaClock4 = rootView.findViewById(R.id.pana4);
        panaClock5 = rootView.findViewById(R.id.pana5);
        panaClock6 = rootView.findViewById(R.id.pana6);
        panaClock7 = rootView.findViewById(R.id.pana7);
        panaClock8 = rootView.findViewById(R.id.pana8);
        panaClock9 = rootView.findViewById(R.id.pana9);
        panaClock10 = rootView.findViewById(R.id.pana10);
        // Free Clocks
        mainClock.setDrawables(R.drawable.flat_analog_simple_dial,
                R.drawable.flat_analog_simple_hour,
                R.drawable.flat_analog_simple_minute,
                R.drawable.flat_analog_simple_sec);
        clockFive.setDrawables(
                R.drawable.flat_face_red,
                R.drawable.flat_red_hour_hand,
                R.drawable.flat_red_minute_hand,
                R.drawable.flat_red_scnd);
        clockSix.setDrawables(R.drawable.custom_dial,
                R.drawable.custom_hour,
                R.drawable.custom_minute,
                R.drawable.flat_analog_simple_sec);
        clockSeven.setDrawables(R.drawable.flat_face,
                R.drawable.flat_hour_hand,
                R.drawable.flat_minute_hand,
                R.drawable.sec_needle);
        clockEight.setDrawables(R.drawable.dail_ana_5,
                R.drawable.flat_analog_simple_hour,
                R.drawable.flat_analog_simple_minute,
                R.drawable.flat_analog_simple_sec);
        // Paid Clocks
        panaClock1.setDrawables(R.drawable.paid_ana_1,
                R.drawable.paid_ana_hour_1,
                R.drawable.paid_ana_min_1,
                R.drawable.paid_ana_sec_1);
        panaClock2.setDrawables(R.drawable.paid_ana_2,
                R.drawable.paid_ana_hour_1,
                R.drawable.paid_ana_min_2,
                R.drawable.empty_sec);
        panaClock3.setDrawables(R.drawable.paid_ana_3,
                R.drawable.paid_ana_hour_1,
                R.drawable.paid_ana_min_3,
                R.drawable.empty_sec);
        panaClock4.setDrawables(R.drawable.paid_ana_4,
                R.drawable.paid_ana_hour_1,
                R.drawable.paid_ana_min_3,
                R.drawable.empty_sec);
        panaClock5.setDrawables(R.drawable.paid_ana_5,
                R.drawable.paid_ana_hour_1,
                R.drawable.paid_ana_min_3,
                R.drawable.paid_ana_sec_5);
        panaClock6.setDrawables(R.drawable.paid_ana_6,
                R.drawable.paid_ana_hour_2,
                R.drawable.paid_ana_min_4,
                R.drawable.paid_ana_sec_4);
        panaClock7.setDrawables(R.drawable.paid_ana_7,
                R.drawable.paid_ana_hour_3,
                R.drawable.paid_ana_min_5,
                R.drawable.paid_ana_sec_6);
        panaClock8.setDrawables(R.drawable.paid_ana_8,
                R.drawable.paid_ana_hour_2,
                R.drawable.paid_ana_min_4,
                R.drawable.paid_ana_sec_4);
        panaClock9.setDrawables(R.drawable.paid_ana_9,
                R.drawable.paid_ana_hour_2,
                R.drawable.paid_ana_min_4,
                R.drawable.paid_ana_sec_4);
        panaClock10.setDrawables(R.drawable.paid_ana_10,
                R.drawable.paid_ana_hour_2,
                R.drawable.paid_ana_min_4,
                R.drawable.paid_ana_sec_4);
        // Free Clocks
        clockSix.setVisibility(View.GONE);
        clockFive.setVisibility(View.GONE);
        clockSeven.setVisibility(View.GONE);
        mainClock.setVisibility(View.GONE);
        clockEight.setVisibility(View.GONE);
        // Paid Clocks
        panaClock1.setVisibility(View.GONE);
        panaClock2.setVisibility(View.GONE);
        panaClock3.setVisibility(View.GONE);
        panaClock4.setVisibility(View.GONE);
        panaClock5.setVisibility(View.GONE);
        panaClock6.setVisibility(View.GONE);
        panaClock7.setVisibility(View.GONE);
        panaClock8.setVisibility(View.GONE);
        panaClock9.setVisibility(View.GONE);
        panaClock10.setVisibility(View.VISIBLE);
        // Tints the five non-paid dials with the current colour; onMessageEvent calls this again
        // when the colour may have changed.
        updateColorFilter();
        // Premium state is read only here, so a purchase made while this view exists does not hide
        // the icon until the view is created again.
        if (PremiumManager.getInstance(getActivity()).isPremium()) {
            lockIcon.setVisibility(View.GONE);
        } else {
            lockIcon.setVisibility(View.VISIBLE);
        }
        lockIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When getActivity() is null, the fallback branch opens the purchase screen using
                // the activity saved in onAttach.
                if (getActivity() != null) {
                    showUnlockPremiumDialog();
                } else {
                    Intent intent = new Intent(activity, ActivityPurchase_trexx.class);
                    startActivity(intent);
                }
            }
        });
        // Set Date
        dateText = rootView.findViewById(R.id.tv_date);
        // dateText must be bound before updateDate runs, because updateDate writes to it.
        updateDate();
        return rootView;
    }

    /**
     * Tears down everything that view-bound code may still touch (the event subscription, the
     * three dialogs and the pending delayed runnable) before the superclass releases the view.
     */
    @Override
    public void onDestroyView() {
        // Unregistering happens only when registered, since this may already have run in onStop.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (appliedDialog != null) {
            if (appliedDialog.isShowing()) {
                appliedDialog.dismiss();
            }
        }
        if (premiumDialog != null) {
            if (premiumDialog.isShowing()) {
                premiumDialog.dismiss();
            }
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // Pending delayed runnables are removed so they cannot touch dialogs or getActivity() after the view
        // is destroyed.
        if (handler != null) {
            if (dismissRunnable != null) {
                handler.removeCallbacks(dismissRunnable);
            }
        }
        super.onDestroyView();
    }

    /**
     * Re-registers after onStop, so returning from the background delivers the latest sticky
     * StatusEvent again and refreshes the header, the battery text and the colours.
     */
    @Override
    public void onStart() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onStart();
    }

    /**
     * Stops event delivery while the fragment is not started; this pairs with the registration in
     * onStart.
     */
    @Override
    public void onStop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    /**
     * MULTIPLY scales each colour channel of the dial by the matching channel of the stored colour
     * divided by 255. A white dial pixel takes the stored colour exactly, a black one stays black,
     * and a grey of 128 under pure red becomes about 128, 0, 0. The hands and the ten paid dials
     * are not filtered.
     */
    public void updateColorFilter() {
        PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(prefs.getUId(), PorterDuff.Mode.MULTIPLY);
        mainClock.dial.setColorFilter(colorFilter);
        clockFive.dial.setColorFilter(colorFilter);
        clockSix.dial.setColorFilter(colorFilter);
        clockSeven.dial.setColorFilter(colorFilter);
        clockEight.dial.setColorFilter(colorFilter);
    }

    /**
     * Builds the date line from two US-English formats: the short weekday name from "EE", then a
     * comma with no space, then a two-digit day and the full month name from "dd MMMM". In this
     * class it is called only from onCreateView, so the text does not change when the day rolls
     * over.
     */
    public void updateDate() {
        Date now = Calendar.getInstance().getTime();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMMM", Locale.US);
        String dayAndMonth = simpleDateFormat.format(now);
        SimpleDateFormat dayFormat = new SimpleDateFormat("EE", Locale.US);
        String dayName = dayFormat.format(new Date());
        String text = dayName + "," + dayAndMonth;
        dateText.setText(text);
        // The date font is loaded from the assets on every call.
        Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "date_font.otf");
        dateText.setTypeface(typeface);
    }

    /**
     * Because the subscription is sticky, registering delivers the most recent StatusEvent posted,
     * and ThreadMode.MAIN runs this method on the main thread so it can touch views directly. The
     * event carries only the header text; the colour and the battery level are read again from
     * prefs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(StatusEvent event) {
        headerText.setTextColor(prefs.getUId());
        batteryText.setText(prefs.getBatteryLevel() + "% ");
        batteryText.setTextColor(prefs.getUId());
        updateColorFilter();
        // A null message clears the header instead of restoring the stored code.
        if (event.getMessage() != null) {
            headerText.setText(event.getMessage());
        } else {
            headerText.setText("");
        }
    }
}
