/*
 * Stand-in for Google Mobile Ads (play-services-ads): the events of a banner or native ad. The
 * stand-in calls onAdLoaded / onAdFailedToLoad after a load, onAdImpression once the ad is on
 * screen, onAdClicked when its view (banner) or call to action (native) is clicked.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClicked() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdImpression() {
    }

    public void onAdLoaded() {
    }
}
