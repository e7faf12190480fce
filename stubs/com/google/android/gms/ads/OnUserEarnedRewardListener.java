/*
 * Stand-in for Google Mobile Ads (play-services-ads): told when the user earned the reward of a
 * shown rewarded (or rewarded interstitial) ad.
 */
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem rewardItem);
}
