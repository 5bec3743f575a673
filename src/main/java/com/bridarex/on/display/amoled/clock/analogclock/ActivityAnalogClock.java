/*
 * Runs a screen where the user pages through fifteen analog clock faces in a ViewPager, previews
 * one on the lock screen, edits a line of text and opens a colour grid, then applies the chosen
 * face. Applying first checks phone-state permission and, on API 26 and up, overlay permission
 * through a PermissionDialog. For pages past index 4 it then requires premium or a rewarded-ad
 * view, and finally shows a confirm dialog whose button calls applySelectedClock to store the face
 * id in BlockerPrefs. The clock id and colour read in onCreate are written back on cancel, back or
 * pause unless the static applyState says a face was applied or a preview is open.
 */
package com.bridarex.on.display.amoled.clock.analogclock;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import app.blocker.AdSdkInitializer;
import app.blocker.BlockerPrefs;
import app.blocker.PermissionDialog;
import app.blocker.PremiumManager;
import app.colors.ColorAdapter;
import app.overlay.AdSessionManager;
import app.overlay.OverlayScreenBinder;

import com.bridarex.on.display.amoled.clock.R;
import com.bridarex.on.display.amoled.clock.activites.ActivityOnLockScreen;
import com.bridarex.on.display.amoled.clock.activites.ActivityPurchase_trexx;

import org.greenrobot.eventbus.EventBus;

import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import events.ClockSelectionListener;
import events.StatusEvent;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

import pager.ClockPagerAdapter;

/**
 * The ClockSelectionListener callback is left empty; the chosen face is always read from the
 * pager's current item instead.
 */
public class ActivityAnalogClock extends AppCompatActivity implements ClockSelectionListener {

    ColorAdapter adapterImg;
    LinearLayout linear_clock;
    LinearLayout ll_clock;
    LinearLayout ll_show_popup;
    LinearLayout ll_clockPreview;
    ImageView iv_arrow_left;
    ImageView iv_arrow_right;
    TextView tv_date;
    TextView cancelWriteText;
    TextView applyWriteText;
    /**
     * Kept as a field so onDestroy can detach its adapter.
     */
    private GridView gv_color;
    private Button applyDg;
    private ViewPager container;
    private ClockPagerAdapter pagerAdapter;
    /**
     * Started once the layout has been posted, given this activity in onResume, cleared in onPause
     * and released in onDestroy.
     */
    private AdSessionManager adSessionManager;
    PermissionDialog permissionDialog;
    ImageView iconColor;
    ImageView iconWrite;
    TextView txtColor;
    TextView txtWrite;
    LinearLayout layoutNext;
    LinearLayout layoutPrevious;
    ImageView imgPrevious;
    RelativeLayout rel_color;
    RelativeLayout rel_write;
    /**
     * Request code that onActivityResult compares against before rechecking the overlay and
     * phone-state permissions.
     */
    private static int app_run_code = 549;
    /**
     * The starting value 6 is overwritten with a mapped clock id each time preview or apply runs.
     */
    int imageId = 6;
    private final String TAG = "rewardedTest";
    /**
     * Loading dialog shown while a rewarded ad loads; dismissed by the delayed runnable after
     * either load outcome, or in onDestroy.
     */
    ProgressDialog pd;
    /**
     * Holds the loaded ad only until it fails to show or is dismissed, so each unlock needs a
     * fresh load.
     */
    private RewardedAd rewardedAd;
    /**
     * Replaced on every load callback, so handler and runnable always refer to the latest posted
     * task, which is the one onDestroy removes.
     */
    Handler handler;
    Runnable runnable;
    OverlayScreenBinder clock_store;
    private EditText writeText;
    /**
     * Built by showAppliedDialog and dismissed by applySelectedClock.
     */
    androidx.appcompat.app.AlertDialog applyDialog = null;

    /**
     * Empty; selection comes from container.getCurrentItem() at preview and apply time.
     */
    @Override
    public void onClockSelected(int clockId, int isWrite) {
    }

    /**
     * Shows the non-cancelable confirm dialog whose only exit is its button, which applies the
     * current page. Any exception is printed and swallowed, so a failure leaves no dialog and
     * nothing applied.
     */
    private void showAppliedDialog() {
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                View dialogView = inflater.inflate(R.layout.applied_dialog, null);
                // The builder is kept in a field and rebuilt on every call, so each call makes a
                // new dialog.
                applyDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
                applyDialogBuilder.setCancelable(false);
                TextView applyBtn = dialogView.findViewById(R.id.applyDone);
                try {
                    applyDialogBuilder.setView(dialogView);
                    applyDialog = applyDialogBuilder.create();
                    if (applyDialog.getWindow() != null) {
                        // A transparent window background lets the inflated layout's own shape
                        // show instead of the default dialog frame.
                        Drawable d = new ColorDrawable(Color.TRANSPARENT);
                        applyDialog.getWindow().setBackgroundDrawable(d);
                    }
                    applyDialog.show();
                    // The button comes from the inflated view, so its listener can be set after
                    // show.
                    applyBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            // Clears the charge-service flag before applying, the same step
                            // AnaClockApply takes.
                            prefs.setChargService(false);
                            applySelectedClock();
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
     * Kept as a field so the button listeners and onDestroy can dismiss it.
     */
    AlertDialog premiumDialog;

    /**
     * Offers the two ways to unlock a premium face: watch a rewarded video or open the purchase
     * screen.
     */
    private void showUnlockPremiumDialog() {
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                View dialogView = inflater.inflate(R.layout.dialog_unlock_premium, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(true);

                LinearLayout btnPlayVideo = dialogView.findViewById(R.id.btnPlayVideo);
                LinearLayout btnBuy = dialogView.findViewById(R.id.btnBuy);
                ImageView btnDismiss = dialogView.findViewById(R.id.btnDismiss);
                builder.setView(dialogView);
                premiumDialog = builder.create();
                if (premiumDialog.getWindow() != null) {
                    Drawable d = new ColorDrawable(Color.TRANSPARENT);
                    premiumDialog.getWindow().setBackgroundDrawable(d);
                }
                premiumDialog.show();
                premiumDialog.setCancelable(true);
                btnDismiss.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        premiumDialog.dismiss();
                    }
                });
                // Dismisses first, then starts the ad load; the chain ends in showAppliedDialog
                // only when the reward callback fires.
                btnPlayVideo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        premiumDialog.dismiss();
                        loadRewardedAd();
                    }
                });
                // Opens the purchase screen without finishing, so the user returns to the same
                // page afterwards.
                btnBuy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        premiumDialog.dismiss();
                        Intent inn = new Intent(ActivityAnalogClock.this, ActivityPurchase_trexx.class);
                        startActivity(inn);
                    }
                });

            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("clickTest", "error :" + e.getMessage());
        }
    }

    /**
     * Hides the soft keyboard for the window holding the given view; any view in the window works,
     * and callers pass linear_clock. Returns early on a null view or when the input method manager
     * reports it is not active.
     */
    public static void hideKeyboard(Context context, View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(
                INPUT_METHOD_SERVICE);
        if (imm != null) {
            if (!imm.isActive()) {
                return;
            }
        }
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

    }

    /**
     * Shows the loading dialog, then requests a rewarded ad with the unit id from resources.
     * Either outcome waits 500 ms on the main looper before dismissing the dialog: a failure then
     * shows a toast, a success then shows the ad.
     */
    private void loadRewardedAd() {

        showLoadingDialog();

        AdRequest adRequest = new AdRequest.Builder().build();

        RewardedAd.load(this, getResources().getString(R.string.rewarded_video_id), adRequest,
                new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error.
                        Log.d(TAG, loadAdError.toString());
                        // Cleared so showRewardedAd cannot reuse an earlier ad after a failed
                        // load.
                        rewardedAd = null;
                        // A new main-looper handler per callback; the field keeps only this latest
                        // one.
                        handler = new Handler(Looper.getMainLooper());
                        runnable = new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (pd != null) {
                                        pd.dismiss();
                                    }
                                    Toast.makeText(ActivityAnalogClock.this, "Ad not available", Toast.LENGTH_SHORT).show();
                                } catch (Exception ee) {
                                    ee.printStackTrace();
                                }
                            }
                        };
                        // The 500 ms delay spaces out the dialog dismissal and toast after a
                        // failed load.
                        handler.postDelayed(runnable, 500);
                    }

                    @Override
                    public void onAdLoaded(RewardedAd ad) {
                        rewardedAd = ad;
                        Log.d(TAG, "Ad was loaded.");
                        handler = new Handler(Looper.getMainLooper());
                        runnable = new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (pd != null) {
                                        pd.dismiss();
                                    }
                                    // Runs after pd is dismissed, so the ad is not shown beneath
                                    // the loading dialog.
                                    showRewardedAd();
                                } catch (Exception ee) {
                                    ee.printStackTrace();
                                }
                            }
                        };
                        handler.postDelayed(runnable, 500);

                        // The content callback is set synchronously here, before the delayed
                        // runnable can run showRewardedAd, so it is in place when the ad shows.
                        if (rewardedAd != null) {
                            rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdClicked() {
                                    // Called when the ad is clicked.
                                    Log.d(TAG, "Ad was clicked.");
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // Called when ad is shown.
                                    Log.d(TAG, "Ad showed fullscreen content.");
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    // Called when ad fails to show.
                                    Log.e(TAG, "Ad failed to show fullscreen content.");
                                    // Dropping the reference after a failed show means the next
                                    // unlock loads a new ad.
                                    rewardedAd = null;
                                }

                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // Called when ad is dismissed.
                                    Log.d(TAG, "Ad dismissed fullscreen content.");
                                    // A dismissed rewarded ad cannot be shown again, so the
                                    // reference is cleared.
                                    rewardedAd = null;
                                }

                                @Override
                                public void onAdImpression() {
                                    // Called when an impression is recorded for an ad.
                                    Log.d(TAG, "Ad recorded an impression.");
                                }
                            });
                        }
                    }
                });

    }

    /**
     * True only when READ_PHONE_STATE is granted; the apply button and both permission callbacks
     * check it.
     */
    private boolean hasPhoneStatePermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Not cancelable by back or outside touch, so it stays until a load callback or onDestroy
     * dismisses it.
     */
    private void showLoadingDialog() {
        pd = new ProgressDialog(this);
        pd.setMessage("Loading AD, Please wait.");
        pd.setCancelable(false);
        pd.setCanceledOnTouchOutside(false);
        pd.show();
    }

    /**
     * The applied dialog opens only from onUserEarnedReward, so closing the ad before the reward
     * skips it. With no ad loaded this only logs.
     */
    private void showRewardedAd() {
        if (rewardedAd != null) {
            rewardedAd.show(this, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    // Handle the reward.
                    Log.d(TAG, "User has earned the reward");
                    showAppliedDialog();
                }
            });
        } else {
            Log.d(TAG, "The rewarded ad wasn't ready yet.");
        }
    }

    /**
     * The View parameter fits a layout android:onClick handler. It clears the charge-service flag
     * and applies the current page.
     */
    public void AnaClockApply(View view) {
        prefs.setChargService(false);
        applySelectedClock();
        finish();
    }

    /**
     * Restores the clock colour read in onCreate before leaving, discarding any change.
     */
    public void AncClockCancel(View view) {
        prefs.setUId(originalColor);
        finish();


    }

    /**
     * Tears down in reverse of setup: grid adapter, open dialogs, ad session, loading dialog and
     * any pending delayed runnable.
     */
    @Override
    protected void onDestroy() {
        if (gv_color != null) {
            gv_color.setAdapter(null);
        }
        if (premiumDialog != null && premiumDialog.isShowing()) {
            premiumDialog.dismiss();
        }
        // applyState is static and outlives this instance, so it is reset to 0 for the next
        // screen.
        applyState = 0;
        if (adSessionManager != null) {
            adSessionManager.release();
        }
        if (pd != null) {
            pd.dismiss();
        }
        // Only the most recently posted runnable is tracked, so only that one is removed.
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
        super.onDestroy();
    }

    /**
     * Detaches the ad session, then restores the saved clock id when nothing is applied (state 0).
     * During a preview (state 2) the preview id stays so the lock-screen activity shows it; after
     * apply (state 1) the new id stays.
     */
    @Override
    protected void onPause() {
        adSessionManager.setActivity(null);
        super.onPause();
        if (applyState == 0) {
            prefs.setLastMsgId(originalMsgId);
        }
    }

    /**
     * Always writes back the saved id, undoing the preview id once the user returns from the
     * lock-screen preview.
     */
    @Override
    protected void onResume() {
        super.onResume();

        adSessionManager.setActivity(ActivityAnalogClock.this);
        prefs.setLastMsgId(originalMsgId);
    }

    /**
     * Compared in onRequestPermissionsResult to pick out the phone-state result.
     */
    private static final int REQUEST_PHONE_STATE_PERMISSION_CODE = 234;
    /**
     * Snapshot of the stored clock id taken in onCreate, written back whenever the user leaves
     * without applying.
     */
    int originalMsgId = 0;
    /**
     * Snapshot of the stored colour taken in onCreate, restored on cancel, close from page 0 and
     * back; -1 until then.
     */
    int originalColor = -1;

    androidx.appcompat.app.AlertDialog.Builder applyDialogBuilder = null;

    /**
     * Kept in step with the pager by onPageSelected and the previous and next buttons.
     */
    int currentPage = 0;
    /**
     * The 1-based number of the last page; the scroll listener hides the next button there and the
     * next button stops on it.
     */
    int pageCount = 15;


    /**
     * Static state read by onPause: 0 nothing applied, 1 applied, 2 preview opened.
     */
    public static int applyState = 0;

    /**
     * Sets language and layout, then wires the pager, preview, apply, text and colour panels and
     * the navigation buttons. The stored id, colour and text are read before any handler can
     * change them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard starts hidden even though the layout holds a text field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Applied before setContentView so the inflated views use the chosen language.
        AdSdkInitializer.AlarmSupport.applyLanguage(this);
        setContentView(R.layout.activity_analog_clock);

        prefs = new BlockerPrefs(this);
        premiumManager = new PremiumManager(this);

        container = findViewById(R.id.container);
        pagerAdapter = new ClockPagerAdapter(getSupportFragmentManager());
        container.setAdapter(pagerAdapter);

        // onPageScrolled gets the left page's position while a swipe is in progress, so the
        // buttons update during the swipe.
        container.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Position 0 gives cPosition 1, which shows a red close icon; position 14 gives
                // 15, which equals pageCount and hides next.
                int cPosition = position + 1;
                if (cPosition == 1) {
                    layoutPrevious.setBackground(getResources().getDrawable(R.drawable.bg_btn_round_red));
                    imgPrevious.setImageResource(R.drawable.ic_baseline_close_24);
                } else if (cPosition == pageCount) {
                    layoutPrevious.setVisibility(View.VISIBLE);
                    layoutNext.setVisibility(View.GONE);
                    // Returning here skips the lines below that would make next visible again on
                    // the last page.
                    return;
                } else {
                    layoutPrevious.setBackground(getResources().getDrawable(R.drawable.bg_btn_round_white));
                    imgPrevious.setImageResource(R.drawable.arrow_back_black);
                }

                layoutPrevious.setVisibility(View.VISIBLE);
                layoutNext.setVisibility(View.VISIBLE);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the button handlers' page counter in step with swipes.
                currentPage = position;

            }
        });

        // Created before the listeners that use it; start runs later in the posted runnable.
        adSessionManager = new AdSessionManager(this);
        iconColor = findViewById(R.id.iconColor);
        txtColor = findViewById(R.id.txtColor);
        iconWrite = findViewById(R.id.iconWrite);
        txtWrite = findViewById(R.id.txtWrite);

        layoutNext = findViewById(R.id.layoutNext);
        layoutPrevious = findViewById(R.id.layoutPrevious);
        imgPrevious = findViewById(R.id.imgPrevious);

        ll_clockPreview = findViewById(R.id.ll_clockPreview);
        // Resets both panel icons and opens the lock-screen activity showing the current page's
        // face.
        ll_clockPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iconColor.setImageDrawable(ContextCompat.getDrawable(ActivityAnalogClock.this, R.drawable.ic_icon_colors));
                txtColor.setTextColor(getResources().getColor(R.color.white));
                iconWrite.setImageDrawable(ContextCompat.getDrawable(ActivityAnalogClock.this, R.drawable.ic_icon_write));
                txtWrite.setTextColor(getResources().getColor(R.color.white));

                // State 2 stops onPause from writing the saved id back while the preview is open.
                applyState = 2;
                int index = container.getCurrentItem();
                imageId = index;
                // Page position maps to clock id by adding 101, for example position 7 becomes
                // 108, except position 9, which repeats position 11's face and so takes 112. A
                // position outside 0 to 14 keeps the raw index.
                if (index == 0) {
                    imageId = 101;
                } else if (index == 1) {
                    imageId = 102;
                } else if (index == 2) {
                    imageId = 103;
                } else if (index == 3) {
                    imageId = 104;
                } else if (index == 4) {
                    imageId = 105;
                } else if (index == 5) {
                    imageId = 106;
                } else if (index == 6) {
                    imageId = 107;
                } else if (index == 7) {
                    imageId = 108;
                } else if (index == 8) {
                    imageId = 109;
                } else if (index == 9) {
                    imageId = 112;
                } else if (index == 10) {
                    imageId = 111;
                } else if (index == 11) {
                    imageId = 112;
                } else if (index == 12) {
                    imageId = 113;
                } else if (index == 13) {
                    imageId = 114;
                } else if (index == 14) {
                    imageId = 115;
                }
                // The mapped id and the previewing flag go to prefs before the lock-screen
                // activity starts.
                prefs.setLastMsgId(imageId);
                prefs.setPreviewing(true);
                Intent inn = new Intent(ActivityAnalogClock.this, ActivityOnLockScreen.class);
                startActivity(inn);
            }
        });

        applyDg = findViewById(R.id.applyDg);
        // Apply runs its checks in order: phone-state permission, overlay permission, premium for
        // pages past index 4, then the confirm dialog. Any missing permission shows the permission
        // dialog instead.
        applyDg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!hasPhoneStatePermission()) {
                    // Skips creating a new permission dialog while one is already showing, so taps
                    // do not stack dialogs.
                    if (permissionDialog == null || !permissionDialog.isShowing()) {
                        permissionDialog = new PermissionDialog(ActivityAnalogClock.this);
                        Drawable d = new ColorDrawable(Color.TRANSPARENT);
                        permissionDialog.getWindow().setBackgroundDrawable(d);
                        permissionDialog.setCancelable(false);
                        permissionDialog.show();
                    }
                } else {
                    // Below API 26 the overlay check is skipped and treated as granted.
                    boolean isOverlayEnabled = true;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        isOverlayEnabled = Settings.canDrawOverlays(ActivityAnalogClock.this);
                    }
                    if (isOverlayEnabled) {
                        // Clocks after the fifth page need a purchase or a rewarded unlock
                        if (container.getCurrentItem() > 4) {
                            if (!PremiumManager.getInstance(ActivityAnalogClock.this).isPremium()) {
                                showUnlockPremiumDialog();
                                return;
                            }
                        }
                        showAppliedDialog();
                    } else {
                        if (permissionDialog == null || !permissionDialog.isShowing()) {
                            permissionDialog = new PermissionDialog(ActivityAnalogClock.this);
                            Drawable d = new ColorDrawable(Color.TRANSPARENT);
                            permissionDialog.getWindow().setBackgroundDrawable(d);
                            permissionDialog.setCancelable(false);
                            permissionDialog.show();

                        }

                    }
                }
            }
        });

        linear_clock = findViewById(R.id.linear_clock);
        // Posting to the view delays start until the view's queued work runs, after it is
        // attached.
        linear_clock.post(new Runnable() {
            @Override
            public void run() {
                adSessionManager.start();
            }
        });

        rel_color = findViewById(R.id.rel_color);
        tv_date = findViewById(R.id.tv_date);
        iv_arrow_left = findViewById(R.id.iv_arrow_left);
        iv_arrow_right = findViewById(R.id.iv_arrow_right);
        ll_clock = findViewById(R.id.ll_clock);
        ll_show_popup = findViewById(R.id.ll_show_popup);
        rel_color.setVisibility(View.GONE);

        clock_store = new OverlayScreenBinder();
        prefs = new BlockerPrefs(ActivityAnalogClock.this);
        clock_store = new OverlayScreenBinder();
        // Captured here so later previews and cancels restore the values stored when the screen
        // opened.
        originalMsgId = prefs.getLastMsgId();
        originalColor = prefs.getUId();
        rel_write = findViewById(R.id.rel_write);

        cancelWriteText = findViewById(R.id.cancelWriteText);
        applyWriteText = findViewById(R.id.applyWriteText);
        writeText = findViewById(R.id.writeText);
        // Prefills the text field with the stored text if there is any.
        if (!prefs.getUCode().isEmpty()) {
            writeText.setText(prefs.getUCode());
        }

        // Closes the write panel without saving; the field keeps what was typed.
        cancelWriteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iconWrite.setImageDrawable(ContextCompat.getDrawable(ActivityAnalogClock.this, R.drawable.ic_icon_write));
                txtWrite.setTextColor(getResources().getColor(R.color.white));
                if (rel_write.isShown()) {
                    rel_write.setVisibility(View.INVISIBLE);
                    ActivityAnalogClock.hideKeyboard(ActivityAnalogClock.this, linear_clock);
                }
            }
        });
        // Saves and broadcasts the text. Whitespace-only input has length above 0, so it is
        // trimmed to "" and saved that way, and "  hi " becomes "hi". Both branches post a
        // StatusEvent on the default EventBus, then the field is cleared and the panel and
        // keyboard close.
        applyWriteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (writeText.getText().length() > 0) {
                    String text = writeText.getText().toString().trim();
                    prefs.setUCode(text);
                    StatusEvent event = new StatusEvent();
                    event.setMessage(text);
                    EventBus.getDefault().post(event);
                } else if (writeText.getText().toString().isEmpty()) {
                    Log.i("empty", "onClick: empty");
                    prefs.setUCode("");
                    StatusEvent event = new StatusEvent();
                    event.setMessage("");
                    EventBus.getDefault().post(event);
                }
                // Clearing is safe because reopening the panel refills the field from prefs.
                writeText.setText("");
                rel_write.setVisibility(View.INVISIBLE);
                ActivityAnalogClock.hideKeyboard(ActivityAnalogClock.this, linear_clock);
                iconWrite.setImageDrawable(ContextCompat.getDrawable(ActivityAnalogClock.this, R.drawable.ic_icon_write));
                txtWrite.setTextColor(getResources().getColor(R.color.white));
            }
        });

        // The colour grid is built once here; onDestroy later detaches its adapter.
        setupColorGrid();

// Toggles the write panel and closes the colour panel; opening it refills the text from prefs and
// highlights its icon.
ll_clock.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View view) {

        rel_color.setVisibility(View.GONE);
        iconColor.setImageDrawable(ContextCompat.getDrawable(ActivityAnalogClock.this, R.drawable.ic_icon_colors));
        txtColor.setTextColor(getResources().getColor(R.color.white));
        if (rel_write.isShown()) {
            rel_write.setVisibility(View.INVISIBLE);
            iconWrite.setImageDrawable(ContextCompat.getDrawable(ActivityAnalogClock.this, R.drawable.ic_icon_write));
            txtWrite.setTextColor(getResources().getColor(R.color.white));
        } else {
            if (!prefs.getUCode().isEmpty()) {
                writeText.setText(prefs.getUCode());
            }
            rel_write.setVisibility(View.VISIBLE);
            iconWrite.setImageDrawable(ContextCompat.getDrawable(ActivityAnalogClock.this, R.drawable.ic_icon_write_selected));
            txtWrite.setTextColor(getResources().getColor(R.color.sea_green));
        }

    }
});

// Toggles the colour panel and always closes the write panel first, so at most one panel shows.
ll_show_popup.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View view) {

        rel_write.setVisibility(View.INVISIBLE);
        iconWrite.setImageDrawable(ContextCompat.getDrawable(ActivityAnalogClock.this, R.drawable.ic_icon_write));
        txtWrite.setTextColor(getResources().getColor(R.color.white));
        if (rel_color.isShown()) {
            rel_color.setVisibility(View.INVISIBLE);
            iconColor.setImageDrawable(ContextCompat.getDrawable(ActivityAnalogClock.this, R.drawable.ic_icon_colors));
            txtColor.setTextColor(getResources().getColor(R.color.white));
        } else {
            rel_color.setVisibility(View.VISIBLE);
            iconColor.setImageDrawable(ContextCompat.getDrawable(ActivityAnalogClock.this, R.drawable.ic_icon_colors_selected));
            txtColor.setTextColor(getResources().getColor(R.color.sea_green));
        }

    }
});

// Moves one page back with animation; currentPage is decremented before setCurrentItem.
layoutPrevious.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        Log.d("pagerTest", "pre : " + currentPage);
        // On page 0 the back button acts as close. It restores the saved clock colour and leaves.
        if (currentPage > 0) {
            currentPage--;
            container.setCurrentItem(currentPage, true);
        } else {
            prefs.setUId(originalColor);
            finish();
        }

    }
});

// currentPage is raised before the check, so from 14 it becomes 15, equal to pageCount, and the
// pager does not move. The scroll listener hides this button on the last page.
layoutNext.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        currentPage++;
        Log.d("pagerTest", "next : " + currentPage);
        if (currentPage != pageCount) {
            container.setCurrentItem(currentPage, true);
        }

    }
});

    }

    /**
     * Back closes the colour panel first, then the write panel, and only when neither shows
     * restores the saved colour and leaves.
     */
    @Override
    public void onBackPressed() {
        if (rel_color.isShown()) {
            rel_color.setVisibility(View.INVISIBLE);
            iconColor.setImageDrawable(ContextCompat.getDrawable(ActivityAnalogClock.this, R.drawable.ic_icon_colors));
            txtColor.setTextColor(getResources().getColor(R.color.white));
        } else if (rel_write.isShown()) {
            rel_write.setVisibility(View.INVISIBLE);
            iconWrite.setImageDrawable(ContextCompat.getDrawable(ActivityAnalogClock.this, R.drawable.ic_icon_write));
            txtWrite.setTextColor(getResources().getColor(R.color.white));
        } else {
            prefs.setUId(originalColor);
            finish();
        }
    }


    /**
     * Shared store for clock id, colour, text and flags, read and written by almost every handler
     * here.
     */
    BlockerPrefs prefs;
    PremiumManager premiumManager;

    /**
     * Maps the current page to its clock id, marks the state applied, stores the id, closes the
     * confirm dialog, adds one to the apply counter and finishes.
     */
    public void applySelectedClock() {
        int index = container.getCurrentItem();
        imageId = index;
        // Map the page position to its clock id (position 9 repeats position 11's face: 112)
        if (index == 0) {
            imageId = 101;
        } else if (index == 1) {
            imageId = 102;
        } else if (index == 2) {
            imageId = 103;
        } else if (index == 3) {
            imageId = 104;
        } else if (index == 4) {
            imageId = 105;
        } else if (index == 5) {
            imageId = 106;
        } else if (index == 6) {
            imageId = 107;
        } else if (index == 7) {
            imageId = 108;
        } else if (index == 8) {
            imageId = 109;
        } else if (index == 9) {
            imageId = 112;
        } else if (index == 10) {
            imageId = 111;
        } else if (index == 11) {
            imageId = 112;
        } else if (index == 12) {
            imageId = 113;
        } else if (index == 13) {
            imageId = 114;
        } else if (index == 14) {
            imageId = 115;
        }
        // State 1 keeps onPause from writing the saved id back over the new one as the activity
        // finishes.
        applyState = 1;
        prefs.setLastMsgId(imageId);

        applyDialog.dismiss();
        // Adds one to the stored apply counter each time a face is applied.
        prefs.setMainApplyClicked(prefs.getMainApplyClicked() + 1);
        finish();

    }

    /**
     * Attaches the colour adapter to the grid. The item click listener is empty, so a tap does
     * nothing here.
     */
    public void setupColorGrid() {
        adapterImg = new ColorAdapter(this, 14, 2, "");
        gv_color = findViewById(R.id.gv_color);
        gv_color.setAdapter(adapterImg);
        gv_color.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }

    /**
     * When the overlay settings screen returns with app_run_code and overlay is granted, it either
     * finishes the apply flow or asks for phone-state permission. The apply flow continues only if
     * the permission dialog is still showing.
     */
    @Override
    @TargetApi(23)
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == app_run_code) {
            if (Settings.canDrawOverlays(this)) {
                if(hasPhoneStatePermission()) {
                    if (permissionDialog != null && permissionDialog.isShowing()) {
                        permissionDialog.dismiss();
                        showAppliedDialog();
                    }
                }
                else{
                    // Any dialog still up is closed (a recreated activity has none), and a fresh
                    // one is shown to ask for phone-state permission.
                    if (permissionDialog != null) permissionDialog.dismiss();
                    // A fresh permission dialog with a transparent background that cannot be
                    // cancelled, as in the apply button.
                    permissionDialog = new PermissionDialog(ActivityAnalogClock.this);
                    Drawable d = new ColorDrawable(Color.TRANSPARENT);
                    permissionDialog.getWindow().setBackgroundDrawable(d);
                    permissionDialog.setCancelable(false);
                    permissionDialog.show();
                }
            }
        }

    }

    /**
     * Acts only on a granted phone-state result; an empty or denied result does nothing. On API 26
     * and up, a missing overlay permission shows the permission dialog again. Otherwise, if that
     * dialog is showing, it is closed, the confirm dialog opens and a prefs flag is set.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PHONE_STATE_PERMISSION_CODE) {
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                boolean isOverlayEnabled = true;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    isOverlayEnabled = Settings.canDrawOverlays(ActivityAnalogClock.this);
                    if (!isOverlayEnabled) {
                        if (permissionDialog != null) permissionDialog.dismiss();
                        permissionDialog = new PermissionDialog(ActivityAnalogClock.this);
                        Drawable d = new ColorDrawable(Color.TRANSPARENT);
                        permissionDialog.getWindow().setBackgroundDrawable(d);
                        permissionDialog.setCancelable(false);
                        permissionDialog.show();
                        return;
                    }
                    if (permissionDialog == null || !permissionDialog.isShowing()) {
                        return;
                    }
                    if (permissionDialog != null && permissionDialog.isShowing()) {
                        permissionDialog.dismiss();
                        showAppliedDialog();
                        // The flag is stored only once the apply flow continues after the grant.
                        prefs.setTdDownloadSms(true);
                    }
                } else {
                    if (permissionDialog == null || !permissionDialog.isShowing()) {
                        return;
                    }
                    if (permissionDialog != null && permissionDialog.isShowing()) {
                        permissionDialog.dismiss();
                        showAppliedDialog();
                        prefs.setTdDownloadSms(true);
                    }
                }
            }
        }
    }
}
