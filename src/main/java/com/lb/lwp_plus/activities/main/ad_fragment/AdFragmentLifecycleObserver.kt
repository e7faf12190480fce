package com.lb.lwp_plus.activities.main.ad_fragment

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import android.os.SystemClock

/**
 * A {@link DefaultLifecycleObserver} that pauses ads when it is not visible to the user, and resumes ads when it becomes visible
 * to the user
 */
class AdFragmentLifecycleObserver(private val fragment: AdFragment) : DefaultLifecycleObserver {
    /**
     * Restarts the visible-time count for the native ad, so the next onPause adds only the span
     * since this resume.
     */
    override fun onResume(owner: LifecycleOwner) {
        fragment.run {
            bannerAdHolder?.resume()
            nativeAdHolder?.let {
                it.resumedAt = SystemClock.elapsedRealtime()
            }
        }
    }

    override fun onPause(owner: LifecycleOwner) {
        fragment.run {
            // Adds the time since the last resume to elapsedMillis. Example: resumed at 10_000,
            // paused at 12_500, so 2_500 ms is added.
            bannerAdHolder?.let { handle ->
                handle.adView?.let {
                    it.pause()
                    handle.run {
                        val resumedAt = resumedAt
                        if (resumedAt != null) {
                            val pauseTime = SystemClock.elapsedRealtime()
                            // A pause stamp earlier than the resume stamp would add a negative
                            // span, so the stamp is reset instead.
                            if (pauseTime < resumedAt) {
                                //clock went backwards
                                this.resumedAt = SystemClock.elapsedRealtime()
                            } else {
                                elapsedMillis += pauseTime - resumedAt
                            }
                        }

                    }

                } ?: run {
                    // Without an ad view nothing was shown, so the visible-time count starts again
                    // from zero.
                    handle.apply {
                        elapsedMillis = 0L
                        resumedAt = null
                    }
                }
            }
            nativeAdHolder?.run {
                val resumedAt = resumedAt
                if (resumedAt != null) {
                    val pauseTime = SystemClock.elapsedRealtime()
                    if (pauseTime < resumedAt) {
                        //clock went backwards
                        this.resumedAt = SystemClock.elapsedRealtime()
                    } else {
                        elapsedMillis += pauseTime - resumedAt
                    }
                }
            }
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        fragment.run {
            // Only a banner load is cleared here. Native loads clear isLoading in their own loaded
            // or failed callbacks.
            resetAds()
            (viewModel).run {
                if (isLoading && state.value is BannerAdState) {
                    isLoading = false
                }
            }
        }

    }
}
