/*
 * Shows the live wallpaper inside an ordinary activity. PreviewView builds the renderer for the
 * wallpaper type saved in the preferences and gives it a ViewSurfaceHolder in place of a real
 * surface. The renderer locks the holder's canvas, draws into an offscreen bitmap and unlocks it,
 * which posts an invalidate. The view's onDraw then copies that bitmap to the screen. A size
 * change makes a new bitmap and tells the renderer the size before asking for a frame, and the
 * activity's resume, pause and destroy pass on to the renderer.
 */
package com.lb.lwp_plus.activities.preview_wallpaper

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PixelFormat
import android.graphics.Rect
import android.os.Bundle
import android.view.Surface
import android.view.SurfaceHolder
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import app.core.PrefsHelper
import app.listeners.WallpaperType
import com.lb.lwp_plus.R
import com.lb.lwp_plus.wallpaper_engine.AnimatedGifWallpaper
import com.lb.lwp_plus.wallpaper_engine.CroppedImageBackgroundWallpaper
import com.lb.lwp_plus.wallpaper_engine.SolidBackgroundWallpaper
import tasks.DispatchRunnable
import wallpaper.WallpaperEngineBase
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * The wallpaper full screen, as the settings make it: the live wallpaper's renderer for the chosen
 * type draws into this screen's view. The system bars are hidden; back closes it.
 */
class PreviewWallpaperActivity : AppCompatActivity() {

    private lateinit var previewView: PreviewView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        previewView = PreviewView(this)
        setContentView(previewView)
        // hides the system bars once the window is there
        window.decorView.post(DispatchRunnable(this, 15))
    }

    override fun onResume() {
        super.onResume()
        previewView.wallpaper.updateVisibility(true)
    }

    override fun onPause() {
        previewView.wallpaper.updateVisibility(false)
        super.onPause()
    }

    override fun onDestroy() {
        // onPause has already marked the renderer hidden, so pausing it is the last call the
        // activity makes to it.
        previewView.wallpaper.onPause()
        super.onDestroy()
    }

    /** Shows what the renderer draws into [holder]. */
    private class PreviewView(context: Context) : View(context) {
        /**
         * Kotlin runs property initializers top to bottom, so holder has to be declared before
         * wallpaper, whose initializer hands it to the renderer.
         */
        val holder = ViewSurfaceHolder(this)
        val wallpaper: WallpaperEngineBase = createWallpaper(context).also { it.surfaceHolder = holder }

        override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
            super.onSizeChanged(w, h, oldw, oldh)
            // Bitmap.createBitmap throws for a zero width or height, so a view laid out at 0x0
            // gets no bitmap and no frame.
            if (w > 0 && h > 0) {
                // The new bitmap has to exist before drawFrame locks the canvas. For example, a
                // turn from 1080x2340 to 2340x1080 replaces the bitmap, and the old picture is
                // dropped.
                holder.setSize(w, h)
                wallpaper.onSurfaceChanged(holder, PixelFormat.RGBA_8888, w, h)
                wallpaper.drawFrame()
            }
        }

        override fun onDraw(canvas: Canvas) {
            holder.drawTo(canvas)
        }

        /** The renderer the live wallpaper uses for the type in the settings. */
        private fun createWallpaper(context: Context): WallpaperEngineBase {
            // A missing preference gives the default name. A name that is no longer an enum
            // constant makes valueOf throw, and runCatching turns that into null, so both cases
            // end as SOLID.
            val type = PrefsHelper.getStringPref(context, R.string.key_wallpaper_type, WallpaperType.SOLID.name)
                ?.let { runCatching { WallpaperType.valueOf(it) }.getOrNull() } ?: WallpaperType.SOLID
            return when (type) {
                WallpaperType.SOLID -> SolidBackgroundWallpaper(context, null).also {
                    it.backgroundColor = PrefsHelper.getIntPref(R.string.solid_color_key, context, ContextCompat.getColor(context, R.color.default_background_color))
                }
                WallpaperType.CROPPED_IMAGE -> CroppedImageBackgroundWallpaper(context, null)
                WallpaperType.ANIMATED -> AnimatedGifWallpaper(context, null)
            }
        }
    }

    /** The preview's surface: a bitmap of the view's size; each posted frame redraws the view. */
    private class ViewSurfaceHolder(private val view: View) : SurfaceHolder {
        /**
         * lockCanvas keeps the lock until unlockCanvasAndPost. This makes setSize and drawTo wait
         * for a frame being drawn, instead of swapping or reading the bitmap halfway through.
         * Because ReentrantLock must be unlocked by the thread that locked it, the renderer has to
         * unlock on the thread it locked on.
         */
        private val lock = ReentrantLock()
        private var bitmap: Bitmap? = null

        fun setSize(width: Int, height: Int) {
            lock.withLock { bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888) }
        }

        fun drawTo(canvas: Canvas) {
            lock.withLock { bitmap?.let { canvas.drawBitmap(it, 0f, 0f, null) } }
        }

        override fun lockCanvas(): Canvas? {
            lock.lock()
            val bitmap = bitmap
            // Before the first size there is no bitmap. The lock is released here and null is
            // returned, so the caller must not call unlockCanvasAndPost for this frame.
            if (bitmap == null) {
                lock.unlock()
                return null
            }
            return Canvas(bitmap)
        }

        override fun lockCanvas(dirty: Rect?): Canvas? = lockCanvas()

        override fun unlockCanvasAndPost(canvas: Canvas) {
            lock.unlock()
            // postInvalidate works from any thread, so a renderer thread can have onDraw run on
            // the UI thread.
            view.postInvalidate()
        }

        /**
         * Before the first setSize the frame is 0x0.
         */
        override fun getSurfaceFrame(): Rect = lock.withLock { Rect(0, 0, bitmap?.width ?: 0, bitmap?.height ?: 0) }

        /**
         * There is no real Surface, and the size follows the view, so the callback, size and
         * format members do nothing.
         */
        override fun getSurface(): Surface? = null
        override fun addCallback(callback: SurfaceHolder.Callback?) {}
        override fun removeCallback(callback: SurfaceHolder.Callback?) {}
        override fun isCreating(): Boolean = false
        @Deprecated("Deprecated in Java")
        override fun setType(type: Int) {}
        override fun setFixedSize(width: Int, height: Int) {}
        override fun setSizeFromLayout() {}
        override fun setFormat(format: Int) {}
        override fun setKeepScreenOn(screenOn: Boolean) {}
    }
}
