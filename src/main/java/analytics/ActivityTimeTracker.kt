/*
 * Measures how long each of the app's own activities stays resumed and reports the total once the
 * activity is truly destroyed. Resume stamps a start time, pause adds the elapsed span to a
 * running total, and destroy sends that total as one analytics event. Both maps are keyed by
 * canonical class name, so all instances of one class share an entry.
 */
package analytics

import android.app.Activity
import android.os.SystemClock
import app.core.ActivityCallbacksAdapter
import app.diagnostics.DiagnosticsReporter
import androidx.core.os.bundleOf
import com.google.firebase.analytics.FirebaseAnalytics
import com.lb.lwp_plus.App

class ActivityTimeTracker(val app: App) : ActivityCallbacksAdapter() {

	/**
	 * Summed resumed time in milliseconds per class, growing over every resume and pause pair
	 * until destroy.
	 */
	val totalDurations = HashMap<String, Long>()
	val resumeTimes = HashMap<String, Long>()

	override fun onActivityDestroyed(activity: Activity) {
		// Skipped on configuration changes so the recreated instance keeps adding to the same
		// total.
		if (!activity.isChangingConfigurations) {
			activity.javaClass.canonicalName?.let { className ->
				resumeTimes.remove(className)
				totalDurations.remove(className)?.let { durationMs ->
					val extras = bundleOf(
						"timeInMs" to durationMs,
						"screen_name" to activity::class.java.simpleName
					)

					try {
						FirebaseAnalytics.getInstance(app).logEvent("activity_on_resume_duration", extras)
					} catch (ex: Exception) {
						DiagnosticsReporter.recordError("failed to use Analytics", ex)
					}
				}
			}
		}
	}

	override fun onActivityPaused(activity: Activity) {
		activity.javaClass.canonicalName?.let { className ->
			resumeTimes.remove(className)?.let { resumeTime ->
				val elapsedTime = SystemClock.elapsedRealtime() - resumeTime
				// Example: resumed at 1000 and paused at 4000 adds 3000; a later 2000 ms span
				// makes 5000.
				totalDurations[className] = totalDurations.getOrDefault(className, 0L) + elapsedTime
			}
		}

	}

	override fun onActivityResumed(activity: Activity) {
		activity.javaClass.canonicalName?.let {
			// only the app's own activities are timed
			if (it.startsWith(app.packageName)) {
				resumeTimes[it] = SystemClock.elapsedRealtime()
			}
		}
	}

}
