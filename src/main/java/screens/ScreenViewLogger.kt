package screens

import android.os.SystemClock
import androidx.core.os.bundleOf
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import analytics.Analytics
import com.lb.lwp_plus.App

/**
 * Times how long a screen's view was resumed, as the activities are timed: the total is logged
 * once, when the view is destroyed.
 */
class ScreenViewLogger(private val screenName: String) : DefaultLifecycleObserver {

    private var resumeTime = 0L
    private var totalDuration = 0L

    override fun onResume(owner: LifecycleOwner) {
        resumeTime = SystemClock.elapsedRealtime()
    }

    override fun onPause(owner: LifecycleOwner) {
        totalDuration += SystemClock.elapsedRealtime() - resumeTime
    }

    override fun onDestroy(owner: LifecycleOwner) {
        Analytics.logEvent(
            App.instance!!,
            "fragment_on_resume_duration",
            bundleOf("timeInMs" to totalDuration, "screen_name" to screenName)
        )
    }
}
