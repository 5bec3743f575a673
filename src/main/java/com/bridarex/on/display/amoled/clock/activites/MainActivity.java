/*
 * Runs the home screen of an always-on display app: it shows ads and device-specific setup hints,
 * paces prompts, and switches an overlay service on and off. The power image and its hint text
 * pass the same gates in order: phone-state permission, overlay permission on API 26+, the stored
 * flag read by appPrefs.getTdDownloadSms(), then the battery threshold. startOverlay and
 * stopOverlay start or signal the service and rewrite that flag, and the power image and hint are
 * redrawn to match. Launch counters in the "rating" preferences pace the hints, rate prompt and
 * purchase screen, and onCreate ends with an in-app update check.
 */
package com.bridarex.on.display.amoled.clock.activites;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.blocker.AdSdkInitializer;
import app.blocker.AppStatus;
import app.blocker.BlockerPrefs;
import app.blocker.NotificationHelper;
import app.blocker.PermissionDialog;
import app.blocker.PremiumManager;

import com.bridarex.on.display.amoled.clock.R;
import com.bridarex.on.display.amoled.clock.ads.BannerAdManager;
import com.bridarex.on.display.amoled.clock.ads.InterstitialAdManager;
import com.bridarex.on.display.amoled.clock.analogclock.ActivityAnalogClock;
import com.bridarex.on.display.amoled.clock.calenderclock.ActivityCalenderClock;
import com.bridarex.on.display.amoled.clock.digitalclock.ActivityDigitalClocks;
import com.bridarex.on.display.amoled.clock.edgelightening.ActivityEdgeLightening;
import com.bridarex.on.display.amoled.clock.zenvotec.ActivityZenvoTec;
import com.bridarex.on.display.amoled.clock.pictureclock.ActivityPictureClock;
import com.bridarex.on.display.amoled.clock.service.OverlayServiceTrexx;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.navigation.NavigationView;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

/**
 * Implements the navigation listener so that every drawer item tap is routed to
 * onNavigationItemSelected, which is registered on the NavigationView near the end of onCreate.
 */
public class MainActivity extends AppCompatActivity implements
                NavigationView.OnNavigationItemSelectedListener {

    /**
     * Opened from menuButton, and closed by onBackPressed before any exit or rate prompt is
     * considered.
     */
    DrawerLayout drawerLayout;
    /**
     * Receives setOverlayEnabled(true) once overlay drawing is allowed, and
     * setSendSmsEnabled(TRUE) once the notification poll sees access accepted.
     */
    NotificationHelper notificationState;
    /**
     * Private "rating" preferences file. Besides rate-prompt state it holds the launch counters
     * counterGuideMIUI, counterMIUIBattery, counterGuide, firstTimeRateUs and adFreeDialog, plus
     * the flags that end the device-specific guides.
     */
    SharedPreferences ratingPreferences;
    /**
     * Set on a power image tap and cleared in every onResume. startOverlay and showDisableConfirm
     * vibrate only while it is true, so starts driven by onResume or by permission results stay
     * silent.
     */
    boolean powerTapped = false;
    /**
     * Holds the overlay on/off flag (getTdDownloadSms / setTdDownloadSms), the battery-saving mode
     * and its threshold, and the language-dialog flag read in onStart.
     */
    BlockerPrefs appPrefs;
    AlertDialog rateUsDialog;
    androidx.appcompat.app.AlertDialog notificationDialog, xiaomiSettingsDialog, miuiBatteryDialog;
    /**
     * One shared permission dialog for the power image, hint text, edge-lightening button,
     * updatePowerState and onActivityResult. A new one is built only when none exists or the
     * current one is hidden, so repeated taps do not stack dialogs.
     */
    PermissionDialog overlayPermissionDialog;
    androidx.appcompat.app.AlertDialog pendingDialog;
    Button noAdsButton ;
    FrameLayout adContainer ;
    RelativeLayout bottomAdLayout ;
    ShimmerFrameLayout shimmerLayout ;
    BannerAdManager adLoader ;
    /**
     * A separate PremiumManager instance, used only to reset the user action counter after an
     * interstitial was actually shown. Premium checks go through PremiumManager.getInstance
     * instead.
     */
    PremiumManager adCounter;
    TextView xiaomiGuideText, killOptimizationText, tapHintText;
    androidx.appcompat.app.AlertDialog guideDialog;
    androidx.appcompat.app.AlertDialog permissionDialog;
    androidx.appcompat.app.AlertDialog notificationRequestDialog;
    /**
     * Created with the no-argument constructor in onCreate, so it posts to the main thread's
     * looper. It drives the notificationChecker poll.
     */
    Handler uiHandler ;
    LinearLayout digitalClockButton, analogClockButton ,edgeLighteningButton, zenvoTecButton,pictureClockButton ;
    LinearLayout  calenderClockButton, customizeButton, settingsButton ;
    RelativeLayout blockSiteButton ;
    ImageView powerButton, menuButton   ;
    /**
     * Set when the user is sent to the notification-listener settings from
     * showNotificationAccessDialog. onResume consumes it once, after access is enabled, and then
     * opens edge lightening. Because it is static it outlives this instance within the same
     * process.
     */
    public static boolean pendingEdgeLightening = false ;
    /**
     * Starts at 30 until batteryReceiver first delivers a value. Every on path compares it to
     * appPrefs.getNewBatteryLevel() with a strict less-than. For example, with a threshold of 20,
     * a level of 20 still allows the overlay and a level of 19 blocks it.
     */
    public static int batteryLevel = 30;

    /**
     * Created in checkForAppUpdate. It is null-checked wherever it is used because creation runs
     * inside a try block and may not have happened.
     */
    private AppUpdateManager appUpdateManager ;
    /**
     * Request code passed to startUpdateFlowForResult for the flexible update flow.
     */
    private static final int RC_APP_UPDATE = 100 ;
    /**
     * Rebuilt on every showInstallSheet call; the field lets the button listeners dismiss the
     * current sheet.
     */
    private Dialog installSheet;

    /**
     * Runtime check of READ_PHONE_STATE. It is the first gate on every path that turns the overlay
     * on, and in updatePowerState.
     */
    private boolean hasPhoneStatePermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Uses the framework AlertDialog. The positive button opens the customization screen, and the
     * negative one only closes the dialog. Callers switch the power image to its disabled look
     * after calling this, and some also stop the overlay.
     */
    private void showBatteryLowDialog() {
        new AlertDialog.Builder(this)
                .setTitle("Battery Low!")
                .setMessage(getResources().getString(R.string.lowbatterymessage))
                .setPositiveButton("Go to customization", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        Intent intent = new Intent(MainActivity.this, ActivityCustomizationTrexx.class);
                        startActivity(intent);
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        dialog.cancel();
                    }
                })
                .setIcon(R.drawable.ic_icon_alert)
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // applyLanguage runs before setContentView, so the layout is inflated after it has had its
        // effect.
        AdSdkInitializer.AlarmSupport.applyLanguage(this);
        setContentView(R.layout.activity_main);
        uiHandler = new Handler();
        adContainer = findViewById(R.id.layoutBottom);
        noAdsButton = findViewById(R.id.img_noAds);
        appPrefs = new BlockerPrefs(this);
        notificationState = new NotificationHelper(this);
        drawerLayout = findViewById(R.id.drawer_layout);
        // Every counter and guide flag in this class lives in this file rather than in appPrefs,
        // except firstTimeRate and the overlay and battery settings.
        ratingPreferences = getSharedPreferences("rating", Context.MODE_PRIVATE);
        adCounter = new PremiumManager(this);


        adContainer = findViewById(R.id.layoutAd);
        bottomAdLayout = findViewById(R.id.layoutBottomAd);
        shimmerLayout = findViewById(R.id.shimmereffect);

        // Premium users see neither the ad container nor the no-ads button. Otherwise both are
        // shown before any banner load is attempted.
        if(PremiumManager.getInstance(this).isPremium()){
            adContainer.setVisibility(View.GONE);
            noAdsButton.setVisibility(View.GONE);

        } else {
            adContainer.setVisibility(View.VISIBLE);
            noAdsButton.setVisibility(View.VISIBLE);
        }

        adLoader = new BannerAdManager(this);


        // A banner loads, with the shimmer placeholder, only when the device is online and the
        // user is not premium. In both other cases the whole bottom ad layout is hidden, so an
        // offline launch shows no empty placeholder.
        if(AppStatus.isNetworkConnected(this)) {
            if(!PremiumManager.getInstance(this).isPremium()){
                adLoader.loadBanner( adContainer,shimmerLayout,true);
            } else {
                bottomAdLayout.setVisibility(View.GONE);
            }

        } else {
            bottomAdLayout.setVisibility(View.GONE);
        }

        digitalClockButton = findViewById(R.id.btnDigitalClock);
        analogClockButton = findViewById(R.id.btnAnalogClock);
        edgeLighteningButton = findViewById(R.id.btnEdgeLightening);
        zenvoTecButton = findViewById(R.id.btnZenvoTec);
        pictureClockButton = findViewById(R.id.btnPictureClock);
        calenderClockButton = findViewById(R.id.btnCalenderClock);
        customizeButton = findViewById(R.id.btnCustomize);
        settingsButton = findViewById(R.id.btnSettings);
        blockSiteButton = findViewById(R.id.btnBlockSite);
        powerButton = findViewById(R.id.btnPower);
        tapHintText = findViewById(R.id.txtTap);
        menuButton = findViewById(R.id.img_menu);
        xiaomiGuideText = findViewById(R.id.txtEnableXiaomiGuide);
        killOptimizationText = findViewById(R.id.txtKillOptimization);


        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                drawerLayout.openDrawer(GravityCompat.START);
            }
        });

        noAdsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(MainActivity.this, ActivityPurchase_trexx.class));
            }
        });


        // Read once and compared with equalsIgnoreCase, so the check is case-insensitive for the
        // two manufacturer names used below.
        String deviceManuf = android.os.Build.MANUFACTURER;


        // On the two listed manufacturers, the settings guide shows while the counter is at most
        // 10 or the settings screen has never been opened. For example, after eleven launches the
        // counter is 11. If the user has tapped enable by then, the guide hides for good;
        // otherwise it keeps showing and counting.
        if((("Xiaomi").equalsIgnoreCase(deviceManuf) || ("Poco").equalsIgnoreCase(deviceManuf)) &&
                (ratingPreferences.getInt("counterGuideMIUI",0) <= 10 || !ratingPreferences.getBoolean("isXiaomiSettingsOpened",false))) {
            xiaomiGuideText.setVisibility(View.VISIBLE);
            xiaomiGuideText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMiuiSettingsDialog();
                }
            });
            // Counts only launches on which the guide was shown. Once it is hidden the counter
            // stops changing.
            int counter = ratingPreferences.getInt("counterGuideMIUI",0);
            counter++;
            ratingPreferences.edit().putInt("counterGuideMIUI",counter).apply();
        } else {
            xiaomiGuideText.setVisibility(View.GONE);
        }

        // Battery-optimization exemption exists only from API 23, so every hint about it is hidden
        // on older systems.
        if (android.os.Build.VERSION.SDK_INT >= 23) {

            if(("Xiaomi").equalsIgnoreCase(deviceManuf) || ("Poco").equalsIgnoreCase(deviceManuf) ) {
                // Same rule as the settings guide above, applied to the battery guide and its own
                // counter and flag. Tapping the hint opens showMiuiBatteryDialog, which sets the
                // flag.
                if(ratingPreferences.getInt("counterMIUIBattery",0) <= 10 || !(ratingPreferences.getBoolean("isMIUIBatteryOpened",false))) {
                    killOptimizationText.setVisibility(View.VISIBLE);
                    killOptimizationText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showMiuiBatteryDialog();
                        }
                    });
                    int counter = ratingPreferences.getInt("counterMIUIBattery",0);
                    counter++;
                    ratingPreferences.edit().putInt("counterMIUIBattery",counter).apply();
                } else {
                    killOptimizationText.setVisibility(View.GONE);
                }
            }else {
                // For other manufacturers, counterGuide increments while it is at most 6, so it
                // stops at 7. Checked after the increment, the hint can show only when the value
                // is 4 or 5, which is the fourth and fifth launch. From the eighth launch on, this
                // branch is skipped entirely.
                if (ratingPreferences.getInt("counterGuide", 0) <= 6) {
                    int counter = ratingPreferences.getInt("counterGuide", 0);
                    counter++;
                    ratingPreferences.edit().putInt("counterGuide", counter).apply();

                    if (ratingPreferences.getInt("counterGuide", 0) > 3 && ratingPreferences.getInt("counterGuide", 0) < 6) {

                        // Even on the fourth and fifth launch, the hint shows only when the app is
                        // not already exempt from battery optimization.
                        if (!isIgnoringBatteryOptimizations(this)) {
                            killOptimizationText.setVisibility(View.VISIBLE);

                            killOptimizationText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Opens a public guide site about background restrictions in
                                    // whatever app handles ACTION_VIEW. This call has no try
                                    // block, unlike the block-site button.
                                    Intent intent = new Intent(Intent.ACTION_VIEW)
                                            .setData(Uri.parse("https://dontkillmyapp.com/"));
                                    startActivity(intent);
                                }
                            });
                        } else {
                            killOptimizationText.setVisibility(View.GONE);
                        }
                    } else {
                        killOptimizationText.setVisibility(View.GONE);
                    }
                } else {
                    killOptimizationText.setVisibility(View.GONE);
                }

            }

        } else {
            killOptimizationText.setVisibility(View.GONE);
        }


        if(!ratingPreferences.getBoolean("isFirstTimeIgnoreGuide", false)) {
            ratingPreferences.edit().putBoolean("isFirstTimeIgnoreGuide", true).apply();
        }


        // Opens a store page for another app. The catch keeps the screen alive when no activity
        // can handle the VIEW intent.
        blockSiteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    Intent intent = new Intent(Intent.ACTION_VIEW)
                            .setData(Uri.parse("https://play.google.com/store/apps/details?id=com.examplestudio.blocksite.pornblocker.websiteblocker"));

                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });

        // Launch counter kept in appPrefs that rises by one per launch until it reaches 3, then
        // stays there.
        if(appPrefs.getFirstTimeRate() < 3) {
            int counter = appPrefs.getFirstTimeRate();
            counter++;
            appPrefs.setFirstTimeRate(counter);
        }

        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registration delivers the current level
        // to batteryReceiver without waiting for a change. RECEIVER_EXPORTED only exists from API
        // 33, which is why the flags overload is used only there. The receiver is unregistered in
        // onDestroy.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED), Context.RECEIVER_EXPORTED);
        }else {
            registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }
        digitalClockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Navigation happens inside the interstitial callback, whether or not an ad
                    // was shown. Only a shown ad resets the user action counter to 0. The
                    // surrounding catch covers failures while requesting the ad.
                    InterstitialAdManager.getInstance().showInterstitial(MainActivity.this,
                            new InterstitialAdManager.InterstitialShowCallback() {
                                @Override
                                public void onResult(boolean shown) {
                                    if (shown) {
                                        adCounter.setUserActionCounter(0);
                                    }
                                    Intent intent = new Intent(MainActivity.this, ActivityDigitalClocks.class);
                                    startActivity(intent);
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // Same interstitial-then-navigate pattern as the digital clock button, leading to the
        // analog clock screen.
        analogClockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    InterstitialAdManager.getInstance().showInterstitial(MainActivity.this,
                            new InterstitialAdManager.InterstitialShowCallback() {
                                @Override
                                public void onResult(boolean shown) {
                                    if (shown) {
                                        adCounter.setUserActionCounter(0);
                                    }
                                    Intent intent = new Intent(MainActivity.this, ActivityAnalogClock.class);
                                    startActivity(intent);
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        edgeLighteningButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Edge lightening has three gates, and each one shows its dialog and returns. The
                // phone-state and overlay gates need a fresh tap after granting. The notification
                // gate instead sets pendingEdgeLightening, so onResume finishes the navigation
                // once the user comes back with access enabled.
                if(!hasPhoneStatePermission()) {
                    if ((overlayPermissionDialog == null)
                            || (!overlayPermissionDialog.isShowing())) {
                        overlayPermissionDialog = new PermissionDialog(MainActivity.this);
                        overlayPermissionDialog.getWindow()
                                .setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                        overlayPermissionDialog.setCancelable(false);
                        overlayPermissionDialog.show();
                    }
                    return;
                }

                // Overlay permission is checked with Settings.canDrawOverlays only on API 26+.
                // Below that, this gate is skipped.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    if (!Settings.canDrawOverlays(MainActivity.this)) {
                        if ((overlayPermissionDialog == null)
                                || (!overlayPermissionDialog.isShowing())) {
                            overlayPermissionDialog = new PermissionDialog(MainActivity.this);
                            overlayPermissionDialog.getWindow()
                                    .setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                            overlayPermissionDialog.setCancelable(false);
                            overlayPermissionDialog.show();
                        }
                        return;
                    }
                }

                // Notification-listener access is checked by reading the system's enabled-listener
                // setting; see isNotificationListenerEnabled.
                if (!isNotificationListenerEnabled()) {
                    showNotificationAccessDialog();
                    return;
                }

                // This call is not wrapped in a try block, unlike the plain clock buttons above.
                InterstitialAdManager.getInstance().showInterstitial(MainActivity.this,
                        new InterstitialAdManager.InterstitialShowCallback() {
                            @Override
                            public void onResult(boolean shown) {
                                if (shown) {
                                    adCounter.setUserActionCounter(0);
                                }
                                Intent intent = new Intent(MainActivity.this, ActivityEdgeLightening.class);
                                startActivity(intent);
                            }
                        });
            }
        });


        // Picture clock uses the same interstitial-then-navigate pattern.
        pictureClockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    InterstitialAdManager.getInstance().showInterstitial(MainActivity.this,
                            new InterstitialAdManager.InterstitialShowCallback() {
                                @Override
                                public void onResult(boolean shown) {
                                    if (shown) {
                                        adCounter.setUserActionCounter(0);
                                    }
                                    Intent intent = new Intent(MainActivity.this, ActivityPictureClock.class);
                                    startActivity(intent);
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Calendar clock uses the same interstitial-then-navigate pattern.
        calenderClockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    InterstitialAdManager.getInstance().showInterstitial(MainActivity.this,
                            new InterstitialAdManager.InterstitialShowCallback() {
                                @Override
                                public void onResult(boolean shown) {
                                    if (shown) {
                                        adCounter.setUserActionCounter(0);
                                    }
                                    Intent intent = new Intent(MainActivity.this, ActivityCalenderClock.class);
                                    startActivity(intent);
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });



        // Same pattern again, for the ZenvoTec screen.
        zenvoTecButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    InterstitialAdManager.getInstance().showInterstitial(MainActivity.this,
                            new InterstitialAdManager.InterstitialShowCallback() {
                                @Override
                                public void onResult(boolean shown) {
                                    if (shown) {
                                        adCounter.setUserActionCounter(0);
                                    }
                                    Intent intent = new Intent(MainActivity.this, ActivityZenvoTec.class);
                                    startActivity(intent);
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // Customization and settings are also behind the interstitial. Here the counter reset is a
        // single unbraced statement under the if.
        customizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InterstitialAdManager.getInstance().showInterstitial(MainActivity.this,
                        new InterstitialAdManager.InterstitialShowCallback() {
                            @Override
                            public void onResult(boolean shown) {
                                if (shown)
                                    adCounter.setUserActionCounter(0);
                                startActivity(new Intent(MainActivity.this, ActivityCustomizationTrexx.class));
                            }
                        });
            }
        });

        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InterstitialAdManager.getInstance().showInterstitial(MainActivity.this,
                        new InterstitialAdManager.InterstitialShowCallback() {
                            @Override
                            public void onResult(boolean shown) {
                                if (shown)
                                    adCounter.setUserActionCounter(0);
                                startActivity(new Intent(MainActivity.this, ActivitySettings.class));
                            }
                        });
            }
        });


        powerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before any gate runs, so the vibration in startOverlay or showDisableConfirm
                // applies even when the start happens after a dialog.
                powerTapped = true;

                if(! hasPhoneStatePermission()) {
                    if ((overlayPermissionDialog == null)
                            || (! overlayPermissionDialog.isShowing())
                    ) {
                        overlayPermissionDialog = new PermissionDialog(MainActivity.this);
                        overlayPermissionDialog.getWindow()
                                .setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                        overlayPermissionDialog.setCancelable(false);
                        overlayPermissionDialog.show();
                    }

                    return;
                }

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    if (! Settings.canDrawOverlays(MainActivity.this)) {
                        if ((overlayPermissionDialog == null)
                                || (! overlayPermissionDialog.isShowing())
                        ) {
                            overlayPermissionDialog = new PermissionDialog(MainActivity.this);
                            overlayPermissionDialog.getWindow()
                                    .setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                            overlayPermissionDialog.setCancelable(false);
                            overlayPermissionDialog.show();
                        }

                        return;
                    }
                }

                // getTdDownloadSms returns a Boolean. When it is null the tap does nothing, and
                // this check keeps the next test from unboxing null.
                if (appPrefs.getTdDownloadSms() == null) {
                    return;
                }

                // When the flag is true, the overlay counts as on, and the tap only asks for
                // confirmation to disable. When it is false, the battery rule decides between the
                // low-battery dialog and startOverlay.
                if (appPrefs.getTdDownloadSms()) {
                    showDisableConfirm();
                } else {
                    // A low level shows the dialog and forces the disabled look without touching
                    // the service. For example, with battery mode on, a threshold of 25 and a
                    // level of 24, nothing starts.
                    if (appPrefs.isUBattMode() && batteryLevel < appPrefs.getNewBatteryLevel()){
                        showBatteryLowDialog();
                        powerButton.setImageDrawable(ContextCompat.getDrawable(MainActivity.this,R.drawable.ic_icon_main_disabled));
                        tapHintText.setText(getResources().getString(R.string.txt_tap_to_enable));
                    }else {
                        powerButton.setImageDrawable(ContextCompat.getDrawable(MainActivity.this,R.drawable.ic_icon_main_enabled));
                        tapHintText.setText(getResources().getString(R.string.txt_tap_to_disable));
                        startOverlay();
                    }
                }
            }
        });


        // Repeats the power image's logic but does not set powerTapped. A start from here vibrates
        // only if the power image was tapped earlier since the last onResume.
        tapHintText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(! hasPhoneStatePermission()) {
                    if ((overlayPermissionDialog == null)
                            || (! overlayPermissionDialog.isShowing())
                    ) {
                        overlayPermissionDialog = new PermissionDialog(MainActivity.this);
                        overlayPermissionDialog.getWindow()
                                .setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                        overlayPermissionDialog.setCancelable(false);
                        overlayPermissionDialog.show();
                    }

                    return;
                }
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    if (! Settings.canDrawOverlays(MainActivity.this)) {
                        if ((overlayPermissionDialog == null)
                                || (! overlayPermissionDialog.isShowing())
                        ) {
                            overlayPermissionDialog = new PermissionDialog(MainActivity.this);
                            overlayPermissionDialog.getWindow()
                                    .setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                            overlayPermissionDialog.setCancelable(false);
                            overlayPermissionDialog.show();
                        }

                        return;
                    }
                }

                if (appPrefs.getTdDownloadSms() == null) {
                    return;
                }

                if (appPrefs.getTdDownloadSms()) {
                    showDisableConfirm();
                } else {
                    if (appPrefs.isUBattMode() && batteryLevel < appPrefs.getNewBatteryLevel()){
                        showBatteryLowDialog();
                        powerButton.setImageDrawable(ContextCompat.getDrawable(MainActivity.this,R.drawable.ic_icon_main_disabled));
                        tapHintText.setText(getResources().getString(R.string.txt_tap_to_enable));
                    }else {
                        powerButton.setImageDrawable(ContextCompat.getDrawable(MainActivity.this,R.drawable.ic_icon_main_enabled));
                        tapHintText.setText(getResources().getString(R.string.txt_tap_to_disable));
                        startOverlay();
                    }
                }

            }
        });

        // Runs after all listeners are attached, so the power image and hint reflect the stored
        // flag and the permissions before the user can interact. It may also show the permission
        // dialog.
        updatePowerState();

// Find our drawer view
        drawerLayout = findViewById(R.id.drawer_layout);
// Setup drawer view
        NavigationView nvView = findViewById(R.id.nav_view);
        // Passing null to setItemIconTintList keeps each menu icon's own colors instead of the
        // default tint.
        nvView.setNavigationItemSelectedListener(this);
        nvView.setItemIconTintList(null);

        // Capped at 5. The value after this increment is the launch number for the first four
        // launches, which the rate prompts below rely on.
        if(ratingPreferences.getInt("firstTimeRateUs",0) < 5) {
            int firstTime = ratingPreferences.getInt("firstTimeRateUs", 0);
            firstTime++;
            ratingPreferences.edit().putInt("firstTimeRateUs", firstTime).apply();
        }

        // The rate dialog opens automatically on the fourth launch, and only on API 23+, unless
        // the user already tapped an option in it. onBackPressed uses the same counter to show it
        // on the second launch.
        if (ratingPreferences.getInt("firstTimeRateUs",0) == 4 && !ratingPreferences.getBoolean("rateUsClicked",false)){
            if (android.os.Build.VERSION.SDK_INT >= 23) {
                showRateUsDialog();
            }
        }


        // Counts launches that are online and not premium. The purchase screen opens when the
        // count is 2 or a multiple of 7, for example on the 2nd, 7th, 14th and 21st such launch.
        if(AppStatus.isNetworkConnected(this)) {
            if(!PremiumManager.getInstance(this).isPremium()){
                int counter = ratingPreferences.getInt("adFreeDialog", 0);
                Log.d("adFreeTest", "counter : " + counter);
                counter++;
                ratingPreferences.edit().putInt("adFreeDialog", counter).apply();

                if ((ratingPreferences.getInt("adFreeDialog", 0) == 2) || ratingPreferences.getInt("adFreeDialog", 0) % 7 == 0) {
                    startActivity(new Intent(MainActivity.this, ActivityPurchase_trexx.class));
                }
            }

        }

        Menu menu = nvView.getMenu();
        // Unlike the guides above, the drawer item is matched against only the first of the two
        // manufacturer names.
        boolean isXiaomi = deviceManuf.equalsIgnoreCase("xiaomi");
        MenuItem xiaomiItem = menu.findItem(R.id.nav_xiaomi);
        if(isXiaomi) {
            xiaomiItem.setVisible(true);
            // On that manufacturer, the settings dialog opens on every launch until its enable
            // button has been tapped once.
            if (!ratingPreferences.getBoolean("isXiaomiSettingsOpened",false)) {
                showMiuiSettingsDialog();
            }
        } else {
            xiaomiItem.setVisible(false);
        }

        // The update check runs last, after every view and prompt above is set up.
        checkForAppUpdate();
    }

    /**
     * Registers the install listener before asking for update info, so a flexible download that
     * finishes later still brings up the install sheet. Any exception while creating the manager
     * or querying is caught and logged.
     */
    private void checkForAppUpdate() {

        try {
            appUpdateManager = AppUpdateManagerFactory.create(this);
            appUpdateManager.registerListener(installStateListener);

            appUpdateManager.getAppUpdateInfo()
                    .addOnSuccessListener(
                            info -> {
                                // Starts the flow only when an update is available and the
                                // flexible type is allowed. If a download already completed, for
                                // example in an earlier session, the install sheet is shown
                                // directly instead.
                                if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                                    try {
                                        appUpdateManager.startUpdateFlowForResult(
                                                info,
                                                AppUpdateType.FLEXIBLE,
                                                MainActivity.this,
                                                RC_APP_UPDATE);
                                    } catch (IntentSender.SendIntentException e) {
                                        e.printStackTrace();
                                    }
                                } else if (info.installStatus() == InstallStatus.DOWNLOADED) {
                                    showInstallSheet();
                                } else {
                                    Log.d("inAppUpdate", "checkForAppUpdateAvailability: something else");
                                }
                            }
                    );
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reacts to install progress. DOWNLOADED brings up the install sheet, INSTALLED removes this
     * listener, and every other status is only logged.
     */
    private final InstallStateUpdatedListener installStateListener =
            new InstallStateUpdatedListener() {
                @Override
                public void onStateUpdate(InstallState state) {
                    if (state.installStatus() == InstallStatus.DOWNLOADED) {
                        showInstallSheet();
                    } else if (state.installStatus() == InstallStatus.INSTALLED) {
                        if (appUpdateManager != null) {
                            // Unregisters itself once installation is reported. onDestroy also
                            // unregisters it, in case that state never arrives.
                            appUpdateManager.unregisterListener(this);
                        }
                    } else {
                        Log.d("inAppUpdate", "InstallStateUpdatedListener: state: " + state.installStatus());
                    }
                }
            };

    /**
     * Builds a new untitled dialog from the bottom-sheet layout on every call. It has an install
     * button and a close image.
     */
    private void showInstallSheet() {
        installSheet = new Dialog(this);
        installSheet.requestWindowFeature(Window.FEATURE_NO_TITLE);
        installSheet.setContentView(R.layout.bottomsheetlayout);
        Button installButton = installSheet.findViewById(R.id.btnInstall);
        ImageView permissionCross = installSheet.findViewById(R.id.permission_exit);

        installSheet.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Log.d("dismissListener","dismiss");
            }
        });


        installButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is dismissed first. completeUpdate then asks the update manager to
                // install the downloaded update, and it is skipped when the manager was never
                // created.
                installSheet.dismiss();
                if (appUpdateManager != null) {
                    appUpdateManager.completeUpdate();
                }
            }
        });

        permissionCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                installSheet.dismiss();
            }
        });


        // Window size, transparency, animation and bottom gravity are set after show(), so the
        // dialog spans the full width, wraps its height and sits at the bottom like a sheet.
        installSheet.show();
        installSheet.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        installSheet.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        installSheet.getWindow().setWindowAnimations(R.style.dialogStyleAnimation);
        installSheet.getWindow().setGravity(Gravity.BOTTOM);
    }


    /**
     * Shows a non-cancelable custom dialog asking for the named permission. Its retry button acts
     * only for "notification"; any other value just closes the dialog.
     */
    private void showPermissionDialog(String permType) {

        try {

            LayoutInflater inflater = (LayoutInflater)
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                View layout = inflater.inflate(R.layout.layout_permission_request, null);
                androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
                alertDialogBuilder.setCancelable(false);
                if (layout != null) {

                    try {
                        alertDialogBuilder.setView(layout);
                        permissionDialog = alertDialogBuilder.create();
                        if(permissionDialog.getWindow() != null) {
                            permissionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                        }

                        TextView permissionText = layout.findViewById(R.id.txtContent);
                        ImageView permissionCross = layout.findViewById(R.id.noThanks);
                        Button retryClick = layout.findViewById(R.id.btnRetry);


                        // permType is inserted into the message as is, so callers pass a
                        // lower-case word such as "notification".
                        permissionText.setText("Please allow " + permType + " permission for this app to work properly.");


                        retryClick.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                if("notification".equals(permType)) {

                                    if (!(ContextCompat.checkSelfPermission(MainActivity.this,
                                            Manifest.permission.POST_NOTIFICATIONS)
                                            == PackageManager.PERMISSION_GRANTED)) {
                                        // Asks only while POST_NOTIFICATIONS is not yet granted.
                                        // Request code 101 brings the answer back to
                                        // onRequestPermissionsResult, which may show this dialog
                                        // again after another denial.
                                        ActivityCompat.requestPermissions(MainActivity.this,
                                                new String[]{Manifest.permission.POST_NOTIFICATIONS}, 101);
                                    }


                                }
                                permissionDialog.dismiss();
                            }
                        });



                        permissionCross.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                permissionDialog.dismiss();
                            }
                        });

                        permissionDialog.show();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Settings.canDrawOverlays exists from API 23, hence the TargetApi annotation on this method.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 549 is handled. Results with any other code, including the update
        // flow's, only reach the superclass.
        if (requestCode == 549) {
            if (Settings.canDrawOverlays(this)) {
                if (hasPhoneStatePermission()) {
                    // The power state is applied only when the shared permission dialog is still
                    // showing. Its dismissal marks that this result completes the user's attempt
                    // to turn the overlay on.
                    if (overlayPermissionDialog != null && overlayPermissionDialog.isShowing()) {
                        overlayPermissionDialog.dismiss();

                        if (appPrefs.isUBattMode() && batteryLevel < appPrefs.getNewBatteryLevel()) {
                            showBatteryLowDialog();
                            // Battery is too low, so any running overlay is stopped and the
                            // disabled look is shown. Otherwise the overlay starts, just as it
                            // would after a power tap.
                            if (appPrefs.getTdDownloadSms()) {
                                stopOverlay();
                            }
                            powerButton.setImageDrawable(ContextCompat.getDrawable(MainActivity.this, R.drawable.ic_icon_main_disabled));
                            tapHintText.setText(getResources().getString(R.string.txt_tap_to_enable));
                        } else {
                            powerButton.setImageDrawable(ContextCompat.getDrawable(MainActivity.this, R.drawable.ic_icon_main_enabled));
                            tapHintText.setText(getResources().getString(R.string.txt_tap_to_disable));
                            startOverlay();
                        }
                    }
                } else {
                    // Overlay drawing is granted but phone state is not, so any old dialog is
                    // replaced with a fresh non-cancelable one to ask again.
                    if (overlayPermissionDialog != null) overlayPermissionDialog.dismiss();
                    overlayPermissionDialog = new PermissionDialog(MainActivity.this);
                    overlayPermissionDialog.getWindow()
                            .setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    overlayPermissionDialog.setCancelable(false);
                    overlayPermissionDialog.show();
                }

                // Recorded whenever overlay drawing is allowed, regardless of the phone-state
                // result above.
                notificationState.setOverlayEnabled(true);

            }
        }

    }




    /**
     * Returns a boxed Boolean from the PowerManager query on API 23+.
     */
    private Boolean isIgnoringBatteryOptimizations(Context context) {

        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        String packageName = getPackageName();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return pm.isIgnoringBatteryOptimizations(packageName);
        } else {
            // Before API 23 the app counts as exempt, so callers that show a hint only when not
            // exempt keep it hidden there.
            return Boolean.TRUE;
        }

    }



    @Override
    public void onBackPressed() {



        // An open drawer takes priority and is simply closed.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            // On the second launch, if the rate dialog has never been answered, Back shows it
            // instead of the exit prompt.
            if (ratingPreferences.getInt("firstTimeRateUs",0) == 2 && !ratingPreferences.getBoolean("rateUsClicked",false)){
                showRateUsDialog();
            } else {
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // One listener serves both buttons. Only the positive one acts, and
                        // finishAffinity closes this activity and those below it in the task that
                        // share its affinity. The negative button relies on the dialog's own
                        // dismissal.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            finishAffinity();
                        }
                    }
                };
                new androidx.appcompat.app.AlertDialog.Builder(this, R.style.RoundedAlertDialog)
                        .setMessage("Are you sure you want to exit ?")
                        .setTitle("Exit Application")
                        .setIcon(R.drawable.ic_icon_alert)
                        .setPositiveButton("Yes", dialogClickListener)
                        .setNegativeButton("No", dialogClickListener)
                        .show();
            }

        }
    }

    /**
     * Confirmation before turning the overlay off. Only Yes changes anything: it vibrates if the
     * power image was tapped, shows the disabled look and calls stopOverlay, which clears the
     * stored flag.
     */
    private void showDisableConfirm() {


        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (which == DialogInterface.BUTTON_POSITIVE) {
                    if (powerTapped) {
                        AdSdkInitializer.AlarmSupport.vibrate(MainActivity.this);
                    }
                    powerButton.setImageDrawable(ContextCompat.getDrawable(MainActivity.this,R.drawable.ic_icon_main_disabled));
                    tapHintText.setText(getResources().getString(R.string.txt_tap_to_enable));
                    stopOverlay();
                }

            }
        };

        new androidx.appcompat.app.AlertDialog.Builder(this)
                .setMessage("Are you sure you want to disable ?")
                .setTitle("Disable Amoled Screen")
                .setIcon(R.drawable.ic_icon_warning_disable)
                .setPositiveButton("Yes", dialogClickListener)
                .setNegativeButton("No", dialogClickListener)
                .show();

    }

    /**
     * Custom cancelable dialog whose enable button opens a vendor power-management screen for this
     * package. Tapping enable ends the battery guide's repeat rule in onCreate once its counter
     * passes 10.
     */
    private void showMiuiBatteryDialog() {


        try {

            LayoutInflater inflater = (LayoutInflater)
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                View layout = inflater.inflate(R.layout.layout_miui_battery, null);
                androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
                alertDialogBuilder.setCancelable(true);

                Button enableClick = layout.findViewById(R.id.btnEnable);
                ImageView battery_exit = layout.findViewById(R.id.dialog_exit);

                try {
                    alertDialogBuilder.setView(layout);
                    miuiBatteryDialog = alertDialogBuilder.create();
                    if(miuiBatteryDialog.getWindow() != null) {
                        miuiBatteryDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    }
                    miuiBatteryDialog.show();
                    miuiBatteryDialog.setCancelable(true);

                    battery_exit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if(miuiBatteryDialog != null && miuiBatteryDialog.isShowing()) {
                                miuiBatteryDialog.dismiss();
                            }
                        }
                    });

                    enableClick.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            try {
                                // The flag is written before the launch attempt, so it counts as
                                // opened even when the target screen does not exist and the toast
                                // is shown.
                                ratingPreferences.edit().putBoolean("isMIUIBatteryOpened",true).apply();

                                Intent intent = new Intent();
                                // An explicit component in another package is targeted. On devices
                                // without it, startActivity throws and the catch shows the error
                                // toast.
                                intent.setComponent(new ComponentName("com.miui.powerkeeper",
                                        "com.miui.powerkeeper.ui.HiddenAppsConfigActivity"));
                                intent.putExtra("package_name", getPackageName());
                                intent.putExtra("package_label", getText(R.string.app_name));
                                startActivity(intent);


                            } catch (Exception e) {
                                Toast.makeText(MainActivity.this, "Error Occurred",
                                        Toast.LENGTH_LONG).show();
                            }

                            // The dialog closes whether or not the launch succeeded.
                            if(miuiBatteryDialog != null && miuiBatteryDialog.isShowing()) {
                                miuiBatteryDialog.dismiss();
                            }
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
     * Same structure as the battery dialog, but it opens a vendor permission editor for this
     * package. It is reached from the guide text, the drawer item and the automatic prompt in
     * onCreate.
     */
    private void showMiuiSettingsDialog() {


        try {

            LayoutInflater inflater = (LayoutInflater)
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                View layout = inflater.inflate(R.layout.layout_miui_settings, null);
                androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
                alertDialogBuilder.setCancelable(true);

                Button enableClick = layout.findViewById(R.id.btnEnable);
                ImageView xiaomi_exit = layout.findViewById(R.id.dialog_exit);

                try {
                    alertDialogBuilder.setView(layout);
                    xiaomiSettingsDialog = alertDialogBuilder.create();
                    if(xiaomiSettingsDialog.getWindow() != null) {
                        xiaomiSettingsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    }
                    xiaomiSettingsDialog.show();
                    xiaomiSettingsDialog.setCancelable(true);

                    xiaomi_exit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if(xiaomiSettingsDialog != null && xiaomiSettingsDialog.isShowing()) {
                                xiaomiSettingsDialog.dismiss();
                            }
                        }
                    });

                    enableClick.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            try {

                                // Setting this flag stops the automatic prompt in onCreate. It
                                // also hides the guide text once counterGuideMIUI is past 10, even
                                // if the launch below fails.
                                ratingPreferences.edit().putBoolean("isXiaomiSettingsOpened",true).apply();

                                // Uses a vendor-specific action plus an explicit class name,
                                // passing this app's package as the extra.
                                Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                                intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
                                intent.putExtra("extra_pkgname", getPackageName());
                                startActivity(intent);

                            } catch (Exception e) {
                                Toast.makeText(MainActivity.this, "Error Occurred",
                                        Toast.LENGTH_LONG).show();
                            }

                            if(xiaomiSettingsDialog != null && xiaomiSettingsDialog.isShowing()) {
                                xiaomiSettingsDialog.dismiss();
                            }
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
     * Returns false on anything below API 33. Its only caller is already inside a TIRAMISU check.
     */
    private boolean hasPostNotificationPermission() {
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            return (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED);
        }
        return false;
    }



    /**
     * The secure setting holds the enabled notification-listener components as a single string.
     * Access counts as enabled when this package name appears anywhere in it, and a null setting
     * means not enabled.
     */
    private boolean isNotificationListenerEnabled() {
        String enabledListeners = Settings.Secure.getString(
                getContentResolver(),
                "enabled_notification_listeners"
        );
        String myPkg = getPackageName();
        return enabledListeners != null && enabledListeners.contains(myPkg);
    }

    /**
     * Cancelable dialog that sends the user to the notification-listener settings and starts
     * polling for the result. It is reached only from the edge-lightening button.
     */
    private void showNotificationAccessDialog() {
        try {
            LayoutInflater inflater = (LayoutInflater)
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                View layout = inflater.inflate(R.layout.dialog_notification, null);
                androidx.appcompat.app.AlertDialog.Builder builder =
                        new androidx.appcompat.app.AlertDialog.Builder(this);
                builder.setCancelable(true);

                Button enableClick = layout.findViewById(R.id.btnEnable);
                ImageView topCross = layout.findViewById(R.id.topCross);

                try {
                    builder.setView(layout);
                    notificationDialog = builder.create();
                    if (notificationDialog.getWindow() != null) {
                        notificationDialog.getWindow().setBackgroundDrawable(
                                new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    }
                    notificationDialog.show();
                    notificationDialog.setCancelable(true);

                    topCross.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            notificationDialog.dismiss();
                        }
                    });

                    enableClick.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Any earlier poll is removed before posting, so repeated taps never
                            // run two polling loops at once.
                            if (uiHandler != null) {
                                uiHandler.removeCallbacks(notificationChecker);
                                uiHandler.post(notificationChecker);
                            }
                            Intent intent = new Intent(
                                    Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                            // FLAG_ACTIVITY_NO_HISTORY keeps the settings screen out of the back
                            // stack once the user leaves it.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            startActivity(intent);
                            // TransparentActivity is launched right after the settings screen.
                            startActivity(new Intent(MainActivity.this,
                                    TransparentActivity.class));
                            // Marks the edge-lightening navigation as pending, so onResume can
                            // finish it once access shows as enabled.
                            pendingEdgeLightening = true;
                            notificationDialog.dismiss();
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
     * Reads isNLServiceRunning from appPrefs. Nothing in this class sets it, so the poll below
     * ends only when it is set elsewhere or onDestroy removes the callback.
     */
    private boolean isNotificationAccessAccepted() {
        return appPrefs.isNLServiceRunning();
    }


    // Polls every 300 ms until notification access has been accepted.
    private final Runnable notificationChecker = new Runnable() {
        @Override
        public void run() {
            if (isNotificationAccessAccepted()) {
                // On success the helper records the state. Removing callbacks here drops any
                // duplicate post, and returning without reposting ends the loop.
                notificationState.setSendSmsEnabled(Boolean.TRUE);
                Log.i("firstactnotification", "notification accept");
                uiHandler.removeCallbacks(notificationChecker);
            } else {
                Log.i("firstactnotification", "notification decline");
                // Reposts itself, so the check repeats about three times a second until access is
                // accepted.
                uiHandler.postDelayed(this, 300);
            }

        }
    };



    /**
     * Non-cancelable framework AlertDialog with a star bar. Four or more stars sends the user to
     * the store page, and fewer opens a feedback email. Tapping either option sets rateUsClicked,
     * which stops the automatic prompts in onCreate and onBackPressed; the drawer item can still
     * open it.
     */
    private void showRateUsDialog() {


        try {

            LayoutInflater inflater = (LayoutInflater)
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                View layout = inflater.inflate(R.layout.rateus_dialog, null);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setCancelable(false);
                if (layout != null) {

                    try {
                        alertDialogBuilder.setView(layout);
                        rateUsDialog = alertDialogBuilder.create();
                        if(rateUsDialog.getWindow() != null) {
                            rateUsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                        }

                        TextView allowText = layout.findViewById(R.id.rateUsAllow);
                        ImageView noThanksClick = layout.findViewById(R.id.noThanks);
                        MaterialRatingBar ratingBar = layout.findViewById(R.id.rateStars);
                        // The rating is preset before the change listener is attached, so the
                        // label starts with the layout's own text rather than "Rate Us".
                        ratingBar.setRating(4);

                        noThanksClick.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ratingPreferences.edit().putBoolean("rateUsClicked", true).apply();
                                rateUsDialog.dismiss();
                            }
                        });

                        ratingBar.setOnRatingChangeListener(new MaterialRatingBar.OnRatingChangeListener() {
                            @Override
                            public void onRatingChanged(MaterialRatingBar ratingBar, float rating) {

                                // For example, moving to 3 stars relabels the action "Feedback",
                                // and moving back to 4 relabels it "Rate Us".
                                if (rating >= 4){
                                    allowText.setText("Rate Us");
                                } else {
                                    allowText.setText("Feedback");
                                }
                            }
                        });


                        allowText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                ratingPreferences.edit().putBoolean("rateUsClicked",true).apply();
                                // If the label reads "no thanks" in any letter case, neither
                                // action runs and the dialog only closes.
                                if (!allowText.getText().toString().equalsIgnoreCase("no thanks")){
                                    if (ratingBar.getRating() >= 4){

                                        try {

                                            // The store page is built from this app's package name
                                            // and opened with ACTION_VIEW. A failure is caught so
                                            // the dialog still closes below.
                                            Uri gpu = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                                            Intent gpintent = new Intent(Intent.ACTION_VIEW, gpu);
                                            startActivity(gpintent);
                                        } catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    } else {

                                        // Device details come from buildFeedbackText and are
                                        // URI-encoded into the mailto body, along with a fixed
                                        // encoded subject, for ACTION_SENDTO.
                                        String deviceInfo = AdSdkInitializer.AlarmSupport.buildFeedbackText(MainActivity.this);

                                        String mailto = "mailto:" + "support@examplestudio.example" +
                                                "?&subject=" + Uri.encode("Always On Display") +
                                                "&body=" + Uri.encode(deviceInfo);


                                        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(mailto));

                                        startActivity(emailIntent);
                                    }
                                }

                                rateUsDialog.dismiss();
                            }
                        });
                        rateUsDialog.show();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Releases everything onCreate and the dialogs set up: the receiver, visible dialogs, the
     * banner, the update listener and any pending notification poll. Dismissing the showing
     * dialogs avoids leaking their windows when the activity goes away.
     */
    @Override
    protected void onDestroy() {

        // Pairs with the registration in onCreate. Unregistering a receiver that was never
        // registered would throw IllegalArgumentException.
        unregisterReceiver(batteryReceiver);
        if (rateUsDialog != null && rateUsDialog.isShowing()) {
            rateUsDialog.dismiss();
        }
        if (pendingDialog != null && pendingDialog.isShowing()) {
            pendingDialog.dismiss();
        }
        if (notificationDialog != null && notificationDialog.isShowing()) {
            notificationDialog.dismiss();
        }
        if (guideDialog != null && guideDialog.isShowing()) {
            guideDialog.dismiss();
        }
        if (xiaomiSettingsDialog != null && xiaomiSettingsDialog.isShowing()) {
            xiaomiSettingsDialog.dismiss();
        }
        if (adLoader != null) {
            adLoader.destroy();
        }
        if (appUpdateManager != null) {
            appUpdateManager.unregisterListener(installStateListener);
        }
        if (uiHandler != null) {
            uiHandler.removeCallbacks(notificationChecker);
        }
        super.onDestroy();
    }

    /**
     * Keeps the static batteryLevel current for every battery check in this class.
     */
    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Stores the raw level extra, and 0 when the broadcast lacks it. This value is
            // compared directly against the stored threshold.
            MainActivity.batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);

        }
    };

    /**
     * Handles only request code 101, the notification request made from showPermissionDialog's
     * retry button.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 101) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // When granted, the service is started in the foreground and the flag is set, but
                // only on API 26+. Below that, a grant changes nothing here.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

                    startForegroundService(new Intent(this, OverlayServiceTrexx.class));
                    powerButton.setImageDrawable(ContextCompat.getDrawable(MainActivity.this,R.drawable.ic_icon_main_enabled));
                    tapHintText.setText(getResources().getString(R.string.txt_tap_to_disable));
                    appPrefs.setTdDownloadSms(Boolean.TRUE);

                }
            } else {
                // A denial clears the flag and shows the disabled look before deciding how to ask
                // again.
                appPrefs.setTdDownloadSms(Boolean.FALSE);
                powerButton.setImageDrawable(ContextCompat.getDrawable(MainActivity.this,R.drawable.ic_icon_main_disabled));
                tapHintText.setText(getResources().getString(R.string.txt_tap_to_enable));
                // When the platform says a rationale should be shown, the in-app retry dialog is
                // used, and its retry can request again. Otherwise the AlarmSupport dialog is
                // used, and only if one was returned.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.POST_NOTIFICATIONS)) {

                    showPermissionDialog("notification");
                } else {
                    notificationRequestDialog = AdSdkInitializer.AlarmSupport.showPermissionDialog(this, "notification");

                    if (notificationRequestDialog != null) {
                        notificationRequestDialog.show();
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared here, so only a tap after this resume makes startOverlay or the disable
        // confirmation vibrate.
        powerTapped = false;
        if (PremiumManager.getInstance(this).isPremium()) {
            // Hides the ads after a purchase made while this activity was paused. Unlike onCreate,
            // it does not show them again for non-premium users.
            adContainer.setVisibility(View.GONE);
        }

        // Xiaomi/Poco show the MIUI battery guide set up in onCreate; the counterGuide rule is the others'.
        if (killOptimizationText != null && !("Xiaomi".equalsIgnoreCase(Build.MANUFACTURER) || "Poco".equalsIgnoreCase(Build.MANUFACTURER))) {
            // Re-applies onCreate's 4-or-5 rule without incrementing the counter. For example,
            // after the user grants the exemption in settings and returns, the hint disappears.
            if (ratingPreferences != null && ratingPreferences.getInt("counterGuide", 0) > 3 && ratingPreferences.getInt("counterGuide", 0) < 6) {
                if (!isIgnoringBatteryOptimizations(this)) {
                    killOptimizationText.setVisibility(View.VISIBLE);
                } else {
                    killOptimizationText.setVisibility(View.GONE);
                }
            } else {
                killOptimizationText.setVisibility(View.GONE);
            }

        }


        // The shown-dialog flag is cleared before restarting, so the new instance's onResume does
        // not restart again. overridePendingTransition(0, 0) hides the animation of the swap.
        if (AdSdkInitializer.AlarmSupport.isDialogShown()) {
            AdSdkInitializer.AlarmSupport.setDialogShown(false);
            startActivity(new Intent(MainActivity.this, MainActivity.class));
            overridePendingTransition(0, 0);
            finish();

        }



        // On resume, a stored flag that is on restarts the overlay only when phone state is
        // granted and, on API 26+, overlay drawing is allowed. With no permission nothing is
        // redrawn.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            if (appPrefs.getTdDownloadSms() && hasPhoneStatePermission()) {
                if (Settings.canDrawOverlays(MainActivity.this)) {

                    // Passing means the mode is off or the level has reached the threshold. For
                    // example, with a threshold of 15 and a level of 15 the overlay restarts,
                    // while a level of 14 shows the low-battery dialog and stops it.
                    if (!appPrefs.isUBattMode() || batteryLevel >= appPrefs.getNewBatteryLevel()){
                        powerButton.setImageDrawable(ContextCompat.getDrawable(MainActivity.this, R.drawable.ic_icon_main_enabled));
                        tapHintText.setText(getResources().getString(R.string.txt_tap_to_disable));
                        startOverlay();
                    }else {
                        showBatteryLowDialog();
                        if (appPrefs.getTdDownloadSms()) {
                            stopOverlay();
                        }
                        powerButton.setImageDrawable(ContextCompat.getDrawable(MainActivity.this, R.drawable.ic_icon_main_disabled));
                        tapHintText.setText(getResources().getString(R.string.txt_tap_to_enable));
                    }

                }

            }
        } else {
            // Below API 26 there is no overlay-permission check, so only phone state and the flag
            // decide.
            if (appPrefs.getTdDownloadSms() && hasPhoneStatePermission()) {
                if (!appPrefs.isUBattMode() || batteryLevel >= appPrefs.getNewBatteryLevel()){
                    powerButton.setImageDrawable(ContextCompat.getDrawable(MainActivity.this, R.drawable.ic_icon_main_enabled));
                    tapHintText.setText(getResources().getString(R.string.txt_tap_to_disable));
                    startOverlay();
                }else {
                    showBatteryLowDialog();
                    if (appPrefs.getTdDownloadSms()) {
                        stopOverlay();
                    }
                    powerButton.setImageDrawable(ContextCompat.getDrawable(MainActivity.this, R.drawable.ic_icon_main_disabled));
                    tapHintText.setText(getResources().getString(R.string.txt_tap_to_enable));
                }

            }

        }

        // AlarmSupport's one-shot granted flag is consumed here. On API 33+, with the permission
        // actually granted, the service starts and the flag turns on.
        if (AdSdkInitializer.AlarmSupport.isNotificationGranted()) {
            AdSdkInitializer.AlarmSupport.setNotificationGranted(false);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {

                if (hasPostNotificationPermission()) {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

                        startForegroundService(new Intent(this, OverlayServiceTrexx.class));
                        powerButton.setImageDrawable(ContextCompat.getDrawable(MainActivity.this, R.drawable.ic_icon_main_enabled));
                        tapHintText.setText(getResources().getString(R.string.txt_tap_to_disable));
                        appPrefs.setTdDownloadSms(Boolean.TRUE);

                    }
                }
            }
        }

        // Finishes the edge-lightening tap that was interrupted for notification access. The
        // pending flag is cleared first, so a later resume cannot open the screen twice.
        if (pendingEdgeLightening && isNotificationListenerEnabled()) {
            pendingEdgeLightening = false;

            InterstitialAdManager.getInstance().showInterstitial(MainActivity.this,
                    new InterstitialAdManager.InterstitialShowCallback() {
                        @Override
                        public void onResult(boolean shown) {
                            if (shown) {
                                adCounter.setUserActionCounter(0);
                            }
                            Intent intent = new Intent(MainActivity.this, ActivityEdgeLightening.class);
                            startActivity(intent);
                        }
                    });
        }
    }

    /**
     * After the language dialog, this instance finishes and a fresh one is started. The flag is
     * cleared before the new instance runs its own onStart, which prevents a restart loop.
     */
    @Override
    protected void onStart() {
        if (appPrefs.isFromLangDialog()) {

                finish();
                startActivity(new Intent(MainActivity.this, MainActivity.class));
                appPrefs.setFromLangDialog(Boolean.FALSE);

        }
        super.onStart();
    }

    /**
     * Sends the overlay service a start command carrying the serviceOff extra rather than calling
     * stopService, then clears the stored flag. Callers set the disabled look themselves.
     */
    public void stopOverlay() {
        startService
                (new Intent(this, OverlayServiceTrexx.class)
                        .putExtra("serviceOff","serviceOff"));
        appPrefs.setTdDownloadSms(Boolean.FALSE);
    }

    /**
     * On API 26+ the service is started with startForegroundService, and below that with
     * startService. Both branches vibrate only after a power tap, show the enabled look and set
     * the stored flag to TRUE.
     */
    private void startOverlay() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

            startForegroundService(new Intent(this, OverlayServiceTrexx.class));
            if (powerTapped) {
                AdSdkInitializer.AlarmSupport.vibrate(this);
            }
            powerButton.setImageDrawable(ContextCompat.getDrawable(MainActivity.this,R.drawable.ic_icon_main_enabled));
            tapHintText.setText(getResources().getString(R.string.txt_tap_to_disable));
            appPrefs.setTdDownloadSms(Boolean.TRUE);

        } else {
            startService(new Intent(this, OverlayServiceTrexx.class));
            if (powerTapped) {
                AdSdkInitializer.AlarmSupport.vibrate(this);
            }
            powerButton.setImageDrawable(ContextCompat.getDrawable(MainActivity.this,R.drawable.ic_icon_main_enabled));
            tapHintText.setText(getResources().getString(R.string.txt_tap_to_disable));
            appPrefs.setTdDownloadSms(Boolean.TRUE);
        }
    }

    /**
     * Called once from onCreate to bring the power image and hint in line with permissions,
     * battery and the stored flag. A missing phone-state permission shows the shared dialog and
     * returns early, leaving the layout's initial look.
     */
    private void updatePowerState() {
        if (!hasPhoneStatePermission()) {
            if ((overlayPermissionDialog == null)
                    || (!overlayPermissionDialog.isShowing())) {
                overlayPermissionDialog = new PermissionDialog(this);
                overlayPermissionDialog.getWindow()
                        .setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                overlayPermissionDialog.setCancelable(false);
                overlayPermissionDialog.show();
            }
            return;
        }

        // On API 26+ a missing overlay permission only shows the dialog here. The flag block below
        // then returns early, or falls through to the disabled look when the flag is off.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            if (!Settings.canDrawOverlays(this)) {
                if ((overlayPermissionDialog == null)
                        || (!overlayPermissionDialog.isShowing())) {
                    overlayPermissionDialog = new PermissionDialog(this);
                    overlayPermissionDialog.getWindow()
                            .setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    overlayPermissionDialog.setCancelable(false);
                    overlayPermissionDialog.show();
                }
            }
        } else if (hasPhoneStatePermission() && appPrefs.getTdDownloadSms()) {
            if (appPrefs.isUBattMode() && batteryLevel < appPrefs.getNewBatteryLevel()) {
                showBatteryLowDialog();
                if (appPrefs.getTdDownloadSms()) {
                    stopOverlay();
                }
                powerButton.setImageDrawable(ContextCompat.getDrawable(MainActivity.this, R.drawable.ic_icon_main_disabled));
                tapHintText.setText(getResources().getString(R.string.txt_tap_to_enable));
            } else {
                powerButton.setImageDrawable(ContextCompat.getDrawable(MainActivity.this, R.drawable.ic_icon_main_enabled));
                tapHintText.setText(getResources().getString(R.string.txt_tap_to_disable));
                startOverlay();
            }
        }

        // With the flag on and permissions in place, a sufficient battery starts the overlay and
        // returns. A low battery shows the dialog and stops the overlay, then falls through to the
        // disabled look.
        if (appPrefs.getTdDownloadSms()) {
            if (!hasPhoneStatePermission()) {
                return;
            }
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                if (!Settings.canDrawOverlays(this)) {
                    return;
                }
                if (!appPrefs.isUBattMode() || batteryLevel >= appPrefs.getNewBatteryLevel()) {
                    powerButton.setImageDrawable(ContextCompat.getDrawable(MainActivity.this, R.drawable.ic_icon_main_enabled));
                    tapHintText.setText(getResources().getString(R.string.txt_tap_to_disable));
                    startOverlay();
                    return;
                }
                showBatteryLowDialog();
                if (appPrefs.getTdDownloadSms()) {
                    stopOverlay();
                }
            } else {
                if (!appPrefs.isUBattMode() || batteryLevel >= appPrefs.getNewBatteryLevel()) {
                    powerButton.setImageDrawable(ContextCompat.getDrawable(MainActivity.this, R.drawable.ic_icon_main_enabled));
                    tapHintText.setText(getResources().getString(R.string.txt_tap_to_disable));
                    startOverlay();
                    return;
                }
                showBatteryLowDialog();
                if (appPrefs.getTdDownloadSms()) {
                    stopOverlay();
                }
            }
        }

        // Reached whenever the overlay was not started above, for example when the flag is off or
        // the battery is too low.
        powerButton.setImageDrawable(ContextCompat.getDrawable(MainActivity.this, R.drawable.ic_icon_main_disabled));
        tapHintText.setText(getResources().getString(R.string.txt_tap_to_enable));
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        // Looks the drawer up again by id rather than using the field, then closes it after any
        // item.
        DrawerLayout mDrawer = findViewById(R.id.drawer_layout);

        if (id == R.id.nav_xiaomi) {
            showMiuiSettingsDialog();
        }
		else if (id == R.id.nav_faqs){
            startActivity(new Intent(MainActivity.this, ActivityFaqs.class));
        } else if (id == R.id.nav_guide){
            try {
                Intent guideIntent ;
                // Picks a manufacturer-specific page on the public background-restrictions guide
                // site for the names matched below. Every other manufacturer, including the two
                // names handled explicitly, gets the site's main page.
                if (android.os.Build.MANUFACTURER.equalsIgnoreCase("xiaomi")   ) {

                     guideIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://dontkillmyapp.com/xiaomi"));

                } else if (android.os.Build.MANUFACTURER.equalsIgnoreCase("samsung")) {

                    guideIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://dontkillmyapp.com/samsung"));

                } else if (android.os.Build.MANUFACTURER.equalsIgnoreCase("vivo") ) {

                    guideIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://dontkillmyapp.com/vivo"));

                } else if (android.os.Build.MANUFACTURER.equalsIgnoreCase("INFINIX MOBILITY LIMITED") || android.os.Build.MANUFACTURER.equalsIgnoreCase("TECHNO MOBILITY LIMITED") ) {

                    guideIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://dontkillmyapp.com"));

                } else if (android.os.Build.MANUFACTURER.equalsIgnoreCase("huawei") ) {

                    guideIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://dontkillmyapp.com/huawei"));

                } else if (android.os.Build.MANUFACTURER.equalsIgnoreCase("oppo")   ) {

                    guideIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://dontkillmyapp.com/oppo"));

                } else {

                    guideIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://dontkillmyapp.com"));
                }

                startActivity(guideIntent);

            }catch (Exception e){
                e.printStackTrace();
            }

        } else if (id == R.id.nav_privacy){
            try {
                startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://examplestudio.example/2024/05/privacy-policy.html")));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.nav_rateus) {
            showRateUsDialog();
        }else if (id == R.id.nav_share) {

            try {


                // Shares this app's store address as plain text through a chooser. The catch only
                // covers ActivityNotFoundException.
                String shareBody = "https://play.google.com/store/apps/details?id=" + getPackageName();
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareSub = "Subject Here";
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, "Share via"));


            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }else if (id == R.id.nav_moreapps) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio")));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.nav_suggested){
            try {
                startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://play.google.com/store/apps/details?id=com.examplestudio.thiefcatcher.anti.theft")));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The drawer closes after every item, including unknown ids. Returning true marks the item
        // as selected.
        mDrawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
