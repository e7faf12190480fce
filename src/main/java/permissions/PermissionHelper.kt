package permissions

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import androidx.core.content.ContextCompat
import com.lb.lwp_plus.activities.backup_current_wallpaper.BackupCurrentWallpaperActivity

/**
 * Reading the wallpaper's file needs all-files access from Android 13 (API 33), the storage read
 * permission before it.
 */
object PermissionHelper {

    fun getPermissionState(activity: Activity): PermissionState = when {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ->
            if (Environment.isExternalStorageManager()) PermissionState.Granted else PermissionState.NotGranted

        ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED -> PermissionState.Granted

        else -> PermissionState.NotGranted
    }

    /** True when granted; otherwise asks for it (the answer refreshes the screen) and gives false. */
    fun ensureGranted(activity: BackupCurrentWallpaperActivity): Boolean {
        if (getPermissionState(activity) == PermissionState.Granted) return true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            activity.allFilesAccessLauncher.launch(null)
        else
            activity.storagePermissionLauncher.launch(Manifest.permission.READ_EXTERNAL_STORAGE)
        return false
    }
}
