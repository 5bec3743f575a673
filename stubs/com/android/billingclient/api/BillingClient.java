// Stand-in for Play Billing (com.android.billingclient.api.BillingClient). It answers unpaid:
// connecting succeeds, purchase queries return no purchases, product details are this stand-in's
// own configured products, and the billing flow ends USER_CANCELED. Only a test may add a purchase
// (addTestPurchase); that purchase is then returned by queries of its type and by a billing flow for
// its product. Every listener is called on the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class BillingClient {

    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    /** The products this stand-in offers (the ids the app's purchase screen asks for). */
    private static final List<ProductDetails> PRODUCTS = Arrays.asList(
            new ProductDetails("aod_subs_monthly", ProductType.SUBS, "$1.99", 1_990_000L),
            new ProductDetails("aod_subs_yearly", ProductType.SUBS, "$9.99", 9_990_000L),
            new ProductDetails("premium_purchase_aod_id", ProductType.INAPP, "$19.99", 19_990_000L));

    private static final List<Purchase> testPurchases = new ArrayList<>();

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * TEST ONLY: gives the stand-in a purchase of the given product (PURCHASED, not yet
     * acknowledged). The app itself never calls this.
     */
    public static synchronized Purchase addTestPurchase(String productType, String productId) {
        Purchase purchase = new Purchase(productType, productId, "test-token-" + testPurchases.size());
        testPurchases.add(purchase);
        return purchase;
    }

    /** TEST ONLY: removes every purchase added by addTestPurchase. */
    public static synchronized void clearTestPurchases() {
        testPurchases.clear();
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener listener) {
        ready = true;
        mainHandler.post(() -> listener.onBillingSetupFinished(result(BillingResponseCode.OK)));
    }

    public void endConnection() {
        ready = false;
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        List<Purchase> owned = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (Purchase purchase : testPurchases) {
                if (purchase.productType.equals(params.productType)) {
                    owned.add(purchase);
                }
            }
        }
        mainHandler.post(() -> listener.onQueryPurchasesResponse(result(BillingResponseCode.OK), owned));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            for (ProductDetails offered : PRODUCTS) {
                if (offered.getProductId().equals(product.productId) && offered.productType.equals(product.productType)) {
                    found.add(offered);
                }
            }
        }
        mainHandler.post(() -> listener.onProductDetailsResponse(result(BillingResponseCode.OK), found));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        Purchase bought = null;
        synchronized (BillingClient.class) {
            for (Purchase purchase : testPurchases) {
                for (BillingFlowParams.ProductDetailsParams item : params.productDetailsParamsList) {
                    if (purchase.getProducts().contains(item.productDetails.getProductId())) {
                        bought = purchase;
                    }
                }
            }
        }
        Purchase purchase = bought;
        mainHandler.post(() -> {
            if (purchase != null) {
                purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.OK),
                        Collections.singletonList(purchase));
            } else {
                purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
            }
        });
        return result(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        synchronized (BillingClient.class) {
            for (Purchase purchase : testPurchases) {
                if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                    purchase.acknowledged = true;
                    code = BillingResponseCode.OK;
                }
            }
        }
        int responseCode = code;
        mainHandler.post(() -> listener.onAcknowledgePurchaseResponse(result(responseCode)));
    }

    private static BillingResult result(int responseCode) {
        return new BillingResult(responseCode);
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
