/*
 * Stand-in for Google Mobile Ads (play-services-ads): shared plumbing of this stand-in, not a
 * class of the real SDK. No ad network is reachable here, so every ad load (AdView.loadAd,
 * AdLoader.loadAd, InterstitialAd / RewardedAd / RewardedInterstitialAd.load) comes here: the
 * request is recorded, succeeds with a placeholder or fails with the error code a test chose
 * (MobileAds.failNextLoadsWith), and the result is delivered later on the main looper, as the
 * real SDK does. Full-screen ads are "shown" here too: their callbacks run on the main looper
 * in the real order (shown, impression, reward, dismissed).
 */
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.rewarded.RewardItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class StandInAds {
    static final String TAG = "MobileAdsStandIn";
    /** Adapter name the placeholders report, the one of AdMob's own network. */
    static final String ADAPTER = "com.google.ads.mediation.admob.AdMobAdapter";

    /** What a load turns into; exactly one method is called, on the main looper. */
    public interface Outcome {
        void loaded(ResponseInfo responseInfo);

        void failed(LoadAdError error);
    }

    // Test plan for loads: the next failRemaining loads fail with failCode.
    static int failCode = AdRequest.ERROR_CODE_NO_FILL;
    static int failRemaining = 0;
    static boolean initialized = false;
    /** Ad unit ids in request order (read through MobileAds.requestedAdUnitIdsForTesting). */
    static final List<String> requested = Collections.synchronizedList(new ArrayList<>());
    private static int responseCounter = 0;

    private StandInAds() {
    }

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Records the request and delivers its outcome on the main looper. */
    public static void load(String adUnitId, String format, Outcome outcome) {
        requested.add(adUnitId);
        final Integer failure;
        synchronized (StandInAds.class) {
            if (failRemaining > 0) {
                failure = failCode;
                if (failRemaining != Integer.MAX_VALUE) failRemaining--;
            } else {
                failure = null;
            }
        }
        Log.i(TAG, format + " load " + adUnitId + (failure == null ? ": placeholder" : ": fails with " + failure));
        post(() -> {
            if (failure == null) {
                outcome.loaded(new ResponseInfo("stand-in-" + nextResponseId(), ADAPTER,
                        Collections.singletonList(new AdapterResponseInfo(ADAPTER, 0L))));
            } else {
                outcome.failed(new LoadAdError(failure, messageFor(failure),
                        new ResponseInfo(null, null, Collections.emptyList())));
            }
        });
    }

    private static synchronized int nextResponseId() {
        return ++responseCounter;
    }

    static String messageFor(int code) {
        switch (code) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR: return "Internal error.";
            case AdRequest.ERROR_CODE_INVALID_REQUEST: return "Invalid request.";
            case AdRequest.ERROR_CODE_NETWORK_ERROR: return "Network error.";
            case AdRequest.ERROR_CODE_NO_FILL: return "No fill.";
            default: return "Error " + code + ".";
        }
    }

    /**
     * Shows a loaded full-screen ad: nothing is drawn, the callbacks run on the main looper in
     * the real order. A second show of the same ad, or a show on a finished activity, fails.
     * reward is null for an interstitial.
     */
    public static void present(Activity activity, boolean alreadyShown, FullScreenContentCallback callback,
                               Runnable reward) {
        if (alreadyShown || activity == null || activity.isFinishing() || activity.isDestroyed()) {
            AdError error = alreadyShown
                    ? new AdError(1, "The ad has already been shown.")
                    : new AdError(3, "The app is not in the foreground.");
            Log.i(TAG, "full-screen ad not shown: " + error.getMessage());
            post(() -> {
                if (callback != null) callback.onAdFailedToShowFullScreenContent(error);
            });
            return;
        }
        Log.i(TAG, "full-screen ad shown over " + activity.getClass().getName());
        post(() -> {
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
                callback.onAdImpression();
            }
        });
        if (reward != null) post(reward);
        post(() -> {
            if (callback != null) callback.onAdDismissedFullScreenContent();
        });
    }

    /** The reward the placeholder rewarded ads grant. */
    public static RewardItem reward() {
        return new RewardItem() {
        };
    }
}
