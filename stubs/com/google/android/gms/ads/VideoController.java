/*
 * Stand-in for Google Mobile Ads (play-services-ads): the controller of an ad's video. The
 * placeholder ads have no video, so there is nothing to play or mute.
 */
package com.google.android.gms.ads;

public final class VideoController {
    private final boolean hasVideo;

    VideoController(boolean hasVideo) {
        this.hasVideo = hasVideo;
    }

    public boolean hasVideoContent() {
        return hasVideo;
    }

    public boolean isCustomControlsEnabled() {
        return false;
    }

    public void mute(boolean mute) {
    }
}
