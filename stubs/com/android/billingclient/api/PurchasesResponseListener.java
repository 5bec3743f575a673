// Stand-in for Play Billing (com.android.billingclient.api.PurchasesResponseListener): result of
// queryPurchasesAsync.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
