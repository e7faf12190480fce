/*
 * Reacts to a banner ad load on the ad fragment. On success it compares the returned size with the
 * holder's expected size and logs diagnostics. It then logs a load-time event and makes the new
 * banner the only ad shown, replacing the native ad and any earlier banner holder. On failure it
 * logs the details and falls back to an earlier native ad, then an earlier banner, then an empty
 * view, before telling the view model. Both paths return after only resetting ads when the
 * fragment is gone. Clicks restart loading, and impressions report time to impression.
 */
package com.lb.lwp_plus.activities.main.ad_fragment

import android.app.Activity
import android.app.Application
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import androidx.core.view.iterator
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAdView
import com.lb.lwp_plus.App
import app.diagnostics.DiagnosticsReporter
import app.core.MemoryStats
import app.work.ViewUtils
import analytics.AdEventLogTask
import analytics.AdEventThread
import analytics.AdFormat
import app.diagnostics.ExecutorHolder
import ads.init.AdsInitializer
import ads.init.AdPolicy
import ads.loader.BannerAdHolder
import app.diagnostics.AndroidUtils
import util.AdViewHolder
import com.lb.lwp_plus.R

/**
 * loadStartTime is an elapsedRealtime reading taken when loading began; both load callbacks
 * subtract it from the current reading to get milliseconds.
 */
class BannerAdListener(
    val fragment: AdFragment,
    val adHolder: AdViewHolder,
    val loadStartTime: Long
) : AdListener() {

    override fun onAdClicked() {
        super.onAdClicked()
        // A click makes the view model start a fresh load.
        fragment.viewModel.restartLoading()
    }

    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        super.onAdFailedToLoad(loadAdError)
        // For example, a start at 10000 and a failure at 12500 give 2500 ms.
        val loadTimeMs = SystemClock.elapsedRealtime() - loadStartTime
        val code = loadAdError.getCode()
        val message = loadAdError.getMessage()
        val isDetached = AndroidUtils.isFragmentGone(fragment)
        val responseInfo = loadAdError.getResponseInfo()
        val mediationAdapterClassName = responseInfo?.getMediationAdapterClassName()
        val adapterResponseInfo = loadAdError.getResponseInfo()
        DiagnosticsReporter.logMessage(
            "AdFragmentViewModel onAdFailedToLoad: " + code + " - " + message + " isNotAddedOrActivityFinishingOrDestroyed?" + isDetached + " mediationAdapterClassName:" + mediationAdapterClassName + " timeTaken:" + loadTimeMs + " adapterResponses:" + adapterResponseInfo?.getAdapterResponses().toString() + " "
        )
        // When the fragment is gone, only its ads are reset: the loading flag, the switcher and
        // the view model's failure report are all skipped.
        if (AndroidUtils.isFragmentGone(fragment)) {
            fragment.resetAds()
            return
        }
        val viewModel = fragment.viewModel
        // The loading flag is cleared before the policy check, so it is cleared even when ads are
        // turned off.
        viewModel.isLoading = false
        if (AdsInitializer.adPolicy.value == AdPolicy.DontShowAds) {
            fragment.resetAds()
            return
        }
        val nativeAdHolder = fragment.nativeAdHolder
        val ad = nativeAdHolder?.nativeAd()
        val bannerAdHolder = fragment.bannerAdHolder
        val view = bannerAdHolder?.adView
        // fall back to a previously loaded native or banner ad, if there is one
        if (nativeAdHolder != null && ad != null) {
            // A native ad still held wins over an older banner, so the banner is destroyed and the
            // native container is shown.
            fragment.destroyBannerAd()
            val binding = fragment.binding!!
            ViewUtils.setDisplayedChildById(binding.fragmentAdViewSwitcher, R.id.nativeAdContainer)
        } else if (bannerAdHolder != null && view != null) {
            // The fragment's adView is destroyed and cleared, while the earlier banner kept in
            // bannerAdHolder stays and is shown.
            fragment.adView?.destroy()
            fragment.adView = null
            fragment.destroyNativeAd()
            val binding = fragment.binding!!
            ViewUtils.setDisplayedChildById(binding.fragmentAdViewSwitcher, R.id.bannerAdContainer)
        } else {
            fragment.resetAds()
            val binding = fragment.binding!!
            ViewUtils.setDisplayedChildById(binding.fragmentAdViewSwitcher, R.id.emptyAdView)
        }
        // Reached after any of the three fallback branches, but not after the early returns.
        viewModel.onAdLoadFailed(loadAdError, loadTimeMs, AdFormat.BannerAd)
    }

    override fun onAdImpression() {
        super.onAdImpression()
        val bannerAdHolder: BannerAdHolder? = fragment.bannerAdHolder
        if (bannerAdHolder != null) {
            bannerAdHolder.markImpression()
            // A holder with no time to impression reports 0.
            AdFragment.handleAdImpression(fragment, bannerAdHolder.timeToImpression() ?: 0L)
            return
        } else {
            // With no banner holder, the impression is still reported with a time of 0.
            AdFragment.handleAdImpression(fragment, 0L)
            return
        }
    }

    override fun onAdLoaded() {
        super.onAdLoaded()
        val adView = adHolder.adView
        val responseInfo = adView.getResponseInfo()
        val mediationAdapterClassName = responseInfo?.getMediationAdapterClassName()
        // Records a banner served through a mediation adapter other than the two named classes
        // while AdsInitializer has not finished; a null adapter name is never recorded.
        if (!AdsInitializer.initialized && mediationAdapterClassName != null && mediationAdapterClassName != "com.google.ads.mediation.admob.AdMobAdapter" && mediationAdapterClassName != "com.google.android.gms.ads.MobileAds") {
            DiagnosticsReporter.recordError(
                "got a banner ad before initialization finished of :" + mediationAdapterClassName + " ",
                null
            )
        }
        val adSize = adView.getAdSize()
        val point = adHolder.expectedSize
        var memStats: String?
        try {
            // If heap stats throw, the load is logged in the catch block without them and memStats
            // becomes null, so with a size present the load is logged twice.
            memStats = MemoryStats.getHeapMemStats()
        } catch (th: Throwable) {
            val width = adSize?.getWidth()
            val height = adSize?.getHeight()
            val x = point.x
            val y = point.y
            DiagnosticsReporter.logMessage(
                "AdFragment loaded banner ad. Mediation class:" + mediationAdapterClassName + " adSize:" + width + "x" + height + " expected " + x + y
            )
            DiagnosticsReporter.recordError("could not generate heap mem stats", th)
            memStats = null
        }
        // A missing size is recorded as an error. A size differing in either width or height from
        // the expected point is recorded as well; for example, 320x50 against an expected 320x100
        // is recorded.
        if (adSize == null) {
            DiagnosticsReporter.recordError(
                "AdFragment loaded banner ad did not get an adSize. Expected size is " + point.x + "x" + point.y + " dp. Mediation class:" + mediationAdapterClassName + " memStats:" + memStats,
                null
            )
        } else {
            DiagnosticsReporter.logMessage(
                "AdFragment loaded banner ad. Mediation class:" + mediationAdapterClassName + " adSize:" + adSize.getWidth() + "x" + adSize.getHeight() + " expected " + point.x + "x" + point.y + " memStats:" + memStats
            )
            if (adSize.getWidth() != point.x || adSize.getHeight() != point.y) {
                DiagnosticsReporter.recordError(
                    "AdFragment loaded banner ad did not get the same adSize as expected: " + adSize.getWidth() + "x" + adSize.getHeight() + " vs expected " + point.x + "x" + point.y + " dp. Mediation class:" + mediationAdapterClassName,
                    null
                )
            }
        }
        // This check comes after the size diagnostics, so those are logged even for a fragment
        // that is gone.
        if (AndroidUtils.isFragmentGone(fragment)) {
            fragment.resetAds()
            return
        }
        val viewModel: AdFragmentViewModel = fragment.viewModel
        viewModel.isLoading = false
        val loadTimeMs = SystemClock.elapsedRealtime() - loadStartTime
        val activity: Activity? = fragment.activity
        // When the fragment has no activity, the application instance is used so the event can
        // still be logged.
        var application: Application = activity?.getApplication() ?: App.instance!!
        val thread = AdEventThread.Main
        val format = AdFormat.BannerAd
        // Seconds are truncated: 2500 ms gives "2".
        val seconds = (loadTimeMs / 1000).toString()
        val adEventLogTask =
            AdEventLogTask(application, loadTimeMs, true, thread, seconds, format)
        // On the main thread the log task goes to the shared executor; on any other thread it runs
        // inline.
        if (AndroidUtils.isOnMainThread()) {
            ExecutorHolder.executor.execute(adEventLogTask)
        } else {
            adEventLogTask.run()
        }
        // The native ad and the old banner holder are destroyed before the new holder takes this
        // adView, so only the new banner stays held.
        fragment.destroyNativeAd()
        fragment.bannerAdHolder?.destroy()
        fragment.bannerAdHolder = BannerAdHolder(adView)
        val binding = fragment.binding!!
        ViewUtils.setDisplayedChildById(binding.fragmentAdViewSwitcher, R.id.bannerAdContainer)
        val containerBinding = fragment.binding!!
        val container = containerBinding.adCard.container
        val it = container.iterator()
        // Zero children give an empty list, one gives a one-item list and more give an ArrayList.
        // Only whether the list is empty is used below.
        val children: List<Any> = if (!it.hasNext()) {
            emptyList<View>()
        } else {
            val next = it.next()
            if (!it.hasNext()) {
                listOf(next)
            } else {
                val list: ArrayList<Any> = ArrayList<Any>()
                list.add(next)
                while (it.hasNext()) {
                    list.add(it.next())
                }
                list
            }
        }
        // destroy the ads still shown in the container before showing the new banner
        if (!children.isEmpty()) {
            var index = 0
            // Each child is visited by index. Native and banner ad views are destroyed before
            // every view is removed; other views are only removed.
            while (index < container.getChildCount()) {
                val nextIndex = index + 1
                val childAt = container.getChildAt(index)
                // A null child within the counted range ends the walk with
                // IndexOutOfBoundsException.
                if (childAt == null) {
                    throw IndexOutOfBoundsException()
                }
                if (childAt is NativeAdView) {
                    childAt.destroy()
                } else if (childAt is AdView) {
                    childAt.destroy()
                }
                index = nextIndex
            }
            container.removeAllViews()
        }
        // The container has been emptied by now, so the new banner becomes its only child.
        val targetBinding = fragment.binding!!
        // The banner fills the container in both directions.
        targetBinding.adCard.container.addView(
            adView, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
        // From here the new banner is reached through bannerAdHolder, not adView.
        fragment.adView = null
    }
}
