/*
 * Handles the clicks of several backup-screen buttons with one class, choosing the action by mode.
 * Mode 0 opens the preview activity. Modes 1 and 2 log an analytics event, store in the activity's
 * pendingIsLockWallpaper which wallpaper to back up, and open the folder picker, whose result
 * BackupResultCallback reads later. Mode 3 and every other value show live wallpaper info for the
 * lock or system wallpaper.
 */
package app.backup

import android.app.WallpaperManager
import android.content.Intent
import android.os.Bundle
import android.view.View
import app.diagnostics.AndroidUtils
import app.diagnostics.DiagnosticsReporter
import com.google.firebase.analytics.FirebaseAnalytics
import com.lb.lwp_plus.activities.backup_current_wallpaper.BackupCurrentWallpaperActivity
import com.lb.lwp_plus.activities.preview_wallpaper.PreviewWallpaperActivity

class BackupClickListener(
  private val activity: BackupCurrentWallpaperActivity,
  private val mode: Int,
) : View.OnClickListener {
  override fun onClick(view: View) {
    when (mode) {
      0 -> {
        val activity = activity
        run {
          activity.startActivity(Intent(activity, PreviewWallpaperActivity::class.java))
          return@run
        }
      }
      1 -> { // back up lock screen wallpaper
        val activity = activity
        run {
          val bundle = Bundle()
          // Analytics failures are only recorded, so the backup request goes on even when logging
          // throws.
          try {
            FirebaseAnalytics.getInstance(activity)
              .logEvent("eventRequestedBackupLockScreenWallpaper", bundle)
          } catch (e: Exception) {
            DiagnosticsReporter.recordError("failed to use Analytics", e)
          }
          // This must be set before the picker opens, because the picker's result callback reads
          // and clears this flag and drops the result if it is null.
          activity.pendingIsLockWallpaper = true
          activity.pickBackupFolder()
          return@run
        }
      }
      2 -> { // back up system wallpaper
        val activity = activity
        run {
          val bundle = Bundle()
          try {
            FirebaseAnalytics.getInstance(activity)
              .logEvent("eventRequestedBackupSystemWallpaper", bundle)
          } catch (e: Exception) {
            DiagnosticsReporter.recordError("failed to use Analytics", e)
          }
          activity.pendingIsLockWallpaper = false
          activity.pickBackupFolder()
          return@run
        }
      }
      3 -> { // lock screen live wallpaper info
        val activity = activity
        run {
          // With no live wallpaper info the click does nothing.
          val info =
            AndroidUtils.getWallpaperInfoCompat(WallpaperManager.getInstance(activity), WallpaperManager.FLAG_LOCK)
              ?: return@run
          activity.showLiveWallpaperInfo(info)
          return@run
        }
      }
      else -> { // system live wallpaper info
        val activity = activity
        run {
          // Any mode other than 0 to 3 lands here and reads the system wallpaper's info. A null
          // result makes the click do nothing.
          val info =
            AndroidUtils.getWallpaperInfoCompat(WallpaperManager.getInstance(activity), WallpaperManager.FLAG_SYSTEM)
              ?: return@run
          activity.showLiveWallpaperInfo(info)
          return@run
        }
      }
    }
  }
}
