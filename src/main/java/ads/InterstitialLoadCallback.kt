/*
 * Turns the outcome of one interstitial load into the FullScreenAdLoader's fields and state. Each
 * instance remembers which index into adUnits it tried and when the request began. On success it
 * attaches a dismiss callback, stores the ad and sets Loaded. On failure it reports the error,
 * then either ends in Error on network loss or passes the next index back to the loader's load.
 */
package ads

import admodel.AdState
import analytics.AdEventLogTask
import analytics.AdEventReporter
import analytics.AdEventThread
import analytics.AdFormat
import android.content.Context
import android.os.SystemClock
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import app.diagnostics.AndroidUtils
import app.diagnostics.ExecutorHolder

class InterstitialLoadCallback(val owner: FullScreenAdLoader, val startTime: Long, val context: Context, val attempt: Int, val adUnits: Array<AdSlot>) : InterstitialAdLoadCallback() {

    override fun onAdFailedToLoad(error: LoadAdError) {
        super.onAdFailedToLoad(error)
        // Clears both fields first, so neither a retry nor the Error state leaves an ad or
        // callback from an earlier load on the owner.
        owner.interstitialAd = null
        owner.interstitialCallback = null

        val loadTime = SystemClock.elapsedRealtime() - startTime
        val errorCode = error.code
        val adType = AdEventThread.RemoveAds
        val format = AdFormat.InterstitialAd

        AdEventReporter.reportLoadFailed(context = context, thread = adType, elapsed = loadTime, adFormat = format, errorCode = errorCode)

        if (errorCode == 2) { // NO_NETWORK
            owner.state.value = AdState.Error
            return
        }

        val nextAttempt = attempt + 1
        // No-fill is counted only once the slots run out. With three slots, attempt 2 gives
        // nextAttempt 3 and is reported, while attempt 1 gives 2 and is not.
        if (errorCode == 3 && nextAttempt >= adUnits.size) { // NO_FILL
            AdEventReporter.reportNoFill(context = context, thread = adType, elapsed = loadTime, adFormat = format)
        }

        owner.load(context, adUnits, nextAttempt)
    }

    override fun onAdLoaded(ad: InterstitialAd) {
        super.onAdLoaded(ad)
        val loadTime = SystemClock.elapsedRealtime() - startTime
        val report = AdEventLogTask(context, loadTime, true, AdEventThread.RemoveAds, (loadTime / 1000).toString(), AdFormat.InterstitialAd)
        if (AndroidUtils.isOnMainThread()) ExecutorHolder.executor.execute(report) else report.run()

        // The dismiss callback is set before Loaded, so observers never see the ad without
        // it.
        ad.fullScreenContentCallback = AdDismissCallback(owner, 0)
        owner.interstitialAd = ad
        owner.state.value = AdState.Loaded
    }
}
