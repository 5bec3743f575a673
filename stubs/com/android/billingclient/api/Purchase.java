// Stand-in for Play Billing (com.android.billingclient.api.Purchase): a purchase of one product.
// Only BillingClient.addTestPurchase (test only) makes one.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public final class Purchase {

    public @interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
        int PENDING = 2;
    }

    final String productType;
    private final String productId;
    private final String purchaseToken;
    boolean acknowledged;

    Purchase(String productType, String productId, String purchaseToken) {
        this.productType = productType;
        this.productId = productId;
        this.purchaseToken = purchaseToken;
    }

    public int getPurchaseState() {
        // This stub always reports PURCHASED, unlike Play Billing, where a purchase can also be
        // PENDING.
        return PurchaseState.PURCHASED;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }
}
