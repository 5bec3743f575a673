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

import p4.d_2;
import p4.g_2;
import p4.h_2;
import p4.i_2;
import p4.m_2;

import app.blocker.PremiumManager;

/**
 * Loads one adaptive banner into a given container. The container stays hidden for premium or
 * ad-free users and when banners are disabled.
 */
public class BannerAdManager {

    private final AppCompatActivity activity;
    @Nullable
    private i_2 bannerAdView;

    public BannerAdManager(AppCompatActivity activity) {
        this.activity = activity;
    }

    // Call this method to load a banner in any FrameLayout
    public void loadBanner(FrameLayout container, ShimmerFrameLayout shimmerFrameLayout, boolean b) {
        if (PremiumManager.getInstance(activity).isPremium() || PremiumManager.getInstance(activity).isAdsRemoved()) {
            container.setVisibility(View.GONE);
            return;
        }

        if (!PremiumManager.getInstance(activity).isBannerEnabled()) {
            container.setVisibility(View.GONE);
            return;
        }

        h_2 adSize = computeAdSize(container);
        bannerAdView = new i_2(activity);
        bannerAdView.setAdUnitId(activity.getString(R.string.banner_id));
        h_2 defaultSize = h_2.i;
        bannerAdView.setAdSize(adSize);
        g_2 adRequest;
        // When true, the request asks for a collapsible banner anchored at the bottom.
        if (b) {
            Bundle bundle = new Bundle();
            bundle.putString("collapsible", "bottom");
            adRequest = new g_2.a_2().b(AdMobAdapter.class, bundle)
                    .g();
        } else {
            adRequest = new g_2.a_2()
                    .g();
        }

        bannerAdView.b(adRequest);

        // The shimmer placeholder is hidden only on success. On failure only the container is
        // hidden.
        bannerAdView.setAdListener(new d_2() {
            @Override
            public void h() {
                Log.d("bannerAdsTest", "ad loaded");
                shimmerFrameLayout.setVisibility(View.GONE);
                container.setVisibility(View.VISIBLE);
                // Clears old children so that repeated loads into the same container never stack
                // banners.
                container.removeAllViews();
                container.addView(bannerAdView);
            }

            @Override
            public void e(@NonNull m_2 loadAdError) {
                Log.d("bannerAdsTest", "failedToLoad : " + loadAdError.c());
                container.setVisibility(View.GONE);
            }
        });
    }
    // Destroys the banner view, if one was created
    public void destroy() {
        if (bannerAdView != null) {
            bannerAdView.a();
        }
    }

    // Compute ad size from the container width, falling back to the screen width
    private h_2 computeAdSize(FrameLayout container) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = container.getWidth();
        // A container that has not been laid out yet reports width 0, so the screen width is used.
        if (widthPixels == 0) {
            widthPixels = outMetrics.widthPixels;
        }

        float density = outMetrics.density;
        // The adaptive size takes dp: 1080 px at density 2.625 gives 411 dp.
        int adWidth = (int) (widthPixels / density);
        return h_2.a(activity, adWidth);
    }
}
