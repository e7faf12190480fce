/*
 * Stand-in for Google Mobile Ads (play-services-ads): one adapter's initialization status; here
 * just the time its start-up took.
 */
package com.google.android.gms.ads.initialization;

public interface AdapterStatus {
    /** Milliseconds the adapter took to initialize. */
    int getLatency();
}
