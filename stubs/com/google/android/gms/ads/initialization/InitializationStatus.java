// Stand-in for Google Mobile Ads: the status MobileAds.initialize hands to its listener (holds nothing).
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
