/*
 * Runs the launch screen: it refreshes purchase flags through two billing connections, then, for
 * an online non-premium user, waits out a splash delay, checks or gathers ad consent, and loads an
 * interstitial and an app-open ad while a loader is shown. Delayed runnables on main-thread
 * handlers drive each stage, and fallbackRunnable reveals the Next button whenever ad loading does
 * not finish in time. Offline or premium users just get the button after two seconds. Tapping Next
 * tries the interstitial, then opens MainActivity and closes this screen whether or not an ad
 * appeared.
 */
package com.bridarex.on.display.amoled.clock.activites;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.bridarex.on.display.amoled.clock.MyApplication;
import com.bridarex.on.display.amoled.clock.ads.AppOpenManagerTrexx;
import com.bridarex.on.display.amoled.clock.ads.InterstitialAdManager;
import com.android.billingclient.api.BillingClient;

import app.blocker.AppStatus;
import app.blocker.PremiumManager;

import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

import kotlin.jvm.functions.Function0;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;

import ui.binding.ActivitySplashBinding;

public final class ActivitySplash extends AppCompatActivity {
    private static final String MYTAG = "hashIDTest";
    private static final String TAG = "consentTest";
    private static final String TAGRunnable = "runnableTest";
    private ActivitySplashBinding binding;
    private BillingClient billingClient;
    private ConsentInformation consentInformation;
    private SharedPreferences prefSettings;
    /**
     * Set by the first loadAndShowAd call that gets past the network check; getAndSet lets only
     * that call start the ad loads, so later calls from the consent paths only re-arm the
     * fallback.
     */
    private final AtomicBoolean adRequested = new AtomicBoolean(false);
    /**
     * Fallback wait used by consentRunnable while consent is being requested; FALLBACK_DELAY
     * below, with the same 8000 ms, is the one loadAndShowAd arms.
     */
    private final long FALLBACK_DELAY_MS = 8000;
    private final long FALLBACK_DELAY = 8000;
    /**
     * Used in onCreate when the user is offline or premium, so the button appears after 2 s with
     * no ad or consent work.
     */
    private final long FALLBACK_DELAY_NO_ADS_MS = 2000;
    private Handler mainHandler = null;
    private Handler timerHandler = null;
    private PremiumManager prefHelper = null;
    private MyApplication application = null;
    /**
     * Blocks a second Next tap while an interstitial attempt is running; cleared by
     * resetAdRunnable one second after each accepted tap.
     */
    private boolean adInProgress = false;
    private Handler timeoutHandler = null;
    /**
     * Wait before consentRunnable runs; lowered to 1000 in onCreate when offline, though the
     * offline path posts the fallback instead of starting the splash timer.
     */
    private int splashDelay = 2000;
    // ✅ Runnable: Reset adInProgress flag
    private final Runnable resetAdRunnable = () -> adInProgress = false;
    // ✅ Runnable: Fallback that reveals the next button
    private final Runnable fallbackRunnable = () -> {
        Log.d(TAGRunnable, "called");
        showNextButtonView();
    };
    /**
     * First stage after the splash delay: with consent already usable it goes straight to loading
     * ads; otherwise it arms an 8 s fallback so the button still appears if the consent flow
     * stalls, then asks for a consent update.
     */
    private final Runnable consentRunnable = () -> {
        InterstitialAdManager.getInstance().reset();
        if (consentInformation.canRequestAds()) {
            loadAndShowAd();
        } else {
            if (mainHandler != null) {
                mainHandler.postDelayed(fallbackRunnable, FALLBACK_DELAY_MS);
            }
            requestConsentUpdate();
        }
    };

    @Override
    public void onBackPressed() {
        // Leaves the splash without opening MainActivity; the pending runnables are then removed
        // in onDestroy.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        binding = ActivitySplashBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // ✅ Initialize main handler on main thread
        mainHandler = new Handler(Looper.getMainLooper());
        prefSettings = getSharedPreferences("prefVoiceChanger", Context.MODE_PRIVATE);

        consentInformation = UserMessagingPlatform.getConsentInformation(this);

        prefHelper = new PremiumManager(this);
        timerHandler = new Handler(Looper.getMainLooper());
        application = MyApplication.getInstance();
        // ✅ Handler for timeout behavior (reset adInProgress)
        timeoutHandler = new Handler(Looper.getMainLooper());

        // Offline users skip the billing queries; online users refresh the lifetime and
        // subscription flags asynchronously, and prefHelper is already assigned above so the
        // listeners' callbacks can write to it.
        if (!AppStatus.isNetworkConnected(this)) {
            splashDelay = 1000;
        } else {
            // Each query builds its own client and stores it in billingClient, so after this pair
            // the field holds the subscription client.
            queryInappPurchases();
            querySubscriptions();
        }

        // ✅ Handle next screen navigation
        AppStatus.setDebouncedClickListener$default(binding.btnNext, 0L, new Function0<Object>() {
            @Override
            public Object invoke() {
                showAdThenOpenMain();
                return Unit.INSTANCE;
            }

            public void showAdThenOpenMain() {
                // Drops taps that arrive while an earlier tap's ad attempt is still marked in
                // progress.
                if (adInProgress) return;

                adInProgress = true;

                // ⏳ Safety timeout to reset flag even if ad callback is never called
                scheduleResetAdFlag();

                // The callback always navigates, shown or not; only a shown ad sets the action
                // counter, to 1 on the first shown ad (also storing isFirstTime as false) and to 0
                // on every later one.
                InterstitialAdManager.getInstance().showInterstitial(ActivitySplash.this, shown -> {
                    if (shown) {
                        if (prefSettings.getBoolean("isFirstTime", true)) {
                            prefHelper.setUserActionCounter(1);
                            prefSettings.edit().putBoolean("isFirstTime", false).apply();
                        } else {
                            prefHelper.setUserActionCounter(0);
                        }
                    }
                    startActivity(new Intent(ActivitySplash.this, MainActivity.class));
                    // finish() removes the splash from the back stack, so Back from MainActivity
                    // does not return here.
                    finish();
                });
            }
        }, 1, null);

        // ✅ Launch ad if online and user doesn't have premium
        if (AppStatus.isNetworkConnected(this) && !PremiumManager.getInstance(this).isPremium()) {
            startSplashTimer();
        } else {
            // ✅ Fallback for no-internet or premium user
            if (mainHandler != null) {
                mainHandler.postDelayed(fallbackRunnable, FALLBACK_DELAY_NO_ADS_MS);
            }
        }
    }

    /**
     * End state of the splash, loader hidden and Next visible; reached from fallbackRunnable and
     * from the interstitial's initialize callback.
     */
    private void showNextButtonView() {
        binding.loadingLayout.setVisibility(View.GONE);
        binding.btnNext.setVisibility(View.VISIBLE);
    }

    private void startSplashTimer() {
        if (timerHandler != null) {
            timerHandler.postDelayed(consentRunnable, splashDelay);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void cancelSplashTimer() {
        if (timerHandler != null) {
            timerHandler.removeCallbacks(consentRunnable);
        }
    }

    @Override
    protected void onDestroy() {
        // Removes every pending runnable before super so none fires against a destroyed screen;
        // the billing connection is ended only when the client reports ready.
        if (mainHandler != null) {
            mainHandler.removeCallbacks(fallbackRunnable);
        }
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacks(resetAdRunnable);
        }
        if (billingClient != null) {
            if (billingClient.isReady()) {
                billingClient.endConnection();
                billingClient = null;
            }
        }
        cancelSplashTimer();
        super.onDestroy();
    }

    private void queryInappPurchases() {
        // The purchases listener is a no-op; this client only reads existing purchases through
        // LifetimeQueryListener once setup finishes.
        billingClient = BillingClient.newBuilder(this).enablePendingPurchases()
                .setListener((billingResult, list) -> {
                    // Not used here directly, but required
                }).build();

        billingClient.startConnection(new LifetimeQueryListener(billingClient, ActivitySplash.this));
    }

    private void querySubscriptions() {
        billingClient = BillingClient.newBuilder(this).enablePendingPurchases()
                .setListener((billingResult, list) -> {
                    // Not used here directly, but required
                }).build();

        billingClient.startConnection(new SubscriptionQueryListener(billingClient, ActivitySplash.this));
    }

    // ✅ Schedules the resetAdRunnable after 1 sec
    private void scheduleResetAdFlag() {
        // Reset the flag manually after ad interaction or timeout
        if (timeoutHandler != null) {
            // One second after a tap, adInProgress is cleared even if the interstitial callback
            // never arrives, so the button cannot stay blocked.
            timeoutHandler.postDelayed(resetAdRunnable, 1000); // 1 sec timeout
        }
    }
    private void loadAndShowAd() {
        // ✅ Cancel any pending ad fallback handlers
        if (mainHandler != null) {
            // Clears any earlier fallback so only the one armed below is pending.
            mainHandler.removeCallbacks(fallbackRunnable);
        }

        // ✅ Show loader and hide next button
        binding.loadingLayout.setVisibility(View.VISIBLE);
        binding.btnNext.setVisibility(View.GONE);

        if (AppStatus.isNetworkConnected(this)) {
            // ✅ Start fallback handler in case the ad fails to load
            if (mainHandler != null) {
                mainHandler.postDelayed(fallbackRunnable, FALLBACK_DELAY);
            }

            // A repeat call returns here after re-arming the fallback, for example when both the
            // consent form callback and the immediate check in requestConsentUpdate reach this
            // method.
            if (adRequested.getAndSet(true)) return;

            // ✅ Load the interstitial ad, then the app open ad
            prefHelper.setUserActionCounter(1);
            // The callback cancels the 8 s fallback and shows the button whether or not an ad is
            // reported shown.
            InterstitialAdManager.getInstance().initialize(this, shown -> {
                if (shown) {
                    showNextButtonView();
                }
                if (mainHandler != null) {
                    mainHandler.removeCallbacks(fallbackRunnable);
                }
                showNextButtonView();
            });

            if (application != null) {
                // The app-open ad is loaded alongside the interstitial through the
                // application-wide manager, skipped when either object is null.
                AppOpenManagerTrexx appOpenAdManager = application.appOpenManager;
                if (appOpenAdManager != null) {
                    appOpenAdManager.loadAd(this);
                }
            }
        } else {
            // ✅ If no internet, call fallback after short delay
            if (mainHandler != null) {
                mainHandler.postDelayed(fallbackRunnable, 1000);
            }
        }
    }

    /**
     * Reached only when consent did not yet allow ads: it refreshes consent info, shows the form
     * if required, and starts ad loading once canRequestAds turns true.
     */
    private void requestConsentUpdate() {
        if (application != null) {
            AppOpenManagerTrexx appOpenAdManager = application.appOpenManager;
            if (appOpenAdManager != null) {
                appOpenAdManager.resetAdState();
            }
        }

        Log.d(MYTAG, "hash ID : " + AppStatus.getHashedAndroidId(this));
        ConsentDebugSettings debugSettings = new ConsentDebugSettings.Builder(this)
                .setDebugGeography(1)
                .addTestDeviceHashedId(AppStatus.getHashedAndroidId(this))
                .build();

        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();

        // On success the form is shown if needed, and its dismissal callback logs any error, then
        // with consent usable shows the button and calls loadAndShowAd, which puts the loader back
        // up. The failure path only logs, leaving the 8 s fallback from consentRunnable to reveal
        // the button.
        consentInformation.requestConsentInfoUpdate(this, params, () -> {
            UserMessagingPlatform.loadAndShowConsentFormIfRequired(ActivitySplash.this, formError -> {
                Log.d(TAG, String.format("%s: %s", formError != null ? formError.getErrorCode() : null, formError != null ? formError.getMessage() : null));
                if (consentInformation.canRequestAds()) {
                    runOnUiThread(() -> {
                        binding.btnNext.setVisibility(View.VISIBLE);
                        binding.loadingLayout.setVisibility(View.GONE);
                    });
                    // Consent has been gathered.
                    loadAndShowAd();
                }
            });
        }, formError -> {
            // Handle the error.
            Log.w(TAG, String.format("%s: %s", formError.getErrorCode(), formError.getMessage()));
        });

        // Checked right after issuing the request so stored consent that already allows ads starts
        // loading without waiting for the callback; adRequested keeps both routes from loading ads
        // twice.
        if (consentInformation.canRequestAds()) {
            runOnUiThread(() -> {
                binding.btnNext.setVisibility(View.VISIBLE);
                binding.loadingLayout.setVisibility(View.GONE);
            });
            // Already have consent — load ad
            loadAndShowAd();
        }
    }

    /**
     * Package-private so the billing listeners write purchase flags through the same
     * PremiumManager the activity uses.
     */
    PremiumManager getPrefHelper() {
        return prefHelper;
    }

    // ✅ Getter and setter for adInProgress
    public boolean isAdInProgress() {
        return adInProgress;
    }

    public void setAdInProgress(boolean adInProgress) {
        this.adInProgress = adInProgress;
    }
}
