/*
 * Stand-in for Google Mobile Ads (play-services-ads): a RewardedInterstitialAd. load() asks the stand-in's
 * load plan (StandInAds) and delivers a placeholder or the test's error on the main looper;
 * show() draws nothing and, on the main looper, calls the FullScreenContentCallback (shown,
 * impression), grants the reward (OnUserEarnedRewardListener with 1 "reward"), then calls
 * onAdDismissedFullScreenContent. An ad shows once.
 */
package com.google.android.gms.ads.rewardedinterstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.StandInAds;
import com.google.android.gms.ads.rewarded.RewardItem;

public final class RewardedInterstitialAd {
    private final String adUnitId;
    private final ResponseInfo responseInfo;
    private final RewardItem rewardItem = StandInAds.reward();
    private FullScreenContentCallback fullScreenContentCallback;
    private boolean immersiveMode;
    private boolean shown;

    private RewardedInterstitialAd(String adUnitId, ResponseInfo responseInfo) {
        this.adUnitId = adUnitId;
        this.responseInfo = responseInfo;
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            RewardedInterstitialAdLoadCallback loadCallback) {
        StandInAds.load(adUnitId, "rewardedinterstitial", new StandInAds.Outcome() {
            @Override
            public void loaded(ResponseInfo info) {
                loadCallback.onAdLoaded(new RewardedInterstitialAd(adUnitId, info));
            }

            @Override
            public void failed(LoadAdError error) {
                loadCallback.onAdFailedToLoad(error);
            }
        });
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public RewardItem getRewardItem() {
        return rewardItem;
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    public void setImmersiveMode(boolean immersiveMode) {
        this.immersiveMode = immersiveMode;
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        boolean again = shown;
        shown = true;
        StandInAds.present(activity, again, fullScreenContentCallback,
                listener == null ? null : () -> listener.onUserEarnedReward(rewardItem));
    }
}
