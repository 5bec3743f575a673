/*
 * Loads an adaptive anchored banner into a FrameLayout supplied by the caller, with an optional
 * collapsible bottom variant, and hides the container when the user is premium, banners are turned
 * off, or loading fails. Each loadBanner call destroys the previous AdView and builds a new one,
 * and its listener swaps the shimmer placeholder for the banner once the banner loads. The
 * activity passed at construction supplies the display metrics, the ad unit id and the settings.
 */
package com.bridarex.on.display.amoled.clock.ads;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bridarex.on.display.amoled.clock.R;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.ads.mediation.admob.AdMobAdapter;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import app.blocker.PremiumManager;

public class BannerAdManager {

    private final AppCompatActivity activity;
    /**
     * Holds the most recent banner; destroy() releases it when the next loadBanner runs or when
     * the owner calls destroy.
     */
    @Nullable
    private AdView bannerAdView;

    public BannerAdManager(AppCompatActivity activity) {
        this.activity = activity;
    }

    // Call this method to load a banner in any FrameLayout
    public void loadBanner(FrameLayout container, ShimmerFrameLayout shimmerFrameLayout, boolean collapsible) {
        if (PremiumManager.getInstance(activity).isPremium()) {
            container.setVisibility(View.GONE);
            return;
        }

        if (!PremiumManager.getInstance(activity).isBannerAdShown()) {
            container.setVisibility(View.GONE);
            return;
        }

        AdSize adSize = computeAdSize(container);
        // A banner from an earlier call is destroyed before a new one replaces it.
        destroy();
        bannerAdView = new AdView(activity);
        bannerAdView.setAdUnitId(activity.getString(R.string.banner_id));
        bannerAdView.setAdSize(adSize);
        AdRequest adRequest;
        if (collapsible) {
            Bundle bundle = new Bundle();
            // The collapsible extra asks AdMob for a banner that can expand and collapse toward
            // the bottom edge.
            bundle.putString("collapsible", "bottom");
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, bundle)
                    .build();
        } else {
            adRequest = new AdRequest.Builder()
                    .build();
        }

        bannerAdView.loadAd(adRequest);

        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.d("bannerAdsTest", "ad loaded");
                shimmerFrameLayout.setVisibility(View.GONE);
                container.setVisibility(View.VISIBLE);
                // Old children are removed first so that only the newly created banner sits in the
                // container.
                container.removeAllViews();
                container.addView(bannerAdView);
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                Log.d("bannerAdsTest", "failedToLoad : " + loadAdError.getMessage());
                // On failure only the container is hidden; the shimmer placeholder keeps its
                // current visibility.
                container.setVisibility(View.GONE);
            }
        });
    }
    // Destroys the banner view, if one was created
    public void destroy() {
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
    }

    // Compute ad size from the container width, falling back to the screen width
    private AdSize computeAdSize(FrameLayout container) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        // A container that has not been laid out yet reports width 0, and the screen width is used
        // instead. For example, 1080 px at density 2.75 gives an adaptive width of 392 dp after
        // truncation.
        float widthPixels = container.getWidth();
        if (widthPixels == 0) {
            widthPixels = outMetrics.widthPixels;
        }

        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }
}
