package app.diagnostics

import android.content.Context
import java.io.File

/** The wallpaper's content files, in the app's own storage: the croppers write them, the wallpaper reads them. */
enum class ImageFileType(private val fileName: String) {
    WALLPAPER_IMAGE_FILE("wallpaper_image"),
    WALLPAPER_GIF_ANIMATION_FILE("wallpaper_gif_animation");

    fun getFile(context: Context): File = File(context.filesDir, fileName)

    /** Keeps this type's file and deletes the files of the other types. */
    fun deleteOtherFiles(context: Context) {
        entries.filter { it != this }.forEach { it.getFile(context).delete() }
    }
}
