/*
 * Turns the outcome of one rewarded-interstitial load into the FullScreenAdLoader's fields and
 * state, the same way the interstitial and rewarded callbacks do. A failure reports the error and
 * its elapsed time, then stops in Error for a network error or calls load again with the next slot
 * index. A success logs the load time and publishes the ad.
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
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback
import app.diagnostics.AndroidUtils
import app.diagnostics.ExecutorHolder
import com.google.android.gms.ads.AdRequest

class RewardedInterstitialLoadCallback(val owner: FullScreenAdLoader, val startTime: Long, val context: Context, val attempt: Int, val adUnits: Array<AdSlot>) : RewardedInterstitialAdLoadCallback() {

    override fun onAdFailedToLoad(error: LoadAdError) {
        super.onAdFailedToLoad(error)
        owner.rewardedInterstitialCallback = null
        owner.rewardedInterstitialAd = null

        val code = error.code
        // elapsedRealtime is monotonic and counts sleep, so this difference is not thrown off by
        // changes to the wall clock.
        val loadTime = SystemClock.elapsedRealtime() - startTime
        val adType = AdEventThread.RemoveAds
        val format = AdFormat.RewardedInterstitialAd

        AdEventReporter.reportLoadFailed(context = context, thread = adType, elapsed = loadTime, adFormat = format, errorCode = code)

        if (code == AdRequest.ERROR_CODE_NETWORK_ERROR) {
            owner.state.value = AdState.Error
            return
        }

        val nextAttempt = attempt + 1
        if (code == AdRequest.ERROR_CODE_NO_FILL && nextAttempt >= adUnits.size) {
            AdEventReporter.reportNoFill(context = context, thread = adType, elapsed = loadTime, adFormat = format)
        }

        // Every error except a network error reaches this call, even on the last slot, so any stop
        // condition past the end of adUnits belongs to load.
        owner.load(context, adUnits, nextAttempt)
    }

    override fun onAdLoaded(ad: RewardedInterstitialAd) {
        super.onAdLoaded(ad)
        val loadTime = SystemClock.elapsedRealtime() - startTime
        // Integer division gives whole seconds, so 2500 ms becomes "2".
        val report = AdEventLogTask(context, loadTime, true, AdEventThread.RemoveAds, (loadTime / 1000).toString(), AdFormat.RewardedInterstitialAd)
        if (AndroidUtils.isOnMainThread()) ExecutorHolder.executor.execute(report) else report.run()

        // The dismiss callback is set before Loaded, so observers never see the ad without
        // it.
        ad.fullScreenContentCallback = AdDismissCallback(owner, 2)
        owner.rewardedInterstitialAd = ad
        owner.state.value = AdState.Loaded
    }
}
