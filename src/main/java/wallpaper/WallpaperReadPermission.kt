package wallpaper

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat

object WallpaperReadPermission {
    /**
     * Whether the app may read the current wallpaper: up to Android 12L that takes the storage
     * permission; later versions have no such permission for it to ask.
     */
    @JvmStatic
    fun canReadStorage(context: Context): Boolean =
        Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2 ||
            ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
}
