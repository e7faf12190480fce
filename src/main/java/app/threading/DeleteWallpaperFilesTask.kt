package app.threading

import android.content.Context
import app.diagnostics.ImageFileType

/**
 * A background task on a context: the wallpaper is a solid colour again, so the stored
 * image and animation files are deleted.
 */
class DeleteWallpaperFilesTask(private val context: Context, private val kind: Int) : Runnable {

    override fun run() {
        ImageFileType.entries.forEach {
            it.getFile(context).delete()
        }
    }
}
