/*
 * Checks whether this app's lock accessibility service is in the system's list of enabled
 * accessibility services.
 */
package app.accessibility

import android.content.ComponentName
import android.content.Context
import android.provider.Settings
import com.lb.lwp_plus.double_tap_operation.LockAccessibilityService

/** Whether the user has enabled [LockAccessibilityService]. */
object LockScreenAccessibility {

    fun isEnabled(context: Context): Boolean {
        // A missing setting gives false.
        val enabledServices = Settings.Secure.getString(
            context.contentResolver,
            Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES
        ) ?: return false
        val component = ComponentName(context, LockAccessibilityService::class.java)
        // Entries are flattened component names joined by ':'; each is parsed and compared with
        // this app's service.
        return enabledServices.split(':').any { ComponentName.unflattenFromString(it) == component }
    }
}
