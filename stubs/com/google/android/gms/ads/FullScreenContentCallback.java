// Stand-in for Google Mobile Ads (com.google.android.gms.ads.FullScreenContentCallback): events of
// a shown full-screen ad, each a no-op until overridden. The stand-in ads call showed, then
// dismissed.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdClicked() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdImpression() {
    }

    public void onAdShowedFullScreenContent() {
    }

    /** Stand-in only: what every shown full-screen ad reports, in order (none without a callback). */
    public static void showAndDismiss(FullScreenContentCallback callback) {
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
            callback.onAdDismissedFullScreenContent();
        }
    }
}
