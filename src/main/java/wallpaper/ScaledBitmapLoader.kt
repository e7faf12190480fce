/*
 * Blocking loader that decodes the wallpaper image file with Glide into a Bitmap, with memory and
 * disk caching off. Mode 0 requests exactly width by height and turns any exception into null.
 * Other modes first read the image's pixel size and then pick request dimensions from the image's
 * aspect ratio. It is invoked through runInterruptible by the two loading functions.
 */
package wallpaper

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import app.diagnostics.ImageFileType
import com.lb.lwp_plus.wallpaper_engine.CroppedImageBackgroundWallpaper

/**
 * 加载壁纸图片文件为Bitmap
 * @param [mode] 0:按目标尺寸加载  其它:按图片宽高比缩放至覆盖目标尺寸
 */


class ScaledBitmapLoader(
    val wallpaper: CroppedImageBackgroundWallpaper,
    val width: Int,
    val height: Int,
    val mode: Int,
) : () -> Bitmap? {
    override fun invoke(): Bitmap? {
        return when (mode) {
            0 -> {
                val file = ImageFileType.WALLPAPER_IMAGE_FILE.getFile(wallpaper.service)
                try {
                    Glide.with(wallpaper.service).asBitmap().load(file).apply(
                        RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                    ).run {
                        val target = submit(width, height)
                        // get blocks the calling thread until Glide finishes or throws.
                        target.get()
                    }
                } catch (e: Exception) {
                    null
                }
            }

            else -> {
                val file = ImageFileType.WALLPAPER_IMAGE_FILE.getFile(wallpaper.service)
                val path = file.absolutePath
                // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and
                // allocates no pixels.
                val opt=BitmapFactory.Options().also { it.inJustDecodeBounds = true }
                BitmapFactory.decodeFile(path, opt)
                val imageHeight=opt.outHeight
                // A size of zero or less means the bounds could not be read. Returning null here
                // also keeps the divisions below from dividing by zero.
                if (imageHeight<=0) return null
                val imageWidth=opt.outWidth
                if (imageWidth<=0) return null
                // Integer math truncates. For width 1080, height 1920 and a 2000x1000 image,
                // height1 is 2160 and width1 is 960. Since 2160 >= 1920, the request is 2160x1080.
                val height1 = width * imageWidth / imageHeight
                val width1 = height * imageHeight / imageWidth
                Glide.with(wallpaper.service).asBitmap().load(file).apply(
                    RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                ).run {
                    val w: Int
                    val h: Int
                    if (height1 >= height) {
                        w = height1
                        h = width
                    } else {
                        w = height
                        h = width1
                    }
                    val target = submit(w, h)
                    target.get()
                }
            }
        }
    }
}
