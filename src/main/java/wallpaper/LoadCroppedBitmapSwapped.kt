/*
 * Works like loadCroppedBitmap but gives the loader height and width swapped and selects mode 1.
 * The cache key and onBitmapLoaded still receive the unswapped width by height, so results are
 * stored under the caller's size.
 */
package wallpaper

import android.graphics.Point
import com.lb.lwp_plus.wallpaper_engine.CroppedImageBackgroundWallpaper
import kotlinx.coroutines.runInterruptible

/**与[wallpaper.loadCroppedBitmap]不同，按图片宽高比缩放加载*/
suspend fun loadCroppedBitmapSwapped(
    wallpaper: CroppedImageBackgroundWallpaper,
    width: Int,
    height: Int
) {

    // The loader's width argument here is the caller's height, and its height argument is the
    // caller's width.
    val bitmap = runInterruptible(
        wallpaper.loadingDispatcher,
        ScaledBitmapLoader(
            wallpaper,
            height,
            width,
            1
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
