package browser

import android.app.Activity
import android.content.ActivityNotFoundException
import android.net.Uri
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent

/** Opens web links in custom tabs. */
object CustomTabs {

    /**
     * Opens [uri] in a custom tab of a browser that supports them. Without such a browser, or when
     * it can't start, [fallback] opens the link. True only when the custom tab started.
     */
    fun openCustomTab(activity: Activity, customTabsIntent: CustomTabsIntent, uri: Uri, fallback: BrowserFallback?): Boolean {
        val packageName = CustomTabsClient.getPackageName(activity, null)
        if (packageName != null) {
            customTabsIntent.intent.setPackage(packageName)
            try {
                customTabsIntent.launchUrl(activity, uri)
                return true
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
            }
        }
        fallback?.openUri(activity, uri)
        return false
    }
}
