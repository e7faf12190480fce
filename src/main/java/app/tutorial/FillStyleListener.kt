package app.tutorial

import app.core.PrefsHelper
import app.listeners2.WallpaperType
import app.settings.FillStyleSelectionListener
import app.threading.WorkerThread
import com.lb.lwp_plus.R
import com.lb.lwp_plus.activities.tutorial.fragments.Fragment3ChooseContent

class FillStyleListener(private val fragment: Fragment3ChooseContent) : FillStyleSelectionListener {

	override fun onFillStyleSelected(fillStyle: Int) {
		fragment.run {
			// The stored image files are deleted only when the type is SOLID, which is also
			// assumed when no value is set.
			if (PrefsHelper.getEnumPref<WallpaperType>(activity!!, R.string.key_wallpaper_type, WallpaperType.SOLID) == WallpaperType.SOLID) {
				WorkerThread(ChooseContentAction(fragment, 2)).start()
			}
			val currentActivity = activity!!
			// The fill style is saved whatever the wallpaper type is.
			PrefsHelper.getPrefs(currentActivity).edit().putInt(currentActivity.getString(R.string.key_fill_style), fillStyle).apply()
		}
	}
}
