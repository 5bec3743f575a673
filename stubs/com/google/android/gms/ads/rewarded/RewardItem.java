// Stand-in for Google Mobile Ads (com.google.android.gms.ads.rewarded.RewardItem): the reward a
// shown rewarded ad grants (the app reads nothing from it).
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
