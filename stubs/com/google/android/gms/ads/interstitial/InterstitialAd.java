/*
 * Stand-in for Google Mobile Ads (play-services-ads): an interstitial ad. load() asks the
 * stand-in's load plan (StandInAds) and delivers a placeholder or the test's error on the main
 * looper; show() draws nothing and runs the FullScreenContentCallback in the real order
 * (shown, impression, dismissed) on the main looper. An ad shows once.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.StandInAds;
import com.google.android.gms.ads.StandInFullScreenAd;

public final class InterstitialAd extends StandInFullScreenAd {
    private InterstitialAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            InterstitialAdLoadCallback loadCallback) {
        StandInAds.load(adUnitId, "interstitial", new StandInAds.Outcome() {
            @Override
            public void loaded(ResponseInfo info) {
                loadCallback.onAdLoaded(new InterstitialAd());
            }

            @Override
            public void failed(LoadAdError error) {
                loadCallback.onAdFailedToLoad(error);
            }
        });
    }

    public void show(Activity activity) {
        present(activity, null);
    }
}
