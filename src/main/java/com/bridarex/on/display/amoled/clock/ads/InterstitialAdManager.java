/*
 * Keeps one process-wide interstitial ad. initialize starts the Mobile Ads SDK and loads the first
 * ad; showInterstitial shows the ad behind a short progress dialog when pacing allows; and the
 * shared full-screen callback loads again after each dismissal. The static adState is 1 while an
 * interstitial is on screen, and AppOpenManagerTrexx reads it to hold back app-open ads. Loading
 * stops once requestCount reaches the remote-config cap, and showing is paced by a user-action
 * counter kept in PremiumManager.
 */
package com.bridarex.on.display.amoled.clock.ads;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.bridarex.on.display.amoled.clock.MyApplication;
import com.bridarex.on.display.amoled.clock.R;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import app.blocker.BlockerPrefs;
import app.blocker.PremiumManager;

public class InterstitialAdManager {

    /**
     * Created lazily by getInstance and set back to null by reset, after which the next
     * getInstance builds a fresh manager with no cached ad.
     */
    private static InterstitialAdManager instance;
    /**
     * Non-null only between a successful load and the moment the ad shows or fails to show;
     * loadInterstitial returns early while it is set.
     */
    private InterstitialAd interstitialAd;
    private boolean isAdLoaded = false;
    private boolean isAdLoading = false;
    private PremiumManager adSettings;
    private Handler handler;
    private Runnable showRunnable;
    ProgressDialog loadingDialog;
    int requestCount = 0;
    public static int adState = 0; // 1 will mean ad is showing and 0 will mean ad is closed,finish or failed
    BlockerPrefs adTracker;

    /**
     * Only the latest callbacks are kept; each initialize or showInterstitial call replaces the
     * previous one, so earlier callers are not told later results.
     */
    private InterstitialLoadCallback loadCallback;
    private InterstitialShowCallback showCallback;

    private InterstitialAdManager() {}

    public static InterstitialAdManager getInstance() {
        if (instance == null) instance = new InterstitialAdManager();
        return instance;
    }

    /** Callbacks */
    public interface InterstitialLoadCallback {
        void onResult(boolean loaded);
    }

    public interface InterstitialShowCallback {
        void onResult(boolean closedSuccessfully);
    }

    /** Initialize SDK with load callback */
    public void initialize(Context context, InterstitialLoadCallback callback) {
        // The callback is stored before the null check, so it still receives later load results
        // even when this call returns at once on a null context.
        loadCallback = callback;
        if(context == null) return;
        adSettings = PremiumManager.getInstance(context);
        adTracker = new BlockerPrefs(context);
        if (!adSettings.isPremium()) {
            if (adSettings.isAdShown()) {
                MobileAds.initialize(context, new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
                        // Loading starts only after the SDK reports ready, and only if no ad is
                        // cached yet.
                        if (interstitialAd == null){
                            Log.d("interTest", "onInitializationComplete");
                            loadInterstitial(context);
                        }
                }
                });
            } else {
                if(callback == null) return;
                callback.onResult(false);
            }
        } else {
            if(callback == null) return;
            callback.onResult(false);
        }
    }

    /** Load one interstitial if none is loaded and the request limit allows it */
    private void loadInterstitial(Context context) {
        Log.d("interAdTest", "load called");
        // With a cap of 2, the first two calls send requests and every later call returns here
        // until reset sets requestCount to 0 and drops the instance.
        if (requestCount >= PremiumManager.getInstance(context).getFirebaseAdCounter()) {
            Log.d("TAG", "loadInterstitial:  request Counter ended ");
            return;
        }
        if (interstitialAd != null) return; // Already loaded, do nothing
        Log.d("TAG", "MYIntCon: new req gone");
        isAdLoading = true;
        requestCount++;
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(
                context,
                context.getString(R.string.interstital_id),
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                        super.onAdFailedToLoad(adError);
                        interstitialAd = null;
                        isAdLoading = false;
                        if (loadCallback != null) loadCallback.onResult(false);
                        Log.d("interAdTest", "Failed to Load...");
                        adState = 0;
                    }

                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        super.onAdLoaded(ad);
                        interstitialAd = ad;
                        isAdLoaded = true;
                        isAdLoading = false;
                        // The shared callback is attached to each newly loaded ad, so dismissal
                        // and failure handling live in one place.
                        interstitialAd.setFullScreenContentCallback(fullScreenCallback);
                        if (loadCallback != null) loadCallback.onResult(true);
                        Log.d("interAdTest", "Ad Loaded...");
                        adState = 0;
                    }
                });
    }

    private void showLoadingDialog(AppCompatActivity activity) {
        loadingDialog = new ProgressDialog(activity);
        loadingDialog.setMessage("Loading AD, Please wait.");
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
    }

    /**
     * Zeroes this object's request count and drops the singleton; any code still holding the old
     * reference keeps using it, while getInstance hands out a new one.
     */
    public void reset() {
        requestCount = 0;
        if (instance != null) {
            instance = null;
        }
    }

    /** Show interstitial with callback */
    public void showInterstitial(AppCompatActivity activity, InterstitialShowCallback callback) {
        showCallback = callback;
        // Settings fall back to the activity's context when initialize was never called, so the
        // gates below have a PremiumManager to read.
        if(adSettings == null){
            adSettings = PremiumManager.getInstance(activity);
        }
        if(adTracker == null){
            adTracker = new BlockerPrefs(activity);
        }
        if (adSettings.isPremium()) {
            callback.onResult(false);
            return;
        }

        if (!adSettings.isAdShown()) {
            callback.onResult(false);
            Log.d("TAG", "MYIntCon: app purchased");
            return;
        }

        // Pacing example: with a threshold of 3 and the counter at 0, three calls only raise the
        // counter to 3 and report false, and the fourth call reaches the ad. AppOpenManagerTrexx
        // sets the counter back to 0 after an app-open ad shows.
        if (adSettings.getUserActionCounter() < adSettings.getFirebaseUserActionCounter()) {
            adSettings.setUserActionCounter(adSettings.getUserActionCounter()+1);
            callback.onResult(false);
            Log.d("TAG", "MYIntCon: user action counter not reached");
            return;
        }

        if (interstitialAd != null) {
            try {
                // Any earlier dialog is dismissed before a new one replaces the field; the ad
                // shows 500 ms later, and its outcome arrives through fullScreenCallback.
                if (loadingDialog != null) loadingDialog.dismiss();
                showLoadingDialog(activity);
                handler = new Handler();
                showRunnable = new Runnable() {
                    @Override
                    public void run() {
                        try{
                            if (loadingDialog != null) loadingDialog.dismiss();
                            Log.d("TAG", "MYIntCon: ad shown");
                            interstitialAd.show(activity);
                        }catch(Exception e){
                            // Uses the stored showCallback, which is the one passed to this call
                            // unless another showInterstitial call arrived during the 500 ms
                            // delay.
                            showCallback.onResult(false);
                        }
                    }
                };
                handler.postDelayed(showRunnable , 500);
            }catch (Exception e){
                if (loadingDialog != null) loadingDialog.dismiss();
                if (showCallback != null) showCallback.onResult(false);
            }
        } else {
            // Without a cached ad, the caller hears false at once, and a new load starts for next
            // time unless a request is already running.
            callback.onResult(false);
            if (!isAdLoading) {
                Log.d("TAG", "MYIntCon: load req from showMethod");
                loadInterstitial(activity);
            }
        }
    }

    /** FullScreen content callbacks */
    private final FullScreenContentCallback fullScreenCallback = new FullScreenContentCallback() {
        @Override
        public void onAdDismissedFullScreenContent() {
            // Ad dismissed
            interstitialAd = null;
            isAdLoaded = false;
            adState = 0;
            isAdLoading = false;
            // The caller hears true on dismissal, and the follow-up load uses the application
            // instance as its context rather than the activity.
            if (showCallback != null) showCallback.onResult(true);
            if (loadingDialog != null) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
            // Load the next ad
            loadInterstitial(MyApplication.getInstance());
        }

        @Override
        public void onAdImpression() {
            super.onAdImpression();
        }

        @Override
        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
            // On a show failure the ad is dropped and the caller hears false, but no load starts
            // here; the next showInterstitial starts one through its else branch.
            interstitialAd = null;
            isAdLoaded = false;
            adState = 0;
            if (showCallback != null) showCallback.onResult(false);
        }

        @Override
        public void onAdShowedFullScreenContent() {
            // Ad successfully shown
            interstitialAd = null;
            adState = 1;
        }
    };
}
