/*
 * Stand-in for Google Mobile Ads (play-services-ads): the result of RewardedInterstitialAd.load(), delivered
 * on the main looper.
 */
package com.google.android.gms.ads.rewardedinterstitial;

import com.google.android.gms.ads.AdLoadCallback;

public abstract class RewardedInterstitialAdLoadCallback extends AdLoadCallback<RewardedInterstitialAd> {
}
