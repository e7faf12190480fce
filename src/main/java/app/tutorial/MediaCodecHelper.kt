package app.tutorial

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.util.SparseArray
import android.util.TypedValue
import app.billing.TaggedDispatcher
import app.diagnostics.AndroidUtils
import browser.AdEventReporter
import compat.ContextCompat
import customtabs.TabsIntent
import customtabs.TabsIntentBuilder
import packages.PackageQueries

/**
 * Several methods switch on [variant]. 10 reads an EditTextPreference summary, 16 logs to standard
 * output and 19 chooses how the codec adapter is built. Any other value takes the else branches.
 */
class MediaCodecHelper(val variant: Int) {
    companion object {
        fun openWebsite(activity: Activity, urlString: String) {
            var starterUrlString = urlString
            // Empty input does nothing.
            if (starterUrlString.isNotEmpty()) {
                starterUrlString = when {
                    starterUrlString.startsWith("www", ignoreCase = false) -> "http://$starterUrlString"
                    !starterUrlString.startsWith("http", ignoreCase = false) -> "http://www.$starterUrlString"
                    else -> starterUrlString
                }
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(starterUrlString))
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_MULTIPLE_TASK or Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
                val packageManager: PackageManager = activity.packageManager
                // Fall back to a custom tab when no app handles the link or it cannot be started.
                if ((PackageQueries.queryActivities(packageManager, intent, 0L) as Collection<*>).isEmpty() || !AndroidUtils.startActivitySafely(activity, intent)) {
                    val cancellationCallback = TaggedDispatcher(19, starterUrlString, "")
                    val uri = Uri.parse(starterUrlString)
                    AdEventReporter.openCustomTab(activity, createCustomTabsIntent(activity), uri, cancellationCallback)
                }
            }
        }

        fun createCustomTabsIntent(activity: Activity): TabsIntent {
            val customTabsIntent = TabsIntentBuilder()

            val colorOrResourceId = TypedValue()
            // resolveRefs is true, so a reference resolves to a resource id, or a literal value is
            // left in data.
            activity.theme.resolveAttribute(2130903342, colorOrResourceId, true)
            val resourceId: Int = colorOrResourceId.resourceId
            val toolbarColor: Int = ContextCompat.getColor(activity, if (resourceId == 0) colorOrResourceId.data else resourceId)
            // A resolved color of 0 leaves the toolbar color unset.
            if (toolbarColor != 0) {
                // Forces full alpha, e.g. 0x80336699 becomes 0xFF336699.
                val opaqueColor: Int = toolbarColor or 0xff000000.toInt()
                if (customTabsIntent.colorSchemeBundles == null) {
                    customTabsIntent.colorSchemeBundles = SparseArray()
                }
                val colorSchemeBundles = customTabsIntent.colorSchemeBundles
                val bundle = Bundle()
                bundle.putInt("android.support.customtabs.extra.TOOLBAR_COLOR", opaqueColor)
                colorSchemeBundles.put(2, bundle)
            }

            val builtCustomTabsIntent: TabsIntent = customTabsIntent.build()
            // Flags are added to the built intent, after build().
            builtCustomTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_MULTIPLE_TASK or Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
            return builtCustomTabsIntent
        }
    }


}
