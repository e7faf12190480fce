/*
 * Saves the color picked in the color dialog under the solid color preference key; dismissing the
 * dialog does nothing.
 */
package app.tutorial

import app.core.PrefsHelper
import app.listeners.WallpaperType
import app.threading.WorkerThread
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener
import com.lb.lwp_plus.R
import com.lb.lwp_plus.activities.tutorial.fragments.Fragment3ChooseContent

class SolidColorPickerListener(private val fragment: Fragment3ChooseContent) : ColorPickerDialogListener {

	override fun onColorSelected(dialogId: Int, color: Int) {
		fragment.run {
			// When the stored type is SOLID, or unset and so defaulting to SOLID, a worker thread
			// deletes the file of every ImageFileType.
			if (PrefsHelper.getStringPref(activity!!, R.string.key_wallpaper_type, WallpaperType.SOLID.name) == WallpaperType.SOLID.name) {
				WorkerThread(ChooseContentAction(fragment, 2)).start()
			}
			val currentActivity = activity!!
			PrefsHelper.getPreferences(currentActivity).edit().putInt(currentActivity.getString(R.string.solid_color_key), color).apply()
		}
	}

	override fun onDialogDismissed(dialogId: Int) {
	}
}
