/*
 * Stand-in for Google Mobile Ads (play-services-ads): what its full-screen ads (interstitial,
 * rewarded, rewarded interstitial) share here. show() draws nothing and, on the main looper, calls
 * the FullScreenContentCallback (shown, impression), grants the reward if there is one, then
 * calls onAdDismissedFullScreenContent. An ad shows once.
 */
package com.google.android.gms.ads;

import android.app.Activity;

public abstract class StandInFullScreenAd {
    private FullScreenContentCallback fullScreenContentCallback;
    private boolean shown;

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    /** Nothing is drawn here, so there is no mode to keep. */
    public void setImmersiveMode(boolean immersiveMode) {
    }

    protected void present(Activity activity, Runnable reward) {
        boolean again = shown;
        shown = true;
        StandInAds.present(activity, again, fullScreenContentCallback, reward);
    }
}
