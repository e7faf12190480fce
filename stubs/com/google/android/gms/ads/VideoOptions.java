/*
 * Stand-in for Google Mobile Ads (play-services-ads): video options of a native ad request
 * (dropped: the placeholder ads have no video).
 */
package com.google.android.gms.ads;

public final class VideoOptions {
    private VideoOptions() {
    }

    public static final class Builder {
        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
