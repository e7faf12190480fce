/*
 * Paints the whole surface in one colour from the settings and reports that colour as the
 * wallpaper's colours. applySettings reloads the colour and redraws, then notifies; drawFrame
 * clears needsDraw, and updateVisibility redraws on becoming visible while that flag is still set.
 */
package com.lb.lwp_plus.wallpaper_engine

import android.app.WallpaperColors
import android.content.Context
import android.graphics.Color
import androidx.core.content.ContextCompat
import app.core.PrefsHelper
import app.diagnostics.AndroidUtils
import app.diagnostics.SettingsChangedEvent
import com.lb.lwp_plus.LiveWallpaperService.LiveWallpaperEngine
import com.lb.lwp_plus.R
import wallpaper.WallpaperEngineBase

/** Fills the surface with the solid colour of the settings. */
class SolidBackgroundWallpaper(service: Context, engine: LiveWallpaperEngine?) : WallpaperEngineBase(service, engine) {

    var backgroundColor: Int = ContextCompat.getColor(service, R.color.default_background_color)

    init {
        // a renderer made while the wallpaper runs draws at once
        AndroidUtils.mainHandler.post { drawFrame() }
    }

    override fun applySettings(event: SettingsChangedEvent) {
        if (!event.colorsChanged) {
            // The default colour resource applies when the preference holds no value.
            backgroundColor = PrefsHelper.getIntPref(R.string.solid_color_key, service, ContextCompat.getColor(service, R.color.default_background_color))
            drawFrame()
        }
        // This runs on both paths, so a colours-only change still refreshes the reported colours
        // without reloading or redrawing.
        notifyColorsIfNeeded()
    }

    override fun drawFrame() {
        val holder = surfaceHolder ?: return
        val canvas = holder.lockCanvas() ?: return
        try {
            canvas.drawColor(backgroundColor)
        } finally {
            holder.unlockCanvasAndPost(canvas)
        }
        needsDraw = false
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

    /**
     * Only the primary colour is given; the secondary and tertiary are null.
     */
    override fun computeColors(): WallpaperColors = WallpaperColors(Color.valueOf(backgroundColor), null, null)
}
