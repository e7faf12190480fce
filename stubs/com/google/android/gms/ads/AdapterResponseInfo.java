/*
 * Stand-in for Google Mobile Ads (play-services-ads): one adapter's part of an ad response.
 */
package com.google.android.gms.ads;

public final class AdapterResponseInfo {
    private final String adapterClassName;
    private final long latencyMillis;

    AdapterResponseInfo(String adapterClassName, long latencyMillis) {
        this.adapterClassName = adapterClassName;
        this.latencyMillis = latencyMillis;
    }

    @Override
    public String toString() {
        return "{Adapter: " + adapterClassName + ", Latency: " + latencyMillis + "}";
    }
}
