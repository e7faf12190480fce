/*
 * Forwards the Uri from an image pick result to ImageCropperActivity through imageCropperLauncher.
 */
package com.lb.lwp_plus.activities.main

import android.content.Intent
import androidx.activity.result.ActivityResult
import com.lb.lwp_plus.activities.cropper.ImageCropperActivity
import app.diagnostics.ActivityResultListener

class ImageCropResultCallback(

    private val prefsFragment: MainActivity.PrefsFragment)

    : ActivityResultListener {

    override fun onResult(result: ActivityResult) {

        val data = result.data
        // A result without an intent, or an intent without a Uri, is ignored.
        if (data == null)
            return

        val uri = data.data
        if (uri != null) {
            // let the user crop the picked image
            val intent = Intent(prefsFragment.activity, ImageCropperActivity::class.java)
            intent.data = uri
            prefsFragment.imageCropperLauncher.launch(intent)
        }
    }
}
