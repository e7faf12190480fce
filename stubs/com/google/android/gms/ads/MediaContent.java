/*
 * Stand-in for Google Mobile Ads (play-services-ads): the media (image or video) of a native
 * ad. The placeholder native ad has a plain 16:9 image and no video.
 */
package com.google.android.gms.ads;

import android.graphics.drawable.Drawable;

public interface MediaContent {
    float getAspectRatio();

    boolean hasVideoContent();

    VideoController getVideoController();

    Drawable getMainImage();
}
