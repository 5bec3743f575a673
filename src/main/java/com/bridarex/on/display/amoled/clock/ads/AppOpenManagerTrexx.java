/*
 * Shows an app-open ad when the app process returns to the foreground, unless the user is premium,
 * an interstitial is on screen, the current activity is the splash, consent, permission or
 * lock-screen one, MainActivity.pendingEdgeLightening is set, or the open-app setting is off. The
 * constructor subscribes to activity callbacks, which track currentActivity, and to the process
 * lifecycle, whose ON_START runs onMoveToForeground. That method shows a black loading dialog if a
 * fresh ad is cached, and one second later tryShowAd rechecks the gate and calls showAd. The
 * cached ad, its load time and the isLoading and isShowingAd flags link loading and showing, and
 * each close or show failure starts a new load.
 */
package com.bridarex.on.display.amoled.clock.ads;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.bridarex.on.display.amoled.clock.ActivityUserConsent_trexx;
import com.bridarex.on.display.amoled.clock.MyApplication;
import com.bridarex.on.display.amoled.clock.R;
import com.bridarex.on.display.amoled.clock.activites.ActivityOnLockScreen;
import com.bridarex.on.display.amoled.clock.activites.ActivityPermissions_trexx;
import com.bridarex.on.display.amoled.clock.activites.ActivitySplash;
import com.bridarex.on.display.amoled.clock.activites.MainActivity;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

import app.blocker.BlockerPrefs;
import app.blocker.PremiumManager;

public class AppOpenManagerTrexx implements Application.ActivityLifecycleCallbacks, LifecycleObserver {
    MyApplication application;
    private Handler handler;
    private Runnable showAdRunnable;
    private Activity currentActivity;
    PremiumManager adSettings;
    BlockerPrefs adTracker;
    Dialog loadingDialog;
    /**
     * Wall-clock milliseconds when the cached ad arrived; it stays 0 until the first successful
     * load and is only read together with a non-null appOpenAd.
     */
    private long loadTime = 0;
    private AppOpenAd appOpenAd = null;
    private boolean isLoading = false;
    private boolean isShowingAd = false;
    /**
     * Counts load requests sent, whether they succeed or fail; loadAd stops at the remote-config
     * cap, and resetAdState sets it back to 0.
     */
    int requestCount = 0;

    public AppOpenManagerTrexx(MyApplication app) {
        this.application = app;
        adSettings = PremiumManager.getInstance(this.application);
        adTracker = new BlockerPrefs(this.application);
        this.application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /**
     * A cached ad counts as usable for four hours after it loaded; an older one is treated as
     * missing, so loadAd will fetch a replacement.
     */
    private boolean isAdAvailable() {
        return appOpenAd != null && isAdFresh(4);
    }

    private void tryShowAd(Activity activity) {
        // The same gate as in onMoveToForeground is checked again, because the state can change
        // during the one-second delay before this runs. A closed gate also takes the loading
        // dialog away.
        if (adSettings.isPremium() || InterstitialAdManager.adState != 0 ||
                currentActivity instanceof ActivitySplash ||
                currentActivity instanceof ActivityUserConsent_trexx ||
                currentActivity instanceof ActivityPermissions_trexx ||
                currentActivity instanceof ActivityOnLockScreen ||
                MainActivity.pendingEdgeLightening ||
                !adSettings.isOpenAppShowAd()) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            return;
        }

        // The callback only clears the loading dialog; showAd calls it at once when no fresh ad
        // exists, or later when the ad closes or fails to show.
        showAd(activity, new AppOpenDismissCallback() {
            @Override
            public void onFinished() {
                try {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        });
    }

    /**
     * Covers the activity with a full-screen, non-cancellable black dialog that plays the zoom-in
     * animation; it stays up until one of this class's dismiss paths clears loadingDialog.
     */
    private void showLoadingDialog(Activity act) {
        this.loadingDialog = new Dialog(act);
        try {
            this.loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        } catch (Exception e) {
        }
        this.loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.loadingDialog.setContentView(R.layout.app_open_loading);
        try {
            this.loadingDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        this.loadingDialog.findViewById(R.id.img).startAnimation(AnimationUtils.loadAnimation(act, R.anim.zoom_in));
        this.loadingDialog.setCancelable(false);
        this.loadingDialog.setCanceledOnTouchOutside(false);
        this.loadingDialog.show();
    }

    /**
     * Compares elapsed milliseconds with hours times 3,600,000. With 4 hours the limit is
     * 14,400,000 ms, so an ad loaded 3 h 59 min ago is fresh, and one loaded exactly 4 h ago is
     * not, because the test is strict.
     */
    private boolean isAdFresh(long hours) {
        return new Date().getTime() - loadTime < hours * 3600000;
    }

    /**
     * Returns early while a load is running, while a fresh ad is cached, or when the open-app
     * setting is off, so repeated triggers from showAd's callbacks do not stack requests.
     */
    public void loadAd(Context context) {
        if (isLoading || isAdAvailable() || !adSettings.isOpenAppShowAd()) {
            return;
        }

        // requestCount grows on every attempt, so with a cap of 3 the fourth call stops here until
        // resetAdState runs, whatever the earlier outcomes were. A failed load only clears
        // isLoading and nothing retries right away.
        if (requestCount >= PremiumManager.getInstance(context).getFirebaseOpenAppAdCounter()) {
            Log.d("AppOpenAdManager", "Req. counter ended.");
            return;
        }

        Log.d("AppOpenAdManager", "new Req. gone.");
        isLoading = true;

        requestCount++;

        AdManagerAdRequest request = new AdManagerAdRequest.Builder().build();
        AppOpenAd.load(context, context.getResources().getString(R.string.open_app_id), request,
                1, new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        isLoading = false;
                        Log.d("AppOpenAdManager", "ad failed: " + loadAdError.getMessage());
                    }

                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        appOpenAd = ad;
                        isLoading = false;
                        loadTime = (new Date()).getTime();
                        Log.d("AppOpenAdManager", "ad loaded.");
                    }
                });
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle saved) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // While an ad is on screen, activities that start do not replace currentActivity, so the
        // dialog and the delayed attempt keep pointing at the activity recorded before the ad.
        if (!isShowingAd) currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onMoveToForeground() {
        Log.d("AppOpenAdManager", "INSTANCE : " + currentActivity);

        // The gate is tested against the activity last recorded by onActivityStarted; if none has
        // started yet, currentActivity is null and no instanceof test matches.
        if (adSettings.isPremium() || InterstitialAdManager.adState != 0 ||
                currentActivity instanceof ActivitySplash ||
                currentActivity instanceof ActivityUserConsent_trexx ||
                currentActivity instanceof ActivityPermissions_trexx ||
                currentActivity instanceof ActivityOnLockScreen ||
                MainActivity.pendingEdgeLightening ||
                !adSettings.isOpenAppShowAd()) return;

        try {
            // The dialog appears only when a fresh ad is cached and only if none is already up;
            // without a cached ad the runnable still runs, and showAd just starts a load.
            if (isAdAvailable()) {
                if (loadingDialog == null) {
                    showLoadingDialog(currentActivity);
                }
            }
            // Each foreground event creates its own Handler on the calling thread and posts its
            // own runnable, which runs tryShowAd after 1000 ms.
            handler = new Handler();
            showAdRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        tryShowAd(currentActivity);
                        // Once an app-open ad is showing, the interstitial pacing counter in
                        // PremiumManager goes back to 0, so InterstitialAdManager.showInterstitial
                        // waits a full round of user actions before its next ad.
                        if (isShowingAd) adSettings.setUserActionCounter(0);
                    } catch (Exception e) {
                        // If tryShowAd threw, the dialog is removed first and the attempt is
                        // repeated once; an exception from the retry is not caught here.
                        try {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                                loadingDialog = null;
                            }
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                        tryShowAd(currentActivity);
                    }
                }
            };
            handler.postDelayed(showAdRunnable, 1000);
        } catch (Exception ex) {
            try {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            tryShowAd(currentActivity);
        }
    }

    public void resetAdState() {
        requestCount = 0;
        if (appOpenAd != null) {
            appOpenAd = null;
        }
    }

    public void showAd(Activity activity, AppOpenDismissCallback callback) {
        // isShowingAd is set just before show() and cleared only in the dismiss and failure
        // callbacks, so calls made in between return here.
        if (isShowingAd) {
            Log.d("AppOpenAdManager", "The app open ad is already showing.");
            return;
        }

        if (adSettings.isPremium() || InterstitialAdManager.adState == 1) {
            return;
        }

        // With no fresh ad, the callback fires at once and a load starts, so this call never waits
        // for the network.
        if (!isAdAvailable()) {
            Log.d("AppOpenAdManager", "The app open ad is not ready yet.");
            callback.onFinished();
            loadAd(activity);
            return;
        }

        Log.d("AppOpenAdManager", "Will show ad.");
        // Both the dismiss path and the failure path clear the cached ad and isShowingAd, dismiss
        // the dialog, notify the caller, and start the next load with the same activity as
        // context.
        appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                appOpenAd = null;
                isShowingAd = false;
                try {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                Log.d("AppOpenAdManager", "ad dismissed.");
                callback.onFinished();
                loadAd(activity);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                appOpenAd = null;
                isShowingAd = false;
                try {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                Log.d("AppOpenAdManager", "ad failed to show: " + adError.getMessage());
                callback.onFinished();
                loadAd(activity);
            }

            @Override
            public void onAdShowedFullScreenContent() {
                Log.d("AppOpenAdManager", "ad showed on full screen.");
            }
        });
        // Setting the flag before show() also stops onActivityStarted from replacing
        // currentActivity while the ad is up.
        isShowingAd = true;
        appOpenAd.show(activity);
    }

    public interface AppOpenDismissCallback {
        void onFinished();
    }
}
