/*
 * Handles taps on the import buttons, where action 0 opens the wallpaper preview, 1 imports the
 * system wallpaper and any other value imports the lock screen one. Both imports log an analytics
 * event and then launch the wallpaper chooser, flagging whether the lock wallpaper is needed.
 */
package app.tutorial

import android.content.Intent
import android.os.Bundle
import android.view.View
import app.diagnostics.DiagnosticsReporter
import com.google.firebase.analytics.FirebaseAnalytics
import com.lb.lwp_plus.activities.current_wallpaper_chooser.CurrentLockWallpaperChooserActivity
import com.lb.lwp_plus.activities.preview_wallpaper.PreviewWallpaperActivity
import com.lb.lwp_plus.activities.tutorial.fragments.Fragment2ImportCurrentWallpaper

class WallpaperImportClickListener(private val fragment: Fragment2ImportCurrentWallpaper, private val action: Int) : View.OnClickListener {

	override fun onClick(v: View?) {
		fragment.apply {
			when (action) {
				0 -> {
					startActivity(Intent(context!!, PreviewWallpaperActivity::class.java))
				}
				1 -> {
					val currentActivity = activity!!
					val bundle = Bundle()
					// Analytics failures are only recorded, so they never stop the chooser from
					// launching.
					try {
						FirebaseAnalytics.getInstance(currentActivity).logEvent("importSystemWallpaper", bundle)
					} catch (e: Exception) {
						DiagnosticsReporter.recordError("failed to use Analytics", e)
					}
					// Apart from the event name, this false flag versus true in the else branch is
					// the only difference between the two imports.
					wallpaperChooserLauncher.launch(Intent(context, CurrentLockWallpaperChooserActivity::class.java).putExtra("EXTRA_IS_LOCK_WALLPAPER_NEEDED", false))
				}
				else -> {
					val currentActivity = activity!!
					val bundle = Bundle()
					try {
						FirebaseAnalytics.getInstance(currentActivity).logEvent("importLockScreenWallpaper", bundle)
					} catch (e: Exception) {
						DiagnosticsReporter.recordError("failed to use Analytics", e)
					}
					wallpaperChooserLauncher.launch(Intent(context, CurrentLockWallpaperChooserActivity::class.java).putExtra("EXTRA_IS_LOCK_WALLPAPER_NEEDED", true))
				}
			}
		}
	}
}
