package com.bridarex.on.display.amoled.clock.zenvotec;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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

import com.bridarex.on.display.amoled.clock.R;
import com.bridarex.on.display.amoled.clock.activites.ActivityOnLockScreen;
import com.bridarex.on.display.amoled.clock.activites.ActivityPurchase_trexx;

import adapters.ClockPagerAdapter;

import app.blocker.AdSdkInitializer;
import app.blocker.BlockerPrefs;
import app.blocker.PermissionDialog;
import app.blocker.PremiumManager;

import app.colors.ColorAdapter;

import events.ClockSelectionListener;
import events.StatusEvent;

import app.overlay.AdSessionManager;
import app.overlay.OverlayScreenBinder;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import org.greenrobot.eventbus.EventBus;

/**
 * Lets the user browse 41 emoji clock pages, preview one on the lock screen, and apply it. Pages
 * above index 22 need a purchase, a subscription or a watched rewarded ad.
 */
public class ActivityZenvoTec extends AppCompatActivity implements ClockSelectionListener {
    BlockerPrefs settings;
    /**
     * Request code matched in onActivityResult; only a result with this code re-checks the overlay
     * permission.
     */
    private static int overlayRequestCode = 549;
    ClockPagerAdapter pagerAdapter;
    private AdSessionManager adSessionManager;
    LinearLayout clockLayout, clockContainer, clockPreviewLayout;
    OverlayScreenBinder clockHelper;
    int savedPosition = -1;
    RelativeLayout writePanel, colorPanel;
    TextView dateText;
    LinearLayout showPopupLayout;
    private EditText writeInput;
    private Button applyButton;
    TextView cancelWriteText, applyWriteText;
    PermissionDialog permissionDialog;
    private GridView colorGrid;
    ColorAdapter colorAdapter;
    ImageView colorIcon, writeIcon;
    TextView colorText, writeLabel;
    LinearLayout previousLayout, nextLayout;
    ImageView previousIcon;
    int pageIndex;
    /**
     * Number of pager pages. It must match the 0..40 cases in both index-to-id switches and the
     * last-page check in onPageScrolled.
     */
    int pageCount = 41;
    ViewPager viewPager;
    int selectedItem = 1;
    /**
     * savedSelection is the lastMsgId read at creation. onResume, and onPause when returnSource is
     * 0, write it back so browsing alone does not change the stored clock.
     */
    int savedSelection = 0, applyState = 0;

    private RewardedAd rewardedAd;
    private final String logTag = "rewardedTest";
    /**
     * Static, so it is shared by all instances. 0 means leave without a choice (onPause restores
     * savedSelection), 1 means applied, 2 means previewing. onDestroy resets it to 0.
     */
    static public int returnSource;
    AlertDialog unlockDialog;
    androidx.appcompat.app.AlertDialog.Builder builderSingle = null;
    androidx.appcompat.app.AlertDialog appliedDialog = null;
    ProgressDialog loadingDialog;
    /**
     * Only the runnable posted last is kept, so onDestroy can cancel just that one.
     */
    Runnable adTimeoutRunnable;
    Handler adHandler;
    /**
     * Shows the unlock dialog for a locked page. The user can watch a rewarded ad, which leads to
     * the applied dialog once the reward is earned, or open the purchase screen. Any exception is
     * logged and no dialog appears.
     */
    private void showUnlockDialog() {

        try {
            final LayoutInflater inflayout = (LayoutInflater) getSystemService(Service.LAYOUT_INFLATER_SERVICE);
            if (inflayout != null) {

                View unlockDialogView = inflayout.inflate(R.layout.dialog_unlock_premium, null);
                AlertDialog.Builder builderSingle = new AlertDialog.Builder(this);
                builderSingle.setCancelable(true);
                LinearLayout btnPlay = unlockDialogView.findViewById(R.id.btnPlayVideo);
                LinearLayout btnBuy = unlockDialogView.findViewById(R.id.btnBuy);
                ImageView btnDismiss = unlockDialogView.findViewById(R.id.btnDismiss);
                builderSingle.setView(unlockDialogView);
                unlockDialog = builderSingle.create();
                // The transparent window background lets the layout's own shape show instead of
                // the default dialog frame.
                if (unlockDialog.getWindow() != null)
                    unlockDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                            Color.TRANSPARENT));
                unlockDialog.show();
                unlockDialog.setCancelable(true);
                btnDismiss.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        unlockDialog.dismiss();
                    }
                });
                btnPlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        unlockDialog.dismiss();
                        loadRewardedAd();
                    }
                });
                btnBuy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        unlockDialog.dismiss();
                        startActivity(new Intent(ActivityZenvoTec.this,
                                ActivityPurchase_trexx.class));
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("clickTest", "error :" + e.getMessage());
        }
    }

    /**
     * Hides the keyboard for the window that holds view. It does nothing when view is null, when
     * no input method service exists, or when the input method is not active.
     */
    public static void hideSoftKeyboard(Context con, View view) {
        if (view == null) {
            return;
        }

        final InputMethodManager imm = (InputMethodManager) con.getSystemService(Activity.INPUT_METHOD_SERVICE);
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
     * Shows the non-cancelable applied dialog. Its Done button stores the two flags and then calls
     * applySelectedPage, which saves the current page's clock id and finishes.
     */
    private void showAppliedDialog() {

        try {

            LayoutInflater inflayout = (LayoutInflater) getSystemService(Service.LAYOUT_INFLATER_SERVICE);
            if (inflayout != null) {
                View view = inflayout.inflate(R.layout.applied_dialog, null);
                builderSingle = new androidx.appcompat.app.AlertDialog.Builder(
                        this);
                builderSingle.setCancelable(false);
                TextView btnDone = view.findViewById(R.id.applyDone);
                try {
                    builderSingle.setView(view);
                    appliedDialog = builderSingle.create();
                    if (appliedDialog.getWindow() != null)
                        appliedDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                    appliedDialog.show();

                    btnDone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // These flags are written before applySelectedPage, because that
                            // method finishes the activity.
                            settings.setChargService(false);
                            settings.setTdDownloadSms(true);
                            appliedDialog.dismiss();
                            ActivityZenvoTec.this.applySelectedPage();
                            appliedDialog.dismiss();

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
     * Shows a blocking loading dialog, then loads the rewarded ad. Success and failure both wait
     * 500 ms on the main thread before dismissing the dialog. On success the ad is then shown; on
     * failure a toast appears.
     */
    private void loadRewardedAd() {
        showLoadingDialog();
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(ActivityZenvoTec.this, getResources().getString(R.string.rewarded_video_id), adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.d(logTag, loadAdError.toString());
                rewardedAd = null;
                // The ad callback may not arrive on the main thread, so UI work goes through a
                // main-looper handler.
                adHandler = new Handler(Looper.getMainLooper());
                adTimeoutRunnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (loadingDialog != null)
                                loadingDialog.dismiss();
                            Toast.makeText(ActivityZenvoTec.this, "Ad not available", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                adHandler.postDelayed(adTimeoutRunnable, 500);
            }

            @Override
            public void onAdLoaded(RewardedAd ad) {
                // The full-screen callback is set here, during the 500 ms before showRewardedAd
                // runs, so it is in place before the ad is shown.
                rewardedAd = ad;
                Log.d(logTag, "Ad was loaded.");
                adHandler = new Handler(Looper.getMainLooper());
                adTimeoutRunnable = new Runnable() {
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
                adHandler.postDelayed(adTimeoutRunnable, 500);
                if (rewardedAd != null) {
                    rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdClicked() {
                            Log.d(logTag, "Ad was clicked.");
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            Log.d(logTag, "Ad dismissed fullscreen content.");
                            // The ad is dropped after it is dismissed or fails to show, because a
                            // rewarded ad object is used for a single showing.
                            rewardedAd = null;
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {

                            Log.e(logTag, "Ad failed to show fullscreen content.");
                            rewardedAd = null;
                        }

                        @Override
                        public void onAdImpression() {
                            Log.d(logTag, "Ad recorded an impression.");
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            Log.d(logTag, "Ad showed fullscreen content.");
                        }
                    });
                }
            }
        });
    }

    /**
     * READ_PHONE_STATE is checked first when Apply is tapped, before the overlay permission.
     */
    private boolean hasPhoneStatePermission() {
        return ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE) ==
                PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The dialog cannot be canceled by back or an outside touch, so it stays until the load
     * callback's delayed runnable or onDestroy dismisses it.
     */
    private void showLoadingDialog() {
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("Loading AD, Please wait.");
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
    }

    /**
     * Only a reward earned in full leads to the applied dialog. Closing the ad early changes
     * nothing.
     */
    private void showRewardedAd() {
        if (rewardedAd != null) {
            rewardedAd.show(this, new OnUserEarnedRewardListener() {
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed at start, even though the write panel holds an EditText.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        AdSdkInitializer.AlarmSupport.applyLanguage(this);
        setContentView(R.layout.activity_emoji_clock);

        settings = new BlockerPrefs(ActivityZenvoTec.this);
        adSessionManager = new AdSessionManager(ActivityZenvoTec.this);
        clockLayout = findViewById(R.id.linear_clock);
        // adSessionManager.start is posted so that it runs after the first layout pass of the
        // clock view.
        clockLayout.post(new Runnable() {
            @Override
            public void run() {
                adSessionManager.start();
            }
        });
        savedPosition = settings.getUId();
        dateText = findViewById(R.id.tv_date);
        clockContainer = findViewById(R.id.ll_clock);
        showPopupLayout = findViewById(R.id.ll_show_popup);
        settings = new BlockerPrefs(this);
        clockHelper = new OverlayScreenBinder();
        writePanel = findViewById(R.id.rel_write);
        cancelWriteText = findViewById(R.id.cancelWriteText);
        applyWriteText = findViewById(R.id.applyWriteText);
        writeInput = findViewById(R.id.writeText);
        colorPanel = findViewById(R.id.rel_color);
        savedSelection = settings.getLastMsgId();
        colorIcon = findViewById(R.id.iconColor);
        colorText = findViewById(R.id.txtColor);
        writeIcon = findViewById(R.id.iconWrite);
        writeLabel = findViewById(R.id.txtWrite);
        nextLayout = findViewById(R.id.layoutNext);
        previousLayout = findViewById(R.id.layoutPrevious);
        previousIcon = findViewById(R.id.imgPrevious);
        colorPanel.setVisibility(View.GONE);
        // Pre-fills the write box with the stored text, so that editing starts from the current
        // value.
        if (!settings.getUCode().isEmpty()) writeInput.setText(settings.getUCode());

        cancelWriteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                writeIcon.setImageDrawable(ContextCompat.getDrawable(ActivityZenvoTec.this, R.drawable.ic_icon_write));
                writeLabel.setTextColor(getResources().getColor(R.color.white));

                if (writePanel.isShown()){
                    writePanel.setVisibility(View.INVISIBLE);
                    hideSoftKeyboard(ActivityZenvoTec.this, clockLayout);
                }
            }
        });
        applyWriteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Non-empty input is trimmed, then stored and broadcast as a StatusEvent.
                // All-space input is therefore stored as "".
                if (writeInput.getText().length() > 0) {
                    String code = writeInput.getText().toString().trim();
                    settings.setUCode(code);
                    StatusEvent statusEvent = new StatusEvent();
                    statusEvent.setMessage(code);
                    EventBus.getDefault().post(statusEvent);
                }else if(writeInput.getText().toString().isEmpty()){
                    Log.i("empty", "onClick: empty");
                    settings.setUCode("");
                    StatusEvent statusEvent = new StatusEvent();
                    statusEvent.setMessage("");
                    EventBus.getDefault().post(statusEvent);
                }
                        // The box is cleared after saving; clockContainer's click restores the
                        // stored text when the panel opens again.
                        writeInput.setText("");
                writePanel.setVisibility(View.INVISIBLE);
                hideSoftKeyboard(ActivityZenvoTec.this, clockLayout);

                writeIcon.setImageDrawable(ContextCompat.getDrawable(ActivityZenvoTec.this, R.drawable.ic_icon_write));
                writeLabel.setTextColor(getResources().getColor(R.color.white));
            }
        });
        clockPreviewLayout = findViewById(R.id.ll_clockPreview);
        clockPreviewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                colorIcon.setImageDrawable(ContextCompat.getDrawable(ActivityZenvoTec.this, R.drawable.ic_icon_colors));
                colorText.setTextColor(getResources().getColor(R.color.white));
                writeIcon.setImageDrawable(ContextCompat.getDrawable(ActivityZenvoTec.this, R.drawable.ic_icon_write));
                writeLabel.setTextColor(getResources().getColor(R.color.white));
                // 2 marks a preview, so onPause does not restore savedSelection before the
                // lock-screen activity reads the new id.
                returnSource = 2;
                selectedItem = viewPager.getCurrentItem();
                // map the page index to its clock id
                switch (selectedItem) {
                    case 0:
                        selectedItem = 201;
                        break;
                    case 1:
                        selectedItem = 202;
                        break;
                    case 2:
                        selectedItem = 203;
                        break;
                    case 3:
                        selectedItem = 204;
                        break;
                    case 4:
                        selectedItem = 205;
                        break;
                    case 5:
                        selectedItem = 206;
                        break;
                    case 6:
                        selectedItem = 207;
                        break;
                    case 7:
                        selectedItem = 208;
                        break;
                    case 8:
                        selectedItem = 209;
                        break;
                    case 9:
                        selectedItem = 210;
                        break;
                    case 10:
                        selectedItem = 211;
                        break;
                    case 11:
                        selectedItem = 212;
                        break;
                    case 12:
                        selectedItem = 213;
                        break;
                    case 13:
                        selectedItem = 214;
                        break;
                    case 14:
                        selectedItem = 215;
                        break;
                    case 15:
                        selectedItem = 216;
                        break;
                    case 16:
                        selectedItem = 217;
                        break;
                    case 17:
                        selectedItem = 218;
                        break;
                    case 18:
                        selectedItem = 219;
                        break;
                    case 19:
                        selectedItem = 220;
                        break;
                    case 20:
                        selectedItem = 221;
                        break;
                    case 21:
                        selectedItem = 222;
                        break;
                    case 22:
                        selectedItem = 223;
                        break;
                    case 23:
                        selectedItem = 224;
                        break;
                    case 24:
                        selectedItem = 225;
                        break;
                    case 25:
                        selectedItem = 226;
                        break;
                    case 26:
                        selectedItem = 227;
                        break;
                    case 27:
                        selectedItem = 228;
                        break;
                    case 28:
                        selectedItem = 229;
                        break;
                    case 29:
                        selectedItem = 230;
                        break;
                    case 30:
                        selectedItem = 231;
                        break;
                    case 31:
                        selectedItem = 232;
                        break;
                    case 32:
                        selectedItem = 233;
                        break;
                    case 33:
                        selectedItem = 234;
                        break;
                    case 34:
                        selectedItem = 235;
                        break;
                    case 35:
                        selectedItem = 236;
                        break;
                    case 36:
                        selectedItem = 237;
                        break;
                    case 37:
                        selectedItem = 238;
                        break;
                    case 38:
                        selectedItem = 239;
                        break;
                    case 39:
                        selectedItem = 240;
                        break;
                    case 40:
                        selectedItem = 241;
                        break;

                }
                // The previewing flag and lastMsgId are written before the lock-screen activity
                // starts, so it shows the page being browsed.
                settings.setPreviewing(true);
                settings.setLastMsgId(selectedItem);
                startActivity(new Intent(ActivityZenvoTec.this, ActivityOnLockScreen.class));
            }
        });
        applyButton = findViewById(R.id.applyDg);
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each missing permission shows a single PermissionDialog; a dialog already
                // showing is not stacked. Both granted leads to the premium check.
                if(!hasPhoneStatePermission()){
                    if (permissionDialog == null || !permissionDialog.isShowing()) {
                        permissionDialog = new PermissionDialog(ActivityZenvoTec.this);
                        permissionDialog.getWindow().setBackgroundDrawable(
                                new ColorDrawable(Color.TRANSPARENT));
                        permissionDialog.setCancelable(false);
                        permissionDialog.show();
                    }
                }else if (Build.VERSION.SDK_INT >= 26) {
                    if (!Settings.canDrawOverlays(ActivityZenvoTec.this)) {
                        if (permissionDialog == null || !permissionDialog.isShowing()) {
                            permissionDialog = new PermissionDialog(ActivityZenvoTec.this);
                            permissionDialog.getWindow().setBackgroundDrawable(
                                    new ColorDrawable(Color.TRANSPARENT));
                            permissionDialog.setCancelable(false);
                            permissionDialog.show();
                        }
                    } else {
                        // Pages 23..40 (ids 224..241) are locked unless the app is purchased or
                        // subscribed.
                        if (viewPager.getCurrentItem() > 22 && !PremiumManager.getInstance(ActivityZenvoTec.this).isPremium()) {
                            showUnlockDialog();
                        }else {
                            showAppliedDialog();
                        }

                    }

                } else {
                    if (viewPager.getCurrentItem() > 22 && !PremiumManager.getInstance(ActivityZenvoTec.this).isPremium()) {
                        showUnlockDialog();
                    } else {
                        showAppliedDialog();
                    }
                }

            }
        });
        viewPager = findViewById(R.id.container);
        pagerAdapter = new ClockPagerAdapter(getSupportFragmentManager(), ClockPagerAdapter.ZENVOTEC);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // On the first page the previous button becomes a red close button; tapping it
                // there restores savedPosition and finishes.
                if (position + 1 == 1) {
                    previousLayout.setBackground(getResources().getDrawable(R.drawable.bg_btn_round_red));
                    previousIcon.setImageResource(R.drawable.ic_baseline_close_24);
                    previousLayout.setVisibility(View.VISIBLE);
                    nextLayout.setVisibility(View.VISIBLE);
                } else if (position + 1 == pageCount) {
                    previousLayout.setVisibility(View.VISIBLE);
                    nextLayout.setVisibility(View.GONE);
                } else {
                    // Middle pages restore the normal back arrow that the first-page branch
                    // replaced.
                    previousLayout.setBackground(getResources().getDrawable(R.drawable.bg_btn_round_white));
                    previousIcon.setImageResource(R.drawable.arrow_back_black);
                    previousLayout.setVisibility(View.VISIBLE);
                    nextLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                // pageIndex follows swipes, so the previous and next buttons step from the page
                // that is shown.
                pageIndex = position;
            }
        });
        setupColorGrid();
        savedPosition = settings.getUId();
        clockContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                colorPanel.setVisibility(View.GONE);
                colorIcon.setImageDrawable(ContextCompat.getDrawable(ActivityZenvoTec.this, R.drawable.ic_icon_colors));
                colorText.setTextColor(getResources().getColor(R.color.white));
                if (writePanel.isShown()) {
                    writePanel.setVisibility(View.INVISIBLE);
                    writeIcon.setImageDrawable(ContextCompat.getDrawable(ActivityZenvoTec.this, R.drawable.ic_icon_write));
                    writeLabel.setTextColor(getResources().getColor(R.color.white));
                } else {
                    if (!settings.getUCode().isEmpty()) writeInput.setText(settings.getUCode());
                    writePanel.setVisibility(View.VISIBLE);
                    writeIcon.setImageDrawable(ContextCompat.getDrawable(ActivityZenvoTec.this, R.drawable.ic_icon_write_selected));
                    writeLabel.setTextColor(getResources().getColor(R.color.sea_green));
                }
            }
        });
        showPopupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                writePanel.setVisibility(View.INVISIBLE);
                writeIcon.setImageDrawable(ContextCompat.getDrawable(ActivityZenvoTec.this, R.drawable.ic_icon_write));
                writeLabel.setTextColor(getResources().getColor(R.color.white));
                if (colorPanel.isShown()) {
                    colorPanel.setVisibility(View.INVISIBLE);
                    colorIcon.setImageDrawable(ContextCompat.getDrawable(ActivityZenvoTec.this, R.drawable.ic_icon_colors));
                    colorText.setTextColor(getResources().getColor(R.color.white));
                } else {
                    colorPanel.setVisibility(View.VISIBLE);
                    colorIcon.setImageDrawable(ContextCompat.getDrawable(ActivityZenvoTec.this, R.drawable.ic_icon_colors_selected));
                    colorText.setTextColor(getResources().getColor(R.color.sea_green));
                }
            }
        });
        previousLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("pagerTest", "pre : " + pageIndex);
                if (pageIndex > 0) {
                    pageIndex--;
                    viewPager.setCurrentItem(pageIndex, true);
                } else {
                    // restore position and close activity
                    settings.setUId(savedPosition);
                    finish();
                }
            }
        });

        // next layout click listener
        nextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // pageIndex is incremented before the bound check, so at the last page it goes one
                // past the end and no page change is made.
                pageIndex++;
                Log.d("pagerTest", "next : " + pageIndex);
                if (pageIndex != pageCount) viewPager.setCurrentItem(pageIndex, true);

            }
        });
    }

    /**
     * Saves the current page's clock id, counts the apply, and closes the activity. appliedDialog
     * must be non-null, because its dismiss is called here.
     */
    public void applySelectedPage() {

        // applyState and returnSource are set before finish, so onPause sees returnSource 1 and
        // keeps the new lastMsgId instead of restoring savedSelection.
        applyState = 1;
        selectedItem = viewPager.getCurrentItem();
        // map the page index to its clock id
        switch (selectedItem) {
            case 0:
                selectedItem = 201;
                break;
            case 1:
                selectedItem = 202;
                break;
            case 2:
                selectedItem = 203;
                break;
            case 3:
                selectedItem = 204;
                break;
            case 4:
                selectedItem = 205;
                break;
            case 5:
                selectedItem = 206;
                break;
            case 6:
                selectedItem = 207;
                break;
            case 7:
                selectedItem = 208;
                break;
            case 8:
                selectedItem = 209;
                break;
            case 9:
                selectedItem = 210;
                break;
            case 10:
                selectedItem = 211;
                break;
            case 11:
                selectedItem = 212;
                break;
            case 12:
                selectedItem = 213;
                break;
            case 13:
                selectedItem = 214;
                break;
            case 14:
                selectedItem = 215;
                break;
            case 15:
                selectedItem = 216;
                break;
            case 16:
                selectedItem = 217;
                break;
            case 17:
                selectedItem = 218;
                break;
            case 18:
                selectedItem = 219;
                break;
            case 19:
                selectedItem = 220;
                break;
            case 20:
                selectedItem = 221;
                break;
            case 21:
                selectedItem = 222;
                break;
            case 22:
                selectedItem = 223;
                break;
            case 23:
                selectedItem = 224;
                break;
            case 24:
                selectedItem = 225;
                break;
            case 25:
                selectedItem = 226;
                break;
            case 26:
                selectedItem = 227;
                break;
            case 27:
                selectedItem = 228;
                break;
            case 28:
                selectedItem = 229;
                break;
            case 29:
                selectedItem = 230;
                break;
            case 30:
                selectedItem = 231;
                break;
            case 31:
                selectedItem = 232;
                break;
            case 32:
                selectedItem = 233;
                break;
            case 33:
                selectedItem = 234;
                break;
            case 34:
                selectedItem = 235;
                break;
            case 35:
                selectedItem = 236;
                break;
            case 36:
                selectedItem = 237;
                break;
            case 37:
                selectedItem = 238;
                break;
            case 38:
                selectedItem = 239;
                break;
            case 39:
                selectedItem = 240;
                break;
            case 40:
                selectedItem = 241;
                break;
        }
        returnSource = 1;
        settings.setLastMsgId(selectedItem);
        appliedDialog.dismiss();
        // Counts each apply from this screen in a stored counter.
        settings.setMainApplyClicked(settings.getMainApplyClicked()+1);
        finish();
    }

    /**
     * Sets grid view and its adapter.
     */
    public void setupColorGrid() {
        // The 14 and 1 go to ColorAdapter as given; their meaning lives in that class.
        colorAdapter = new ColorAdapter(
                this, 14, 1, "");
        colorGrid = (GridView) findViewById(R.id.gv_color);
        colorGrid.setAdapter(colorAdapter);
        colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position,
                                    long id) {
            }
        });
    }

    @Override
    protected void onPause() {
        // The activity reference is cleared while paused; onResume sets it again.
        adSessionManager.setActivity(null);
        super.onPause();
        // With no apply or preview, the stored clock id goes back to the one read at creation.
        if (returnSource == 0)
            settings.setLastMsgId(savedSelection);
    }

    @Override
    public void onClockSelected(int category, int path) {
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // After returning from the overlay settings screen, both permissions are checked again.
        // With both granted, a dialog that is still showing leads on to the premium check.
        if (requestCode == overlayRequestCode) {
            if (Settings.canDrawOverlays(ActivityZenvoTec.this)) {
                if(hasPhoneStatePermission()) {
                   if(permissionDialog != null && permissionDialog.isShowing()) {
                        permissionDialog.dismiss();
                        settings.setTdDownloadSms(true);

                       // A locked page goes straight to purchase here, instead of the unlock
                       // dialog shown from the Apply button.
                       if (viewPager.getCurrentItem() > 22 && !PremiumManager.getInstance(ActivityZenvoTec.this).isPremium()) {
                           startActivity(new Intent(ActivityZenvoTec.this, ActivityPurchase_trexx.class));
                       }else {
                           showAppliedDialog();
                       }
                   }
                }else {
                    if (permissionDialog != null) permissionDialog.dismiss();
                    permissionDialog = new PermissionDialog(ActivityZenvoTec.this);
                    permissionDialog.getWindow().setBackgroundDrawable(
                            new ColorDrawable(Color.TRANSPARENT));
                    permissionDialog.setCancelable(false);
                    permissionDialog.show();
                }

            }

        }
    }

    @Override
    public void onBackPressed() {

        if (colorPanel.isShown()) {
            colorPanel.setVisibility(View.INVISIBLE);
            colorIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_icon_colors));
            colorText.setTextColor(getResources().getColor(R.color.white));
        } else if (writePanel.isShown()) {
            writePanel.setVisibility(View.INVISIBLE);
            writeIcon.setImageDrawable(ContextCompat.getDrawable(ActivityZenvoTec.this, R.drawable.ic_icon_write));
            writeLabel.setTextColor(getResources().getColor(R.color.white));
        }else{
        finish();
        }
    }
    @Override
    protected void onDestroy() {
        // The static returnSource is reset, so the next instance starts with no apply or preview
        // recorded.
        applyState = 0;
        returnSource = 0;
        if (adSessionManager != null) {
            adSessionManager.release();
        }

        if (appliedDialog != null && appliedDialog.isShowing()) {
            appliedDialog.dismiss();
        }
        if (unlockDialog != null && unlockDialog.isShowing()) {
            unlockDialog.dismiss();
        }
        // Pending dialogs and the delayed ad runnable are cleared, so nothing touches this
        // activity after it is destroyed.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (adHandler != null && adTimeoutRunnable != null) {
            adHandler.removeCallbacks(adTimeoutRunnable);
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 234 is the request code for the phone-state permission. Only a first result of granted
        // continues, and on API 26+ an overlay check follows.
        if (requestCode == 234) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= 26) {
                    if (!Settings.canDrawOverlays(ActivityZenvoTec.this)) {
                        if (permissionDialog != null) permissionDialog.dismiss();
                        permissionDialog = new PermissionDialog(ActivityZenvoTec.this);
                        permissionDialog.getWindow().setBackgroundDrawable(
                                new ColorDrawable(Color.TRANSPARENT));
                        permissionDialog.setCancelable(false);
                        permissionDialog.show();
                    } else {
                        if (permissionDialog != null && permissionDialog.isShowing()) {
                            permissionDialog.dismiss();
                            showAppliedDialog();
                            settings.setTdDownloadSms(true);
                        }
                    }
                } else {
                    if (permissionDialog != null && permissionDialog.isShowing()) {
                        permissionDialog.dismiss();
                        showAppliedDialog();
                        settings.setTdDownloadSms(true);
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        adSessionManager.setActivity(ActivityZenvoTec.this);
        // Each resume restores savedSelection, which undoes the id written for a lock-screen
        // preview after returning from it.
        settings.setLastMsgId(savedSelection);
    }


}
