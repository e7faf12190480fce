/*
 * Stand-in for Google Mobile Ads (play-services-ads): the placeholder native ad the stand-in's
 * AdLoader delivers (not a class of the real SDK). Plain assets: headline, body, advertiser,
 * call to action, a grey icon and a grey 16:9 image, no star rating, no video. A click
 * (performClick, from NativeAdView's asset views) and the first impression go to the
 * AdLoader's AdListener.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.nativead.NativeAd;


/**
 * A native ad with fixed grey images and fixed text; its clicks and first impression go to the
 * loader's AdListener, and destroy() silences both.
 */
final class PlaceholderNativeAd extends NativeAd {
    private final ResponseInfo responseInfo;
    private final AdListener listener;
    private final Image icon;
    private final MediaContent mediaContent;
    private boolean impressionRecorded;
    private boolean destroyed;

    PlaceholderNativeAd(Context context, ResponseInfo responseInfo, AdListener listener) {
        this.responseInfo = responseInfo;
        this.listener = listener;
        float density = context.getResources().getDisplayMetrics().density;
        this.icon = image(block(Color.GRAY, Math.round(48 * density), Math.round(48 * density)));
        final Drawable main = block(Color.LTGRAY, Math.round(320 * density), Math.round(180 * density));
        final VideoController videoController = new VideoController(false);
        this.mediaContent = new MediaContent() {
            @Override
            public float getAspectRatio() {
                return 16f / 9f;
            }

            @Override
            public boolean hasVideoContent() {
                return false;
            }

            @Override
            public VideoController getVideoController() {
                return videoController;
            }

            @Override
            public Drawable getMainImage() {
                return main;
            }
        };
    }

    private static Drawable block(int color, int width, int height) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(color);
        d.setSize(width, height);
        return d;
    }

    private static Image image(final Drawable drawable) {
        return new Image() {
            @Override
            public Drawable getDrawable() {
                return drawable;
            }
        };
    }

    @Override
    public String getHeadline() {
        // Fixed text in this stub, where the real SDK returns the headline the ad network sent.
        return "Placeholder ad";
    }

    @Override
    public String getBody() {
        return "A stand-in native ad: no ad network is reachable here.";
    }

    @Override
    public String getAdvertiser() {
        return "Stand-in advertiser";
    }

    @Override
    public String getCallToAction() {
        return "Open";
    }

    @Override
    public Image getIcon() {
        return icon;
    }

    @Override
    public Double getStarRating() {
        // Fixed at null in this stub, where a real native ad returns the rating the network sent.
        return null;
    }

    @Override
    public MediaContent getMediaContent() {
        return mediaContent;
    }

    @Override
    public AdChoicesInfo getAdChoicesInfo() {
        return null;
    }

    @Override
    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    @Override
    public void performClick(Bundle clickData) {
        if (destroyed) return;
        Log.i(StandInAds.TAG, "native ad clicked");
        if (listener != null) listener.onAdClicked();
    }

    @Override
    public boolean recordImpression(Bundle impressionData) {
        if (destroyed || impressionRecorded) return false;
        impressionRecorded = true;
        if (listener != null) listener.onAdImpression();
        return true;
    }

    @Override
    public void destroy() {
        destroyed = true;
    }

    @Override
    public String toString() {
        return "PlaceholderNativeAd" + responseInfo;
    }
}
