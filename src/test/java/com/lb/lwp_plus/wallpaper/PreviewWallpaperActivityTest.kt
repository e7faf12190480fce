/*
 * Opens PreviewWallpaperActivity with a solid magenta wallpaper stored in the preferences. It then
 * renders the activity's whole window into a bitmap to check that the wallpaper fills the screen
 * at its centre. It also checks that pressing back finishes the activity.
 */
package com.lb.lwp_plus.wallpaper

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import app.core.PrefsHelper
import com.lb.lwp_plus.R
import com.lb.lwp_plus.StartHarness
import com.lb.lwp_plus.activities.preview_wallpaper.PreviewWallpaperActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
class PreviewWallpaperActivityTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun previewDrawsTheWallpaperFullScreenAndBackClosesIt() {
        // Clearing first leaves only the type and colour that the preview is expected to draw.
        PrefsHelper.getPreferences(context).edit().clear()
            .putString(context.getString(R.string.key_wallpaper_type), "SOLID")
            .putInt(context.getString(R.string.solid_color_key), Color.MAGENTA).commit()
        val activity = Robolectric.buildActivity(PreviewWallpaperActivity::class.java).setup().get()
        StartHarness.idle()

        val root = activity.window.decorView
        // The decor view has been laid out to the configured 360x640 screen, so the bitmap matches
        // the whole window.
        val screen = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(screen))
        // The centre pixel is magenta only if the wallpaper is drawn under the middle of the
        // window.
        assertEquals(Color.MAGENTA, screen.getPixel(screen.width / 2, screen.height / 2))

        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}
