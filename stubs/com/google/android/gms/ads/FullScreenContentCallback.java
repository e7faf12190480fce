/*
 * Stand-in for Google Mobile Ads (play-services-ads): the events of a full-screen ad (shown,
 * impression, dismissed, or failed to show), called on the main looper by the stand-in's show().
 */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdImpression() {
    }

    public void onAdShowedFullScreenContent() {
    }
}
