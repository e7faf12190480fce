/*
 * Runs the blocking WallpaperBackupTask on the view model's dispatcher. With runInterruptible,
 * cancelling the calling coroutine interrupts that thread.
 */
package app.backup

import android.app.WallpaperManager
import android.net.Uri
import kotlinx.coroutines.runInterruptible

suspend fun backupWallpaper(
  viewModel: BackupViewModel,
  treeUri: Uri,
  manager: WallpaperManager,
  isLockWallpaper: Boolean,
) {
  runInterruptible(viewModel.dispatcher, WallpaperBackupTask(viewModel, treeUri, manager, isLockWallpaper))
}
