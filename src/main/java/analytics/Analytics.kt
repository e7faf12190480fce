/*
 * Sends screen views and custom events to Firebase Analytics, with every send going through
 * logEvent so any exception is reported to diagnostics instead of reaching the caller.
 */
package analytics

import android.content.Context
import android.os.Bundle
import app.diagnostics.DiagnosticsReporter
import androidx.core.os.bundleOf
import com.google.firebase.analytics.FirebaseAnalytics

object Analytics {

	fun logScreenViewForObject(context: Context, screenName: String?, item: Any) {
		if (screenName == null) {
			// Without a given name, the item's simple class name is used as the screen name.
			item.javaClass.let { logScreenViewForClass(context, it, it.simpleName) }
		} else {
			logScreenViewForClass(context, item.javaClass, screenName)
		}
	}


	fun logScreenViewForClass(context: Context, clazz: Class<*>, screenName: String) {
		// Anonymous and local classes have no canonical name, so the binary name is used instead.
		val screenClassName = clazz.canonicalName ?: clazz.name
		val extras = bundleOf("screen_name" to screenName, "screen_class" to screenClassName)
		logEvent(context, FirebaseAnalytics.Event.SCREEN_VIEW, extras)
	}


	fun logEvent(context: Context, name: String, extras: Bundle?) {
		try {
			FirebaseAnalytics.getInstance(context).logEvent(name, extras)
		} catch (ex: Exception) {
			DiagnosticsReporter.recordError("failed to use Analytics", ex)
		}
	}
}
