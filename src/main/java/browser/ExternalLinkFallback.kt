package browser

import android.app.Activity
import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.Uri
import app.billing.TaggedDispatcher
import app.diagnostics.AndroidUtils

/**
 * The fallback of AppUtils.openExternalLink when no custom tab can show [link]: the system apps
 * that handle it first, then the other apps that do, then the app's own website viewer.
 */
fun BrowserFallback(
    resolveInfos: List<ResolveInfo>,
    baseIntent: Intent,
    systemApps: List<ResolveInfo>,
    link: String,
): BrowserFallback = object : BrowserFallback {
    override fun openUri(activity: Activity, uri: Uri) {
        for (info in systemApps + resolveInfos) {
            if (AndroidUtils.startActivitySafely(activity, Intent(baseIntent).setPackage(info.activityInfo.packageName)))
                return
        }
        TaggedDispatcher(19, link, "").openUri(activity, uri)
    }
}
