/*
 * Shows one emoji clock screen chosen by emojiIndex: it sets the emoji image, colors the clock,
 * battery and bottom text from BlockerPrefs, and writes the date. Indexes above 22 show a lock
 * icon to non-premium users, and tapping it offers a rewarded ad or the purchase screen. Sticky
 * StatusEvent posts refresh the texts while the fragment is registered with EventBus, from view
 * creation or onStart until onStop. The ad path runs loadRewardedAd, then showRewardedAdIfReady
 * after 500 ms, then showAppliedDialog once the reward is earned. That dialog's button saves a
 * message id and finishes the activity. Dialogs, handler and runnable live in fields so
 * onDestroyView can close them.
 */
package app.zenvotec;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bridarex.on.display.amoled.clock.R;
import com.bridarex.on.display.amoled.clock.activites.ActivityPurchase_trexx;
import com.bridarex.on.display.amoled.clock.classes.CustomDigitalClock;
import com.bridarex.on.display.amoled.clock.zenvotec.ActivityZenvoTec;

import app.blocker.BlockerPrefs;
import app.blocker.PremiumManager;

import events.StatusEvent;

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
 * Needs a FragmentActivity host, since onAttach casts the context. Views and prefs exist only from
 * onCreateView on, and the event and dialog code depends on that.
 */
public class ZenvoTecFragment extends Fragment {

    /**
     * Looked up in onCreateView and null before it; onMessageEvent writes to these.
     */
    TextView bottomHeadText, batteryText;
    CustomDigitalClock liveClock;
    ImageView emojiImage, emoLockIcon;
    LinearLayout clockLayout;
    TextView dateText;
    /**
     * Shown while a rewarded ad loads. It is replaced on each load and closed by the result
     * runnable or by onDestroyView.
     */
    ProgressDialog loadingDialog;
    /**
     * Picks the image, decides whether the lock can show (above 22) and gives the saved message
     * id; the switches handle 0 to 40.
     */
    int emojiIndex;
    View rootView;
    /**
     * Saved in onAttach; onCreateView uses it for prefs and font assets, and the lock icon falls
     * back to it when getActivity() is null.
     */
    FragmentActivity host;
    /**
     * Source of the colors, the battery level and the first bottom text; created again on each
     * onCreateView.
     */
    BlockerPrefs prefs;
    /**
     * Kept so onDestroyView can dismiss the unlock dialog if it is still showing.
     */
    AlertDialog unlockDialog;
    /**
     * Both are replaced by each ad load result, so onDestroyView removes only the runnable held at
     * that moment.
     */
    Handler handler;
    Runnable hideRunnable;
    /**
     * Log tag shared by all rewarded ad messages.
     */
    private final String rewardedTag = "rewardedTest";
    /**
     * Holds a loaded ad from onAdLoaded until it is dismissed or fails to show; null means there
     * is nothing to show.
     */
    private RewardedAd rewardedAd;

    /**
     * Used when the system re-creates the fragment; emojiIndex then comes from the arguments in
     * onCreateView, or stays 0 if none were set.
     */
    public ZenvoTecFragment() {
    }

    public ZenvoTecFragment(int emojiIndex) {
        this.emojiIndex = emojiIndex;
        // Kept in the arguments too, so a fragment the system re-creates gets its index back.
        Bundle args = new Bundle();
        args.putInt("emojiIndex", emojiIndex);
        setArguments(args);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast makes a FragmentActivity host a precondition; any other Context throws
        // ClassCastException here.
        host = (FragmentActivity) context;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (getArguments() != null) {
            // Arguments take priority over the field. If the key is absent, the current value is
            // kept.
            emojiIndex = getArguments().getInt("emojiIndex", emojiIndex);
        }
        // prefs must be ready before the colors, battery and bottom text below are read.
        prefs = new BlockerPrefs(host);
        // Registration starts StatusEvent delivery, including the last sticky one. The
        // isRegistered check in onStart stops a second registration.
        EventBus.getDefault().register(this);
        rootView = inflater.inflate(R.layout.fragment_emoji_clock, container, false);

        // Initialize clock layout
        clockLayout = rootView.findViewById(R.id.linear_clock);
        emojiImage = rootView.findViewById(R.id.img);
        // Needs emojiImage looked up first; an index outside 0 to 40 keeps the layout's own image.
        updateEmojiImage();
        liveClock = rootView.findViewById(R.id.liveTime);
        // The int returned by prefs.getUId() serves as the text color here and in onMessageEvent.
        liveClock.setTextColor(prefs.getUId());
        batteryText = rootView.findViewById(R.id.txt_battery);
        emoLockIcon = rootView.findViewById(R.id.emolock);
        // The stored level gets a percent sign and a trailing space, so 85 shows as "85% ".
        batteryText.setText(prefs.getBatteryLevel() + "% ");
        batteryText.setTextColor(prefs.getUId());

        bottomHeadText = rootView.findViewById(R.id.bottomHead);

        // The font is loaded from the app's assets on every view creation, so the file must be
        // present there.
        Typeface tf = Typeface.createFromAsset(host.getAssets(), "bebasneueregular.ttf");
        bottomHeadText.setTypeface(tf);
        bottomHeadText.setTextColor(prefs.getUId());
        // A null code is shown as empty text.
        bottomHeadText.setText(prefs.getUCode() != null ? prefs.getUCode() : "");
        // Only indexes 23 and up can show the lock; 0 to 22 never do. The premium check runs once
        // here, so a later purchase shows only after the view is rebuilt.
        if (emojiIndex > 22) {
            if (!PremiumManager.getInstance(getActivity()).isPremium()) {
                emoLockIcon.setVisibility(View.VISIBLE);
            } else {
                emoLockIcon.setVisibility(View.GONE);
            }
        } else {
            emoLockIcon.setVisibility(View.GONE);

        }
        // With an attached activity the choice dialog opens; otherwise the purchase screen is
        // started through the host saved in onAttach.
        emoLockIcon.setOnClickListener(v -> {
            if (getActivity() != null) {
                showUnlockPremiumDialog();
            } else {
                startActivity(new Intent(host, ActivityPurchase_trexx.class));
            }
        });
        dateText = rootView.findViewById(R.id.tv_date);
        // Runs once per view creation, so the date text is not refreshed while the view stays up.
        updateDate();



        return rootView;
    }


    @Override
    public void onDestroyView() {
        // Registration is checked before unregistering because unregistering an object that was
        // never registered is not expected by EventBus. This method can also run after onStop has
        // already unregistered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Dialogs close together with the view, since their windows belong to the host activity.
        if (unlockDialog != null && unlockDialog.isShowing()) {
            unlockDialog.dismiss();
        }
        if (appliedDialog != null && appliedDialog.isShowing()) {
            appliedDialog.dismiss();
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // Cancels a pending result runnable so it can't touch the dialogs or show a toast after
        // the view is gone.
        if (handler != null && hideRunnable != null) {
            handler.removeCallbacks(hideRunnable);
        }
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        // Registers again after a stop. The check is needed because onCreateView has already
        // registered before the first start.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onStart();
    }


    @Override
    public void onStop() {
        // Events arrive only between start and stop. A sticky event posted in the meantime is
        // delivered on the next registration.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    /**
     * Builds the short weekday, a comma with no space, the two-digit day and the full month name,
     * always in US English whatever the device language.
     */
    public void updateDate() {
        Calendar c = Calendar.getInstance();
        Date date = c.getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM", Locale.US);
        String formattedDate = dateFormat.format(date);

        SimpleDateFormat dateFormatDay = new SimpleDateFormat("EE", Locale.US);
        Date now = new Date();
        String formattedDay = dateFormatDay.format(now);

        dateText.setText(formattedDay + "," + formattedDate);
        // The date font is read from assets again on each call.
        dateText.setTypeface(Typeface.createFromAsset(host.getAssets(), "date_font.otf"));
    }

    /**
     * Runs on the main thread because it touches views. As a sticky subscriber it also receives
     * the last posted StatusEvent each time it registers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StatusEvent e) {

        // Colors and battery are read again from prefs, not from the event; only the bottom text
        // comes from the event.
        bottomHeadText.setTextColor(prefs.getUId());
        liveClock.setTextColor(prefs.getUId());
        batteryText.setText(prefs.getBatteryLevel() + "% ");
        batteryText.setTextColor(prefs.getUId());
        // A null message clears the bottom text rather than keeping the old one.
        if (e.getMessage() != null) {
            bottomHeadText.setText(e.getMessage());
        } else {
            bottomHeadText.setText("");
        }


    }

    /**
     * Shown after a reward is earned. It can't be cancelled, so its button is the only way out,
     * and that button ends the host activity. Any exception here, including one from a null
     * activity, is printed and no dialog appears.
     */
    private void showAppliedDialog() {
        try {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                View view = inflater.inflate(R.layout.applied_dialog, null);
                // The builder and dialog go into fields so onDestroyView can dismiss the dialog.
                dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
                dialogBuilder.setCancelable(false);
                TextView applyDoneView = view.findViewById(R.id.applyDone);
                try {
                    dialogBuilder.setView(view);
                    appliedDialog = dialogBuilder.create();
                    if (appliedDialog.getWindow() != null) {
                        // A transparent window background leaves only the inflated layout's own
                        // shape visible.
                        appliedDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    }
                    appliedDialog.show();

                    // The listener is set after show and runs later, outside these try blocks.
                    applyDoneView.setOnClickListener(v -> {
                        // Maps the index to a message id: 0 to 40 give 201 to 241 (index 5 gives
                        // 206), and any other index is saved unchanged as the id.
                        int msgId = emojiIndex;
                        switch (emojiIndex) {
                            case 0:
                                msgId = 201;
                                break;
                            case 1:
                                msgId = 202;
                                break;
                            case 2:
                                msgId = 203;
                                break;
                            case 3:
                                msgId = 204;
                                break;
                            case 4:
                                msgId = 205;
                                break;
                            case 5:
                                msgId = 206;
                                break;
                            case 6:
                                msgId = 207;
                                break;
                            case 7:
                                msgId = 208;
                                break;
                            case 8:
                                msgId = 209;
                                break;
                            case 9:
                                msgId = 210;
                                break;
                            case 10:
                                msgId = 211;
                                break;
                            case 11:
                                msgId = 212;
                                break;
                            case 12:
                                msgId = 213;
                                break;
                            case 13:
                                msgId = 214;
                                break;
                            case 14:
                                msgId = 215;
                                break;
                            case 15:
                                msgId = 216;
                                break;
                            case 16:
                                msgId = 217;
                                break;
                            case 17:
                                msgId = 218;
                                break;
                            case 18:
                                msgId = 219;
                                break;
                            case 19:
                                msgId = 220;
                                break;
                            case 20:
                                msgId = 221;
                                break;
                            case 21:
                                msgId = 222;
                                break;
                            case 22:
                                msgId = 223;
                                break;
                            case 23:
                                msgId = 224;
                                break;
                            case 24:
                                msgId = 225;
                                break;
                            case 25:
                                msgId = 226;
                                break;
                            case 26:
                                msgId = 227;
                                break;
                            case 27:
                                msgId = 228;
                                break;
                            case 28:
                                msgId = 229;
                                break;
                            case 29:
                                msgId = 230;
                                break;
                            case 30:
                                msgId = 231;
                                break;
                            case 31:
                                msgId = 232;
                                break;
                            case 32:
                                msgId = 233;
                                break;
                            case 33:
                                msgId = 234;
                                break;
                            case 34:
                                msgId = 235;
                                break;
                            case 35:
                                msgId = 236;
                                break;
                            case 36:
                                msgId = 237;
                                break;
                            case 37:
                                msgId = 238;
                                break;
                            case 38:
                                msgId = 239;
                                break;
                            case 39:
                                msgId = 240;
                                break;
                            case 40:
                                msgId = 241;
                                break;
                        }

                        // These writes all happen before finish(), so they are in place by the
                        // time the host activity closes.
                        ActivityZenvoTec.returnSource = 1;
                        prefs.setLastMsgId(msgId);
                        appliedDialog.dismiss();
                        // Read-modify-write of the apply count, so a stored 3 becomes 4.
                        prefs.setMainApplyClicked(prefs.getMainApplyClicked() + 1);
                        getActivity().finish();
                    });

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Kept as fields so onDestroyView can dismiss appliedDialog; each showAppliedDialog call
     * replaces both.
     */
    androidx.appcompat.app.AlertDialog.Builder dialogBuilder = null;
    androidx.appcompat.app.AlertDialog appliedDialog = null;

    /**
     * The dialog is kept in unlockDialog so onDestroyView can dismiss it. Both buttons close it before moving
     * on to the ad or the purchase screen.
     */
    private void showUnlockPremiumDialog() {
        try {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                View view = inflater.inflate(R.layout.dialog_unlock_premium, null);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                // Cancelable, so back or a tap outside also closes it with neither choice made.
                alertDialogBuilder.setCancelable(true);

                LinearLayout watchVideoBtn = view.findViewById(R.id.btnPlayVideo);
                LinearLayout buyPremiumBtn = view.findViewById(R.id.btnBuy);
                ImageView btnDismiss = view.findViewById(R.id.btnDismiss);

                alertDialogBuilder.setView(view);
                AlertDialog dialog = alertDialogBuilder.create();
                if (dialog.getWindow() != null)
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                unlockDialog = dialog;
                unlockDialog.show();
                unlockDialog.setCancelable(true);
                btnDismiss.setOnClickListener(v -> {
                    unlockDialog.dismiss();
                });

                // Closing the dialog first keeps it from staying under the loading dialog that
                // loadRewardedAd opens.
                watchVideoBtn.setOnClickListener(v -> {
                    unlockDialog.dismiss();
                    loadRewardedAd();
                });

                buyPremiumBtn.setOnClickListener(v -> {
                    unlockDialog.dismiss();
                    startActivity(new Intent(getActivity(), ActivityPurchase_trexx.class));
                });

            }
        } catch (Exception ex) {
            // Errors are printed and logged under the clickTest tag, and no dialog appears.
            ex.printStackTrace();
            Log.d("clickTest", "error :" + ex.getMessage());
        }
    }

    /**
     * Starts one ad load per tap: it shows the loading dialog first, then hands the result to the
     * callbacks below. The ad unit id comes from a string resource.
     */
    private void loadRewardedAd() {
        // Without an attached activity, nothing is shown or loaded.
        if (getActivity() == null) {
            return;
        } else {
            showLoadingDialog();
        }
        AdRequest adRequest = new AdRequest.Builder().build();

        RewardedAd.load(getActivity(),
                getResources().getString(R.string.rewarded_video_id),
                adRequest,
                new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // A result after onDestroyView posts no task, as teardown could not remove it.
                        if (getView() == null) return;

                        Log.d(rewardedTag, loadAdError.toString());
                        // Cleared so no earlier ad stays held after a failed load.
                        rewardedAd = null;

                        // The 500 ms delay keeps the loading dialog visible briefly before it is
                        // swapped for the toast. The handler and runnable are stored in fields so
                        // onDestroyView can cancel them.
                        handler = new Handler(Looper.getMainLooper());
                        hideRunnable = () -> {
                            try {
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                }
                                // getActivity() may have no host by the time this runs. The try block
                                // contains any resulting exception.
                                Toast.makeText(getActivity(), "Ad not available", Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        };
                        handler.postDelayed(hideRunnable, 500);
                    }

                    @Override
                    public void onAdLoaded(RewardedAd ad) {
                        // Same guard as the failure path: a late result is dropped and its ad is
                        // not kept.
                        if (getView() == null) return;

                        rewardedAd = ad;
                        Log.d(rewardedTag, "Ad was loaded.");

                        // After 500 ms the loading dialog closes and the ad is shown;
                        // onDestroyView can cancel this runnable first.
                        handler = new Handler(Looper.getMainLooper());
                        hideRunnable = () -> {
                            try {
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                }
                                showRewardedAdIfReady();
                            } catch (Exception e) {
                                e.printStackTrace();

                            }
                        };
                        handler.postDelayed(hideRunnable, 500);

                        // The content callback is attached before the 500 ms runnable calls show,
                        // so its null resets cover this ad.
                        if (rewardedAd != null) {
                            rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdClicked() {
                                    // Called when the ad is clicked.
                                    Log.d(rewardedTag, "Ad was clicked.");
                                }

                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // Called when fullscreen content is dismissed.
                                    Log.d(rewardedTag, "Ad dismissed fullscreen content.");
                                    // Cleared after use, so each new unlock attempt needs a fresh
                                    // load.
                                    rewardedAd = null;
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    // Called when fullscreen content failed to show.
                                    Log.e(rewardedTag, "Ad failed to show fullscreen content.");
                                    // A failed show also drops the ad, and the user has to tap
                                    // again to load another.
                                    rewardedAd = null;
                                }

                                @Override
                                public void onAdImpression() {
                                    // Called when an impression is recorded for an ad.
                                    Log.d(rewardedTag, "Ad recorded an impression.");
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // Called when ad is shown.
                                    Log.d(rewardedTag, "Ad showed fullscreen content.");
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Maps emojiIndex to a drawable: 0 to 7 use ic_free_emoji_1 to _8, 8 to 21 use emoji14 down to
     * emoji1 (index 10 gives emoji12), and 22 uses ic_free_emoji9. Indexes 23 to 26 use
     * ic_paid_emoji_11, _22, _33 and _44, 27 to 36 use ic_paid_emoji_1 to _10, and 37 to 40 use
     * named drawables. Other values leave the image as inflated.
     */
    private void updateEmojiImage() {
        switch (emojiIndex) {
            case 0:
                emojiImage.setImageResource(R.drawable.ic_free_emoji_1);
                break;
            case 1:
                emojiImage.setImageResource(R.drawable.ic_free_emoji_2);
                break;
            case 2:
                emojiImage.setImageResource(R.drawable.ic_free_emoji_3);
                break;
            case 3:
                emojiImage.setImageResource(R.drawable.ic_free_emoji_4);
                break;
            case 4:
                emojiImage.setImageResource(R.drawable.ic_free_emoji_5);
                break;
            case 5:
                emojiImage.setImageResource(R.drawable.ic_free_emoji_6);
                break;
            case 6:
                emojiImage.setImageResource(R.drawable.ic_free_emoji_7);
                break;
            case 7:
                emojiImage.setImageResource(R.drawable.ic_free_emoji_8);
                break;
            case 8:
                emojiImage.setImageResource(R.drawable.emoji14);
                break;
            case 9:
                emojiImage.setImageResource(R.drawable.emoji13);
                break;
            case 10:
                emojiImage.setImageResource(R.drawable.emoji12);
                break;
            case 11:
                emojiImage.setImageResource(R.drawable.emoji11);
                break;
            case 12:
                emojiImage.setImageResource(R.drawable.emoji10);
                break;
            case 13:
                emojiImage.setImageResource(R.drawable.emoji9);
                break;
            case 14:
                emojiImage.setImageResource(R.drawable.emoji8);
                break;
            case 15:
                emojiImage.setImageResource(R.drawable.emoji7);
                break;
            case 16:
                emojiImage.setImageResource(R.drawable.emoji6);
                break;
            case 17:
                emojiImage.setImageResource(R.drawable.emoji5);
                break;
            case 18:
                emojiImage.setImageResource(R.drawable.emoji4);
                break;
            case 19:
                emojiImage.setImageResource(R.drawable.emoji3);
                break;
            case 20:
                emojiImage.setImageResource(R.drawable.emoji2);
                break;
            case 21:
                emojiImage.setImageResource(R.drawable.emoji1);
                break;
            case 22:
                emojiImage.setImageResource(R.drawable.ic_free_emoji9);
                break;
            case 23:
                emojiImage.setImageResource(R.drawable.ic_paid_emoji_11);
                break;
            case 24:
                emojiImage.setImageResource(R.drawable.ic_paid_emoji_22);
                break;
            case 25:
                emojiImage.setImageResource(R.drawable.ic_paid_emoji_33);
                break;
            case 26:
                emojiImage.setImageResource(R.drawable.ic_paid_emoji_44);
                break;
            case 27:
                emojiImage.setImageResource(R.drawable.ic_paid_emoji_1);
                break;
            case 28:
                emojiImage.setImageResource(R.drawable.ic_paid_emoji_2);
                break;
            case 29:
                emojiImage.setImageResource(R.drawable.ic_paid_emoji_3);
                break;
            case 30:
                emojiImage.setImageResource(R.drawable.ic_paid_emoji_4);
                break;
            case 31:
                emojiImage.setImageResource(R.drawable.ic_paid_emoji_5);
                break;
            case 32:
                emojiImage.setImageResource(R.drawable.ic_paid_emoji_6);
                break;
            case 33:
                emojiImage.setImageResource(R.drawable.ic_paid_emoji_7);
                break;
            case 34:
                emojiImage.setImageResource(R.drawable.ic_paid_emoji_8);
                break;
            case 35:
                emojiImage.setImageResource(R.drawable.ic_paid_emoji_9);
                break;
            case 36:
                emojiImage.setImageResource(R.drawable.ic_paid_emoji_10);
                break;
            case 37:
                emojiImage.setImageResource(R.drawable.cycle);
                break;
            case 38:
                emojiImage.setImageResource(R.drawable.pdrink);
                break;
            case 39:
                emojiImage.setImageResource(R.drawable.psmile);
                break;
            case 40:
                emojiImage.setImageResource(R.drawable.icecream);
                break;
        }
    }

    /**
     * The dialog can't be dismissed by the user. Only the load callbacks or onDestroyView close it.
     */
    private void showLoadingDialog() {

        // A new dialog is built on each call, and the field points to the latest one, which the
        // load callbacks and onDestroyView dismiss.
        loadingDialog = new ProgressDialog(getActivity());
        loadingDialog.setMessage("Loading AD, Please wait.");
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
    }

    /**
     * Shows the ad only if a load succeeded and it has not been used. Otherwise it only logs, and
     * with the loading dialog already closed the user sees no change.
     */
    private void showRewardedAdIfReady() {
        if (rewardedAd != null) {
            // Show the ad.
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


}
