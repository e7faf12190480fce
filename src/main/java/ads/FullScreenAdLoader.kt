/*
 * Loads one full-screen Google Mobile Ads unit, chosen by index from an array of slots, into the
 * fields for its type. load checks the index and that a usable activity is still held, then lets
 * the shared state decide whether a request may start. Each request stores its callback before the
 * SDK load call and hands that callback this loader, the request time, the context, the index and
 * the slot array. Subclasses answer ad events in handleEvent.
 */
package ads

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import app.diagnostics.AdLiveData
import app.diagnostics.AndroidUtils
import admodel.AdState
import admodel.AdType
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import java.lang.ref.WeakReference
import java.time.Duration

abstract class FullScreenAdLoader {

    companion object {
        /**
         * One hour in milliseconds, 3,600,000.
         */
        @JvmField
        val CACHE_MILLIS: Long = Duration.ofHours(1).toMillis()
    }

    @JvmField var interstitialAd: InterstitialAd? = null
    @JvmField var rewardedInterstitialAd: RewardedInterstitialAd? = null
    /**
     * A non-null callback field marks a request of that type as started; while state is Loading,
     * load returns early instead of asking again.
     */
    @JvmField var rewardedInterstitialCallback: RewardedInterstitialLoadCallback? = null
    @JvmField var interstitialCallback: InterstitialLoadCallback? = null
    @JvmField var rewardedAd: RewardedAd? = null
    @JvmField var rewardedCallback: RewardedLoadCallback? = null

    /**
     * One state serves all three ad types, so a Loaded or Showing ad of one type also stops load
     * from requesting any other type.
     */
    @JvmField val state = AdLiveData(AdState.Idle)

    /**
     * Held weakly, so the loader does not keep a destroyed screen alive; load treats a cleared
     * reference as having no screen.
     */
    @JvmField var activityRef = WeakReference<Activity?>(null)

    /** Drops a loaded ad that no screen is left to show, CACHE_MILLIS after it was posted. */
    @JvmField val dropStaleAdTask = ActionRunnable(this, 0)
    /**
     * Bound to the main looper, so runnables posted here run on the main thread.
     */
    @JvmField val handler = Handler(Looper.getMainLooper())

    fun load(context: Context, adUnits: Array<AdSlot>, index: Int) {
        // An index outside the array, such as 3 with three slots or -1, yields null, so state
        // becomes Error and nothing is requested.
        val adUnit = adUnits.getOrNull(index)
        if (adUnit == null) {
            state.setValue(AdState.Error)
            return
        }

        val rawActivity = activityRef.get()
        // Skips the request when no activity is held, or when AndroidUtils reports it gone and it
        // is not merely being recreated for a configuration change; the stale reference is dropped
        // and state returns to Idle.
        if (rawActivity == null || (AndroidUtils.isActivityGone(rawActivity) && !rawActivity.isChangingConfigurations)) {
            activityRef.clear()
            state.setValue(AdState.Idle)
            return
        }

        when (adUnit.type) {
            AdType.Interstitial -> {
                // Error and Idle move to Loading and fall through to a request; Loading falls
                // through only when no interstitial callback is set, and leaves state as it is.
                when (state.getValue()) {
                    AdState.Error -> {
                        state.setValue(AdState.Loading)
                    }
                    AdState.Loading -> {
                        if (interstitialCallback != null)
                            return
                    }
                    AdState.Idle -> {
                        state.setValue(AdState.Loading)
                    }
                    // No new request is made while an ad is held or shown.
                    AdState.Loaded, AdState.Showing -> {
                        return
                    }
                }

                val id = context.getString(adUnit.adUnitIdRes)
                // Time since boot, which wall-clock changes do not affect, given to the callback
                // as the moment the request began.
                val accessTime: Long = SystemClock.elapsedRealtime()

                val callback = InterstitialLoadCallback(
                    this,
                    accessTime,
                    context,
                    index,
                    adUnits,
                )

                // Stored before the SDK call, so a repeated load while this request is pending
                // returns at the Loading check.
                interstitialCallback = callback
                val adRequest = AdRequest.Builder().build()
                // Prefers the held activity and falls back to the given context if the reference
                // was cleared after the check above.
                val ctx = activityRef.get() ?: context
                InterstitialAd.load(ctx, id, adRequest, callback)
                return
            }
            AdType.RewardedInterstitial -> {
                // Same gate as for interstitials, keyed on the rewarded interstitial callback.
                when (state.getValue()) {
                    AdState.Error -> {
                        state.setValue(AdState.Loading)
                    }
                    AdState.Loading -> {
                        if (rewardedInterstitialCallback != null)
                            return
                    }
                    AdState.Idle -> {
                        state.setValue(AdState.Loading)
                    }
                    AdState.Loaded, AdState.Showing -> {
                        return
                    }
                }

                val id = context.getString(adUnit.adUnitIdRes)
                val accessTime: Long = SystemClock.elapsedRealtime()

                val callback = RewardedInterstitialLoadCallback(
                    this,
                    accessTime,
                    context,
                    index,
                    adUnits,
                )

                rewardedInterstitialCallback = callback
                val adRequest = AdRequest.Builder().build()
                val ctx = activityRef.get() ?: context
                RewardedInterstitialAd.load(ctx, id, adRequest, callback)
                return
            }
            AdType.Rewarded -> {
                // Same gate again, keyed on the rewarded callback.
                when (state.getValue()) {
                    AdState.Error -> {
                        state.setValue(AdState.Loading)
                    }
                    AdState.Loading -> {
                        if (rewardedCallback != null)
                            return
                    }
                    AdState.Idle -> {
                        state.setValue(AdState.Loading)
                    }
                    AdState.Loaded, AdState.Showing -> {
                        return
                    }
                }

                val id = context.getString(adUnit.adUnitIdRes)
                val accessTime: Long = SystemClock.elapsedRealtime()

                val callback = RewardedLoadCallback(
                    this,
                    accessTime,
                    context,
                    index,
                    adUnits,
                )

                rewardedCallback = callback
                val adRequest = AdRequest.Builder().build()
                val ctx = activityRef.get() ?: context
                RewardedAd.load(ctx, id, adRequest, callback)
                return
            }
        }
    }

    abstract fun handleEvent(event: AdType)
}
