/*
 * Holds a prefixed log tag and a one-hour timeout in milliseconds (3,600,000).
 */
package app.work

import app.workcore.WorkLogger
import java.util.concurrent.TimeUnit

abstract class UnfinishedWorkListenerConfig {
    companion object {
        val TAG = WorkLogger.tagWithPrefix("UnfinishedWorkListener")
        val TIMEOUT_MILLIS = TimeUnit.HOURS.toMillis(1L)
    }
}
