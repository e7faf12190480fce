/*
 * Suspending wrapper that forwards a source URI and input event to the handle's implementation.
 */
package ads.measurement

import android.net.Uri
import android.view.InputEvent

suspend fun registerSourceSuspend(manager: MeasurementHandle, uri: Uri, inputEvent: InputEvent) {
    manager.impl.registerSource(uri, inputEvent)
}
