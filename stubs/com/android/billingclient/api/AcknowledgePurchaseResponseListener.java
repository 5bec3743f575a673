// Stand-in for Play Billing (com.android.billingclient.api.AcknowledgePurchaseResponseListener):
// result of acknowledgePurchase.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
