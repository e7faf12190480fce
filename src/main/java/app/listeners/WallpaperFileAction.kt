/*
 * Looks up the animated wallpaper file (kind 0) or the image wallpaper file (any other kind) for
 * the fragment's activity, and always returns Unit.
 */
package app.listeners

import app.diagnostics.ImageFileType
import com.lb.lwp_plus.activities.main.MainActivity.PrefsFragment

class WallpaperFileAction(private val fragment: PrefsFragment, private val kind: Int) : () -> Any {
    override fun invoke(): Any {
    when(kind) {
        0 ->     {ImageFileType.WALLPAPER_GIF_ANIMATION_FILE.getFile(fragment.activity!!)    }
        else ->     {ImageFileType.WALLPAPER_IMAGE_FILE.getFile(fragment.activity!!)    }
    }
        return Unit
    }
}
