package com.lb.lwp_plus.croppers

import com.lb.lwp_plus.StartHarness
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import org.robolectric.RuntimeEnvironment
import com.lb.lwp_plus.activities.current_wallpaper_chooser.CurrentLockWallpaperChooserActivity
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Files the croppers' tests pick, and a wait for the croppers' background work. */
object CroppersTestFiles {
    private val context get() = RuntimeEnvironment.getApplication()

    /** A 1x1 GIF of two frames (red, then blue), 0.1 s each, as a content Uri of the app's FileProvider. */
    fun gifUri(): Uri {
        val bytes = byteArrayOf(
            'G'.code.toByte(), 'I'.code.toByte(), 'F'.code.toByte(), '8'.code.toByte(), '9'.code.toByte(), 'a'.code.toByte(),
            1, 0, 1, 0, 0x80.toByte(), 0, 0, // 1x1, a global colour table of 2
            0xFF.toByte(), 0, 0, 0, 0, 0xFF.toByte(), // red, blue
            0x21, 0xF9.toByte(), 4, 0, 10, 0, 0, 0, 0x2C, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 1, 0, // frame: red
            0x21, 0xF9.toByte(), 4, 0, 10, 0, 0, 0, 0x2C, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x4C, 1, 0, // frame: blue
            0x3B
        )
        val file = File(context.cacheDir, "picked.gif").apply { writeBytes(bytes) }
        return FileProvider.getUriForFile(context, CurrentLockWallpaperChooserActivity.FILE_PROVIDER_AUTHORITY, file)
    }

    /**
     * Statics that outlive a test under Robolectric and hold the previous test's application:
     * FileProvider's roots (its cache folder) and the default factory of AndroidViewModels (which
     * would build them on that application). Each test that uses them starts them afresh.
     */
    fun resetStatics() = StartHarness.resetStatics()

    /** A 400x300 PNG picture as a file Uri. */
    fun pictureUri(): Uri {
        val file = File(context.cacheDir, "picked.png")
        val bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFF3366CC.toInt()) }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(file)
    }

    /** Runs the main looper until [done] (work of background threads posts to it), for 10 s at most. */
    fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done())
                return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
        }
    }
}
