/*
 * Acts as both a radio-check listener and an activity-result listener for the choose-content
 * screen, with action selecting the behaviour. Checking a button selects a solid color, opens the
 * gallery picker or opens the animation picker. A result either sends the returned image to the
 * cropper, or starts a worker thread that deletes the other files, records the wallpaper type and
 * posts a settings-changed event.
 */
package app.tutorial

import android.content.Intent
import androidx.activity.result.ActivityResult
import com.lb.lwp_plus.R
import com.lb.lwp_plus.activities.cropper.ImageCropperActivity
import com.lb.lwp_plus.activities.tutorial.fragments.Fragment3ChooseContent
import com.lb.lwp_plus.utils.RadioButton
import app.core.PrefsHelper
import app.listeners.WallpaperType
import app.diagnostics.SettingsChangedEvent
import app.diagnostics.RadioCheckListener
import app.diagnostics.ActivityResultListener
import app.threading.DeleteWallpaperFilesTask
import app.threading.WorkerThread

class ChooseContentListener(private val fragment: Fragment3ChooseContent, private val action: Int) : RadioCheckListener, ActivityResultListener {

	override fun onCheckedChanged(view: RadioButton?, checked: Boolean): Boolean {
		fragment.apply {
			when (action) {
				0 -> {
					if (checked) {
						val applicationContext = activity!!.applicationContext
						WorkerThread(DeleteWallpaperFilesTask(applicationContext, 10)).start()
						PrefsHelper.putEnumPref(activity!!, R.string.key_wallpaper_type, WallpaperType.SOLID)
					} else {
						// Every uncheck returns true at once, while every handled check falls
						// through to the final false.
						return true
					}
				}
				1 -> {
					if (checked) {
						launchGalleryPicker()
					} else {
						return true
					}
				}
				else -> {
					if (checked) {
						launchAnimationPicker()
					} else {
						return true
					}
				}
			}
		}

		return false
	}
	override fun onResult(it: ActivityResult) {
		fragment.apply {
			when (action) {
				// Action 3 keeps the still-image file (ChooseContentAction 0) and records
				// CROPPED_IMAGE; any action other than 3 or 4 keeps the GIF animation file and
				// records ANIMATED.
				3 -> {
					WorkerThread(ChooseContentAction(fragment, 0)).start()
					PrefsHelper.putEnumPref(activity!!, R.string.key_wallpaper_type, WallpaperType.CROPPED_IMAGE)
					SettingsChangedEvent(false).post()
				}
				4 -> {
					it.data?.data?.let { uri ->
						imageCropperLauncher.launch(Intent(activity, ImageCropperActivity::class.java).setData(uri))
					}
				}
				else -> {
					WorkerThread(ChooseContentAction(fragment, 1)).start()
					PrefsHelper.putEnumPref(activity!!, R.string.key_wallpaper_type, WallpaperType.ANIMATED)
					SettingsChangedEvent(false).post()

				}
			}
		}
	}
}
