/*
 * Opens a web address given as free text. openWebsite adds a scheme (and, without one, a www
 * prefix) and first tries an ACTION_VIEW intent in a new, separate task. If no activity resolves
 * the intent, or starting it fails, the same URI opens in a custom tab. That tab is built by
 * createCustomTabsIntent, which colours its dark-scheme toolbar with the theme's primary colour
 * and uses the same task flags.
 */
package browser

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.util.TypedValue
import app.billing.TaggedDispatcher
import app.diagnostics.AndroidUtils
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import app.task.AppUtils
import com.lb.lwp_plus.R

/** Opens web links: in an app that handles them, else in a custom tab. */
class WebsiteUtils {
    companion object {
        fun openWebsite(activity: Activity, urlString: String) {
            var starterUrlString = urlString
            // An empty string opens nothing.
            if (starterUrlString.isNotEmpty()) {
                starterUrlString = when {
                    starterUrlString.startsWith("www", ignoreCase = false) -> "http://$starterUrlString"
                    !starterUrlString.startsWith("http", ignoreCase = false) -> "http://www.$starterUrlString"
                    else -> starterUrlString
                }
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(starterUrlString))
                // The page opens as its own document in a new task and leaves no history entry
                // behind the caller.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_MULTIPLE_TASK or Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
                val packageManager: PackageManager = activity.packageManager
                // Fall back to a custom tab when no app handles the link or it cannot be started.
                if (AppUtils.queryActivities(packageManager, intent, 0L).isEmpty() || !AndroidUtils.startActivitySafely(activity, intent)) {
                    val cancellationCallback = TaggedDispatcher(19, starterUrlString, "")
                    val uri = Uri.parse(starterUrlString)
                    CustomTabs.openCustomTab(activity, createCustomTabsIntent(activity), uri, cancellationCallback)
                }
            }
        }

        fun createCustomTabsIntent(activity: Activity): CustomTabsIntent {
            val customTabsIntent = CustomTabsIntent.Builder()

            val colorOrResourceId = TypedValue()
            // resolveRefs is true, so a reference to a colour resource is followed; a direct
            // colour value ends up in data with resourceId 0.
            activity.theme.resolveAttribute(R.attr.colorPrimary, colorOrResourceId, true)
            val resourceId: Int = colorOrResourceId.resourceId
            // A literal colour is in data; only a reference is looked up as a colour resource.
            val toolbarColor: Int = if (resourceId == 0) colorOrResourceId.data else ContextCompat.getColor(activity, resourceId)
            // A resolved colour of 0 leaves the toolbar colour unset.
            if (toolbarColor != 0) {
                // Forces full opacity. For example, 0x336200EE becomes 0xFF6200EE.
                val opaqueColor: Int = toolbarColor or 0xff000000.toInt()
                // Only the dark colour scheme gets the toolbar colour; the other schemes keep
                // their defaults.
                customTabsIntent.setColorSchemeParams(
                    CustomTabsIntent.COLOR_SCHEME_DARK,
                    CustomTabColorSchemeParams.Builder().setToolbarColor(opaqueColor).build()
                )
            }

            val builtCustomTabsIntent: CustomTabsIntent = customTabsIntent.build()
            // The flags go on the built intent, matching those used for the direct view intent.
            builtCustomTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_MULTIPLE_TASK or Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
            return builtCustomTabsIntent
        }
    }


}
