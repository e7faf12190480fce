/*
 * Suspending wrapper that forwards a trigger URI to the handle's implementation.
 */
package ads.measurement

import android.net.Uri

suspend fun registerTriggerSuspend(manager: MeasurementHandle, uri: Uri) {
    manager.impl.registerTrigger(uri)
}
