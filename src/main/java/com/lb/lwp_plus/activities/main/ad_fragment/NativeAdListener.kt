/*
 * Receives click and load-failure events for one native ad request and feeds them back into the
 * view model. A click restarts loading from the first unit. A failure clears isLoading and logs
 * the error with its timing. It then either releases the held ad, when the view model is destroyed
 * or ads are off, or hands over to onAdLoadFailed.
 */
package com.lb.lwp_plus.activities.main.ad_fragment

import android.os.SystemClock
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import analytics.AdFormat
import ads.init.AdPolicy
import ads.init.AdsInitializer
import app.diagnostics.DiagnosticsReporter

class NativeAdListener(
    private val adIndex: Int,
    private val startTime: Long, private val viewModel: AdFragmentViewModel
) : AdListener() {
    override fun onAdClicked() {
        super.onAdClicked()
        viewModel.run {
            currentAdIndex = 0
            // Starts again from the first unit, and loadAd(true) skips the native reload delay.
            currentAdIndex = nextAdIndex(lastSucceeded = false)
            loadAd(true)
        }
    }

    override fun onAdFailedToLoad(adError: LoadAdError) {

        super.onAdFailedToLoad(adError)
        viewModel.run {
            // Cleared before onAdLoadFailed, which returns early while this is set.
            isLoading = false
            val elapsed = SystemClock.elapsedRealtime() - startTime
            DiagnosticsReporter.logMessage(
                "AdFragmentViewModel onAdFailedToLoad: " + adError.code + " - " + adError.message + " indexToUse:" + adIndex + "  isCleared?" + destroyed +
                        " mediationAdapterClassName:" + adError.responseInfo?.mediationAdapterClassName +
                        " timeTaken:" + elapsed + " adapterResponses:" + adError.responseInfo?.adapterResponses + " "
            )
            if (destroyed || AdsInitializer.adPolicy.value == AdPolicy.DontShowAds) {
                ((state.value) as? NativeAdState)?.holder?.destroy()
                return
            }
            onAdLoadFailed(adError, elapsed, AdFormat.NativeAd)
        }
    }
}
