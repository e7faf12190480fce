/*
 * Stand-in for Google Mobile Ads (play-services-ads): a RewardedInterstitialAd. load() asks the stand-in's
 * load plan (StandInAds) and delivers a placeholder or the test's error on the main looper;
 * show() draws nothing and, on the main looper, calls the FullScreenContentCallback (shown,
 * impression), grants the reward (OnUserEarnedRewardListener), then calls
 * onAdDismissedFullScreenContent. An ad shows once.
 */
package com.google.android.gms.ads.rewardedinterstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.StandInAds;
import com.google.android.gms.ads.StandInFullScreenAd;
import com.google.android.gms.ads.rewarded.RewardItem;

public final class RewardedInterstitialAd extends StandInFullScreenAd {
    private final RewardItem rewardItem = StandInAds.reward();

    private RewardedInterstitialAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            RewardedInterstitialAdLoadCallback loadCallback) {
        StandInAds.load(adUnitId, "rewardedinterstitial", new StandInAds.Outcome() {
            @Override
            public void loaded(ResponseInfo info) {
                loadCallback.onAdLoaded(new RewardedInterstitialAd());
            }

            @Override
            public void failed(LoadAdError error) {
                loadCallback.onAdFailedToLoad(error);
            }
        });
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        present(activity, listener == null ? null : () -> listener.onUserEarnedReward(rewardItem));
    }
}
