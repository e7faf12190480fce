package browser

import android.app.Activity
import android.net.Uri

/** Opens a link when no browser with custom tabs can. */
interface BrowserFallback {
    fun openUri(activity: Activity, uri: Uri)
}
