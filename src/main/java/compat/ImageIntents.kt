package compat

import android.content.Context
import android.content.Intent
import app.task.AppUtils

/** The intent of the system's wallpaper settings (ACTION_SET_WALLPAPER). */
object ImageIntents {
    /** The intent, limited to [packageName] when given; null when no activity handles it. */
    fun createIntent(context: Context, packageName: String?): Intent? {
        val intent = Intent(Intent.ACTION_SET_WALLPAPER).setPackage(packageName)
        return if (AppUtils.resolveActivity(context.packageManager, intent) == null) null else intent
    }
}
