package com.bridarex.on.display.amoled.clock.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.bridarex.on.display.amoled.clock.MyApplication;
import com.bridarex.on.display.amoled.clock.R;
import com.bridarex.on.display.amoled.clock.activites.ActivityFaqs;
import com.bridarex.on.display.amoled.clock.activites.ActivityOnLockScreen;
import com.bridarex.on.display.amoled.clock.ads.AppOpenManagerTrexx;
import com.bridarex.on.display.amoled.clock.ads.BannerAdManager;
import com.bridarex.on.display.amoled.clock.ads.InterstitialAdManager;
import com.facebook.shimmer.ShimmerFrameLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.blocker.PremiumManager;

/** Job 9: app-open on return to foreground, interstitial by action count, banner; none for premium. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private ActivityController<ActivityFaqs> screen;

    @After
    public void tearDown() {
        screen.pause().stop().destroy(); // leaves the process lifecycle in the background
        idleFor(1000);
        // The interstitial manager is a singleton and the premium flag persists, so both are reset
        // for the next test.
        InterstitialAdManager.getInstance().reset();
        PremiumManager.getInstance(RuntimeEnvironment.getApplication()).setLifetimePurchased(false);
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts the FAQ screen, leaves the app and comes back; returns the app-open loading screen. */
    private Dialog returnToTheApp() throws Exception {
        // The system starts the manifest's providers with the process; Robolectric does not.
        Application app = RuntimeEnvironment.getApplication();
        ProviderInfo initializer = app.getPackageManager().getProviderInfo(
                new ComponentName(app, ProcessLifecycleOwnerInitializer.class), 0);
        // Creating the provider sets up ProcessLifecycleOwner, which reports when the app enters
        // and leaves the foreground.
        Robolectric.buildContentProvider(ProcessLifecycleOwnerInitializer.class).create(initializer);
        screen = Robolectric.buildActivity(ActivityFaqs.class).setup();
        idleFor(1500); // first start: no ad ready yet, so one is loaded

        screen.pause().stop(); // the app leaves the foreground and comes back
        idleFor(1000);
        screen.restart().resume(); // restart() starts the activity too
        // The loading dialog that is shown before the app-open ad.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void appOpenAdShowsWhenTheAppReturnsToTheForeground() throws Exception {
        Dialog loading = returnToTheApp();
        assertNotNull(loading.findViewById(R.id.img));
        assertTrue(loading.isShowing());
        idleFor(1500); // the ad is shown and dismissed, and the loading screen goes with it
        assertFalse(loading.isShowing());
    }

    /** The lock screen opens in the second before the ad: no ad over it, and the loading screen goes. */
    @Test
    public void loadingScreenGoesWhenTheLockScreenOpensBeforeTheAd() throws Exception {
        Dialog loading = returnToTheApp();
        assertTrue(loading.isShowing());
        // Opened while the loading dialog is still up, before the ad would show.
        ActivityController<ActivityOnLockScreen> lock = Robolectric.buildActivity(ActivityOnLockScreen.class).setup();
        idleFor(1500);
        lock.pause().stop().destroy();
        assertFalse(loading.isShowing());
    }

    @Test
    public void interstitialShowsOnlyOnceTheActionCountIsReached() {
        screen = Robolectric.buildActivity(ActivityFaqs.class).setup();
        ActivityFaqs host = screen.get();
        PremiumManager prefs = PremiumManager.getInstance(host);
        // From 0, the first call counts to 1 and shows nothing. The second call reaches the count
        // and shows.
        prefs.setUserActionCounter(0);
        InterstitialAdManager ads = InterstitialAdManager.getInstance();
        ads.initialize(host, null);
        // Gives the interstitial time to load before it is requested.
        idleFor(100);

        List<Boolean> shown = new ArrayList<>();
        ads.showInterstitial(host, shown::add);
        assertEquals(1, prefs.getUserActionCounter());
        ads.showInterstitial(host, shown::add);
        idleFor(1000);
        // The callback gets false when nothing is shown and true when the ad is shown.
        assertEquals(List.of(false, true), shown);
    }

    @Test
    public void premiumUserGetsNoBannerInterstitialOrAppOpenAd() {
        Application app = RuntimeEnvironment.getApplication();
        AppOpenManagerTrexx appOpen = ((MyApplication) app).appOpenManager;
        InterstitialAdManager ads = InterstitialAdManager.getInstance();
        appOpen.loadAd(app); // both full-screen ads are ready before the purchase
        ads.initialize(app, null);
        idleFor(100);
        PremiumManager prefs = PremiumManager.getInstance(app);
        // Premium is set after both ads are loaded, so the test checks that ads are held back, not
        // just that they never loaded.
        prefs.setLifetimePurchased(true);
        prefs.setUserActionCounter(5);
        screen = Robolectric.buildActivity(ActivityFaqs.class).setup();
        ActivityFaqs host = screen.get();
        idleFor(100);
        // The activity's bottom ad slot is hidden for a premium user.
        assertEquals(View.GONE, host.findViewById(R.id.layoutBottomAd).getVisibility());
        FrameLayout container = new FrameLayout(host);
        new BannerAdManager(host).loadBanner(container, new ShimmerFrameLayout(host), true);
        idleFor(100);
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(0, container.getChildCount());

        List<Boolean> shown = new ArrayList<>();
        ads.showInterstitial(host, shown::add);
        idleFor(1000);
        assertEquals(List.of(false), shown);

        // Called directly, in place of a real lifecycle change. It must still show no loading
        // dialog.
        appOpen.onMoveToForeground();
        idleFor(1500);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
