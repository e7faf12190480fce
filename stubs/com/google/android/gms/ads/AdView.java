/*
 * Stand-in for Google Mobile Ads (play-services-ads): a banner view. loadAd() asks the
 * stand-in's load plan (StandInAds); on success the view shows a blank placeholder of the asked
 * AdSize, calls onAdLoaded, then onAdImpression once it is attached to a window; a click on the
 * placeholder calls onAdClicked. On failure it calls onAdFailedToLoad with the test's code.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public final class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private ResponseInfo responseInfo;
    /** Bumped by each load and by destroy(), so a stale or destroyed load delivers nothing. */
    private int generation;
    private boolean impressionPending;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        if (this.adSize != null) {
            throw new IllegalStateException("The ad size can only be set once on AdView.");
        }
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdUnitId(String adUnitId) {
        if (this.adUnitId != null) {
            throw new IllegalStateException("The ad unit ID can only be set once on AdView.");
        }
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void loadAd(AdRequest adRequest) {
        if (adSize == null || adUnitId == null) {
            throw new IllegalStateException("The ad size and ad unit ID must be set before loadAd is called.");
        }
        final int myGeneration = ++generation;
        StandInAds.load(adUnitId, "banner " + adSize, new StandInAds.Outcome() {
            @Override
            public void loaded(ResponseInfo info) {
                if (myGeneration != generation) return;
                responseInfo = info;
                showPlaceholder();
                if (adListener != null) adListener.onAdLoaded();
                impressionPending = true;
                if (isAttachedToWindow()) recordImpression();
            }

            @Override
            public void failed(LoadAdError error) {
                if (myGeneration != generation) return;
                responseInfo = error.getResponseInfo();
                if (adListener != null) adListener.onAdFailedToLoad(error);
            }
        });
    }

    private void showPlaceholder() {
        removeAllViews();
        View banner = new View(getContext());
        banner.setBackgroundColor(Color.LTGRAY);
        banner.setContentDescription("Ad placeholder " + adSize);
        banner.setOnClickListener(v -> {
            if (adListener != null) adListener.onAdClicked();
        });
        addView(banner, new LayoutParams(adSize.getWidthInPixels(getContext()),
                adSize.getHeightInPixels(getContext()), Gravity.CENTER));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (impressionPending) StandInAds.post(this::recordImpression);
    }

    private void recordImpression() {
        if (!impressionPending || !isAttachedToWindow()) return;
        impressionPending = false;
        if (adListener != null) adListener.onAdImpression();
    }

    /** The banner stops and starts again with its screen; nothing to do for a placeholder. */
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        generation++;
        impressionPending = false;
        removeAllViews();
    }
}
