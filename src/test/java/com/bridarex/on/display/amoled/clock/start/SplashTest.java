package com.bridarex.on.display.amoled.clock.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.bridarex.on.display.amoled.clock.R;
import com.bridarex.on.display.amoled.clock.activites.ActivitySplash;
import com.bridarex.on.display.amoled.clock.activites.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import app.blocker.AppStatus;
import app.blocker.PremiumManager;

/** Job 3: the splash restores purchases, loads ads unless premium, shows Next, and Next opens Main. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void deviceId() {
        Settings.Secure.putString(app.getContentResolver(), "android_id", "5a1e0c7d9b3f2e41");
    }

    @After
    public void unpaid() {
        BillingClient.clearTestPurchases();
        PremiumManager.getInstance(app).setPremiumPurchase(false);   // its prefs outlive the test's app
        PremiumManager.getInstance(app).setLifetimePurchased(false);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Clicks Next and returns the screen it opened; isFirstTime drops only when the interstitial showed. */
    private boolean nextOpensMainShowingAd(Activity splash) {
        splash.findViewById(R.id.btnNext).performClick();
        idle(1000);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        return !app.getSharedPreferences("prefVoiceChanger", 0).getBoolean("isFirstTime", true);
    }

    @Test
    public void unpaidUserSeesNextOnceAdsLoadAndTheInterstitialBeforeMain() {
        Activity splash = Robolectric.setupActivity(ActivitySplash.class);
        View next = splash.findViewById(R.id.btnNext);
        assertEquals(View.GONE, next.getVisibility());
        idle(3000);                                      // 2 s delay, consent, ad loads; the 8 s fallback not reached
        assertEquals(View.VISIBLE, next.getVisibility());
        assertFalse(PremiumManager.getInstance(app).isPremium());
        assertTrue(nextOpensMainShowingAd(splash));
    }

    /** The consent debug id is the device id's MD5 as 32 hex digits (this id's digest has 0F and 04 bytes). */
    @Test
    public void hashedDeviceIdKeepsLeadingZeros() {
        Activity splash = Robolectric.buildActivity(ActivitySplash.class).get();
        assertEquals("3D1DB98FC85C6881D40F04DA9E4E5E5D", AppStatus.getHashedAndroidId(splash));
    }

    @Test
    public void restoredPurchaseMakesTheNextLaunchLoadNoAds() {
        BillingClient.addTestPurchase(BillingClient.ProductType.SUBS, "aod_subs_monthly");
        ActivityController<ActivitySplash> first = Robolectric.buildActivity(ActivitySplash.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PremiumManager.getInstance(app).isPremium());
        first.pause().stop().destroy();

        // Starting an interstitial load resets the action counter to 1; premium must not start one.
        PremiumManager.getInstance(app).setUserActionCounter(3);
        Activity splash = Robolectric.setupActivity(ActivitySplash.class);
        idle(1900);
        assertEquals(View.GONE, splash.findViewById(R.id.btnNext).getVisibility());
        idle(100);                                       // the 2 s no-ads fallback
        assertEquals(View.VISIBLE, splash.findViewById(R.id.btnNext).getVisibility());
        assertEquals(3, PremiumManager.getInstance(app).getUserActionCounter());
        assertFalse(nextOpensMainShowingAd(splash));
    }
}
