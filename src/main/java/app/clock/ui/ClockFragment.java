/*
 * Runs the always-on analog clock screen. It shows a single clock design with its dial tinted in a
 * stored color, and shows the date, battery level and a header line. onCreateView builds the views
 * and reads preferences. A sticky StatusEvent received over EventBus refreshes the colors and
 * texts later. For non-premium users a lock icon opens an unlock dialog, which offers either a
 * rewarded ad or the purchase screen. The ad path runs from a loading dialog, through the ad load,
 * to showing the ad, and an earned reward opens an applied dialog whose Done button saves state
 * and finishes the host activity. onDestroyView dismisses every dialog and removes the pending
 * delayed task.
 */
package app.clock.ui;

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

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import events.StatusEvent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClockFragment extends Fragment {

    AlertDialog alertDialog;
    ProgressDialog progressDialog;
    /**
     * handler and hideRunnable hold only the latest delayed task posted by a load callback. Each
     * callback replaces both, so onDestroyView can remove only that last one.
     */
    Handler handler;
    Runnable hideRunnable;
    View rootView;
    RelativeLayout clockLayout;
    TextView dateText;
    AnalogClockDesign defaultClock;
    AnalogClockDesign redClock;
    AnalogClockDesign customClock;
    AnalogClockDesign flatClock;
    AnalogClockDesign dailClock;
    AnalogClockDesign paidClockOne,paidClockTwo,paidClockThree,paidClockFour,paidClockFive;
    FragmentActivity hostActivity;
    TextView bottomHeadText;
    TextView batteryText;
    BlockerPrefs preferences;
    ImageView lockImage;
    /**
     * Set when a load succeeds and cleared on load failure, on dismissal or on failure to show.
     * While it is null, showRewardedAdIfReady only writes a log line.
     */
    private RewardedAd rewardedAd;
    private final String rewardedTag = "rewardedTest";
    /**
     * Kept in fields so that onDestroyView can dismiss a dialog that is still showing.
     */
    androidx.appcompat.app.AlertDialog.Builder applyDialogBuilder = null;
    androidx.appcompat.app.AlertDialog applyDialog = null;

    /**
     * Called from the reward callback. The dialog cannot be cancelled, so the Done view is its
     * only way out. Any exception is printed rather than thrown.
     */
    private void showAppliedDialog() {
        try {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                View dialogView = inflater.inflate(R.layout.applied_dialog, null);
                applyDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
                applyDialogBuilder.setCancelable(false);
                TextView txtDone = dialogView.findViewById(R.id.applyDone);
                try {
                    applyDialogBuilder.setView(dialogView);
                    applyDialog = applyDialogBuilder.create();
                    if (applyDialog.getWindow() != null) {
                        applyDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    }
                    applyDialog.show();
                    txtDone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // applyState is static and is set before finish(). The preference
                            // counter goes up by one, for example from 2 to 3. finish() only
                            // requests that the activity close, so the lines after it still run on
                            // this click.
                            ActivityAnalogClock.applyState = 1;
                            preferences.setChargService(Boolean.FALSE);
                            preferences.setLastMsgId(115);
                            applyDialog.dismiss();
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
     * The dialog can be cancelled. Each button dismisses it before acting: play video starts
     * loadRewardedAd, and buy opens the purchase screen.
     */
    private void showUnlockDialog() {
        try {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                View view = inflater.inflate(R.layout.dialog_unlock_premium, null);
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
                dialogBuilder.setCancelable(true);
                final LinearLayout btnPlayVideo = view.findViewById(R.id.btnPlayVideo);
                final LinearLayout btnBuy = view.findViewById(R.id.btnBuy);
                final ImageView btnDismiss = view.findViewById(R.id.btnDismiss);
                dialogBuilder.setView(view);
                // Stored in a field so that onDestroyView can close it if the view goes away while
                // it is open.
                alertDialog = dialogBuilder.create();
                if (alertDialog.getWindow() != null) {
                    alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
                alertDialog.show();
                alertDialog.setCancelable(true);
                btnDismiss.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
                btnPlayVideo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        loadRewardedAd();
                    }
                });
                btnBuy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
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
     * Returns at once when the fragment is detached, because both the loading dialog and the ad
     * load need the activity. The loading dialog goes up before the request. Each outcome then
     * posts a 500 ms task that dismisses it.
     */
    private void loadRewardedAd() {
        if (getActivity() == null) {
            return;
        }
        showLoadingDialog();
        AdRequest adRequest = new AdRequest.Builder().build();

        RewardedAd.load(getActivity(),
                getResources().getString(R.string.rewarded_video_id), adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        // A result after onDestroyView posts no task, as teardown could not remove it.
                        if (getView() == null) return;
                        Log.d(rewardedTag, adError.toString());
                        rewardedAd = null;

                        // A new main-looper handler is created for each result, and it overwrites
                        // the fields that teardown uses to remove the task.
                        handler = new Handler(Looper.getMainLooper());
                        hideRunnable = new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    }
                                    Toast.makeText(getActivity(), "Ad not available", Toast.LENGTH_SHORT).show();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        };
                        handler.postDelayed(hideRunnable, 500);
                    }

                    @Override
                    public void onAdLoaded(RewardedAd ad) {
                        if (getView() == null) return;
                        rewardedAd = ad;
                        Log.d(rewardedTag, "Ad was loaded.");

                        // Short delay before hiding the loading dialog and showing the ad
                        handler = new Handler(Looper.getMainLooper());
                        hideRunnable = new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (progressDialog != null){
                                        progressDialog.dismiss();
                                    }
                                    // showRewardedAdIfReady reads rewardedAd when the task runs,
                                    // not when it was posted.
                                    showRewardedAdIfReady();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        };
                        handler.postDelayed(hideRunnable, 500);

                        // The content callback is attached in the same pass as the post, so it is
                        // in place before the 500 ms task can show the ad.
                        if (rewardedAd != null) {
                            rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdClicked() {
                                    Log.d(rewardedTag, "Ad was clicked.");
                                }

                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    Log.d(rewardedTag, "Ad dismissed fullscreen content.");
                                    // A rewarded ad object serves a single showing, so the next
                                    // play needs a fresh load.
                                    rewardedAd = null;
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    Log.e(rewardedTag, "Ad failed to show fullscreen content.");
                                    rewardedAd = null;
                                }

                                @Override
                                public void onAdImpression() {
                                    Log.d(rewardedTag, "Ad recorded an impression.");
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    Log.d(rewardedTag, "Ad showed fullscreen content.");
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Neither the back button nor an outside touch closes this dialog. Only the posted task or
     * onDestroyView dismisses it. Each call replaces the field with a new dialog.
     */
    private void showLoadingDialog() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading AD, Please wait.");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * The applied dialog opens only through the reward listener. Dismissing the ad without earning
     * the reward leaves the screen as it was.
     */
    private void showRewardedAdIfReady() {
        if (rewardedAd != null) {
            rewardedAd.show(getActivity(), new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    Log.d(rewardedTag, "User has earned the reward");
                    showAppliedDialog();
                }
            });
        } else {
            Log.d(rewardedTag, "The rewarded ad wasn't ready yet.");
        }
    }

    /**
     * The cast throws ClassCastException if the host is not a FragmentActivity. onCreateView uses
     * the cached host for preferences and assets, and the lock click uses it as a fallback.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        hostActivity = (FragmentActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // preferences is created here, so applyColorFilter and onMessageEvent rely on this method
        // having run.
        preferences = new BlockerPrefs(hostActivity);
        // Registration here pairs with the unregister calls in onDestroyView and onStop; onStart checks isRegistered
        // first to avoid registering twice.
        EventBus.getDefault().register(this);
        rootView = inflater.inflate(R.layout.analog_clockfrag_11, container, false);
        clockLayout = rootView.findViewById(R.id.linear_clock);
        batteryText =  rootView.findViewById(R.id.txt_battery);
        // The stored color comes from getUId and is also used for the header text. A level of 80
        // shows as "80% ".
        batteryText.setText(preferences.getBatteryLevel() + "% ");
        batteryText.setTextColor(preferences.getUId());
        bottomHeadText =  rootView.findViewById(R.id.bottomHead);
        Typeface bebasFont = Typeface.createFromAsset(hostActivity.getAssets(),   "bebasneueregular.ttf");
        bottomHeadText.setTypeface(bebasFont);
        bottomHeadText.setTextColor(preferences.getUId());
        lockImage = rootView.findViewById(R.id.emolock);
        // A null code gives an empty header rather than the text "null".
        if(preferences.getUCode()!=null)
            bottomHeadText.setText(preferences.getUCode());
        else
            bottomHeadText.setText("");
        defaultClock = rootView.findViewById(R.id.clock);
        redClock = rootView.findViewById(R.id.clock5);
        customClock = rootView.findViewById(R.id.clock6);
        flatClock = rootView.findViewById(R.id.clock7);
        dailClock = rootView.findViewById(R.id.clock8);

        paidClockOne = rootView.findViewById(R.id.pana1);
        paidClockTwo = rootView.findViewById(R.id.pana2);
        paidClockThree = rootView.findViewById(R.id.pana3);
        paidClockFour = rootView.findViewById(R.id.pana4);
        paidClockFive = rootView.findViewById(R.id.pana5);

        // Each of the ten designs gets four drawable ids, and several designs share the same hand
        // drawables.
        defaultClock.setDrawables(R.drawable.flat_analog_simple_dial,R.drawable.flat_analog_simple_hour,R.drawable.flat_analog_simple_minute,R.drawable.flat_analog_simple_sec);
        redClock.setDrawables(R.drawable.flat_face_red,R.drawable.flat_red_hour_hand,R.drawable.flat_red_minute_hand,R.drawable.flat_red_scnd);
        customClock.setDrawables(R.drawable.custom_dial,R.drawable.custom_hour,R.drawable.custom_minute,R.drawable.flat_analog_simple_sec);
        flatClock.setDrawables(R.drawable.flat_face,R.drawable.flat_hour_hand,R.drawable.flat_minute_hand,R.drawable.sec_needle);
        dailClock.setDrawables(R.drawable.dail_ana_5,R.drawable.flat_analog_simple_hour,R.drawable.flat_analog_simple_minute,R.drawable.flat_analog_simple_sec);
        paidClockOne.setDrawables(R.drawable.paid_ana_1,R.drawable.paid_ana_hour_1,R.drawable.paid_ana_min_1,R.drawable.paid_ana_sec_1);
        paidClockTwo.setDrawables(R.drawable.paid_ana_2,R.drawable.paid_ana_hour_1,R.drawable.paid_ana_min_2,R.drawable.empty_sec);
        paidClockThree.setDrawables(R.drawable.paid_ana_3,R.drawable.paid_ana_hour_1,R.drawable.paid_ana_min_3,R.drawable.empty_sec);
        paidClockFour.setDrawables(R.drawable.paid_ana_4,R.drawable.paid_ana_hour_1,R.drawable.paid_ana_min_3,R.drawable.empty_sec);
        paidClockFive.setDrawables(R.drawable.paid_ana_5,R.drawable.paid_ana_hour_1,R.drawable.paid_ana_min_3,R.drawable.paid_ana_sec_5);

        // Every design except paidClockFive is hidden, so changing the design shown means changing
        // which view is VISIBLE.
        customClock.setVisibility(View.GONE);
        redClock.setVisibility(View.GONE);
        flatClock.setVisibility(View.GONE);
        defaultClock.setVisibility(View.GONE);
        dailClock.setVisibility(View.GONE);
        paidClockOne.setVisibility(View.GONE);
        paidClockTwo.setVisibility(View.GONE);
        paidClockThree.setVisibility(View.GONE);
        paidClockFour.setVisibility(View.GONE);
        paidClockFive.setVisibility(View.VISIBLE);


        // The tint reaches only the five free designs, so the paid designs, including the visible
        // one, keep their untinted dials.
        applyColorFilter();
        // The lock shows only when the user is not premium; this is checked
        // once per view creation.
        if (!PremiumManager.getInstance(getActivity()).isPremium()) {
            lockImage.setVisibility(View.VISIBLE);
        } else {
            lockImage.setVisibility(View.GONE);
        }
        // The listener is set in every case, but a lock set to GONE receives no taps. If the
        // fragment has lost its activity, the purchase screen opens through the cached host.
        lockImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    showUnlockDialog();
                } else {
                    startActivity(new Intent(hostActivity, ActivityPurchase_trexx.class));
                }
            }
        });


        // The date is written once for each view creation. Nothing in this class refreshes it
        // later.
        dateText = rootView.findViewById(R.id.tv_date);
        updateDate();
        return rootView;
    }

    /**
     * Unregistering and dismissing the dialogs stops later events or delayed tasks from touching
     * views that are gone. The load callbacks also check getView() for results that arrive after
     * this point.
     */
    @Override
    public void onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (applyDialog != null && applyDialog.isShowing()) {
            applyDialog.dismiss();
        }
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        if (handler != null && hideRunnable != null) {
            handler.removeCallbacks(hideRunnable);
        }
        super.onDestroyView();
    }

    /**
     * The guard skips the first start, because onCreateView has already registered. After onStop
     * unregisters, this call registers again, and EventBus then delivers the latest sticky
     * StatusEvent so that the texts are refreshed.
     */
    @Override
    public void onStart() {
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
     * MULTIPLY scales each dial pixel channel by the stored color's channel divided by 255. With
     * red 0xFFFF0000, a white pixel turns red, a mid-gray 0x808080 becomes 0x800000, and black
     * stays black. One filter instance is shared by all five dials.
     */
    public void applyColorFilter() {
        PorterDuffColorFilter porterDuffColorFilter = new PorterDuffColorFilter(preferences.getUId(), PorterDuff.Mode.MULTIPLY);
        defaultClock.dial.setColorFilter(porterDuffColorFilter);
        redClock.dial.setColorFilter(porterDuffColorFilter);
        customClock.dial.setColorFilter(porterDuffColorFilter);
        flatClock.dial.setColorFilter(porterDuffColorFilter);
        dailClock.dial.setColorFilter(porterDuffColorFilter);
    }

    /**
     * Locale.US keeps the day and month names in English whatever the device locale. For example,
     * Tuesday 5 March gives "Tue,05 March" with no space after the comma. The typeface is loaded
     * from assets on every call.
     */
    public void updateDate(){
        Date now = Calendar.getInstance().getTime();
        String monthandDay = new SimpleDateFormat("dd MMMM", Locale.US).format(now);
        String day = new SimpleDateFormat("EE", Locale.US).format(new Date());
        dateText.setText(day +","+ monthandDay);
        dateText.setTypeface(Typeface.createFromAsset(hostActivity.getAssets(), "date_font.otf"));
    }

    /**
     * Runs on the main thread. Color and battery level come from preferences, not from the event.
     * Only the header text comes from the event's message, and a null message clears it.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StatusEvent statusEvent) {
        bottomHeadText.setTextColor(preferences.getUId());
        batteryText.setText(preferences.getBatteryLevel()+"% ");
        batteryText.setTextColor(preferences.getUId());
        applyColorFilter();
        if (statusEvent.getMessage() != null)
            bottomHeadText.setText(statusEvent.getMessage());
        else
            bottomHeadText.setText( "");
    }
}
