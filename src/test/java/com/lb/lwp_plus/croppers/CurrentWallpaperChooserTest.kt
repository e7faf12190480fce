/*
 * A Robolectric test of CurrentLockWallpaperChooserActivity when the lock-screen wallpaper is
 * asked for. The test sets system and lock wallpapers of different sizes and starts the activity
 * with the lock extra. It waits for the activity to finish itself, then decodes the returned
 * content Uri. The 20x40 result shows that the lock wallpaper was copied, not the 30x60 system
 * one. Native graphics mode makes the bitmaps really encode and decode.
 */
package com.lb.lwp_plus.croppers

import android.app.Activity
import android.app.WallpaperManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import org.robolectric.RuntimeEnvironment
import com.lb.lwp_plus.activities.current_wallpaper_chooser.CurrentLockWallpaperChooserActivity
import com.lb.lwp_plus.croppers.CroppersTestFiles.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CurrentWallpaperChooserTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Clears the FileProvider roots and the view model factory, which would still hold an earlier
     * test's application.
     */
    @Before
    fun resetStatics() = CroppersTestFiles.resetStatics()

    @Test
    fun theLockScreenWallpaperIsCopiedAndItsUriReturned() {
        val manager = WallpaperManager.getInstance(context)
        // The two wallpapers get distinct sizes, so the decoded copy shows which one was chosen.
        manager.setBitmap(Bitmap.createBitmap(30, 60, Bitmap.Config.ARGB_8888), null, true, WallpaperManager.FLAG_SYSTEM)
        manager.setBitmap(Bitmap.createBitmap(20, 40, Bitmap.Config.ARGB_8888), null, true, WallpaperManager.FLAG_LOCK)

        val activity = Robolectric.buildActivity(
            CurrentLockWallpaperChooserActivity::class.java,
            Intent(context, CurrentLockWallpaperChooserActivity::class.java)
                .putExtra(CurrentLockWallpaperChooserActivity.EXTRA_IS_LOCK_WALLPAPER_NEEDED, true)
        ).setup().get()
        // The activity finishes itself once the copy is done; idleUntil stops with an error after
        // 10 s.
        idleUntil { activity.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val uri = shadowOf(activity).resultIntent.data!!
        // A content scheme shows the copy is shared through the FileProvider.
        assertEquals("content", uri.scheme)
        val copy = context.contentResolver.openInputStream(uri)!!.use { BitmapFactory.decodeStream(it) }
        assertEquals(20, copy.width)
        assertEquals(40, copy.height)
    }
}
