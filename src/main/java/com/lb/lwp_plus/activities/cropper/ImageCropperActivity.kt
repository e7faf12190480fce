/*
 * Loading and saving each run on a WorkerThread while the view switcher shows the progress layout,
 * and each hands its result back to the main thread through runOnUiThread. onCreate sizes the crop
 * frame to the display and starts the decode. onLoaded gives the bitmap to the CropView and shows
 * the done button, which stays hidden until then so save never runs before an image is shown. save
 * reads the crop rectangle on the main thread, then the worker cuts that part out and writes it as
 * PNG.
 */
package com.lb.lwp_plus.activities.cropper

import android.app.Activity
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.Point
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.exifinterface.media.ExifInterface
import app.diagnostics.AndroidUtils
import app.diagnostics.DiagnosticsReporter
import app.diagnostics.ImageFileType
import app.threading.WorkerThread
import app.work.ViewUtils
import com.lb.common_utils.BoundActivity
import com.lb.lwp_plus.R
import com.lb.lwp_plus.databinding.ActivityImageCropperBinding
import androidx.core.content.ContextCompat
import kotlin.math.max

/**
 * Crops the image of the intent's data Uri to the screen's shape: the user places the frame, done
 * writes the framed part to WALLPAPER_IMAGE_FILE and returns OK. Up or back returns CANCELED and
 * writes nothing; without a Uri the activity finishes at once.
 */
class ImageCropperActivity : BoundActivity<ActivityImageCropperBinding>(ActivityImageCropperBinding::inflate) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val uri = intent.data
        if (uri == null) {
            finish()
            return
        }
        setSupportActionBar(binding.toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        val screenSize = Point()
        ContextCompat.getDisplayOrDefault(this).getRealSize(screenSize)
        // Real size includes the system bars, so a 1080x2400 display gives a frame ratio of 0.45.
        binding.cropView.frameAspectRatio = screenSize.x.toFloat() / screenSize.y
        binding.fab.setOnClickListener { save() }
        binding.fab.hide()
        ViewUtils.setDisplayedChild(binding.viewSwitcher, binding.progressLayout)
        WorkerThread {
            val bitmap = try {
                // The longer screen side is the decode floor, so the framed part keeps about the
                // screen's resolution in either orientation.
                loadBitmap(uri, max(screenSize.x, screenSize.y))
            } catch (e: Exception) {
                DiagnosticsReporter.recordError("failed to load the image to crop $uri", e)
                null
            }
            runOnUiThread { onLoaded(bitmap) }
        }.start()
    }

    /**
     * Decodes the image upright, halved while both sides stay at least [minSide] (the screen's long
     * side), so that any screen-shaped part has about the screen's pixels.
     */
    private fun loadBitmap(uri: Uri, minSide: Int): Bitmap? {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        contentResolver.openInputStream(uri)!!.use { BitmapFactory.decodeStream(it, null, bounds) }
        var sampleSize = 1
        // Example with minSide 2400: an 8000x6000 image halves to 4000x3000, both sides at least
        // 2400, so sampleSize becomes 2; the next halving gives 2000, under 2400, and the loop
        // stops.
        while (bounds.outWidth / (sampleSize * 2) >= minSide && bounds.outHeight / (sampleSize * 2) >= minSide)
            sampleSize *= 2
        val options = BitmapFactory.Options().apply { inSampleSize = sampleSize }
        // A fresh stream is opened for each pass. A null decode returns null, which onLoaded
        // treats as a failure.
        val bitmap = contentResolver.openInputStream(uri)!!.use { BitmapFactory.decodeStream(it, null, options) }
            ?: return null
        // ExifInterface reports 0, 90, 180 or 270 here, so only a non-zero value costs a rotated
        // copy.
        val rotation = contentResolver.openInputStream(uri)!!.use { ExifInterface(it).rotationDegrees }
        if (rotation == 0)
            return bitmap
        val matrix = Matrix().apply { postRotate(rotation.toFloat()) }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    private fun onLoaded(bitmap: Bitmap?) {
        // When the activity is already gone, the decoded bitmap is dropped without touching its
        // views.
        if (AndroidUtils.isActivityGone(this))
            return
        if (bitmap == null) {
            Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        binding.cropView.bitmap = bitmap
        ViewUtils.setDisplayedChild(binding.viewSwitcher, binding.cropView)
        binding.fab.show()
    }

    /** Writes the framed part of the image, with the orientation locked meanwhile, and returns OK. */
    private fun save() {
        val bitmap = binding.cropView.bitmap ?: return
        val crop = binding.cropView.getCropRect()
        // Rotation is locked so the activity is not recreated before the worker sets the result
        // and finishes it.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
        binding.fab.hide()
        ViewUtils.setDisplayedChild(binding.viewSwitcher, binding.progressLayout)
        WorkerThread {
            val saved = try {
                // getCropRect has already clipped the rectangle to the bitmap's bounds.
                val cropped = Bitmap.createBitmap(bitmap, crop.left, crop.top, crop.width(), crop.height())
                ImageFileType.WALLPAPER_IMAGE_FILE.getFile(this).outputStream().use {
                    // PNG is lossless, so the quality argument of 100 has no effect.
                    cropped.compress(Bitmap.CompressFormat.PNG, 100, it)
                }
                true
            } catch (e: Exception) {
                DiagnosticsReporter.recordError("failed to save the cropped image", e)
                false
            }
            runOnUiThread {
                // On failure no result is set, so the caller gets the default RESULT_CANCELED, the
                // same as after back.
                if (saved)
                    setResult(Activity.RESULT_OK)
                else
                    Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show()
                finish()
            }
        }.start()
    }

    override fun onSupportNavigateUp(): Boolean {
        // Up finishes without setting a result, so the caller again sees RESULT_CANCELED.
        finish()
        return true
    }
}
