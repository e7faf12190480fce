/*
 * Forwards the image URI returned by a picker to the cropper, using the fragment in target to
 * build and launch the crop intent; results without a data URI are ignored.
 */
package app.tutorial

import android.content.Intent
import androidx.activity.result.ActivityResult
import app.diagnostics.ActivityResultListener
import com.lb.lwp_plus.activities.cropper.ImageCropperActivity
import com.lb.lwp_plus.activities.tutorial.fragments.Fragment2ImportCurrentWallpaper

class ActivityResultHandler : ActivityResultListener {
	/**
	 * Holds the Fragment2ImportCurrentWallpaper whose chooser result this is; another type throws
	 * ClassCastException.
	 */
	var target: Any?
	constructor(value: Any?) {
		this.target = value
	}
	/**
	 * With target left null, a result that carries a URI fails at the cast.
	 */
	constructor() { target = null }
	override fun onResult(it: ActivityResult) {
		it.data?.data?.let { uri ->
			val fragment = target as Fragment2ImportCurrentWallpaper
			val intent = Intent(fragment.activity, ImageCropperActivity::class.java)
			intent.data = uri
			fragment.imageCropperLauncher.launch(intent)
		}
	}
}
