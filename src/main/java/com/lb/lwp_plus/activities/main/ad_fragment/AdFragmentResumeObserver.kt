/*
 * Restarts or schedules ad loading each time the fragment resumes, except the first time, and
 * drops queued work on pause. On resume it acts only when the ads policy is NeedToShowAds. The
 * action depends on the view model's state: a native ad reloads after its remaining delay, an
 * initial or failed state restarts from the first unit, a banner is resumed and the next load is
 * scheduled, and a loading state is left alone. Scheduled loads go through AdFragment.loadAdAfter.
 */
package com.lb.lwp_plus.activities.main.ad_fragment

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import ads.loader.NativeAdHolder
import ads.init.AdPolicy
import ads.init.AdsInitializer

class AdFragmentResumeObserver(private val fragment: AdFragment) : DefaultLifecycleObserver {
    /**
     * Only the first resume after construction is skipped; every later one runs the full check.
     */
    private var skipFirstResume = true

    override fun onResume(owner: LifecycleOwner) {
        val isFirstResume = skipFirstResume
        skipFirstResume = false
        if (isFirstResume) {
            return

        }
        val adPolicy = AdsInitializer.adPolicy.value
        // Under any other policy, loadAd already resets the state through the adPolicy observer.
        if (adPolicy != AdPolicy.NeedToShowAds) {
            return
        }
        fragment.run {
            (viewModel).run {
                when (val s = state.value) {
                    is NativeAdState -> {
                        // A null remaining delay falls back to
                        // NativeAdHolder.DEFAULT_DELAY_MILLIS.
                        AdFragment.loadAdAfter(
                            fragment = fragment, delayMillis = s.holder.remainingDelayMillis()
                                ?: NativeAdHolder.DEFAULT_DELAY_MILLIS
                        )
                    }

                    is InitialAdState, is FailedAdState -> {
                        restartLoading()
                    }

                    //already loading
                    is LoadingAdState -> {}
                    is BannerAdState -> {
                        bannerAdHolder
                            ?.apply {
                                resume()
                            }
                            ?.let {
                                AdFragment.loadAdAfter(
                                    fragment = fragment,
                                    delayMillis = it.remainingDelayMillis() ?: 0L
                                )
                            } ?: run {
                            // With no banner holder, the next load is scheduled with no delay.
                            AdFragment.loadAdAfter(fragment = fragment, delayMillis = 0L)
                        }
                    }
                }
            }
        }
    }

    override fun onPause(owner: LifecycleOwner) {
        // A null token removes every callback and message queued on the fragment's handler, so
        // nothing scheduled there runs while paused.
        fragment.handler.removeCallbacksAndMessages(null)
    }
}
