package platform

import android.os.Build

/** Features of the Android version the app runs on. */
object PlatformFeatures {
    /** Wallpaper colours (WallpaperColors) came with API 27: their settings show only from there. */
    fun isWallpaperColorsSupported(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1
}
