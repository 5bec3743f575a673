package com.bridarex.on.display.amoled.clock.digitalclock;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.bridarex.on.display.amoled.clock.R;
import com.bridarex.on.display.amoled.clock.activites.ActivityOnLockScreen;
import com.bridarex.on.display.amoled.clock.activites.ActivityPurchase_trexx;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.greenrobot.eventbus.EventBus;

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

public class ActivityDigitalClocks extends AppCompatActivity implements ClockSelectionListener {

    private final String rewardLogTag = "rewardedTest";

    public static int rewardPending = 0;
    int selectedItem = -1;
    RelativeLayout colorLayer;
    BlockerPrefs prefs;
    RelativeLayout colorPlate;
    LinearLayout clockLayout;
    FloatingActionButton hourColorButton;
    FloatingActionButton minuteColorButton;
    FloatingActionButton dateColorButton;
    RelativeLayout writePanel;
    RelativeLayout colorsPanel;
    private EditText writeInput;
    TextView cancelWriteView;
    TextView applyWriteView;
    LinearLayout clockPreview;
    ImageView colorIcon;
    TextView colorLabel;
    ImageView writeIcon;
    TextView writeLabel;
    int currentItem = 1;
    String colorTarget = "hr";
    PermissionDialog overlayDialog;
    private GridView colorGrid;
    ColorAdapter colorAdapter;
    private Button applyButton;
    private Handler tickHandler;
    private Runnable clockTicker;
    ImageView arrowLeft;
    ImageView arrowRight;
    LinearLayout clockContainer;
    boolean colorPanelOpen = false;
    private static int overlayRequestCode = 0x0000225;
    private boolean destroyed = false;
    int savedItem = 0;
    androidx.appcompat.app.AlertDialog.Builder applyDialogBuilder = null;
    androidx.appcompat.app.AlertDialog applyDialog = null;
    ViewPager viewPager;
    int pagerPosition = 0;
    ClockPagerAdapter pagerAdapter;
    int pageCount = 16;
    LinearLayout nextButton;
    LinearLayout previousButton;
    ImageView previousIcon;
    AlertDialog unlockDialog;
    LinearLayout showPopupLayout;
    private RewardedAd rewardedAd;
    PremiumManager premiumManager;
    ProgressDialog loadingDialog;
    Handler adTimeoutHandler;
    Runnable adTimeoutRunnable;
    private AdSessionManager adSessionManager;
    OverlayScreenBinder clockSession;

    /**
     * Shows the non-cancelable confirmation dialog; its done button applies the current page and
     * closes the screen.
     */
    private void showAppliedDialog() {
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                View view = inflater.inflate(R.layout.applied_dialog, null);
                applyDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
                applyDialogBuilder.setCancelable(false);
                TextView applyDoneButton = view.findViewById(R.id.applyDone);
                try {
                    applyDialogBuilder.setView(view);
                    applyDialog = applyDialogBuilder.create();
                    if (applyDialog.getWindow() != null) {
                        applyDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    }
                    applyDialog.show();
                    applyDoneButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Clears the flag every clock screen resets on apply.
                            prefs.setChargService(false);
                            applySelectedItem();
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
     * Offers a rewarded video or a purchase for a locked clock; each choice closes the dialog
     * first.
     */
    private void showUnlockPremiumDialog() {
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                View view = inflater.inflate(R.layout.dialog_unlock_premium, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(ActivityDigitalClocks.this);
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

                btnDismiss.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        unlockDialog.dismiss();
                    }
                });

                btnPlayVideo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        unlockDialog.dismiss();
                        showRewardedAd();
                    }
                });

                btnBuy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        unlockDialog.dismiss();
                        startActivity(new Intent(ActivityDigitalClocks.this, ActivityPurchase_trexx.class));
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("clickTest", "error :" + e.getMessage());
        }
    }


    /**
     * Returns early when the input method manager reports no active input, so there is no keyboard
     * to hide.
     */
    public static void hideKeyboard(Context context, View view) {
        if (view == null) return;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && !imm.isActive()) return;
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onClockSelected(int id, int color) {


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        AdSdkInitializer.AlarmSupport.applyLanguage(this);
        setContentView(R.layout.activity_digital_clocks);
        adSessionManager = new AdSessionManager(this);
        prefs = new BlockerPrefs(this);



        premiumManager = new PremiumManager(this);
        colorLayer = findViewById(R.id.rel_color);
        colorPlate = findViewById(R.id.color_plate);
        clockLayout = findViewById(R.id.linear_clock);
        hourColorButton = findViewById(R.id.hourcolor);
        minuteColorButton = findViewById(R.id.mincolor);
        dateColorButton = findViewById(R.id.datecolor);
        colorIcon = findViewById(R.id.iconColor);
        colorLabel = findViewById(R.id.txtColor);
        writeIcon = findViewById(R.id.iconWrite);
        writeLabel = findViewById(R.id.txtWrite);
        nextButton = findViewById(R.id.layoutNext);
        previousButton = findViewById(R.id.layoutPrevious);
        previousIcon = findViewById(R.id.imgPrevious);
        // Starting the ad session is posted to run after the layout is attached to the window.
        clockLayout.post(new Runnable() {
            @Override
            public void run() {
                adSessionManager.start();
            }
        });
        arrowLeft = findViewById(R.id.iv_arrow_left);
        arrowRight = findViewById(R.id.iv_arrow_right);
        clockContainer = findViewById(R.id.ll_clock);
        showPopupLayout = findViewById(R.id.ll_show_popup);
        clockSession = new OverlayScreenBinder();
        writePanel = findViewById(R.id.rel_write);
        colorsPanel = findViewById(R.id.colors_fbs);
        cancelWriteView = findViewById(R.id.cancelWriteText);
        applyWriteView = findViewById(R.id.applyWriteText);
        writeInput = findViewById(R.id.writeText);
        savedItem = prefs.getLastMsgId();

        writePanel.setVisibility(View.GONE);
        colorsPanel.setVisibility(View.GONE);

        startClockTicker();


        hourColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                colorTarget = "hr";
                writePanel.setVisibility(View.INVISIBLE);
                colorPlate.setVisibility(View.VISIBLE);
                colorsPanel.setVisibility(View.GONE);
                colorLayer.setVisibility(View.VISIBLE);
                setupColorGrid();
            }
        });


        minuteColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                colorTarget = "mnt";
                writePanel.setVisibility(View.INVISIBLE);
                colorPlate.setVisibility(View.VISIBLE);
                colorsPanel.setVisibility(View.GONE);
                setupColorGrid();
            }
        });


        dateColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                colorTarget = "date";
                writePanel.setVisibility(View.INVISIBLE);
                colorPlate.setVisibility(View.VISIBLE);
                colorsPanel.setVisibility(View.GONE);
                setupColorGrid();
            }
        });


        hourColorButton.setSupportBackgroundTintList(ColorStateList.valueOf(prefs.getHourColor()));
        minuteColorButton.setSupportBackgroundTintList(ColorStateList.valueOf(prefs.getMntsColor()));
        dateColorButton.setSupportBackgroundTintList(ColorStateList.valueOf(prefs.getDateColor()));
        // Prefills the write field only when text is stored, leaving the layout's own text
        // otherwise.
        if (!prefs.getUCode().isEmpty()) {
            writeInput.setText(prefs.getUCode());
        }

        cancelWriteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (writePanel.isShown()) {
                    writePanel.setVisibility(View.GONE);
                    hideKeyboard(ActivityDigitalClocks.this, clockLayout);
                }
                writeIcon.setImageDrawable(ContextCompat.getDrawable(ActivityDigitalClocks.this, R.drawable.ic_icon_write));
                writeLabel.setTextColor(getResources().getColor(R.color.white));
            }
        });

        applyWriteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A non-empty field is stored trimmed and broadcast so subscribers update the
                // shown text.
                if (writeInput.getText().length() > 0) {
                    String uText = writeInput.getText().toString().trim();
                    prefs.setUCode(uText);
                    StatusEvent statusEvent = new StatusEvent();
                    statusEvent.setMessage(uText);
                    EventBus.getDefault().post(statusEvent);
                } else if (writeInput.getText().toString().isEmpty()) {
                    Log.i("empty", "onClick: empty");
                    prefs.setUCode("");
                    StatusEvent statusEvent = new StatusEvent();
                    statusEvent.setMessage("");
                    EventBus.getDefault().post(statusEvent);
                }
                // The field is cleared after saving; it is filled again from the stored value when
                // the panel reopens.
                writeInput.setText("");
                writePanel.setVisibility(View.INVISIBLE);
                hideKeyboard(ActivityDigitalClocks.this, clockLayout);
                writeIcon.setImageDrawable(ContextCompat.getDrawable(ActivityDigitalClocks.this, R.drawable.ic_icon_write));
                writeLabel.setTextColor(getResources().getColor(R.color.white));
            }
        });


        clockLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("clickTest", "clicked");

                if (colorPanelOpen) {
                    colorPlate.setVisibility(View.GONE);
                    colorsPanel.setVisibility(View.GONE);
                    colorPanelOpen = false;
                }
            }
        });


        clockPreview = findViewById(R.id.ll_clockPreview);
        clockPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                colorIcon.setImageDrawable(ContextCompat.getDrawable(ActivityDigitalClocks.this, R.drawable.ic_icon_colors));
                colorLabel.setTextColor(getResources().getColor(R.color.white));
                writeIcon.setImageDrawable(ContextCompat.getDrawable(ActivityDigitalClocks.this, R.drawable.ic_icon_write));
                writeLabel.setTextColor(getResources().getColor(R.color.white));
                // Marks a preview so onPause keeps the id stored below while the lock screen
                // activity starts.
                rewardPending = 2;
                currentItem = viewPager.getCurrentItem();
                // Pager pages are 0-based and stored clock ids 1-based, e.g. page 0 gives id 1 and
                // page 15 gives id 16, the same id apply writes.
                switch (currentItem) {
                    case 0:
                        currentItem = 1;
                        break;
                    case 1:
                        currentItem = 2;
                        break;
                    case 2:
                        currentItem = 3;
                        break;
                    case 3:
                        currentItem = 4;
                        break;
                    case 4:
                        currentItem = 5;
                        break;
                    case 5:
                        currentItem = 6;
                        break;
                    case 6:
                        currentItem = 7;
                        break;
                    case 7:
                        currentItem = 8;
                        break;
                    case 8:
                        currentItem = 9;
                        break;
                    case 9:
                        currentItem = 10;
                        break;
                    case 10:
                        currentItem = 11;
                        break;
                    case 11:
                        currentItem = 12;
                        break;
                    case 12:
                        currentItem = 13;
                        break;
                    case 13:
                        currentItem = 14;
                        break;
                    case 14:
                        currentItem = 15;
                        break;
                    case 15:
                        currentItem = 16;
                        break;
                }

                prefs.setPreviewing(true);
                prefs.setLastMsgId(currentItem);
                startActivity(new Intent(ActivityDigitalClocks.this, ActivityOnLockScreen.class));
            }
        });


        applyButton = findViewById(R.id.applyDg);
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!hasPhoneStatePermission()) {
                    // Reuses a dialog already on screen so repeated taps do not stack permission
                    // dialogs.
                    if (overlayDialog == null || !overlayDialog.isShowing()) {
                        overlayDialog = new PermissionDialog(ActivityDigitalClocks.this);
                        overlayDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        overlayDialog.setCancelable(false);
                        overlayDialog.show();
                    }
                } else {

                    // Overlay permission is checked only from Android O up; below that the premium
                    // check follows the phone state check alone.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if (!Settings.canDrawOverlays(ActivityDigitalClocks.this)) {
                            if (overlayDialog == null || !overlayDialog.isShowing()) {
                                overlayDialog = new PermissionDialog(ActivityDigitalClocks.this);
                                overlayDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                overlayDialog.setCancelable(false);
                                overlayDialog.show();
                            }
                        } else {
                            // Pages after index 6 need premium (or the rewarded unlock offered by the
                            // dialog); pages 0 to 6 apply directly.
                            if (viewPager.getCurrentItem() > 6 && !PremiumManager.getInstance(ActivityDigitalClocks.this).isPremium()) {
                                Log.d("clickTest", "clicked 1");
                                showUnlockPremiumDialog();
                            } else {
                                showAppliedDialog();
                            }
                        }
                    } else {
                        if (viewPager.getCurrentItem() > 6 && !PremiumManager.getInstance(ActivityDigitalClocks.this).isPremium()) {
                            Log.d("clickTest", "clicked 1");
                            showUnlockPremiumDialog();
                        } else {
                            showAppliedDialog();
                        }
                    }
                }

            }
        });

        viewPager = findViewById(R.id.container);
        pagerAdapter = new ClockPagerAdapter(getSupportFragmentManager(), ClockPagerAdapter.DIGITAL);
        viewPager.setAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // Turns the 0-based page into a 1-based position so it compares with pageCount:
                // the first page shows a close icon, the last hides the next button.
                int position = i + 1;
                if (position == 1) {
                    previousButton.setBackground(getResources().getDrawable(R.drawable.bg_btn_round_red));
                    previousIcon.setImageResource(R.drawable.ic_baseline_close_24);
                    previousButton.setVisibility(View.VISIBLE);
                    nextButton.setVisibility(View.VISIBLE);
                } else if (position == pageCount) {
                    previousButton.setVisibility(View.VISIBLE);
                    nextButton.setVisibility(View.GONE);
                } else {
                    previousButton.setBackground(getResources().getDrawable(R.drawable.bg_btn_round_white));
                    previousIcon.setImageResource(R.drawable.arrow_back_black);
                    previousButton.setVisibility(View.VISIBLE);
                    nextButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageSelected(int i) {
                // Kept in sync with swipes so the previous and next buttons step from the page on
                // screen.
                pagerPosition = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        setupColorGrid();
        selectedItem = prefs.getUId();
        clockContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                colorPlate.setVisibility(View.GONE);
                colorsPanel.setVisibility(View.GONE);

                colorIcon.setImageDrawable(ContextCompat.getDrawable(ActivityDigitalClocks.this, R.drawable.ic_icon_colors));
                colorLabel.setTextColor(getResources().getColor(R.color.white));
                if (writePanel.isShown()) {
                    writePanel.setVisibility(View.INVISIBLE);
                    writeIcon.setImageDrawable(ContextCompat.getDrawable(ActivityDigitalClocks.this, R.drawable.ic_icon_write));
                    writeLabel.setTextColor(getResources().getColor(R.color.white));

                } else {
                    if (!prefs.getUCode().isEmpty()) {
                        writeInput.setText(prefs.getUCode());
                    }
                    writePanel.setVisibility(View.VISIBLE);
                    writeIcon.setImageDrawable(ContextCompat.getDrawable(ActivityDigitalClocks.this, R.drawable.ic_icon_write_selected));
                    writeLabel.setTextColor(getResources().getColor(R.color.sea_green));
                }
            }
        });


        showPopupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                writePanel.setVisibility(View.INVISIBLE);
                writeIcon.setImageDrawable(ContextCompat.getDrawable(ActivityDigitalClocks.this, R.drawable.ic_icon_write));
                writeLabel.setTextColor(getResources().getColor(R.color.white));
                if (colorPanelOpen) {
                    colorPlate.setVisibility(View.GONE);
                    colorsPanel.setVisibility(View.GONE);
                    colorPanelOpen = false;
                    colorIcon.setImageDrawable(ContextCompat.getDrawable(ActivityDigitalClocks.this, R.drawable.ic_icon_colors));
                    colorLabel.setTextColor(getResources().getColor(R.color.white));
                } else {
                    colorsPanel.setVisibility(View.VISIBLE);
                    colorsPanel.bringToFront();
                    colorPanelOpen = true;
                    colorIcon.setImageDrawable(ContextCompat.getDrawable(ActivityDigitalClocks.this, R.drawable.ic_icon_colors_selected));
                    colorLabel.setTextColor(getResources().getColor(R.color.sea_green));
                }
            }
        });

        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("pagerTest", "pre : " + pagerPosition);
                // On the first page the previous button leaves the screen, saving the selection
                // the same way as back.
                if (pagerPosition > 0) {
                    pagerPosition = pagerPosition - 1;
                    viewPager.setCurrentItem(pagerPosition, true);
                } else {
                    prefs.setUId(selectedItem);
                    finish();
                }
            }
        });


        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position moves past the last page when next is tapped there, but the pager
                // is not moved to it.
                pagerPosition++;
                Log.d("pagerTest", "next : " + pagerPosition);
                if (pagerPosition != pageCount) {
                    viewPager.setCurrentItem(pagerPosition, true);
                }
            }
        });

    }

    public void applySelectedItem() {
        currentItem = viewPager.getCurrentItem();
        // Same 0-based page to 1-based id shift as the preview, here covering all 16 pages, e.g.
        // page 15 gives id 16.
        switch (currentItem) {
            case 0:
                currentItem = 1;
                break;
            case 1:
                currentItem = 2;
                break;
            case 2:
                currentItem = 3;
                break;
            case 3:
                currentItem = 4;
                break;
            case 4:
                currentItem = 5;
                break;
            case 5:
                currentItem = 6;
                break;
            case 6:
                currentItem = 7;
                break;
            case 7:
                currentItem = 8;
                break;
            case 8:
                currentItem = 9;
                break;
            case 9:
                currentItem = 10;
                break;
            case 10:
                currentItem = 11;
                break;
            case 11:
                currentItem = 12;
                break;
            case 12:
                currentItem = 13;
                break;
            case 13:
                currentItem = 14;
                break;
            case 14:
                currentItem = 15;
                break;
            case 15:
                currentItem = 16;
                break;
        }

        // Set before finish so the onPause that follows keeps the applied id instead of restoring
        // savedItem.
        rewardPending = 1;


        Log.d("rewardItemTest", "item no activity : " + currentItem);
        Log.d("rewardItemTest", "getMainApplyClicked : " + prefs.getMainApplyClicked() + 1);
        prefs.setLastMsgId(currentItem);
        // Counts applies across sessions; the stored value grows by one on each apply.
        prefs.setMainApplyClicked(prefs.getMainApplyClicked() + 1);
        // applyDialog is set by showAppliedDialog, the only caller path, so it is non-null when
        // the done button runs this.
        applyDialog.dismiss();

        finish();
    }


    /**
     * Rebuilds the color grid for the part named by colorTarget ("hr", "mnt" or "date"), so it is
     * called again after each target change.
     */
    public void setupColorGrid() {
        colorAdapter = new ColorAdapter(this, 14, 1, colorTarget);
        colorGrid = findViewById(R.id.gv_color);
        colorGrid.setAdapter(colorAdapter);
        colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View colorView, int position, long id) {
            }
        });

    }


    @TargetApi(23)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the overlay settings request is handled; the applied dialog follows once both
        // overlay and phone state permissions are held.
        if (requestCode == overlayRequestCode) {
            if (Settings.canDrawOverlays(this)) {
                if (hasPhoneStatePermission()) {
                    if (overlayDialog != null && overlayDialog.isShowing()) {
                        overlayDialog.dismiss();
                        showAppliedDialog();
                        // Records that permissions were granted after the permission dialog was
                        // shown.
                        prefs.setTdDownloadSms(true);
                    }
                } else {
                    if (overlayDialog != null) overlayDialog.dismiss();
                    overlayDialog = new PermissionDialog(ActivityDigitalClocks.this);
                    overlayDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    overlayDialog.setCancelable(false);
                    overlayDialog.show();

                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back saves the selection before closing, as the previous button does on the first page.
        prefs.setUId(selectedItem);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Detaching the adapter and dismissing dialogs here keeps them from outliving the window.
        if (colorGrid != null) colorGrid.setAdapter(null);
        if (applyDialog != null && applyDialog.isShowing()) applyDialog.dismiss();
        if (unlockDialog != null && unlockDialog.isShowing()) unlockDialog.dismiss();
        // Reset so a later instance starts with no preview or apply pending.
        rewardPending = 0;
        if (adSessionManager != null) {
            adSessionManager.release();
        }
        // Stops the clock ticker at its next run.
        destroyed = true;

        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        // A pending delayed ad action would touch the dialog and start the ad after the screen is
        // gone, so it is removed.
        if (adTimeoutHandler != null && adTimeoutRunnable != null) {
            adTimeoutHandler.removeCallbacks(adTimeoutRunnable);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Detaches the activity while paused; onResume attaches it again.
        adSessionManager.attach(null);

        super.onPause();
        // Only when no preview or apply is in flight does leaving the screen restore the stored
        // clock id; rewardPending of 1 or 2 keeps the id just written.
        if (rewardPending == 0) prefs.setLastMsgId(savedItem);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 234 with a non-empty result is handled; the first entry is the phone
        // state permission.
        if (requestCode == 234 && grantResults.length > 0) {

            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (!Settings.canDrawOverlays(ActivityDigitalClocks.this)) {

                        // The overlay permission is still missing, so a fresh permission dialog
                        // replaces the old one, if any.
                        if (overlayDialog != null) overlayDialog.dismiss();
                        overlayDialog = new PermissionDialog(ActivityDigitalClocks.this);
                        overlayDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        overlayDialog.setCancelable(false);
                        overlayDialog.show();


                    } else {
                        if (overlayDialog != null && overlayDialog.isShowing()) {
                            overlayDialog.dismiss();
                            showAppliedDialog();
                            prefs.setTdDownloadSms(true);
                        }
                    }
                } else {
                    if (overlayDialog != null && overlayDialog.isShowing()) {
                        overlayDialog.dismiss();
                        showAppliedDialog();
                        prefs.setTdDownloadSms(true);
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        adSessionManager.attach(this);
        // Resuming always writes savedItem back, so a preview id set by the preview click does not
        // outlive the return to this screen.
        prefs.setLastMsgId(savedItem);
    }

    public void startClockTicker() {
        // Cleared before the first run, otherwise a ticker restarted after destruction would stop
        // at once.
        destroyed = false;
        tickHandler = new Handler();
        // Refreshes the color button tints on every whole second until the activity is destroyed
        clockTicker = new Runnable() {
            @Override
            public void run() {
                // The flag is checked first so a tick queued before onDestroy does nothing and
                // does not repost itself.
                if (destroyed) return;
                // Delay to the next whole wall-clock second, e.g. now at ...,350 ms gives 1000 -
                // 350 = 650 ms, so ticks line up with second boundaries and never drift.
                long sysTime = System.currentTimeMillis() % 1000;
                // postAtTime takes an uptime base, so the wall-clock remainder is added to
                // uptimeMillis rather than currentTimeMillis.
                long tickTime = SystemClock.uptimeMillis() + (1000 - sysTime);

                hourColorButton.setSupportBackgroundTintList(ColorStateList.valueOf(prefs.getHourColor()));
                minuteColorButton.setSupportBackgroundTintList(ColorStateList.valueOf(prefs.getMntsColor()));
                dateColorButton.setSupportBackgroundTintList(ColorStateList.valueOf(prefs.getDateColor()));
                tickHandler.postAtTime(clockTicker, tickTime);


            }
        };
        clockTicker.run();
    }


    private boolean hasPhoneStatePermission() {
        return ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_PHONE_STATE
        ) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Non-cancelable, so the user waits for the load result.
     */
    private void showAdLoadingDialog() {
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("Loading AD, Please wait.");
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
    }

    /**
     * Shows a blocking progress dialog while the rewarded ad loads; both load outcomes close it
     * after a 500 ms delay.
     */
    private void showRewardedAd() {
        showAdLoadingDialog();
        AdRequest adRequest = new AdRequest.Builder().build();

        RewardedAd.load(this, getResources().getString(R.string.rewarded_video_id),
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        Log.d(rewardLogTag, adError.toString());
                        rewardedAd = null;
                        // The handler runs on the main looper because the dialog and toast are UI
                        // calls.
                        adTimeoutHandler = new Handler(Looper.getMainLooper());
                        adTimeoutRunnable = new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (loadingDialog != null) {
                                        loadingDialog.dismiss();
                                    }
                                    Toast.makeText(ActivityDigitalClocks.this, "Ad not available", Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        // The 500 ms delay runs before the dialog is closed and the toast shown.
                        adTimeoutHandler.postDelayed(adTimeoutRunnable, 500);

                    }

                    @Override
                    public void onAdLoaded(@NonNull RewardedAd ad) {
                        rewardedAd = ad;
                        Log.d(rewardLogTag, "Ad was loaded.");
                        adTimeoutHandler = new Handler(Looper.getMainLooper());
                        adTimeoutRunnable = new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (loadingDialog != null) {
                                        loadingDialog.dismiss();
                                    }
                                    showRewardedVideo();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        // Showing runs 500 ms later, after the content callback below is set on
                        // the loaded ad.
                        adTimeoutHandler.postDelayed(adTimeoutRunnable, 500);

                        if (rewardedAd != null)
                            rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdClicked() {
                                    // Called when a click is recorded for an ad.
                                    Log.d(rewardLogTag, "Ad was clicked.");
                                }

                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // Called when ad is dismissed.
                                    // Set the ad reference to null so you don't show the ad a second time.
                                    Log.d(rewardLogTag, "Ad dismissed fullscreen content.");
                                    // Clearing the reference means a later showRewardedVideo logs
                                    // instead of showing the same ad again.
                                    rewardedAd = null;
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    // Called when ad fails to show.
                                    Log.e(rewardLogTag, "Ad failed to show fullscreen content.");
                                    rewardedAd = null;
                                }

                                @Override
                                public void onAdImpression() {
                                    // Called when an impression is recorded for an ad.
                                    Log.d(rewardLogTag, "Ad recorded an impression.");
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // Called when ad is shown.
                                    Log.d(rewardLogTag, "Ad showed fullscreen content.");
                                }
                            });
                    }
                });
    }

    /**
     * The applied dialog opens only when the user earns the reward; closing the ad early shows
     * nothing.
     */
    private void showRewardedVideo() {
        if (rewardedAd != null) {
            rewardedAd.show(this, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    Log.d(rewardLogTag, "User has earned the reward");
                    showAppliedDialog();
                }
            });
        } else Log.d(rewardLogTag, "The rewarded ad wasn't ready yet.");
    }


}
