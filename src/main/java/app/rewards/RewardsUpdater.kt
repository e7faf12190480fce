/*
 * Refreshes the rewards screen from consent and ad-loader state. Kind 0 toggles the
 * privacy-options button. Any other kind chooses which panel the ad animator shows and whether the
 * back callback is enabled. When an ad is loaded, it also shows that ad and resets the loader.
 */
package app.rewards

import ads.AdCallback
import ads.AppAdLoader
import admodel.AdState
import android.view.View
import app.consent.AdConsentStatus
import app.consent.ConsentManager
import app.consent.IabConsent
import app.diagnostics.DiagnosticsReporter
import app.work.ViewUtils
import ads.init.AdsInitializer
import com.lb.lwp_plus.activities.rewards_activity.RewardsActivityBase
import ui.SnackbarUtils
import com.lb.lwp_plus.R

internal class RewardsUpdater(private val activity: RewardsActivityBase, private val kind: Int) :
    Runnable {
    override fun run() {
        // Because && binds tighter than ||, the last two checks together form one alternative, and
        // the button is hidden if any of the three alternatives holds.
        when (kind) {
            // The privacy-options button is visible only when loading failed, privacy options are
            // required, and personalised ads are not both possible and consented to.
            0 -> activity.binding.primaryButton.visibility =
                if (AppAdLoader.state.value != AdState.Error || ConsentManager.privacyOptionsRequired.value != true || IabConsent.canShowPersonalizedAds(
                        activity
                    ) && IabConsent.detectAdConfiguration(activity) != AdConsentStatus.None
                ) View.GONE else View.VISIBLE

            else -> {
                // Until consent is ready, no ad loading starts: the loaded panel is shown, back
                // handling is off and initialization is skipped.
                val loadConsent = ConsentManager.consentReady.value
                val backCallback = activity.backCallback
                val binding = activity.binding
                if (!loadConsent) {
                    backCallback.isEnabled = false
                    ViewUtils.setDisplayedChild(binding.adAnimator, binding.loadedLayout)
                    return
                }
                // Reached on every run once consent is ready, not only the first.
                AdsInitializer.initialize(activity.application)
                when (AppAdLoader.state.value) {
                    // Idle shows the error panel, like Error but without the snackbar.
                    AdState.Idle -> {
                        backCallback.isEnabled = false
                        ViewUtils.setDisplayedChild(binding.adAnimator, binding.errorLayout)
                    }

                    // Loading and Loaded share the panel and back handling; only Loaded goes on to
                    // show an ad below.
                    AdState.Loading, AdState.Loaded -> {
                        backCallback.isEnabled = true
                        ViewUtils.setDisplayedChild(binding.adAnimator, binding.loadedLayout)
                        val adLoader = AppAdLoader
                        // The state is read a second time; within this branch only Loaded leads to
                        // any action.
                        when (adLoader.state.value) {
                            AdState.Idle, AdState.Loading, AdState.Error, AdState.Showing -> {}
                            AdState.Loaded -> {
                                // Cancels any pending dropStaleAdTask now that the loaded ad is
                                // being used.
                                adLoader.handler.removeCallbacks(adLoader.dropStaleAdTask)
                                var showing = false
                                val rewardedInterstitialAd = adLoader.rewardedInterstitialAd
                                // Tries one ad in a fixed order: rewarded interstitial, then
                                // rewarded, then interstitial. A later ad is used only when every
                                // earlier field is null, not when an earlier show throws.
                                if (rewardedInterstitialAd != null) {
                                    // showing is set only after show returns, so a thrown
                                    // exception leaves it false and the state ends as Idle.
                                    try {
                                        rewardedInterstitialAd.setImmersiveMode(true)
                                        rewardedInterstitialAd.show(
                                            activity,
                                            AdCallback(adLoader, 0)
                                        )
                                        showing = true
                                    } catch (e: Exception) {
                                        DiagnosticsReporter.recordException(
                                            e
                                        )
                                    }
                                } else {
                                    val rewardedAd = adLoader.rewardedAd
                                    if (rewardedAd != null) {
                                        try {
                                            rewardedAd.setImmersiveMode(true)
                                            rewardedAd.show(
                                                activity,
                                                AdCallback(adLoader, 1)
                                            )
                                            showing = true
                                        } catch (e: Exception) {
                                            DiagnosticsReporter.recordException(
                                                e
                                            )
                                        }
                                    } else {
                                        val interstitialAd = adLoader.interstitialAd
                                        if (interstitialAd != null) {
                                            interstitialAd.setImmersiveMode(true)
                                            try {
                                                interstitialAd.show(activity)
                                                showing = true
                                            } catch (e: Exception) {
                                                DiagnosticsReporter.recordException(
                                                    e
                                                )
                                            }
                                        }
                                    }
                                }
                                // All ad references and callbacks are cleared whether or not an ad
                                // was shown, so a loaded ad is used at most once.
                                adLoader.rewardedInterstitialAd = null
                                adLoader.interstitialAd = null
                                adLoader.interstitialCallback = null
                                adLoader.rewardedInterstitialCallback = null
                                adLoader.rewardedAd = null
                                adLoader.rewardedCallback = null
                                // With no ad shown, Idle sends the next run to the error panel
                                // with back handling off; Showing keeps the loaded panel.
                                adLoader.state.value = if (showing) AdState.Showing else AdState.Idle
                            }
                        }
                    }

                    // Only this case also posts a snackbar, on the content animator.
                    AdState.Error -> {
                        backCallback.isEnabled = false
                        ViewUtils.setDisplayedChild(binding.adAnimator, binding.errorLayout)
                        SnackbarUtils.make(R.string.could_not_load_ad, binding.contentAnimator).show()
                    }

                    AdState.Showing -> {
                        backCallback.isEnabled = true
                        ViewUtils.setDisplayedChild(binding.adAnimator, binding.loadedLayout)
                    }
                }
            }
        }
    }

}
