/*
 * Stand-in for Google Mobile Ads (play-services-ads): loads native ads. loadAd() asks the
 * stand-in's load plan (StandInAds); on success the OnNativeAdLoadedListener gets a placeholder
 * NativeAd (plain headline, body, advertiser, call to action, icon, 16:9 image), on failure the
 * AdListener gets onAdFailedToLoad; both on the main looper.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

/**
 * Builds a native-ad loader whose loads go through StandInAds and end in a PlaceholderNativeAd or
 * an error.
 */
public class AdLoader {
    private final Context context;
    private final String adUnitId;
    private final NativeAd.OnNativeAdLoadedListener nativeListener;
    private final AdListener adListener;

    private AdLoader(Builder builder) {
        this.context = builder.context;
        this.adUnitId = builder.adUnitId;
        this.nativeListener = builder.nativeListener;
        this.adListener = builder.adListener;
    }

    /**
     * The AdRequest is ignored in this stub, while the real SDK sends it to the ad network.
     */
    public void loadAd(AdRequest adRequest) {
        StandInAds.load(adUnitId, "native", new StandInAds.Outcome() {
            @Override
            public void loaded(ResponseInfo info) {
                if (nativeListener != null) {
                    nativeListener.onNativeAdLoaded(new PlaceholderNativeAd(context, info, adListener));
                } else if (adListener != null) {
                    adListener.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST,
                            "No native ad listener was set.", info));
                }
            }

            @Override
            public void failed(LoadAdError error) {
                if (adListener != null) adListener.onAdFailedToLoad(error);
            }
        });
    }

    public static class Builder {
        private final Context context;
        private final String adUnitId;
        private NativeAd.OnNativeAdLoadedListener nativeListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.context = context;
            this.adUnitId = adUnitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            this.nativeListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        /**
         * The options are dropped in this stub, while the real builder applies them to the ads it
         * loads.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
