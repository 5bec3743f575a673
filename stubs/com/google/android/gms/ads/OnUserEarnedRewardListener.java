// Stand-in for Google Mobile Ads (com.google.android.gms.ads.OnUserEarnedRewardListener): told when
// a shown rewarded ad grants its reward.
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem rewardItem);
}
