/*
 * Binds the import-wallpaper layout: each required child is looked up by id, and a missing one
 * throws NullPointerException naming its resource. The found views are packed into
 * Fragment2ImportCurrentWallpaperBinding, with the root cast to NestedScrollView.
 */
package app.tutorial

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.lb.lwp_plus.R
import com.lb.lwp_plus.databinding.Fragment2ImportCurrentWallpaperBinding

object ImportWallpaperBindingFunction : (View) -> Fragment2ImportCurrentWallpaperBinding {
	override fun invoke(view: View): Fragment2ImportCurrentWallpaperBinding {
			val importLiveWallpaper = view.findViewById<View>(R.id.importLiveWallpaper) as Button? ?: throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(R.id.importLiveWallpaper)))
			val importLockScreenWallpaper = view.findViewById<View>(R.id.importLockScreenWallpaper) as Button? ?: throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(R.id.importLockScreenWallpaper)))
			val root = view as NestedScrollView
			// The importSystemWallpaper field is read from the importHomeAndLockScreenWallpaper
			// id, so renaming either must keep this mapping.
			val importSystemWallpaper = view.findViewById<View>(R.id.importHomeAndLockScreenWallpaper) as Button? ?: throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(R.id.importHomeAndLockScreenWallpaper)))
			val importSystemWallpaperHint = view.findViewById<View>(R.id.importSystemWallpaperHint) as TextView? ?: throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(R.id.importSystemWallpaperHint)))
			// root fills both the binding root and its own named slot; the argument order must
			// match the binding constructor.
			return Fragment2ImportCurrentWallpaperBinding(root, importLiveWallpaper, importLockScreenWallpaper, root, importSystemWallpaper, importSystemWallpaperHint)

	}
}
