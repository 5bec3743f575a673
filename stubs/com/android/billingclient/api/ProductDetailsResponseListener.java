// Stand-in for Play Billing (com.android.billingclient.api.ProductDetailsResponseListener): result
// of queryProductDetailsAsync.
package com.android.billingclient.api;

import java.util.List;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList);
}
