/*
 * Stand-in for Google Mobile Ads (play-services-ads): the controller of an ad's video. The
 * placeholder ads have no video, so there is nothing to play; mute state is kept.
 */
package com.google.android.gms.ads;

public final class VideoController {
    private final boolean hasVideo;
    private boolean muted = true;

    public VideoController() {
        this(false);
    }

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
        muted = mute;
    }

    public boolean isMuted() {
        return muted;
    }
}
