/*
 * Stand-in for Google Mobile Ads (play-services-ads): the result of InterstitialAd.load(), delivered
 * on the main looper.
 */
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.AdLoadCallback;

public abstract class InterstitialAdLoadCallback extends AdLoadCallback<InterstitialAd> {
}
