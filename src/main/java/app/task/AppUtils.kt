/*
 * Opens a link taken from string resources in a browser, logs which route worked, and wraps
 * PackageManager lookups by SDK level. openExternalLink queries every activity that can view the
 * link and first tries each Chrome-family package directly. Only if none of them starts does it
 * hand the link to a Custom Tab, with a BrowserFallback built from the same query results. Each
 * route that succeeds logs the same analytics event with a different stringValue.
 */
package app.task

import browser.CustomTabs
import android.app.Activity
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import browser.BrowserFallback
import androidx.core.os.bundleOf
import androidx.navigation.NavController
import androidx.navigation.Navigation
import com.google.firebase.analytics.FirebaseAnalytics
import com.lb.lwp_plus.R
import com.lb.lwp_plus.activities.tutorial.TutorialActivity
import browser.WebsiteUtils
import app.diagnostics.AndroidUtils
import app.diagnostics.DiagnosticsReporter

abstract class AppUtils {
    companion object {
        /**
         * Looks up the NavController in the activity's nav_host_fragment_container, so the
         * activity's layout must contain that id.
         */
        @JvmStatic
        fun findNavController(context: TutorialActivity): NavController =
            Navigation.findNavController(context, R.id.nav_host_fragment_container)


        @JvmStatic
        fun openExternalLink(context: Activity) {
            val link = context.getResources().getString(R.string.i_newlink)
            val pm = context.packageManager
            val linkUri = Uri.parse(link)
            val baseIntent = Intent(Intent.ACTION_VIEW, linkUri)

            // Holds system-flagged apps outside the Chrome-family set, for BrowserFallback below.
            val externalBrowsers = mutableListOf<ResolveInfo>()
            // A matching package is launched on a copy of baseIntent with that package pinned, in
            // the order the query returned them.
            val knownBrowsersWithCustomTabsSupport: MutableSet<String?> = hashSetOf<String?>(
                "",
                "com.android.chrome",
                "com.chrome.beta",
                "com.chrome.dev",
                "com.google.android.apps.chrome"
            )
            // MATCH_ALL includes activities that are not marked as defaults, not only the default
            // ones.
            val browserResolveInfos =
                queryActivities(pm, baseIntent, PackageManager.MATCH_ALL.toLong())
            for (browserInfo in browserResolveInfos) {
                val browserPackage = browserInfo.activityInfo.packageName
                if (knownBrowsersWithCustomTabsSupport.contains(browserPackage)) {
                    // If the start fails, the loop moves on, and this package is not added to
                    // externalBrowsers.
                    if (AndroidUtils.startActivitySafely(
                            context,
                            Intent(baseIntent).setPackage(browserPackage)
                        )
                    ) {
                        val eventParams: Bundle =
                            bundleOf(kotlin.Pair("stringValue", "chrome"))
                        // Analytics errors are recorded and swallowed, so they never undo a link
                        // that already opened.
                        try {
                            FirebaseAnalytics.getInstance(context)
                                .logEvent("alternative_ad__clicked", eventParams)
                        } catch (e: Exception) {
                            DiagnosticsReporter.recordError("failed to use Analytics", e)
                        }

                        return
                    }
                } else if (0 != (browserInfo.activityInfo.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM)) {
                    externalBrowsers.add(browserInfo)
                }
            }

            // Reached only when no Chrome-family package started.
            val customTabsIntent = WebsiteUtils.createCustomTabsIntent(context)
            val launchResult = CustomTabs.openCustomTab(
                context, customTabsIntent, linkUri,
                BrowserFallback(
                    browserResolveInfos,
                    baseIntent,
                    externalBrowsers,
                    link
                )
            )

            // If openCustomTab returns false, the method returns without logging.
            if (launchResult) {
                val eventParams: Bundle =
                    bundleOf(kotlin.Pair("stringValue", "custom_tab"))
                try {
                    FirebaseAnalytics.getInstance(context)
                        .logEvent("alternative_ad__clicked", eventParams)
                } catch (e: Exception) {
                    DiagnosticsReporter.recordError("failed to use Analytics", e)
                }
                return
            }
        }

        /**
         * maxFlags is a Long because API 33 and later take ResolveInfoFlags built from a long,
         * while older versions take an int, so the value is narrowed there.
         */
        @JvmStatic
        fun queryActivities(
            packageManager: PackageManager,
            baseIntent: Intent,
            maxFlags: Long
        ): MutableList<ResolveInfo> {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                packageManager.queryIntentActivities(
                    baseIntent,
                    PackageManager.ResolveInfoFlags.of(maxFlags)
                )
            } else {
                @Suppress("DEPRECATION")
                packageManager.queryIntentActivities(baseIntent, maxFlags.toInt())
            }
        }

        /**
         * Uses no flags, picking the overload by SDK level, and returns null when no activity
         * matches.
         */
        @JvmStatic
        fun resolveActivity(packageManager: PackageManager, intent: Intent): ResolveInfo? {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                packageManager.resolveActivity(intent, PackageManager.ResolveInfoFlags.of(0))
            } else {
                @Suppress("DEPRECATION")
                packageManager.resolveActivity(intent, 0)
            }
        }

    }

}
