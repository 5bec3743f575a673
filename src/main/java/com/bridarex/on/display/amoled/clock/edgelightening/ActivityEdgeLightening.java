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
        // The stored language is applied before the layout is shown.
        AdSdkInitializer.AlarmSupport.applyLanguage(this);

            setContentView(binding.getRoot());
        settings = new BlockerPrefs(this);
        adManager = new BannerAdManager(this);
        // The banner is hidden when offline or when the user is premium; either one is enough to
        // skip loading.
        if (!AppStatus.isNetworkConnected(this)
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
