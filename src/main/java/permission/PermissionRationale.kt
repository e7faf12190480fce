package permission

import android.app.Activity
import androidx.core.app.ActivityCompat

object PermissionRationale {
    /** Whether the system would show the permission's dialog again (false once denied for good). */
    @JvmStatic
    fun shouldShow(activity: Activity, permission: String): Boolean =
        ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
}
