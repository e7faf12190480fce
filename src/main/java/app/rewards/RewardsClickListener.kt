/*
 * Handles clicks on the rewards screen. Kind 0 opens the consent privacy options; any other kind
 * starts loading a rewarded ad through the shared AppAdLoader.
 */
package app.rewards

import ads.AdSlot
import ads.AdStateObserver
import ads.AppAdLoader
import ads.DestroyObserver
import admodel.AdType
import android.view.View
import app.backup.LiveDataObserverAdapter
import com.lb.lwp_plus.activities.rewards_activity.RewardsActivityBase
import app.consent.ConsentManager
import java.lang.ref.WeakReference
import com.lb.lwp_plus.R

class RewardsClickListener(private val activity: RewardsActivityBase, private val kind: Int) :
    View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                ConsentManager.showPrivacyOptions(activity)
            }

            else -> {
                val adLoader = AppAdLoader
                val applicationContext = activity.applicationContext
                // Held weakly, so the loader does not keep the activity alive after it is gone.
                adLoader.activityRef = WeakReference(activity)
                // Cancels any pending dropStaleAdTask before the new load starts.
                adLoader.handler.removeCallbacks(adLoader.dropStaleAdTask)
                activity.lifecycle.addObserver(DestroyObserver(activity, adLoader, 0))
                // observeForever is not tied to a lifecycle, so this observer stays registered
                // until something removes it, and each click adds another one.
                adLoader.state.observeForever(
                    LiveDataObserverAdapter(AdStateObserver(adLoader, 0), 0)
                )
                // Six slots are passed in this order, mixing Rewarded and RewardedInterstitial
                // units; how they are tried is up to AppAdLoader.
                adLoader.load(
                    applicationContext,
                    arrayOf(
                        AdSlot(AdType.Rewarded, R.string.ad_unit_rewarded_1),
                        AdSlot(AdType.Rewarded, R.string.ad_unit_rewarded_2),
                        AdSlot(
                            AdType.RewardedInterstitial,
                            R.string.ad_unit_rewarded_interstitial_1
                        ),
                        AdSlot(
                            AdType.RewardedInterstitial,
                            R.string.ad_unit_rewarded_interstitial_2
                        ),
                        AdSlot(
                            AdType.Rewarded,
                            R.string.ad_unit_rewarded_3
                        ),
                        AdSlot(
                            AdType.RewardedInterstitial,
                            R.string.ad_unit_rewarded_interstitial_3
                        )
                    ),
                    0
                )
            }
        }
    }
}
