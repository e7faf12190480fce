/*
 * Stand-in for Google Mobile Ads (play-services-ads): the callback a mediation adapter reports
 * its start-up result to. Only the type is needed here (the stand-in has no mediation).
 */
package com.google.android.gms.ads.mediation;

public interface InitializationCompleteCallback {
    void onInitializationSucceeded();

    void onInitializationFailed(String error);
}
