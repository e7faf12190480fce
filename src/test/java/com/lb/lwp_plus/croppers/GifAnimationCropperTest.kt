/*
 * Tests the GIF animation cropper screen end to end under Robolectric, with native graphics. Each
 * test goes through start(), which opens the screen on the test GIF's Uri and waits until the view
 * model reports LoadedState. The tests then drive the toolbar menu, the image and the done button.
 * After that they check the activity's result code, the stored animation file and the stored scale
 * preference. Leaving with Up must give RESULT_CANCELED and write no file.
 */
package com.lb.lwp_plus.croppers

import android.app.Activity
import android.content.Intent
import android.widget.ImageView
import app.core.PrefsHelper
import org.robolectric.RuntimeEnvironment
import app.diagnostics.ImageFileType
import com.lb.lwp_plus.R
import com.lb.lwp_plus.activities.gif_animation_cropper.GifAnimationCropperActivity
import com.lb.lwp_plus.croppers.CroppersTestFiles.idleUntil
import gifcropper.LoadedState
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GifAnimationCropperTest {
    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun resetStatics() = CroppersTestFiles.resetStatics()
    /**
     * The place where the app stores the chosen GIF wallpaper. It is resolved once for each test
     * instance, and both the save test and the Up test read it.
     */
    private val gifFile = ImageFileType.WALLPAPER_GIF_ANIMATION_FILE.getFile(context)

    private fun start(): GifAnimationCropperActivity {
        val uri = CroppersTestFiles.gifUri()
        val activity = Robolectric.buildActivity(
            GifAnimationCropperActivity::class.java,
            Intent(context, GifAnimationCropperActivity::class.java).setData(uri)
        ).setup().get()
        // The image and the menu act on the loaded animation, so each test starts only after
        // loading has finished in the background. Until then imageView may have no drawable.
        idleUntil { activity.viewModel.uiState.value is LoadedState }
        return activity
    }

    @Test
    fun theChosenScaleAndTheAnimationAreSavedOnDone() {
        val activity = start()
        val imageView = activity.binding.imageView
        assertNotNull(imageView.drawable)
        // With no scale chosen yet, the screen shows the animation with CENTER_CROP.
        assertEquals(ImageView.ScaleType.CENTER_CROP, imageView.scaleType)

        // Runs the scale menu item as a tap would. The view switches to FIT_CENTER at once, before
        // anything is saved.
        activity.binding.toolbar.menu.performIdentifierAction(R.id.menu_scale_fit_center, 0)
        assertEquals(ImageView.ScaleType.FIT_CENTER, imageView.scaleType)
        activity.binding.fab.performClick()
        // Saving finishes the activity only after its work is done, so the checks below wait for
        // that.
        idleUntil { activity.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The stored animation must equal, byte for byte, the picked.gif file in the cache
        // directory. The test expects the bytes to be copied, not re-encoded.
        assertArrayEquals(context.cacheDir.resolve("picked.gif").readBytes(), gifFile.readBytes())
        // The scale is stored as the ScaleType's name, so a change to the enum names changes what
        // is stored.
        assertEquals("FIT_CENTER", PrefsHelper.getStringPref(context, R.string.gif_scale_mode_key, null))
    }

    @Test
    fun fullScreenHidesTheBarsAndATapBringsThemBack() {
        val activity = start()
        activity.binding.toolbar.menu.performIdentifierAction(R.id.menu_full_screen, 0)
        // isShown is false when the toolbar or any of its parents is not visible, so this checks
        // that full screen really hid the bar.
        assertFalse(activity.binding.toolbar.isShown)
        activity.binding.imageView.performClick()
        // A single tap on the image must set the toolbar back to VISIBLE.
        assertEquals(android.view.View.VISIBLE, activity.binding.toolbar.visibility)
    }

    @Test
    fun upLeavesWithoutAFile() {
        val activity = start()
        // The Up item, android.R.id.home, must cancel the result and write no file, even though
        // the animation has loaded.
        shadowOf(activity).clickMenuItem(android.R.id.home)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        assertFalse(gifFile.exists())
    }
}
