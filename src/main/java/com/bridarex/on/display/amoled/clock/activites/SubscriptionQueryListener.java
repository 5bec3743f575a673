/*
 * Receives the setup result of a billing client built by ActivitySplash and, on success, queries
 * the user's subscriptions, storing whether any exist as the premium flag through the splash's
 * PremiumManager.
 */
package com.bridarex.on.display.amoled.clock.activites;

import android.util.Log;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.QueryPurchasesParams;


public final class SubscriptionQueryListener implements BillingClientStateListener {

    private static final String TAGNEW = "splashTest";
    private final BillingClient billingClient;
    private final ActivitySplash splash;

    SubscriptionQueryListener(BillingClient billingClient, ActivitySplash splash) {
        this.billingClient = billingClient;
        this.splash = splash;
    }

    @Override
    public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
        // A failed setup makes no query, so the stored premium flag keeps its previous value.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            billingClient.queryPurchasesAsync(
                    QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(),
                    (billingResult1, list) -> {
                        if (billingResult1.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            Log.d(TAGNEW, "Subs : " + list.size() + " size");
                            // Any returned subscription counts: one item gives true, an empty list
                            // gives false; a failed query changes nothing.
                            splash.getPrefHelper().setPremiumPurchase(!list.isEmpty());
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
