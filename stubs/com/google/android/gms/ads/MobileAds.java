/*
 * Stand-in for Google Mobile Ads (play-services-ads): MobileAds. initialize() completes on the
 * main looper with one adapter status (its start-up latency). This class also holds the test hooks of
 * the ads stand-in: loads succeed with placeholder ads unless a test makes them fail.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        final long start = SystemClock.elapsedRealtime();
        Log.i(StandInAds.TAG, "initialize");
        StandInAds.post(() -> {
            StandInAds.initialized = true;
            final int latency = (int) (SystemClock.elapsedRealtime() - start);
            final AdapterStatus status = () -> latency;
            final Map<String, AdapterStatus> map =
                    Collections.singletonMap(MobileAds.class.getName(), status);
            if (listener != null) listener.onInitializationComplete(() -> map);
        });
    }

    // ---- test hooks (not in the real SDK) ----

    /** Every ad load from now on fails with errorCode (e.g. AdRequest.ERROR_CODE_NO_FILL), until resetForTesting(). */
    public static void failNextLoadsWith(int errorCode) {
        failNextLoadsWith(errorCode, Integer.MAX_VALUE);
    }

    /** The next count ad loads fail with errorCode; later ones succeed again. */
    public static void failNextLoadsWith(int errorCode, int count) {
        synchronized (StandInAds.class) {
            StandInAds.failCode = errorCode;
            StandInAds.failRemaining = count;
        }
    }

    /** Loads succeed again; initialization and the request log are forgotten. */
    public static void resetForTesting() {
        synchronized (StandInAds.class) {
            StandInAds.failRemaining = 0;
            StandInAds.initialized = false;
        }
        StandInAds.requested.clear();
    }

    /** Whether an initialize() call has completed. */
    public static boolean isInitializedForTesting() {
        return StandInAds.initialized;
    }

    /** Ad unit ids of every load requested so far, in order. */
    public static List<String> requestedAdUnitIdsForTesting() {
        synchronized (StandInAds.requested) {
            return new ArrayList<>(StandInAds.requested);
        }
    }
}
