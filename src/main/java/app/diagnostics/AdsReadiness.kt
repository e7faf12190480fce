package app.diagnostics

import ads.ActionRunnable
import androidx.lifecycle.MediatorLiveData
import prefs.PrefsState
import util.AppStatus

/**
 * Becomes true once the app's settings and its start-up are both done ([PrefsState.loaded],
 * [AppStatus.initialized]); the ad SDK starts only after that.
 */
object AdsReadiness {
    @JvmField
    val ready = MediatorLiveData(false)

    init {
        val update = ActionRunnable(ready, 24)
        ready.addSource(PrefsState.loaded) { update.run() }
        ready.addSource(AppStatus.initialized) { update.run() }
    }
}
