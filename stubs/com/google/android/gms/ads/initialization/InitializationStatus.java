/*
 * Stand-in for Google Mobile Ads (play-services-ads): the status MobileAds.initialize() reports,
 * one entry per adapter (here only the Google one).
 */
package com.google.android.gms.ads.initialization;

import java.util.Map;

public interface InitializationStatus {
    Map<String, AdapterStatus> getAdapterStatusMap();
}
