package ads.loader

import android.os.SystemClock
import com.google.android.gms.ads.nativead.NativeAd
import java.util.concurrent.TimeUnit

/**
 * A loaded native ad and the time it has been shown: [elapsedMillis] adds up the shown spans,
 * [resumedAt] is when the current span began (null while not shown).
 */
class NativeAdHolder(private var ad: NativeAd?) {
    var resumedAt: Long? = SystemClock.elapsedRealtime()
    var elapsedMillis = 0L

    fun nativeAd(): NativeAd? = ad

    /** How long the ad is still to be shown before the next one; null once destroyed. */
    fun remainingDelayMillis(): Long? {
        if (ad == null) return null
        val span = resumedAt?.let { SystemClock.elapsedRealtime() - it } ?: 0L
        return DEFAULT_DELAY_MILLIS - elapsedMillis - span
    }

    fun destroy() {
        ad?.destroy()
        ad = null
    }

    companion object {
        /** How long a native ad is shown before the next is loaded. */
        val DEFAULT_DELAY_MILLIS = TimeUnit.MINUTES.toMillis(1)

        /** The least time between two changes of the house image (or the alternate view). */
        val minInterval = TimeUnit.MINUTES.toMillis(1)
    }
}
