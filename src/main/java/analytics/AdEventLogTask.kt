package analytics

import android.content.Context
import androidx.core.os.bundleOf

/**
 * Logs one ad load's result as an analytics event: how long it took ([elapsedMs]), whether it
 * succeeded, and [stringValue] (the whole seconds, or the error code of a failure).
 */
class AdEventLogTask(
    val context: Context,
    val elapsedMs: Long,
    val success: Boolean,
    val thread: AdEventThread,
    val stringValue: String,
    val adFormat: AdFormat
) : Runnable {
    override fun run() {
        val name = if (success) "event__ad_loaded" else "event__ad_failed_to_load"
        Analytics.logEvent(
            context, name, bundleOf(
                "timeInMs" to elapsedMs,
                "stringValue" to stringValue,
                "screen_name" to "${thread.name}_${adFormat.name}"
            )
        )
    }
}
