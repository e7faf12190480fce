package analytics

import android.content.Context
import androidx.core.os.bundleOf
import app.diagnostics.AndroidUtils
import app.diagnostics.ExecutorHolder

/** Analytics events of failed ad loads, logged off the main thread. */
object AdEventReporter {
    fun reportLoadFailed(context: Context, thread: AdEventThread, elapsed: Long, adFormat: AdFormat, errorCode: Int?) {
        execute(AdEventLogTask(context, elapsed, false, thread, errorCode.toString(), adFormat))
    }

    /** Every ad unit tried had no ad to give. */
    fun reportNoFill(context: Context, thread: AdEventThread, elapsed: Long, adFormat: AdFormat) {
        execute {
            Analytics.logEvent(
                context, "event__ad_no_fill", bundleOf(
                    "timeInMs" to elapsed,
                    "stringValue" to (elapsed / 1000).toString(),
                    "screen_name" to "${thread.name}_${adFormat.name}"
                )
            )
        }
    }

    private fun execute(task: Runnable) {
        if (AndroidUtils.isOnMainThread()) ExecutorHolder.executor.execute(task) else task.run()
    }
}
