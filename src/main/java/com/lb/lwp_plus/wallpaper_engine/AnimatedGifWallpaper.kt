/*
 * Renders an animation file onto the wallpaper surface from a coroutine. play loads the file once,
 * then loops: advance a frame, draw it, and wait that frame's delay until cancelled. A GIF goes
 * through Glide's StandardGifDecoder, which yields one Bitmap per frame. Other files become a
 * Drawable, redrawn every 33 ms when animated and drawn once when still. Visibility changes,
 * onPause and applySettings start or cancel the loop. The decoder, frame, drawable and cached
 * colours are shared with the main thread under one lock.
 */
package com.lb.lwp_plus.wallpaper_engine

import android.app.WallpaperColors
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ImageDecoder
import android.graphics.Rect
import android.graphics.drawable.AnimatedImageDrawable
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import androidx.core.graphics.drawable.toBitmap
import app.core.PrefsHelper
import app.diagnostics.AndroidUtils
import app.diagnostics.ImageFileType
import app.diagnostics.SettingsChangedEvent
import com.bumptech.glide.Glide
import com.bumptech.glide.gifdecoder.GifDecoder
import com.bumptech.glide.gifdecoder.GifHeaderParser
import com.bumptech.glide.gifdecoder.StandardGifDecoder
import com.bumptech.glide.load.resource.gif.GifBitmapProvider
import app.scaling.ScaleMode
import com.lb.lwp_plus.LiveWallpaperService.LiveWallpaperEngine
import com.lb.lwp_plus.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import java.nio.ByteBuffer
import wallpaper.WallpaperEngineBase

/**
 * Plays the animation file (ImageFileType.WALLPAPER_GIF_ANIMATION_FILE, a GIF or an animated WebP)
 * frame by frame on the surface, scaled to cover it, while the wallpaper is visible.
 */
class AnimatedGifWallpaper(service: Context, engine: LiveWallpaperEngine?) : WallpaperEngineBase(service, engine) {

    /** Guards the decoder, the current frame and the surface between the player and the main thread. */
    private val lock = Any()
    /**
     * SupervisorJob keeps one failed play job from cancelling the scope, so later play calls can
     * still launch. Dispatchers.Default keeps file reading and decoding off the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private var playJob: Job? = null
    private var visible = false
    private var loaded = false

    /** A GIF's frames. */
    private var gifDecoder: GifDecoder? = null
    private var frame: Bitmap? = null

    /** Any other format: an animated WebP (Android 9 on) or a still image. */
    private var drawable: Drawable? = null
    private var colors: WallpaperColors? = null
    /** How the animation fits the surface: the scale chosen in the cropper, read with the file. */
    private var scaleMode: String? = null

    init {
        // a renderer made while the wallpaper is shown plays at once
        AndroidUtils.mainHandler.post {
            // A null engine counts as visible. Posting defers this check until the constructor has
            // returned.
            if (engine?.isVisible != false) {
                visible = true
                play()
            }
        }
    }

    private fun load() {
        scaleMode = PrefsHelper.getStringPref(service, R.string.gif_scale_mode_key, ScaleMode.CENTER_CROP.name)
        val file = ImageFileType.WALLPAPER_GIF_ANIMATION_FILE.getFile(service)
        val bytes = file.readBytes()
        // The bytes are tried as a GIF first. A file that isn't a GIF, or has no frames, falls
        // through to the platform decoders.
        val header = GifHeaderParser().setData(bytes).parseHeader()
        if (header.status == GifDecoder.STATUS_OK && header.numFrames > 0) {
            gifDecoder = StandardGifDecoder(GifBitmapProvider(Glide.get(service).bitmapPool), header, ByteBuffer.wrap(bytes))
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            drawable = ImageDecoder.decodeDrawable(ImageDecoder.createSource(file)).also {
                (it as? AnimatedImageDrawable)?.start()
            }
        } else {
            drawable = BitmapFactory.decodeFile(file.path)?.let { BitmapDrawable(service.resources, it) }
        }
    }

    /** Moves to the next frame; returns how long it stays, 0 for a still image. */
    private fun nextFrame(): Long {
        gifDecoder?.let {
            it.advance()
            frame = it.nextFrame
            return it.nextDelay.toLong()
        }
        // 33 ms gives an animated WebP about 30 redraws a second while the drawable animates
        // itself. 0 makes play draw once and stop.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && drawable is AnimatedImageDrawable) 33L else 0L
    }

    private fun play() {
        // An active loop is kept, so repeated visibility changes don't start a second loop drawing
        // the same surface.
        if (playJob?.isActive == true) {
            return
        }
        playJob = scope.launch {
            if (!loaded) {
                // runCatching swallows a missing or unreadable file. loaded is set anyway, so the
                // file isn't read again until applySettings clears the flag; meanwhile draw shows
                // black.
                runCatching { synchronized(lock) { load() } }
                loaded = true
            }
            var first = true
            while (isActive) {
                val delayMillis = synchronized(lock) {
                    // Advancing and drawing happen in one locked block, so applySettings can't
                    // clear the decoder between them. drawFrame's own synchronized re-enters the
                    // same lock.
                    nextFrame().also { drawFrame() }
                }
                if (first) {
                    first = false
                    // Colours are announced once, after the first frame exists, so computeColors
                    // has a bitmap to sample.
                    AndroidUtils.runOnMainThread { notifyColorsIfNeeded() }
                }
                if (delayMillis <= 0L) {
                    break
                }
                delay(delayMillis)
            }
        }
    }

    private fun pause() {
        playJob?.cancel()
        playJob = null
    }

    override fun applySettings(event: SettingsChangedEvent) {
        if (event.colorsChanged) {
            notifyColorsIfNeeded()
            return
        }
        // the animation file may have changed: load it anew
        pause()
        // Clearing loaded makes the next play reload the file and the scale mode. Dropping colors
        // makes computeColors sample the new content.
        synchronized(lock) {
            loaded = false
            gifDecoder = null
            frame = null
            drawable = null
            colors = null
        }
        if (visible) {
            play()
        }
    }

    override fun drawFrame() {
        synchronized(lock) {
            val holder = surfaceHolder ?: return
            val canvas = holder.lockCanvas() ?: return
            try {
                draw(canvas, holder.surfaceFrame)
            } finally {
                holder.unlockCanvasAndPost(canvas)
            }
            // needsDraw is cleared only after a draw that reached the surface. An early return or
            // an exception leaves it set.
            needsDraw = false
        }
    }

    private fun draw(canvas: Canvas, surface: Rect) {
        canvas.drawColor(Color.BLACK)
        val frame = frame
        val drawable = drawable
        val width = frame?.width ?: drawable?.intrinsicWidth ?: return
        val height = frame?.height ?: drawable?.intrinsicHeight ?: return
        // A drawable without an intrinsic size reports -1, so it leaves just the black fill.
        if (width <= 0 || height <= 0) {
            return
        }
        // scaled as chosen in the cropper (as the ImageView scale type of the same name), centred
        val fit = minOf(surface.width().toFloat() / width, surface.height().toFloat() / height)
        // Example: a 1080x2400 surface and a 480x270 frame give fit = min(2.25, 8.89) = 2.25 and
        // cover = 8.89. CENTER_INSIDE gives min(1, 2.25) = 1, so small content is not enlarged.
        // Any other mode, including CENTER_CROP or a null pref, uses cover.
        val cover = maxOf(surface.width().toFloat() / width, surface.height().toFloat() / height)
        val scale = when (scaleMode) {
            ScaleMode.FIT_CENTER.name -> fit
            ScaleMode.CENTER_INSIDE.name -> minOf(1f, fit)
            else -> cover
        }
        val left = surface.left + (surface.width() - width * scale) / 2
        val top = surface.top + (surface.height() - height * scale) / 2
        // With cover in that example, the frame is 4267 wide and left is (1080 - 4267) / 2 =
        // -1593. dst is therefore (-1593, 0, 2673, 2400), and the surface cuts off the sides.
        val dst = Rect(left.toInt(), top.toInt(), (left + width * scale).toInt(), (top + height * scale).toInt())
        if (frame != null) {
            canvas.drawBitmap(frame, null, dst, null)
        } else if (drawable != null) {
            drawable.bounds = dst
            drawable.draw(canvas)
        }
    }

    override fun updateVisibility(value: Boolean): Boolean {
        // When the base class returns true, this returns at once and playback is left as it is.
        if (super.updateVisibility(value)) {
            return true
        }
        visible = value
        if (value) {
            play()
        } else {
            pause()
        }
        return false
    }

    override fun onPause() {
        visible = false
        pause()
    }

    override fun computeColors(): WallpaperColors? = synchronized(lock) {
        // The palette is computed once and cached until applySettings clears it. With nothing
        // loaded the result is null, and it is tried again on the next call.
        colors ?: (frame ?: drawable?.toBitmap())?.let { WallpaperColors.fromBitmap(it) }.also { colors = it }
    }
}
