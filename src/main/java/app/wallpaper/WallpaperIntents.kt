package app.wallpaper

import android.app.WallpaperManager
import android.content.ComponentName
import android.content.Intent
import com.lb.lwp_plus.App
import com.lb.lwp_plus.LiveWallpaperService

/** Intents that open the system's screens for setting this live wallpaper. */
object WallpaperIntents {

    /** The system's preview of this live wallpaper, with its "set wallpaper" button. */
    fun createSetWallpaperIntent(): Intent =
        Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER).putExtra(
            WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
            ComponentName(App.instance!!, LiveWallpaperService::class.java)
        )

    /** Other screens that list live wallpapers, for devices where the chooser can't be opened. */
    fun createFallbackIntents(): Array<Intent> = arrayOf(
        Intent().setClassName(
            "com.android.wallpaper.livepicker",
            "com.android.wallpaper.livepicker.LiveWallpaperActivity"
        ),
        Intent(Intent.ACTION_SET_WALLPAPER),
        Intent(android.provider.Settings.ACTION_DISPLAY_SETTINGS)
    )
}
