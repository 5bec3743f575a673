/*
 * Shows a single analog clock design with a battery reading, a header line and the date, all
 * tinted from one stored color. It also offers a premium unlock path with a lock icon and a dialog
 * for either purchase or a rewarded ad. onCreateView builds and colors every view, and
 * onMessageEvent refreshes the colors, battery and header whenever a sticky StatusEvent arrives. A
 * loaded ad is shown through a Handler runnable posted 500 ms later. An earned reward opens the
 * applied dialog, which stores clock id 113 and finishes the host activity. The dialog fields and
 * the handler/runnable pair are shared across these steps and torn down in onDestroyView.
 */
package app.clock.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import events.StatusEvent;

import com.bridarex.on.display.amoled.clock.R;
import com.bridarex.on.display.amoled.clock.activites.ActivityPurchase_trexx;
import com.bridarex.on.display.amoled.clock.analogclock.ActivityAnalogClock;
import com.bridarex.on.display.amoled.clock.classes.AnalogClockDesign;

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

public class AnalogClockFragment5 extends Fragment {

    /**
     * Set in onAttach by casting the context, so attaching to a host that is not a
     * FragmentActivity throws ClassCastException. It is used for prefs, assets and the fallback
     * purchase intent.
     */
    FragmentActivity hostActivity;
    /**
     * Tag for every ad-related log line in this class.
     */
    private final String logTag = "rewardedTest";
    /**
     * Set only in onAdLoaded and cleared on load failure, dismissal or failure to show.
     * showRewardedAd acts only while it is non-null, so a cleared ad is never shown twice.
     */
    private RewardedAd rewardedAd;


    BlockerPrefs settings;
    View rootView;
    RelativeLayout clockLayout;
    /**
     * Sixteen clock views in all, five here and eleven below. Each gets four drawables in
     * onCreateView, but only panaClock11 is left visible.
     */
    AnalogClockDesign mainClock, secondClock, thirdClock, fourthClock,fifthClock;
    AnalogClockDesign panaClock1, panaClock2, panaClock3, panaClock4, panaClock5, panaClock6, panaClock7, panaClock8, panaClock9, panaClock10, panaClock11;
    TextView bottomHeadText, batteryText, dateText;
    ImageView lockIcon;
    AlertDialog premiumDialog;
    /**
     * The appcompat builder and dialog for the applied screen, kept separate from premiumDialog,
     * which uses the platform AlertDialog.
     */
    androidx.appcompat.app.AlertDialog.Builder applyDialogBuilder = null;
    androidx.appcompat.app.AlertDialog applyDialog = null;
    ProgressDialog loadingDialog;
    /**
     * Together with timeoutRunnable, this holds only the most recently posted delayed task from an
     * ad load, which is what onDestroyView removes.
     */
    Handler handler;
    Runnable timeoutRunnable;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        hostActivity = (FragmentActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // settings must exist before registering, because onMessageEvent and updateClockColors
        // both read the color and battery level from it.
        settings = new BlockerPrefs(hostActivity);
        // Registration happens here and again in onStart only if not already registered. Unregistration
        // happens in both onStop and onDestroyView. The isRegistered checks keep repeated calls from throwing a
        // double-register error.
        EventBus.getDefault().register(this);
        
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.analog_clockfrag_16, container, false);
        clockLayout = rootView.findViewById(R.id.linear_clock);

        batteryText = rootView.findViewById(R.id.txt_battery);
        // The stored level is shown with a percent sign and a trailing space, for example 80
        // becomes "80% ".
        batteryText.setText(settings.getBatteryLevel() + "% ");
        // getUId is used as an int color here, for the header text and as the tint in
        // updateClockColors.
        batteryText.setTextColor(settings.getUId());

        bottomHeadText = rootView.findViewById(R.id.bottomHead);
        // The font is read from assets on every onCreateView, and createFromAsset throws if the
        // file is absent.
        Typeface myfont = Typeface.createFromAsset(hostActivity.getAssets(), "bebasneueregular.ttf");
        bottomHeadText.setTypeface(myfont);
        bottomHeadText.setTextColor(settings.getUId());


        lockIcon = rootView.findViewById(R.id.emolock);

        // A null stored code leaves the header empty instead of showing the text "null".
        if (settings.getUCode() != null) {
            bottomHeadText.setText(settings.getUCode());
        } else {
            bottomHeadText.setText("");
        }

        mainClock = rootView.findViewById(R.id.clock);
        secondClock = rootView.findViewById(R.id.clock5);
        thirdClock = rootView.findViewById(R.id.clock6);
        fourthClock = rootView.findViewById(R.id.clock7);
        fifthClock = rootView.findViewById(R.id.clock8);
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
        panaClock11 = rootView.findViewById(R.id.pana11);

        // Each clock receives four drawable resources. The pana designs reuse some hand drawables,
        // and some use an empty second hand.
        mainClock.setDrawables(R.drawable.flat_analog_simple_dial, R.drawable.flat_analog_simple_hour, R.drawable.flat_analog_simple_minute, R.drawable.flat_analog_simple_sec);
        secondClock.setDrawables(R.drawable.flat_face_red, R.drawable.flat_red_hour_hand, R.drawable.flat_red_minute_hand, R.drawable.flat_red_scnd);
        thirdClock.setDrawables(R.drawable.custom_dial, R.drawable.custom_hour, R.drawable.custom_minute, R.drawable.flat_analog_simple_sec);

        fourthClock.setDrawables(R.drawable.flat_face, R.drawable.flat_hour_hand, R.drawable.flat_minute_hand, R.drawable.sec_needle);
        fifthClock.setDrawables(R.drawable.dail_ana_5, R.drawable.flat_analog_simple_hour, R.drawable.flat_analog_simple_minute, R.drawable.flat_analog_simple_sec);

        panaClock1.setDrawables(R.drawable.paid_ana_1, R.drawable.paid_ana_hour_1, R.drawable.paid_ana_min_1, R.drawable.paid_ana_sec_1);
        panaClock2.setDrawables(R.drawable.paid_ana_2, R.drawable.paid_ana_hour_1, R.drawable.paid_ana_min_2, R.drawable.empty_sec);
        panaClock3.setDrawables(R.drawable.paid_ana_3, R.drawable.paid_ana_hour_1, R.drawable.paid_ana_min_3, R.drawable.empty_sec);
        panaClock4.setDrawables(R.drawable.paid_ana_4, R.drawable.paid_ana_hour_1, R.drawable.paid_ana_min_3, R.drawable.empty_sec);
        panaClock5.setDrawables(R.drawable.paid_ana_5, R.drawable.paid_ana_hour_1, R.drawable.paid_ana_min_3, R.drawable.paid_ana_sec_5);

        panaClock6.setDrawables(R.drawable.paid_ana_6, R.drawable.paid_ana_hour_2, R.drawable.paid_ana_min_4, R.drawable.paid_ana_sec_4);
        panaClock7.setDrawables(R.drawable.paid_ana_7, R.drawable.paid_ana_hour_3, R.drawable.paid_ana_min_5, R.drawable.paid_ana_sec_6);
        panaClock8.setDrawables(R.drawable.paid_ana_8, R.drawable.paid_ana_hour_2, R.drawable.paid_ana_min_4, R.drawable.paid_ana_sec_4);
        panaClock9.setDrawables(R.drawable.paid_ana_9, R.drawable.paid_ana_hour_2, R.drawable.paid_ana_min_4, R.drawable.paid_ana_sec_4);
        panaClock10.setDrawables(R.drawable.paid_ana_10, R.drawable.paid_ana_hour_2, R.drawable.paid_ana_min_4, R.drawable.paid_ana_sec_4);
        panaClock11.setDrawables(R.drawable.paid_ana_11, R.drawable.paid_ana_hour_2, R.drawable.paid_ana_min_4, R.drawable.paid_ana_sec_4);

        // Every clock except panaClock11 is hidden, so this fragment always shows that one design.
        // Showing a different clock means changing these visibility calls.
        thirdClock.setVisibility(View.GONE);
        secondClock.setVisibility(View.GONE);
        fourthClock.setVisibility(View.GONE);
        mainClock.setVisibility(View.GONE);
        fifthClock.setVisibility(View.GONE);
        panaClock1.setVisibility(View.GONE);
        panaClock2.setVisibility(View.GONE);
        panaClock3.setVisibility(View.GONE);
        panaClock4.setVisibility(View.GONE);
        panaClock5.setVisibility(View.GONE);
        panaClock6.setVisibility(View.GONE);
        panaClock7.setVisibility(View.GONE);
        panaClock8.setVisibility(View.GONE);
        panaClock9.setVisibility(View.GONE);
        panaClock10.setVisibility(View.GONE);
        panaClock11.setVisibility(View.VISIBLE);

        // updateClockColors reads the dial of the five non-pana clocks, so it has to run after
        // findViewById has assigned them. panaClock11, the visible one, gets no tint.
        updateClockColors();

        // The lock is shown or hidden once, at view creation. A change in premium status takes
        // effect only when the view is rebuilt.
        if (PremiumManager.getInstance(getActivity()).isPremium()) {
            lockIcon.setVisibility(View.GONE);
        } else {
            lockIcon.setVisibility(View.VISIBLE);
        }

        lockIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If getActivity() is null the dialog cannot be built, so the purchase screen is started
                // directly instead.
                if (getActivity() != null) {
                    showUnlockPremiumDialog();
                } else {
                    startActivity(new Intent(hostActivity, ActivityPurchase_trexx.class));
                }
            }
        });

        // dateText has to be assigned before updateDate runs, because updateDate writes into it.
        dateText = rootView.findViewById(R.id.tv_date);


        updateDate();



        return rootView;
    }

    /**
     * Reached only from the earned-reward callback. Both try blocks catch any exception, including
     * a NullPointerException when getActivity() is null, and just print it, so no dialog appears
     * in that case.
     */
    private void showAppliedDialog() {
            try {
                LayoutInflater inflater = (LayoutInflater) getActivity()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (inflater != null) {
                    View applyDailogView = inflater.inflate(R.layout.applied_dialog, null);
                    applyDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
                    // The applied dialog cannot be cancelled, so the only way out is the OK
                    // button, which saves the selection and finishes getActivity().
                    applyDialogBuilder.setCancelable(false);
                    final TextView ok = applyDailogView.findViewById(R.id.applyDone);
                    try {
                        applyDialogBuilder.setView(applyDailogView);
                        applyDialog = applyDialogBuilder.create();
                        if (applyDialog.getWindow() != null) {
                            // A transparent window background leaves only the inflated layout's
                            // own background visible.
                            applyDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                        }
                        applyDialog.show();

                        // The listener goes on the inflated view, so attaching it after show()
                        // still takes effect.
                        ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Order matters here. The selection is written to settings before
                                // getActivity().finish(), and the applied count is bumped last. If finish
                                // threw, the selection would already be stored but the count would
                                // not be incremented.
                                ActivityAnalogClock.applyState = 1;
                                // setChargService is switched off before the new clock id is
                                // stored.
                                settings.setChargService(false);
                                // 113 is the clock id this fragment writes as the selected clock.
                                // It must stay in step with whatever reads getLastMsgId.
                                settings.setLastMsgId(113);
                                applyDialog.dismiss();
                                getActivity().finish();
                                // Adds one to the stored apply count, so for example 3 becomes 4.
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


    @Override
    public void onDestroyView() {
        // onStop may already have unregistered, so the check avoids unregistering a subscriber that is
        // no longer registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }


        // Dismissing dialogs that are still showing keeps them from outliving the fragment's view.
        if (applyDialog != null && applyDialog.isShowing()) {
            applyDialog.dismiss();
        }


        if (premiumDialog != null && premiumDialog.isShowing()) {
            premiumDialog.dismiss();
        }


        // loadingDialog is dismissed whenever it exists. Dialog.dismiss on a dialog that is not
        // showing has no effect.
        if (loadingDialog != null ) {
            loadingDialog.dismiss();
        }

        // Removes a pending dismiss/show runnable, so it cannot touch dialogs or getActivity() after this
        // point.
        if (handler != null && timeoutRunnable != null) {
            handler.removeCallbacks(timeoutRunnable);
        }


        // The parent teardown runs last, after this fragment's own dialogs and callbacks are
        // cleared.
        super.onDestroyView();
    }

    /**
     * Builds the unlock dialog with three actions, and each one dismisses the dialog first. Play
     * goes to loadRewardedAd, buy opens ActivityPurchase_trexx, and the close icon only dismisses.
     */
    private void showUnlockPremiumDialog() {

        try {
            LayoutInflater inflater = (LayoutInflater) getActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                View premiumDialogView = inflater.inflate(R.layout.dialog_unlock_premium, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                // The builder flag and the later setCancelable call both leave the dialog
                // cancellable by back press.
                builder.setCancelable(true);

                LinearLayout btnPlayVideo = premiumDialogView.findViewById(R.id.btnPlayVideo);
                LinearLayout buyBtn = premiumDialogView.findViewById(R.id.btnBuy);
                ImageView btnDismiss = premiumDialogView.findViewById(R.id.btnDismiss);
                builder.setView(premiumDialogView);
                premiumDialog = builder.create();
                if (premiumDialog.getWindow() != null) {
                    premiumDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                }
                premiumDialog.show();
                premiumDialog.setCancelable(true);

                btnDismiss.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        premiumDialog.dismiss();
                    }
                });
                // The dialog is dismissed before loading so the loading dialog is not stacked on
                // top of it.
                btnPlayVideo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        premiumDialog.dismiss();
                        loadRewardedAd();
                    }
                });

                buyBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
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
     * Shows the loading dialog, then requests an ad using the unit id from the rewarded_video_id
     * string resource. Both callbacks post a 500 ms task that closes the loading dialog and then
     * either shows the ad or a toast.
     */
    private void loadRewardedAd() {
        // Without getActivity() there is no context for the loading dialog or the ad load, so nothing is
        // started.
        if(getActivity() == null){
            return;
        }
        showLoadingDialog(); // Show the loading dialog
        AdRequest adRequest = new AdRequest.Builder().build();

        RewardedAd.load(getActivity(),
                getResources().getString(R.string.rewarded_video_id),
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        // A result after onDestroyView posts no task, as teardown could not remove it.
                        if (getView() == null) return;
                        // Handle the error.
                        Log.d(logTag, adError.toString());
                        // Clearing the field means a later showRewardedAd call cannot show an ad
                        // from an earlier load.
                        rewardedAd = null;
                        // A new Handler and runnable replace any earlier pair on each load. onDestroyView can
                        // only remove the most recent one, so an earlier pending runnable from a
                        // repeated load would still run.
                        handler = new Handler(Looper.getMainLooper());
                        timeoutRunnable = new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (loadingDialog != null ) {
                                        loadingDialog.dismiss(); // Hide the loading dialog
                                    }
                                    // The toast uses getActivity(). If that fails, for example
                                    // with a null context, the catch prints the exception instead
                                    // of crashing.
                                    Toast.makeText(getActivity(), "Ad not available", Toast.LENGTH_SHORT).show();
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        };
                        // The failure path also goes through the handler so that the loading
                        // dialog is dismissed and the toast shown on the main looper after 500 ms,
                        // the same delay as the success path. Storing the runnable in
                        // timeoutRunnable lets onDestroyView remove it if the view goes away first.
                        handler.postDelayed(timeoutRunnable, 500); // Short delay before reacting
                    }

                    @Override
                    public void onAdLoaded(RewardedAd ad) {
                        if (getView() == null) return;
                        // Stored so that showRewardedAd, which runs from the posted task, can
                        // reach the ad.
                        rewardedAd = ad;
                        Log.d(logTag, "Ad was loaded.");
                        handler = new Handler(Looper.getMainLooper());
                        timeoutRunnable = new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (loadingDialog != null ) {
                                        loadingDialog.dismiss(); // Hide the loading dialog
                                    }
                                    showRewardedAd();
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        };
                        // The loading dialog stays up for at least 500 ms, then is closed before
                        // the ad is shown.
                        handler.postDelayed(timeoutRunnable, 500); // Short delay before showing the ad
                        // The content callback is attached right after posting and before the 500
                        // ms delay runs out, so it is already in place when the ad is shown.
                        if (rewardedAd != null)
                            rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdClicked() {
                                    Log.d(logTag, "Ad was clicked.");
                                }

                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // Called when fullscreen content is dismissed.
                                    // Make sure to set your reference to null so you don't
                                    // show it a second time.
                                    Log.d(logTag, "Ad dismissed fullscreen content.");
                                    // Cleared once the ad is closed, so the same ad object is not
                                    // shown again.
                                    rewardedAd = null;
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    // Called when fullscreen content failed to show.
                                    Log.e(logTag, "Ad failed to show fullscreen content.");
                                    // Cleared after a show failure as well, so the next attempt
                                    // needs a new load.
                                    rewardedAd = null;
                                }

                                @Override
                                public void onAdImpression() {
                                    // Called when an impression is recorded.
                                    Log.d(logTag, "Ad recorded an impression.");
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // Called when fullscreen content is shown.
                                    Log.d(logTag, "Ad showed fullscreen content.");
                                }
                            });
                    }
                });
    }

    /**
     * Creates a new ProgressDialog on each call and overwrites the field, so only the latest one
     * can be dismissed through it.
     */
    private void showLoadingDialog() {
        // The loading dialog is not cancellable and cannot be closed by an outside tap. It goes
        // away only through a posted runnable or onDestroyView.
        loadingDialog = new ProgressDialog(getActivity());
        loadingDialog.setMessage("Loading AD, Please wait.");
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
    }

    private void showRewardedAd() {
        if (rewardedAd != null) {
            // getActivity() may be null here if the fragment has detached during the 500 ms delay.
            Activity activityContext = getActivity();
            rewardedAd.show(activityContext, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {

                    Log.d(logTag, "User has earned the reward");
                    // The applied dialog opens only when the reward is earned. Closing the ad
                    // early leaves the selection unchanged.
                    showAppliedDialog();


                }
            });
        } else {
            // The call is only logged, and the user sees nothing further.
            Log.d(logTag, "The rewarded ad wasn't ready yet.");
        }
    }

    /**
     * Registration happens before super.onStart, and re-registering on a later start redelivers
     * the latest sticky StatusEvent.
     */
    @Override
    public void onStart() {
        // Guards against registering twice when onCreateView has already registered this instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onStart();

    }

    /**
     * Unregisters while the fragment is stopped, so no status updates reach hidden views until
     * onStart registers again.
     */
    @Override
    public void onStop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    /**
     * MULTIPLY scales each color channel of a dial pixel by the stored color. With a red color
     * 0xFFFF0000, a white pixel turns red, a gray 0x808080 pixel becomes 0x800000, and black stays
     * black. Only the dials of the five non-pana clocks are tinted.
     */
    public void updateClockColors() {
        PorterDuffColorFilter porterDuffColorFilter = new PorterDuffColorFilter(settings.getUId(), PorterDuff.Mode.MULTIPLY);

        mainClock.dial.setColorFilter(porterDuffColorFilter);
        secondClock.dial.setColorFilter(porterDuffColorFilter);
        thirdClock.dial.setColorFilter(porterDuffColorFilter);
        fourthClock.dial.setColorFilter(porterDuffColorFilter);
        fifthClock.dial.setColorFilter(porterDuffColorFilter);
    }

    /**
     * Writes the weekday and date once per call. It runs from onCreateView only, so the text stays
     * the same until the view is rebuilt.
     */
    public void updateDate() {

        Date date = Calendar.getInstance().getTime();
        // Locale.US keeps the month name in English whatever the device language, and "dd" always
        // gives two digits.
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM", Locale.US);
        String strDate = sdf.format(date);
// Create a DateFormatter object for displaying date in specified format.
        SimpleDateFormat formatter = new SimpleDateFormat("EE", Locale.US);
        // A second Date is created for the weekday, separate from the one used for the day and
        // month.
        Date date1 = new Date();

// Using DateFormat format method we can create a string
// representation of a date with the defined format.
        String fulldayName = formatter.format(date1);


        // The result is the short weekday, a comma with no space, then the two-digit day and the
        // full month name.
        dateText.setText(fulldayName + "," + strDate);
// Load the custom font
        Typeface customTypeface = Typeface.createFromAsset(hostActivity.getAssets(), "date_font.otf");

// Apply the custom Typeface to the TextView
        dateText.setTypeface(customTypeface);

    }

    /**
     * Sticky delivery hands the latest StatusEvent to this method as soon as the fragment
     * registers. MAIN mode runs it on the main thread, where views can be updated.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StatusEvent event) {
        // Color and battery level come from settings, not from the event. Only the header text is
        // taken from the event itself.
        bottomHeadText.setTextColor(settings.getUId());
        batteryText.setText(settings.getBatteryLevel() + "% ");
        batteryText.setTextColor(settings.getUId());
        updateClockColors();
        // A null message clears the header, the same way a null stored code does in onCreateView.
        if (event.getMessage() != null) {
            bottomHeadText.setText(event.getMessage());
        } else {
            bottomHeadText.setText("");
        }
    }
}
