package com.bridarex.on.display.amoled.clock.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.bridarex.on.display.amoled.clock.R;
import com.bridarex.on.display.amoled.clock.activites.ActivityFaqs;
import com.bridarex.on.display.amoled.clock.activites.ActivityPurchase_trexx;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.blocker.PremiumManager;

/** Job 7: the purchase screen, its plans and prices from billing, and the purchase flow. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    @After
    public void tearDown() {
        BillingClient.clearTestPurchases();
        PremiumManager premium = PremiumManager.getInstance(RuntimeEnvironment.getApplication());
        premium.setPremiumPurchase(false);
        premium.setLifetimePurchased(false);
    }

    private static String text(ActivityPurchase_trexx activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void plansShowBillingPricesAndThePurchaseEndsUnpaid() {
        ActivityPurchase_trexx activity = Robolectric.setupActivity(ActivityPurchase_trexx.class);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("$1.99/ Monthly", text(activity, R.id.txtMonthAmount));
        assertEquals("$9.99/ Yearly", text(activity, R.id.txtYearAmount));
        assertEquals("$19.99 / Lifetime", text(activity, R.id.txtLifeTimeAmount));
        assertEquals("58.2% Discount", text(activity, R.id.txtDiscount));

        activity.findViewById(R.id.btnPlan1).performClick();
        activity.findViewById(R.id.btnPurchase).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(PremiumManager.getInstance(activity).isPremium());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void testPurchaseOfLifetimeUnlocksPremiumAndRemovesAds() {
        BillingClient.addTestPurchase(BillingClient.ProductType.INAPP, "premium_purchase_aod_id");
        ActivityPurchase_trexx activity = Robolectric.setupActivity(ActivityPurchase_trexx.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PremiumManager.getInstance(activity).isPremium());

        activity.findViewById(R.id.btnPlan3).performClick();
        activity.findViewById(R.id.btnPurchase).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(PremiumManager.getInstance(activity).isPremium());
        assertEquals("Premium Unlocked, Enjoy!", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());

        ActivityFaqs faqs = Robolectric.setupActivity(ActivityFaqs.class);
        assertEquals(View.GONE, faqs.findViewById(R.id.layoutBottomAd).getVisibility());
    }
}
