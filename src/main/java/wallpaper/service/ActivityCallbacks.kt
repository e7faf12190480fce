/*
 * Tracks activity lifecycle in one of two modes chosen by kind. With kind 0 it logs each creation
 * and destruction. In that mode, when an activity from this app's package other than the tutorial
 * and main screens is created, it sets a shared flag and asks for a consent update. Any other kind
 * records the launch referrer once, on the first creation without saved state, and then
 * unregisters itself.
 */
package wallpaper.service

import android.app.Activity
import android.os.Bundle
import app.consent.ConsentManager
import app.core.ActivityCallbacksAdapter
import app.diagnostics.DiagnosticsReporter
import com.lb.lwp_plus.App
import com.lb.lwp_plus.activities.main.MainActivity
import com.lb.lwp_plus.activities.tutorial.TutorialActivity
import java.lang.ref.WeakReference

class ActivityCallbacks(private val app: App, private val kind: Int) : ActivityCallbacksAdapter() {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        when(this.kind) {
            0 -> {
                DiagnosticsReporter.logMessage("onActivityCreated: ${activity.javaClass.name} savedInstanceState==null?${savedInstanceState==null}")

                val clsName = activity.javaClass.canonicalName
                // canonicalName is null for anonymous and local classes, so such activities are
                // never counted here.
                if(clsName!=null) {
                    if(activity !is TutorialActivity && activity !is MainActivity) {
                        // an activity of this app other than the tutorial and the main screen
                        if (clsName.startsWith(app.packageName)) {
                            App.appActivityCreated = true

                            ConsentManager.requestConsentUpdate(
                                WeakReference(
                                    activity
                                )
                            )
                        }
                    }
                }
            }
            else -> {
                // A null bundle marks a fresh launch rather than a recreation; unregistering here
                // means the referrer is recorded only once, and a null referrer is stored as an
                // empty string.
                if(savedInstanceState==null) {
                    app.unregisterActivityLifecycleCallbacks(this)

                    DiagnosticsReporter.setStringKey(
                        "REFERRER",
                        activity.referrer?.toString()?:""
                    )
                }
            }
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        when(this.kind) {
            0 -> {
                DiagnosticsReporter.logMessage("onActivityDestroyed: ${activity.javaClass.name}")
            }
            else -> {
                super.onActivityDestroyed(activity)
            }
        }
    }
}
