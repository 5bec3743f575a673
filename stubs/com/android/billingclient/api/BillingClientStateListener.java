// Stand-in for Play Billing (com.android.billingclient.api.BillingClientStateListener): told when
// the stand-in client has connected (always OK).
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
