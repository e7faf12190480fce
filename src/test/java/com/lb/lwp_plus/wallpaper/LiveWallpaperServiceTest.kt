/*
 * Runs LiveWallpaperService's engine on a bitmap-backed surface from WallpaperHost and checks what
 * it draws for each wallpaper type: a solid colour, a cropped image with and without horizontal
 * scrolling, and a GIF animation. It also checks the colours the engine reports for theming.
 * Settings and the wallpaper files are cleared before each test and written by the test before the
 * engine starts. Anything loaded off the main thread is awaited by polling the centre pixel with
 * waitFor. The engine is kept in a field so that it can be destroyed after each test.
 */
package com.lb.lwp_plus.wallpaper

import android.app.WallpaperColors
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Looper
import android.service.wallpaper.WallpaperService
import app.core.PrefsHelper
import app.diagnostics.ImageFileType
import app.diagnostics.SettingsChangedEvent
import com.lb.lwp_plus.LiveWallpaperService
import com.lb.lwp_plus.R
import com.lb.lwp_plus.WallpaperHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.ByteArrayOutputStream

/** The live wallpaper as Android runs it: the service's engine on a surface, for each wallpaper type. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
class LiveWallpaperServiceTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * Nullable because a test may fail before start() assigns it, and the teardown only destroys
     * an engine that exists.
     */
    private var engine: WallpaperService.Engine? = null

    private fun key(id: Int) = context.getString(id)

    /**
     * Keeps the engine for offset calls, colour queries and teardown, and returns the holder whose
     * bitmap the engine draws on.
     */
    private fun start(): WallpaperHost.BitmapSurfaceHolder =
        WallpaperHost.start(LiveWallpaperService::class.java).let { engine = it.first; it.second }

    /**
     * Only the middle pixel is sampled, for example (180, 320) on a 360x640 surface.
     */
    private fun centre(holder: WallpaperHost.BitmapSurfaceHolder) =
        holder.bitmap.getPixel(holder.bitmap.width / 2, holder.bitmap.height / 2)

    /** Lets the main looper and the loaders run until [done], for up to 5 s. */
    private fun waitFor(done: () -> Boolean): Boolean {
        repeat(100) {
            if (done()) return true
            // Sleeping gives background loaders time to finish, and idling then runs whatever they
            // posted to the main looper.
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // One last check after the final idle, so a result that arrives in the last round still
        // counts.
        return done()
    }

    @Before
    fun clearSettings() {
        PrefsHelper.getPreferences(context).edit().clear().commit()
        // Deleting every wallpaper file keeps an image or animation from an earlier test from
        // being drawn.
        ImageFileType.entries.forEach { it.getFile(context).delete() }
    }

    @After
    fun stop() {
        engine?.onDestroy()
    }

    @Test
    fun solidColourIsDrawnAndAChangedColourIsApplied() {
        PrefsHelper.getPreferences(context).edit().putString(key(R.string.key_wallpaper_type), "SOLID")
            .putInt(key(R.string.solid_color_key), Color.RED).commit()
        val holder = start()
        // A solid colour is drawn as soon as the engine starts, so no waiting is needed here.
        assertEquals(Color.RED, centre(holder))
        assertEquals(true, LiveWallpaperService.stateLiveData.value)

        PrefsHelper.getPreferences(context).edit().putInt(key(R.string.solid_color_key), Color.GREEN).commit()
        // The new colour is applied only after the settings event is posted, and the redraw may
        // come later, hence the wait.
        SettingsChangedEvent(false).post()
        assertTrue(waitFor { centre(holder) == Color.GREEN })
    }

    @Test
    fun croppedImageIsDrawn() {
        val picture = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
        ImageFileType.WALLPAPER_IMAGE_FILE.getFile(context).outputStream().use {
            picture.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        PrefsHelper.getPreferences(context).edit().putString(key(R.string.key_wallpaper_type), "CROPPED_IMAGE").commit()
        val holder = start()
        // The image is loaded asynchronously, so the check polls until the centre turns blue.
        assertTrue(waitFor { centre(holder) == Color.BLUE })
    }

    @Test
    fun withHorizontalScrollingTheImageFollowsTheHomeScreenOffset() {
        // wider than the screen: blue on the left, green on the right
        val picture = Bitmap.createBitmap(320, 160, Bitmap.Config.ARGB_8888).apply {
            eraseColor(Color.BLUE)
            Canvas(this).drawRect(160f, 0f, 320f, 160f, Paint().apply { color = Color.GREEN })
        }
        ImageFileType.WALLPAPER_IMAGE_FILE.getFile(context).outputStream().use {
            picture.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        PrefsHelper.getPreferences(context).edit().putString(key(R.string.key_wallpaper_type), "CROPPED_IMAGE")
            .putBoolean(key(R.string.pref_key__enable_horizontal_scrolling), true).commit()
        val holder = start()
        // With a step of 0.25 and offset 0, the left half of the image is shown, which is blue.
        engine!!.onOffsetsChanged(0f, 0f, 0.25f, 0f, 0, 0)
        assertTrue(waitFor { centre(holder) == Color.BLUE })
        engine!!.onOffsetsChanged(1f, 0f, 0.25f, 0f, 0, 0)
        // At offset 1 the right half, which is green, is shown. The image is already loaded, so
        // this is checked at once.
        assertEquals(Color.GREEN, centre(holder))
    }

    @Test
    fun animationFramesChangeOverTime() {
        ImageFileType.WALLPAPER_GIF_ANIMATION_FILE.getFile(context).writeBytes(twoFrameGif())
        PrefsHelper.getPreferences(context).edit().putString(key(R.string.key_wallpaper_type), "ANIMATED").commit()
        val holder = start()
        val seen = HashSet<Int>()
        // Records every centre colour seen while waiting and succeeds only once both frame colours
        // have been seen.
        assertTrue(waitFor { seen.add(centre(holder)); seen.containsAll(listOf(Color.RED, Color.BLUE)) })
    }

    @Test
    fun colourHintsGiveTheChosenColours() {
        PrefsHelper.getPreferences(context).edit().putBoolean(key(R.string.enable_colors_hinting_key), true)
            .putInt(key(R.string.main_color_key), Color.RED).putInt(key(R.string.secondary_color_key), Color.GREEN)
            .putInt(key(R.string.support_color_key), Color.RED)
            .putBoolean(key(R.string.prefer_dark_text_key), true).putBoolean(key(R.string.auto_adjust_dark_text_key), true)
            .commit()
        start()
        val hinted = engine!!.onComputeColors()!!
        // Exactly two colours are expected, so no tertiary colour may be reported even though a
        // support colour is set.
        assertEquals(listOf(Color.RED, Color.GREEN), listOfNotNull(hinted.primaryColor, hinted.secondaryColor, hinted.tertiaryColor).map { it.toArgb() })
        assertEquals(4 or WallpaperColors.HINT_SUPPORTS_DARK_THEME, hinted.colorHints)

        // without dark text preferred, the same colours, main first
        PrefsHelper.getPreferences(context).edit().putBoolean(key(R.string.prefer_dark_text_key), false).commit()
        // The colours are computed again from the changed preference without restarting the
        // engine.
        val plain = engine!!.onComputeColors()!!
        assertEquals(Color.RED, plain.primaryColor.toArgb())
        assertEquals(Color.GREEN, plain.secondaryColor!!.toArgb())
    }

    /** A 2x2 GIF that shows red, then blue, 100 ms each, looping. */
    private fun twoFrameGif(): ByteArray {
        val out = ByteArrayOutputStream()
        // Writes a 16-bit value low byte first.
        fun short(v: Int) { out.write(v and 0xff); out.write(v shr 8) }
        out.write("GIF89a".toByteArray()); short(2); short(2); out.write(byteArrayOf(0x80.toByte(), 0, 0))
        out.write(byteArrayOf(0xff.toByte(), 0, 0, 0, 0, 0xff.toByte())) // colours: 0 red, 1 blue
        out.write(byteArrayOf(0x21, 0xff.toByte(), 0x0b)); out.write("NETSCAPE2.0".toByteArray())
        out.write(byteArrayOf(3, 1, 0, 0, 0))
        for (index in 0..1) {
            out.write(byteArrayOf(0x21, 0xf9.toByte(), 4, 4)); short(10); out.write(byteArrayOf(0, 0))
            out.write(0x2c); short(0); short(0); short(2); short(2); out.write(0)
            // LZW with 3-bit codes: clear (4) before each of the 4 pixels keeps the code size, then end (5)
            val codes = List(4) { listOf(4, index) }.flatten() + 5
            // A Long holds all the codes: 9 codes of 3 bits each are 27 bits.
            var bits = 0L
            // Code i takes bits 3*i to 3*i+2, so the first code sits in the lowest bits.
            codes.forEachIndexed { i, code -> bits = bits or (code.toLong() shl (3 * i)) }
            // (27 + 7) / 8 = 4 bytes, each taken from the next 8 bits of the packed value.
            val data = ByteArray((codes.size * 3 + 7) / 8) { (bits shr (8 * it)).toByte() }
            // The data is written as one block of its length, then a zero byte.
            out.write(2); out.write(data.size); out.write(data); out.write(0)
        }
        out.write(0x3b)
        return out.toByteArray()
    }
}
