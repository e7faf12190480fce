package ads.loader

import android.os.SystemClock
import com.google.android.gms.ads.AdView

/**
 * A shown banner and the time it has been shown ([elapsedMillis], [resumedAt] as in
 * [NativeAdHolder]), and when it made its impression.
 */
class BannerAdHolder(var adView: AdView?) {
    private val createdAt = SystemClock.elapsedRealtime()
    private var impressionAt: Long? = null
    var resumedAt: Long? = createdAt
    var elapsedMillis = 0L

    fun resume() {
        adView?.resume()
        resumedAt = SystemClock.elapsedRealtime()
    }

    fun markImpression() {
        impressionAt = SystemClock.elapsedRealtime()
    }

    /** From the banner's loading to its impression; null before the impression. */
    fun timeToImpression(): Long? = impressionAt?.let { it - createdAt }

    /** How long the banner is still to be shown before the next load; null once destroyed. */
    fun remainingDelayMillis(): Long? {
        if (adView == null) return null
        val span = resumedAt?.let { SystemClock.elapsedRealtime() - it } ?: 0L
        return NativeAdHolder.DEFAULT_DELAY_MILLIS - elapsedMillis - span
    }

    fun destroy() {
        adView?.destroy()
        adView = null
    }
}
