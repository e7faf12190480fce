package browser

import android.app.Activity
import android.net.Uri

/** Opens a link when no browser with custom tabs can (= obf. s5.a). */
interface BrowserFallback {
    fun openUri(activity: Activity, uri: Uri)
}
