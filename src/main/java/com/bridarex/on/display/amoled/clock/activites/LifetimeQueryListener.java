/*
 * Receives the setup result of a billing client built by ActivitySplash and, on success, queries
 * the user's owned one-time products, storing whether any exist as the lifetime-purchase flag
 * through the splash's PremiumManager.
 */
package com.bridarex.on.display.amoled.clock.activites;

import android.util.Log;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.QueryPurchasesParams;


public final class LifetimeQueryListener implements BillingClientStateListener {

    private static final String TAGNEW = "splashTest";
    private final BillingClient billingClient;
    private final ActivitySplash splash;

    LifetimeQueryListener(BillingClient billingClient, ActivitySplash splash) {
        this.billingClient = billingClient;
        this.splash = splash;
    }

    @Override
    public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
        // A failed setup makes no query, so the stored flag keeps its previous value.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            billingClient.queryPurchasesAsync(
                    QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                    (billingResult1, list) -> {
                        if (billingResult1.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            Log.d(TAGNEW, "Lifetime : " + list.size() + " size");
                            // Any owned in-app purchase counts: one item gives true, an empty list
                            // gives false; a failed query changes nothing.
                            splash.getPrefHelper().setLifetimePurchased(!list.isEmpty());
                        }
                    }
            );
        }
    }

    /**
     * Does nothing, so a dropped connection leaves the stored flag as it was.
     */
    @Override
    public void onBillingServiceDisconnected() {

    }

}
