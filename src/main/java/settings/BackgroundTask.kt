package settings

import android.content.Context
import app.diagnostics.ImageFileType
import app.diagnostics.SettingsChangedEvent

/**
 * Kind 1 (a solid colour was chosen): the wallpaper's image and animation files are no longer
 * needed, and the wallpaper is told to draw the new type.
 */
class BackgroundTask(private val context: Context, private val kind: Int) : () -> Unit {
    override fun invoke() {
        ImageFileType.entries.forEach { it.getFile(context).delete() }
        SettingsChangedEvent(false).post()
    }
}
