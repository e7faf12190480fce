/*
 * Loads the wallpaper image for a width by height target on the wallpaper's loading dispatcher. On
 * success, it caches the bitmap under that size, passes it to onBitmapLoaded and requests a draw.
 * Colors are notified whether or not a bitmap was produced.
 */
package wallpaper

import android.graphics.Point
import com.lb.lwp_plus.wallpaper_engine.CroppedImageBackgroundWallpaper
import kotlinx.coroutines.runInterruptible

suspend fun loadCroppedBitmap(
    wallpaper: CroppedImageBackgroundWallpaper,
    width: Int,
    height: Int
) {

    // runInterruptible lets cancelling the coroutine interrupt the blocking load.
    val bitmap = runInterruptible(
        wallpaper.loadingDispatcher,
        ScaledBitmapLoader(
            wallpaper,
            width,
            height,
            0
        )
    )
    if (bitmap==null) {
        wallpaper.notifyColorsIfNeeded()
        return
    }
    wallpaper.bitmapCache.put(Point(width,height),bitmap)
    CroppedImageBackgroundWallpaper.onBitmapLoaded(wallpaper, bitmap, width, height)
    wallpaper.requestDraw()
    wallpaper.notifyColorsIfNeeded()
}
