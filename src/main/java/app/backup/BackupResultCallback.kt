/*
 * Receives several activity results with one class; the mode chooses the expected result type and
 * the action. Modes 0 to 2 only refresh the activity's state, and mode 2 does so only when
 * permission is granted. Any other mode takes the picked backup folder and launches the backup
 * coroutine on the view model, which reports progress through backupState.
 */
package app.backup

import android.app.WallpaperManager
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.lifecycle.viewModelScope
import com.lb.lwp_plus.R
import com.lb.lwp_plus.activities.backup_current_wallpaper.BackupCurrentWallpaperActivity
import kotlinx.coroutines.launch
import permissions.PermissionHelper
import permissions.PermissionState
import settings.SettingsResult
import ui.SnackbarUtils

class BackupResultCallback(
  private val activity: BackupCurrentWallpaperActivity,
  private val mode: Int,
) : ActivityResultCallback<Any> {
  override fun onActivityResult(result: Any) {
    when (mode) {
      0 -> {
        // A result of the wrong type for the mode makes this cast throw ClassCastException.
        result as ActivityResult
        val activity = activity
        run {
          activity.refreshState()
        }
      }
      1 -> { // permission request result
        result as Boolean
        val activity = activity
        run {
          activity.refreshState()
        }
      }
      2 -> {
        result as SettingsResult
        val activity = activity
        run {
          if (PermissionHelper.getPermissionState(activity) != PermissionState.Granted) {
            return@run
          }
          activity.refreshState()
        }
      }
      else -> { // backup folder picker result
        result as ActivityResult
        val activity = activity
        run {
          val uri = result.data?.data
          if (uri == null) {
            SnackbarUtils.make(R.string.something_went_wrong, activity.binding.rootLayout).show()
            return@run
          }
          // A missing flag, meaning no backup was requested through the click listener, ends the
          // flow silently. Clearing the flag means the choice serves one result only, even when
          // the permission check below then stops the flow.
          val isLockWallpaper = (activity.pendingIsLockWallpaper ?: return@run)
          activity.pendingIsLockWallpaper = null

          if (!PermissionHelper.ensureGranted(activity)) {
            return@run
          }
          val viewModel = activity.viewModel
          val wallpaperManager = WallpaperManager.getInstance(viewModel.context)
          // While a backup is saving, another pick does nothing. Saving is set synchronously
          // before the launch, so a second pick arriving at once is also rejected.
          if (viewModel.backupState.value == BackupState.Saving) {
            return@run
          }
          viewModel.backupJob?.cancel(null)
          viewModel.backupState.value = BackupState.Saving
          viewModel.backupJob = viewModel.viewModelScope.launch {
            backupWallpaper(viewModel, uri, wallpaperManager, isLockWallpaper)
          }
        }
      }
    }
  }
}
