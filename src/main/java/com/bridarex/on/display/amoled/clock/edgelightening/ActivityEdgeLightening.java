package com.bridarex.on.display.amoled.clock.edgelightening;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentPagerAdapter;

import com.bridarex.on.display.amoled.clock.ads.BannerAdManager;

import app.blocker.AdSdkInitializer;
import app.blocker.AppStatus;
import app.blocker.BlockerPrefs;
import app.blocker.PremiumManager;

import pager.EdgeLighteningPagerAdapter;

import ui.binding.EdgeLighteningBinding;

/**
 * Hosts the edge-lighting tabs with a banner ad at the bottom that is hidden for premium or
 * subscribed users.
 */
public class ActivityEdgeLightening extends AppCompatActivity {
    EdgeLighteningBinding binding;
    FragmentPagerAdapter adapter;
    BannerAdManager adManager;
    BlockerPrefs settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = EdgeLighteningBinding.inflate(getLayoutInflater());
        // The ad SDK is initialised before the banner is requested further down.
        AdSdkInitializer.INSTANCE.initialize(this);

            setContentView(binding.getRoot());
        settings = new BlockerPrefs(this);
        adManager = new BannerAdManager(this);
        // The banner is hidden when ads are switched off or the user is premium or subscribed; any
        // one of these is enough to skip loading.
        if (!AppStatus.shouldShowAds(this)
        || PremiumManager.getInstance(this).isPremium()
        ){
            binding.layoutBottomAd.setVisibility(View.GONE);
        } else {
            adManager.loadBanner(binding.layoutAd, binding.shimmerLayout.shimmereffect, true);

        }
        EdgeLighteningPagerAdapter pagerAdapter = new EdgeLighteningPagerAdapter(getSupportFragmentManager());
        adapter = pagerAdapter;
        binding.vpPager.setAdapter(pagerAdapter);
        // Tabs are linked after the adapter is set so the tab titles come from the pager adapter.
        binding.tabLayout.setupWithViewPager(binding.vpPager);

        binding.imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
