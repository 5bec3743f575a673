/*
 * Shows an analog clock screen with battery level, date and a heading, tinted with a stored color,
 * and gates a paid design behind a dialog offering a rewarded video or a purchase screen.
 * onCreateView reads preferences, binds twelve clock views, hides all but one and registers with
 * EventBus; StatusEvents later refresh the colors, battery text and heading. The unlock path runs
 * showUnlockDialog, loadRewardedAd, showRewardedAd, then showAppliedDialog, sharing loadingDialog,
 * handler and retryRunnable, which onDestroyView tears down. onAttach must run before onCreateView
 * because hostActivity supplies the context for preferences and fonts.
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

public class AnalogClockFragment extends Fragment {
    /**
     * Set in onAttach and used instead of getActivity() wherever a context is needed during view
     * creation, such as loading preferences and font assets.
     */
    FragmentActivity hostActivity;
    View rootView;
    TextView dateText, batteryText,bottomHeadText;
    RelativeLayout linearClock;
    BlockerPrefs prefs;

    ImageView emoLockView;

    /**
     * Twelve clock views from the layout; onCreateView leaves only panaSeven visible, and the
     * others are still configured and tinted.
     */
    AnalogClockDesign clockMain,clockFive,clockSix,clockSeven,clockEight,panaOne,panaTwo,panaThree,panaFour,panaFive,panaSix,panaSeven;
    /**
     * Both handler and retryRunnable are replaced on every ad-load result, so onDestroyView can
     * remove only the most recently posted task.
     */
    Handler handler;
    Runnable retryRunnable;
    private final String rewardTag = "rewardedTest";
    private RewardedAd rewardedAd;
    ProgressDialog loadingDialog;
    AlertDialog unlockDialog;
    /**
     * Kept as fields so the confirm-button listener and onDestroyView can dismiss the same dialog
     * instance.
     */
    androidx.appcompat.app.AlertDialog.Builder appliedDialogBuilder = null;
    androidx.appcompat.app.AlertDialog appliedDialog = null;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is attached to a context that is not
        // a FragmentActivity.
        hostActivity = (FragmentActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        prefs = new BlockerPrefs(hostActivity);
        EventBus.getDefault().register(this);

        rootView = inflater.inflate(R.layout.analog_clockfrag_11, container, false);
        linearClock = rootView.findViewById(R.id.linear_clock);


        batteryText = rootView.findViewById(R.id.txt_battery);
        // For a stored level of 85, the text becomes "85% " with a trailing space.
        String battery = String.valueOf(prefs.getBatteryLevel()) + "% ";
        batteryText.setText(String.valueOf(battery));
        // The value returned by getUId() is used as an ARGB color int, both here and for the
        // heading and the dial tint.
        batteryText.setTextColor(prefs.getUId());
        bottomHeadText = rootView.findViewById(R.id.bottomHead);

        // The font is created from assets on each view creation, not cached.
        Typeface tf = Typeface.createFromAsset(hostActivity.getAssets(), "bebasneueregular.ttf");
        bottomHeadText.setTypeface(tf);
        bottomHeadText.setTextColor(prefs.getUId());
        emoLockView = rootView.findViewById(R.id.emolock);

        // A null stored heading shows as empty text rather than the literal "null".
        if (prefs.getUCode() != null) {

            bottomHeadText.setText(prefs.getUCode());
        } else {
            bottomHeadText.setText("");
        }


        clockMain = rootView.findViewById(R.id.clock);
        clockFive = rootView.findViewById(R.id.clock5);
        clockSix = rootView.findViewById(R.id.clock6);
        clockSeven = rootView.findViewById(R.id.clock7);
        clockEight = rootView.findViewById(R.id.clock8);
        panaOne = rootView.findViewById(R.id.pana1);
        panaTwo = rootView.findViewById(R.id.pana2);
        panaThree = rootView.findViewById(R.id.pana3);
        panaFour = rootView.findViewById(R.id.pana4);
        panaFive = rootView.findViewById(R.id.pana5);
        panaSix = rootView.findViewById(R.id.pana6);
        panaSeven = rootView.findViewById(R.id.pana7);


        // Each design gets its own set of four drawables; several paid designs share images, e.g.
        // paid_ana_hour_1 is used by panaOne through panaFive.
        clockMain.setDrawables(R.drawable.black_sq_face, R.drawable.flat_analog_simple_hour, R.drawable.flat_analog_simple_minute, R.drawable.flat_analog_simple_sec);
        clockFive.setDrawables(R.drawable.flat_face_red, R.drawable.flat_red_hour_hand, R.drawable.flat_red_minute_hand, R.drawable.flat_red_scnd);
        clockSix.setDrawables(R.drawable.computer_analog_vector_black, R.drawable.custom_hour, R.drawable.custom_minute, R.drawable.flat_analog_simple_sec);
        clockSeven.setDrawables(R.drawable.flat_face, R.drawable.flat_hour_hand, R.drawable.flat_minute_hand, R.drawable.sec_needle);
        clockEight.setDrawables(R.drawable.dail_ana_5, R.drawable.flat_analog_simple_hour, R.drawable.flat_analog_simple_minute, R.drawable.flat_analog_simple_sec);
        panaOne.setDrawables(R.drawable.paid_ana_1, R.drawable.paid_ana_hour_1, R.drawable.paid_ana_min_1, R.drawable.paid_ana_sec_1);
        panaTwo.setDrawables(R.drawable.paid_ana_2, R.drawable.paid_ana_hour_1, R.drawable.paid_ana_min_2, R.drawable.empty_sec);
        panaThree.setDrawables(R.drawable.paid_ana_3, R.drawable.paid_ana_hour_1, R.drawable.paid_ana_min_3, R.drawable.empty_sec);
        panaFour.setDrawables(R.drawable.paid_ana_4, R.drawable.paid_ana_hour_1, R.drawable.paid_ana_min_3, R.drawable.empty_sec);
        panaFive.setDrawables(R.drawable.paid_ana_5, R.drawable.paid_ana_hour_1, R.drawable.paid_ana_min_3, R.drawable.paid_ana_sec_5);
        panaSix.setDrawables(R.drawable.paid_ana_6, R.drawable.paid_ana_hour_2, R.drawable.paid_ana_min_4, R.drawable.paid_ana_sec_4);
        panaSeven.setDrawables(R.drawable.paid_ana_7, R.drawable.paid_ana_hour_3, R.drawable.paid_ana_min_5, R.drawable.paid_ana_sec_6);

        // Only the last design is shown in this fragment
        clockSix.setVisibility(View.GONE);
        clockFive.setVisibility(View.GONE);
        clockSeven.setVisibility(View.GONE);
        clockMain.setVisibility(View.GONE);
        clockEight.setVisibility(View.GONE);
        panaOne.setVisibility(View.GONE);
        panaTwo.setVisibility(View.GONE);
        panaThree.setVisibility(View.GONE);
        panaFour.setVisibility(View.GONE);
        panaFive.setVisibility(View.GONE);
        panaSix.setVisibility(View.GONE);
        panaSeven.setVisibility(View.VISIBLE);

        // Applies the stored color to the dials once at creation; StatusEvents reapply it later
        // through onMessageEvent.
        updateColorFilters();


        // The lock icon is the only entry to the unlock dialog, so premium users never see that
        // dialog from this screen.
        if (PremiumManager.getInstance(getActivity()).isPremium()){
            emoLockView.setVisibility(View.GONE);
        }else {
            emoLockView.setVisibility(View.VISIBLE);
        }
        emoLockView.setOnClickListener(view -> {
            // When the fragment is detached, getActivity() is null and the dialog could not be
            // built, so the purchase screen is started with the saved hostActivity instead.
            if (getActivity()!=null) {
                showUnlockDialog();
            } else {

                startActivity(new Intent(hostActivity, ActivityPurchase_trexx.class));
            }


        });

        dateText = rootView.findViewById(R.id.tv_date);
        // Within this class, this call is the only one that sets the date text, so it reflects the
        // moment the view was created.
        updateDate();






        return rootView;
    }




    /**
     * Builds the non-cancelable confirmation dialog shown after a reward is earned; reaching it
     * requires an active activity, and any failure, including a null activity, is caught and
     * printed so no dialog appears.
     */
    private void showAppliedDialog(){

        try {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater!=null) {
                View layoutDialog = inflater.inflate(R.layout.applied_dialog, null);
                appliedDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
                appliedDialogBuilder.setCancelable(false);

                TextView applyDoneView = layoutDialog.findViewById(R.id.applyDone);


                try {
                        appliedDialogBuilder.setView(layoutDialog);
                        appliedDialog = appliedDialogBuilder.create();
                        if (appliedDialog.getWindow() != null) {
                            // A transparent window background lets the custom layout's own shape
                            // show instead of the default dialog frame.
                            appliedDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                        }
                        appliedDialog.show();
                            // The listener is attached after show(), but the view already exists
                            // in the inflated layout, so clicks work either way.
                            applyDoneView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    // Confirming sets the clock's apply state, stops the charge
                                    // service flag, stores message id 108, closes the host
                                    // activity and counts one more apply click. The click counter
                                    // is written after finish() is called, and finish() does not
                                    // stop the rest of this listener from running.
                                    ActivityAnalogClock.applyState=1;
                                    prefs.setChargService(false);
                                    prefs.setLastMsgId(108);
                                    appliedDialog.dismiss();
                                    getActivity().finish();
                                    prefs.setMainApplyClicked(prefs.getMainApplyClicked() + 1);
                                }
                            });


                }catch (Exception exception){
                    exception.printStackTrace();
                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }



    /**
     * Builds the cancelable unlock dialog with close, play-video and buy buttons; each button
     * dismisses the dialog before acting, so the loading dialog or purchase screen never stacks on
     * top of it.
     */
    private void showUnlockDialog() {
        try {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                View layoutDialog = inflater.inflate(R.layout.dialog_unlock_premium, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setCancelable(true);
                LinearLayout btnPlayVideoView = layoutDialog.findViewById(R.id.btnPlayVideo);
                LinearLayout btnBuyView = layoutDialog.findViewById(R.id.btnBuy);
                ImageView btnCloseView = layoutDialog.findViewById(R.id.btnDismiss);
                builder.setView(layoutDialog);
                unlockDialog = builder.create();
                if (unlockDialog.getWindow() != null){
                    unlockDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
                unlockDialog.show();
                // Re-applies cancelability on the created dialog, matching the builder setting.
                unlockDialog.setCancelable(true);
                btnCloseView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        unlockDialog.dismiss();
                    }
                });
                btnPlayVideoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        unlockDialog.dismiss();
                        // Starts the rewarded-ad flow, which shows its own loading dialog.
                        loadRewardedAd();
                    }
                });
                btnBuyView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        unlockDialog.dismiss();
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
     * Returns early when detached, because both the dialog and the ad load need an activity
     * context. Otherwise it shows the loading dialog and requests an ad with the unit id from
     * resources. Either outcome posts a task 500 ms later on the main looper that closes the
     * loading dialog: a failure then shows a toast, and a success shows the ad.
     */
    private void loadRewardedAd(){
        if (getActivity() == null) {
            return;
        }
        showLoadingDialog();
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(getActivity(), getResources().getString(R.string.rewarded_video_id),adRequest,new RewardedAdLoadCallback(){
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // A result after onDestroyView posts no task, as teardown could not remove it.
                if (getView() == null) return;
                Log.d(rewardTag, loadAdError.toString());
                // Clearing the field makes a later showRewardedAd call log "not ready" instead of
                // showing a stale ad.
                rewardedAd = null;
                handler = new Handler(Looper.getMainLooper());
                retryRunnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (loadingDialog != null)
                                loadingDialog.dismiss();
                            // If the fragment has detached by the time this runs, getActivity() is
                            // null; any exception from the toast is caught and printed here.
                            Toast.makeText(getActivity(), "Ad not available", Toast.LENGTH_SHORT).show();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                handler.postDelayed(retryRunnable, 500);

            }

            @Override
            public void onAdLoaded(RewardedAd rewardedAd) {
                if (getView() == null) return;
                // Stored in the field because showRewardedAd reads the field, not this callback
                // parameter.
                AnalogClockFragment.this.rewardedAd = rewardedAd;
                Log.d(rewardTag, "Ad was loaded.");
                handler = new Handler(Looper.getMainLooper());
                retryRunnable = new Runnable() {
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
                handler.postDelayed(retryRunnable, 500);

                // The field was just assigned a loaded ad, so this check passes; the callback is
                // attached well before the delayed task shows the ad 500 ms later.
                if (AnalogClockFragment.this.rewardedAd != null) {
                    rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdClicked() {
                            // Called when a click is recorded for an ad.
                            Log.d(rewardTag, "Ad was clicked.");
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Called when ad is dismissed.
                            Log.d(rewardTag, "Ad dismissed fullscreen content.");
                            // Dropping the reference after dismissal means each loaded ad is shown
                            // at most once; another unlock needs a new load.
                            AnalogClockFragment.this.rewardedAd = null;
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // Called when ad fails to show.
                            Log.e(rewardTag, "Ad failed to show fullscreen content.");
                            // A failed show also clears the field, so the next attempt must load a
                            // fresh ad.
                            AnalogClockFragment.this.rewardedAd = null;
                        }

                        @Override
                        public void onAdImpression() {
                            // Called when an impression is recorded for an ad.
                            Log.d(rewardTag, "Ad recorded an impression.");
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Called when ad is shown.
                            Log.d(rewardTag, "Ad showed fullscreen content.");
                        }
                    });
                }
            }
        });
    }

    /**
     * Creates a new dialog each call and overwrites the field, so only the latest one can be
     * closed by the posted task or onDestroyView. It cannot be cancelled by the user, so it stays
     * up until one of those closes it.
     */
    private void showLoadingDialog() {

        loadingDialog = new ProgressDialog(getActivity());
        loadingDialog.setMessage("Loading AD, Please wait.");
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
    }

    /**
     * The applied dialog opens only from the reward callback, so leaving the ad before earning the
     * reward leaves the design locked. With no loaded ad it only logs.
     */
    private void showRewardedAd(){
        if (rewardedAd != null) {
            rewardedAd.show(getActivity(), new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    // Handle the reward.
                    Log.d(rewardTag, "User has earned the reward");


                    showAppliedDialog();

                }
            });
        } else {
            Log.d(rewardTag, "The rewarded ad wasn't ready yet.");
        }
    }

    /**
     * Unregisters, closes all three dialogs and removes the pending delayed task before the view
     * goes away, so that task cannot later touch a dismissed dialog or show a toast for a gone
     * view.
     */
    @Override
    public void onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        if (appliedDialog!=null && appliedDialog.isShowing()){
            appliedDialog.dismiss();
        }
        if (unlockDialog!=null && unlockDialog.isShowing()){
            unlockDialog.dismiss();
        }
        if (loadingDialog!=null){
            loadingDialog.dismiss();
        }
        if (handler!=null && retryRunnable!=null) {
            handler.removeCallbacks(retryRunnable);
        }
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        // The isRegistered check prevents the exception EventBus throws when the same subscriber
        // registers twice, since onCreateView also registers.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        // Pairs with onStart so events are delivered only while the fragment is started; the check
        // lets onDestroyView's unregister and this one run in either order.
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }


    /**
     * MULTIPLY mode multiplies each dial pixel by the color, so white areas take the color and
     * black stays black; for example, color 0xFF00FF00 turns a white dial green. Only the dials of
     * the five clock designs are tinted; the pana designs and all hands keep their drawn colors.
     */
    public void updateColorFilters() {
        PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(prefs.getUId(), PorterDuff.Mode.MULTIPLY);
        clockMain.dial.setColorFilter(colorFilter);
        clockFive.dial.setColorFilter(colorFilter);
        clockSix.dial.setColorFilter(colorFilter);
        clockSeven.dial.setColorFilter(colorFilter);
        clockEight.dial.setColorFilter(colorFilter);

    }


    /**
     * Builds the day name and date with fixed US locale, so for the fifth of June on a Monday the
     * text is "Mon,05 June", with no space after the comma. It also sets the date font from assets
     * each time it runs.
     */
    public void updateDate() {
        Calendar c = Calendar.getInstance();
        Date date = c.getTime();
        SimpleDateFormat df = new SimpleDateFormat("dd MMMM", Locale.US);
        String formattedDate = df.format(date);
        String dayName = new SimpleDateFormat("EE", Locale.US).format(new Date());
        String finalDate = dayName + "," + formattedDate;

        dateText.setText(finalDate);
        Typeface tf = Typeface.createFromAsset(hostActivity.getAssets(), "date_font.otf");
        dateText.setTypeface(tf);

    }

    /**
     * Sticky delivery on the main thread means registering hands this method the last posted
     * StatusEvent, and later events arrive as they are posted; each one rereads color and battery
     * level from preferences and reapplies the dial tint.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StatusEvent event) {
        bottomHeadText.setTextColor(prefs.getUId());
        String battery = String.valueOf(prefs.getBatteryLevel()) + "% ";
        batteryText.setText(String.valueOf(battery));
        batteryText.setTextColor(prefs.getUId());
        updateColorFilters();
        // The heading comes from the event message rather than from preferences, and a null
        // message clears it to empty text.
        if (event.getMessage() != null) {

            bottomHeadText.setText(event.getMessage());
        } else {
            bottomHeadText.setText("");
        }


    }


}
