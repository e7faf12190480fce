/*
 * Tests the still-image cropper screen. start() opens it on the test picture's Uri and waits until
 * the crop view holds a bitmap. Pressing done must write the largest part of the picture that has
 * the screen's shape. Leaving with Up must give RESULT_CANCELED and write no file.
 */
package com.lb.lwp_plus.croppers

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Point
import org.robolectric.RuntimeEnvironment
import app.diagnostics.ImageFileType
import com.lb.lwp_plus.activities.cropper.ImageCropperActivity
import com.lb.lwp_plus.croppers.CroppersTestFiles.idleUntil
import androidx.core.content.ContextCompat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImageCropperTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * The place where the app stores the cropped wallpaper image. Both tests read it once the
     * activity has finished.
     */
    private val imageFile = ImageFileType.WALLPAPER_IMAGE_FILE.getFile(context)

    private fun start(): ImageCropperActivity {
        val activity = Robolectric.buildActivity(
            ImageCropperActivity::class.java,
            Intent(context, ImageCropperActivity::class.java).setData(CroppersTestFiles.pictureUri())
        ).setup().get()
        // The crop view decodes the picture in the background, and the done button needs that
        // bitmap.
        idleUntil { activity.binding.cropView.bitmap != null }
        return activity
    }

    @Test
    fun doneWritesTheScreenShapedPart() {
        val activity = start()
        activity.binding.fab.performClick()
        idleUntil { activity.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val saved = BitmapFactory.decodeFile(imageFile.path)
        // The real display size, bars included, sets the shape of the crop.
        val screen = Point().also { ContextCompat.getDisplayOrDefault(activity).getRealSize(it) }
        // the largest screen-shaped part of the 400x300 picture: its whole height
        assertEquals(300, saved.height)
        // Full height means the width scales by the screen's ratio, to within one pixel. For a
        // 320x470 screen, 300 * 320 / 470 ≈ 204.3, so a saved width of 204 passes.
        assertEquals(300f * screen.x / screen.y, saved.width.toFloat(), 1f)
    }

    @Test
    fun upLeavesWithoutAFile() {
        val activity = start()
        // Calls the Up handler directly, where the GIF test uses a menu click. Either path must
        // give a cancelled result.
        activity.onSupportNavigateUp()
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        assertFalse(imageFile.exists())
    }
}
