// Stand-in for Google Mobile Ads (com.google.android.gms.ads.AdListener): banner events, each a
// no-op until overridden.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
