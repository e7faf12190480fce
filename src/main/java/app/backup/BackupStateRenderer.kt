/*
 * Renders the backup screen from two observed values with one class, chosen by mode. Mode 0 turns
 * a BackupScreenState into the visibility of seven views: header, preview, note, footer, main
 * content, and the secondary and primary button rows. Any other mode turns a BackupState into the
 * view switcher's shown child plus a snackbar for finished outcomes. In both branches a null value
 * ends in NoWhenBranchMatchedException.
 */
package app.backup

import android.view.View
import app.work.ViewUtils
import com.lb.lwp_plus.R
import com.lb.lwp_plus.activities.backup_current_wallpaper.BackupCurrentWallpaperActivity
import ui.SnackbarUtils

class BackupStateRenderer(
  private val activity: BackupCurrentWallpaperActivity,
  private val mode: Int,
) : (Any?) -> Unit {
  override fun invoke(value: Any?) {
    when (mode) {
      0 -> {
        // Mode 0 expects BackupScreenState values; a value of any other type throws
        // ClassCastException here.
        val screenState = value as BackupScreenState?
        val activity = activity
        run {
          // SharedImage and SeparateImages differ only in the secondary buttons. A single shared
          // image shows just the primary row, while separate images show both rows.
          if (screenState == BackupScreenState.SharedImage) {
            activity.binding.headerView.setVisibility(View.GONE)
            activity.binding.previewView.setVisibility(View.GONE)
            activity.binding.noteView.setVisibility(View.GONE)
            activity.binding.footerView.setVisibility(View.GONE)
            activity.binding.mainContent.setVisibility(View.VISIBLE)
            activity.binding.secondaryButtons.setVisibility(View.GONE)
            activity.binding.primaryButtons.setVisibility(View.VISIBLE)
            return@run
          }
          if (screenState == BackupScreenState.SeparateImages) {
            activity.binding.headerView.setVisibility(View.GONE)
            activity.binding.previewView.setVisibility(View.GONE)
            activity.binding.noteView.setVisibility(View.GONE)
            activity.binding.footerView.setVisibility(View.GONE)
            activity.binding.mainContent.setVisibility(View.VISIBLE)
            activity.binding.secondaryButtons.setVisibility(View.VISIBLE)
            activity.binding.primaryButtons.setVisibility(View.VISIBLE)
            return@run
          }
          // When both screens are live, the image parts hide: main content and both button rows.
          // The header, preview and footer show instead.
          if (screenState == BackupScreenState.SeparateLiveWallpapers || screenState == BackupScreenState.SharedLiveWallpaper) {
            activity.binding.headerView.setVisibility(View.VISIBLE)
            activity.binding.previewView.setVisibility(View.VISIBLE)
            // The two differ only in whether the note view (the lock screen's own) shows.
            activity.binding.noteView.setVisibility(if (screenState == BackupScreenState.SeparateLiveWallpapers) View.VISIBLE else View.GONE)
            activity.binding.footerView.setVisibility(View.VISIBLE)
            activity.binding.mainContent.setVisibility(View.GONE)
            activity.binding.secondaryButtons.setVisibility(View.GONE)
            activity.binding.primaryButtons.setVisibility(View.GONE)
            return@run
          }
          // A live home screen shows header, preview, footer and secondary buttons; a live lock
          // screen swaps these for the note and primary buttons. mainContent shows either way.
          if (screenState is BackupScreenState.OneLiveWallpaper) {
            activity.binding.headerView.setVisibility(if (screenState.homeIsLive) View.VISIBLE else View.GONE)
            activity.binding.previewView.setVisibility(if (screenState.homeIsLive) View.VISIBLE else View.GONE)
            activity.binding.noteView.setVisibility(if (screenState.homeIsLive) View.GONE else View.VISIBLE)
            activity.binding.footerView.setVisibility(if (screenState.homeIsLive) View.VISIBLE else View.GONE)
            activity.binding.mainContent.setVisibility(View.VISIBLE)
            activity.binding.secondaryButtons.setVisibility(if (screenState.homeIsLive) View.VISIBLE else View.GONE)
            activity.binding.primaryButtons.setVisibility(if (screenState.homeIsLive) View.GONE else View.VISIBLE)
            return@run
          }
          if (screenState == BackupScreenState.Unavailable) {
            activity.binding.headerView.setVisibility(View.VISIBLE)
            activity.binding.previewView.setVisibility(View.GONE)
            activity.binding.noteView.setVisibility(View.GONE)
            activity.binding.footerView.setVisibility(View.GONE)
            activity.binding.mainContent.setVisibility(View.GONE)
            activity.binding.secondaryButtons.setVisibility(View.GONE)
            activity.binding.primaryButtons.setVisibility(View.GONE)
            return@run
          }
          // Only null or a BackupScreenState value not checked above reaches this throw.
          throw kotlin.NoWhenBranchMatchedException()
        }
      }
      else -> {
        // The cast accepts null, so null reaches the null branch below rather than failing here.
        val state = value as BackupState?
        val activity = activity
        run {
          when (state) {
            BackupState.Saving -> {
              // Saving swaps the content for the progress view until the backup coroutine posts
              // its outcome.
              ViewUtils.setDisplayedChild(activity.binding.viewSwitcher, activity.binding.progressView)
              return@run
            }
            BackupState.FailedFetching -> {
              ViewUtils.setDisplayedChild(activity.binding.viewSwitcher, activity.binding.contentView)
              SnackbarUtils.make(R.string.something_went_wrong, activity.binding.rootLayout).show()
              // Resetting to Idle runs this renderer again with Idle. An observer that attaches
              // later, such as after a configuration change, then receives Idle rather than the
              // outcome, so the snackbar shows once per outcome.
              activity.viewModel.backupState.value = BackupState.Idle
              return@run
            }
            BackupState.Success -> {
              ViewUtils.setDisplayedChild(activity.binding.viewSwitcher, activity.binding.contentView)
              SnackbarUtils.make(R.string.wallpaper_saved, activity.binding.rootLayout).show()
              activity.viewModel.backupState.value = BackupState.Idle
              return@run
            }
            BackupState.Idle -> {
              ViewUtils.setDisplayedChild(activity.binding.viewSwitcher, activity.binding.contentView)
              return@run
            }
            null -> {
              throw kotlin.NoWhenBranchMatchedException()
            }
          }
        }
      }
    }
  }
}
