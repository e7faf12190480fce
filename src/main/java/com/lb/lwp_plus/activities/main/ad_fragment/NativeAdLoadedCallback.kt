/*
 * Handles a successful native ad load. It records an error when the ad arrives before ad
 * initialization finished from an adapter other than the two listed class names. It then clears
 * isLoading and publishes the ad, wrapped in a NativeAdHolder, as a NativeAdState. If the view
 * model was already destroyed, it destroys both the held ad and the new one instead. The load time
 * goes into an AdEventLogTask that runs on the shared executor when on the main thread, or inline
 * otherwise.
 */
package com.lb.lwp_plus.activities.main.ad_fragment

import android.os.SystemClock
import com.google.android.gms.ads.nativead.NativeAd
import analytics.AdEventLogTask
import analytics.AdEventThread
import analytics.AdFormat
import ads.loader.NativeAdHolder
import ads.init.AdsInitializer
import app.diagnostics.AndroidUtils
import app.diagnostics.DiagnosticsReporter
import app.diagnostics.ExecutorHolder

class NativeAdLoadedCallback(
    private val adIndex: Int,
    private val requestStartTime: Long,
    private val viewModel: AdFragmentViewModel
) : NativeAd.OnNativeAdLoadedListener {
    override fun onNativeAdLoaded(ad: NativeAd) {
        val mediationAdapterClassName = ad.responseInfo?.mediationAdapterClassName
        if (!AdsInitializer.initialized &&
            (mediationAdapterClassName != null) &&
            (mediationAdapterClassName != "com.google.ads.mediation.admob.AdMobAdapter") &&
            (mediationAdapterClassName != "com.google.android.gms.ads.MobileAds")
        ) {
            DiagnosticsReporter.recordError(
                "got a native ad before initialization finished of :" + mediationAdapterClassName + " ",
                null
            )
        }
        // Measured from the elapsedRealtime taken just before the request. Example: 2500 ms gives
        // the seconds string "2" by integer division.
        val timeTaken = SystemClock.elapsedRealtime() - requestStartTime
        viewModel.run {
            isLoading = false
            DiagnosticsReporter.logMessage(
                "AdFragmentViewModel got ad $ad indexToUse:" + adIndex + "  mediationAdapterClassName:" + mediationAdapterClassName + " isCleared?" + destroyed + " "
            )
            if (destroyed) {
                ((state.value) as? NativeAdState)?.holder?.destroy()
                // The new ad is not published, so it is released here.
                ad.destroy()
                return
            }
            val logTask = AdEventLogTask(
                appContext,
                timeTaken,
                true,
                AdEventThread.Main,
                (timeTaken / 1000).toString(),
                AdFormat.NativeAd
            )
            if (AndroidUtils.isOnMainThread()) {
                ExecutorHolder.executor.execute(logTask)
            } else {
                logTask.run()
            }
            state.value = NativeAdState(NativeAdHolder(ad))
        }
    }
}
