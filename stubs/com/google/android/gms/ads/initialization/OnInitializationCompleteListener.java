/*
 * Stand-in for Google Mobile Ads (play-services-ads): the listener MobileAds.initialize() calls
 * on the main looper once the (stand-in) SDK is ready.
 */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
