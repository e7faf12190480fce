/*
 * Checks the file picked for an animated wallpaper and hands it to GifAnimationCropperActivity
 * through gifCropperLauncher. A result without an intent or without a Uri does nothing.
 */
package com.lb.lwp_plus.activities.main

import android.content.Intent
import android.widget.Toast
import androidx.activity.result.ActivityResult
import com.lb.lwp_plus.R
import com.lb.lwp_plus.activities.gif_animation_cropper.GifAnimationCropperActivity
import app.diagnostics.ActivityResultListener

class GifPickResultCallback(

    private val prefsFragment: MainActivity.PrefsFragment)

    : ActivityResultListener {

    override fun onResult(result: ActivityResult) {

        val data = result.data

        if (data == null)
            return

        val uri = data.data
        if (uri == null)
            return

        val imageMime = prefsFragment.activity!!.contentResolver.getType(uri)

        // Only image/webp and image/gif pass. Any other type, or a null one, shows a toast and
        // stops.
        if (!(imageMime == "image/webp" || imageMime == "image/gif"))
        {
            Toast.makeText(prefsFragment.activity, R.string.gifAnimationMustBeOfTypeGif, Toast.LENGTH_SHORT).show()

            return
        }

        val intent = Intent(prefsFragment.activity, GifAnimationCropperActivity::class.java)
        intent.data = uri
        prefsFragment.gifCropperLauncher.launch(intent)
    }
}
