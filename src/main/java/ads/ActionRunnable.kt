package ads

import admodel.AdState
import androidx.lifecycle.MutableLiveData
import com.lb.lwp_plus.activities.main.ad_fragment.AdFragment
import config.AdConfig
import prefs.PrefsState
import app.diagnostics.AndroidUtils
import util.AppStatus

/**
 * A single Runnable whose behaviour is chosen by kind; target must have the type that kind's
 * branch casts it to, or run() throws ClassCastException.
 */
class ActionRunnable(val target: Any, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            16 -> {
                val fragment = target as AdFragment
                // Clears every pending callback on this handler before reposting, so at most one
                // refresh chain runs. The load comes after the repost, so a throwing load
                // still leaves the next tick scheduled.
                fragment.handler.removeCallbacksAndMessages(null)
                fragment.handler.postDelayed(this, AdConfig.refreshIntervalMs)
                fragment.viewModel.loadAd(false)
            }
            0 -> {
                val loader = target as FullScreenAdLoader
                when ((loader.state.value as AdState).ordinal) {
                    // Only Loaded (ordinal 2) acts. Because && binds tighter than ||, a null activity
                    // alone is enough to clear everything.
                    0, 1, 3, 4 -> {}
                    2 -> {
                        val activity = loader.activityRef.get()
                        if (activity == null || AndroidUtils.isActivityGone(activity) && !activity.isChangingConfigurations) {
                            loader.activityRef.clear()
                            loader.rewardedInterstitialAd = null
                            loader.interstitialAd = null
                            loader.interstitialCallback = null
                            loader.rewardedInterstitialCallback = null
                            loader.rewardedAd = null
                            loader.rewardedCallback = null
                            loader.state.value = AdState.Idle
                        }
                    }
                    else -> throw NoWhenBranchMatchedException()
                }
            }
            else -> {
                // Only ever sets true, and only when both flags are true. A null in either flag
                // throws here.
                if ((PrefsState.loaded.value as Boolean) && (AppStatus.initialized.value as Boolean)) (target as MutableLiveData<Boolean>).value = true
            }

        }
    }

}
