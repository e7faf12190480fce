package com.lb.lwp_plus.wallpaper_engine

import android.app.WallpaperColors
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Point
import android.view.SurfaceHolder
import app.core.PrefsHelper
import app.diagnostics.AndroidUtils
import app.diagnostics.SettingsChangedEvent
import com.lb.lwp_plus.LiveWallpaperService.LiveWallpaperEngine
import com.lb.lwp_plus.R
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import wallpaper.WallpaperEngineBase
import wallpaper.loadCroppedBitmap
import wallpaper.loadCroppedBitmapSwapped

/**
 * Draws the cropped image file (ImageFileType.WALLPAPER_IMAGE_FILE). With horizontal scrolling on,
 * it is loaded to cover the screen at its own aspect ratio and scrolled by the home screen's
 * x offset; otherwise it is loaded at the screen's size.
 */
class CroppedImageBackgroundWallpaper(service: Context, engine: LiveWallpaperEngine?) : WallpaperEngineBase(service, engine) {

    companion object {
        /** A bitmap for the surface size width x height is ready (on the main thread). */
        fun onBitmapLoaded(wallpaper: CroppedImageBackgroundWallpaper, bitmap: Bitmap, width: Int, height: Int) {
            if (wallpaper.surfaceWidth == width && wallpaper.surfaceHeight == height) {
                wallpaper.bitmap = bitmap
                wallpaper.colors = null
            }
        }
    }

    /** Decodes one image at a time, off the main thread. */
    val loadingDispatcher: CoroutineDispatcher = Dispatchers.IO.limitedParallelism(1)

    /** Loaded bitmaps by surface size, so a rotation back needs no new decode. */
    val bitmapCache = HashMap<Point, Bitmap>()

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var loadJob: Job? = null
    private var bitmap: Bitmap? = null
    private var colors: WallpaperColors? = null
    private var surfaceWidth = 0
    private var surfaceHeight = 0
    private var xOffset = 0.5f
    private var scrolling = isScrollingEnabled()

    init {
        // a renderer made while the wallpaper runs draws (and loads) at once
        AndroidUtils.mainHandler.post { drawFrame() }
    }

    private fun isScrollingEnabled(): Boolean =
        PrefsHelper.getPreferences(service)
            .getBoolean(service.getString(R.string.pref_key__enable_horizontal_scrolling), false)

    private fun load() {
        val width = surfaceWidth
        val height = surfaceHeight
        loadJob?.cancel()
        loadJob = scope.launch {
            if (scrolling) {
                loadCroppedBitmapSwapped(this@CroppedImageBackgroundWallpaper, width, height)
            } else {
                loadCroppedBitmap(this@CroppedImageBackgroundWallpaper, width, height)
            }
        }
    }

    /** Draws now on the main thread, or soon from another thread. */
    fun requestDraw() {
        needsDraw = true
        AndroidUtils.runOnMainThread { drawFrame() }
    }

    override fun applySettings(event: SettingsChangedEvent) {
        if (!event.colorsChanged) {
            // the image or the scrolling may have changed: load it anew
            scrolling = isScrollingEnabled()
            bitmapCache.clear()
            bitmap = null
            colors = null
            if (surfaceWidth > 0 && surfaceHeight > 0) {
                load()
            }
        } else {
            notifyColorsIfNeeded()
        }
    }

    override fun onSurfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        super.onSurfaceChanged(holder, format, width, height)
        if (width == surfaceWidth && height == surfaceHeight && bitmap != null) {
            return
        }
        surfaceWidth = width
        surfaceHeight = height
        bitmap = bitmapCache[Point(width, height)]
        colors = null
        if (bitmap == null) {
            load()
        }
    }

    override fun drawFrame() {
        val holder = surfaceHolder ?: return
        if (surfaceWidth <= 0 || surfaceHeight <= 0) {
            val frame = holder.surfaceFrame
            if (frame.width() <= 0 || frame.height() <= 0) {
                return
            }
            onSurfaceChanged(holder, 0, frame.width(), frame.height())
        }
        val canvas = holder.lockCanvas() ?: return
        try {
            canvas.drawColor(Color.BLACK)
            bitmap?.let {
                // centred; with scrolling, the part beyond the screen's width follows the x offset
                val left = if (scrolling) (surfaceWidth - it.width) * xOffset else (surfaceWidth - it.width) / 2f
                canvas.drawBitmap(it, left, (surfaceHeight - it.height) / 2f, null)
            }
        } finally {
            holder.unlockCanvasAndPost(canvas)
        }
        needsDraw = false
    }

    override fun onOffsetChanged(offset: Float) {
        if (xOffset != offset) {
            xOffset = offset
            if (scrolling) {
                drawFrame()
            }
        }
    }

    override fun updateVisibility(value: Boolean): Boolean {
        if (super.updateVisibility(value)) {
            return true
        }
        if (value && needsDraw) {
            drawFrame()
        }
        return false
    }

    override fun onPause() {
        loadJob?.cancel()
    }

    override fun computeColors(): WallpaperColors? {
        val bitmap = bitmap ?: return null
        return colors ?: WallpaperColors.fromBitmap(bitmap).also { colors = it }
    }
}
