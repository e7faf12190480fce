/*
 * Stand-in for Google Mobile Ads (play-services-ads): a native ad's assets. The stand-in's
 * AdLoader delivers a plain placeholder (com.google.android.gms.ads.PlaceholderNativeAd).
 */
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.ResponseInfo;

import java.util.List;

public abstract class NativeAd {
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    public abstract static class AdChoicesInfo {
        public abstract List<Image> getImages();
    }

    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getAdvertiser();

    public abstract String getCallToAction();

    public abstract Image getIcon();

    /** Null when the ad has no rating. */
    public abstract Double getStarRating();

    public abstract MediaContent getMediaContent();

    public abstract AdChoicesInfo getAdChoicesInfo();

    public abstract ResponseInfo getResponseInfo();

    /** Reports a click on one of the ad's assets. */
    public abstract void performClick(Bundle clickData);

    /** Reports the ad's impression; true the first time. */
    public abstract boolean recordImpression(Bundle impressionData);

    public abstract void destroy();
}
