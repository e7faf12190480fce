package com.lb.lwp_plus

import android.app.Service
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PixelFormat
import android.graphics.Rect
import android.service.wallpaper.WallpaperService
import android.view.Surface
import android.view.SurfaceHolder
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import java.io.File

/** The system's part for a wallpaper service: an engine on a surface of screen size, drawn into a bitmap. */
object WallpaperHost {

    /** A surface whose canvas draws into [bitmap]. */
    class BitmapSurfaceHolder(width: Int, height: Int) : SurfaceHolder {
        val bitmap: Bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        var posted = 0
        override fun addCallback(callback: SurfaceHolder.Callback?) {}
        override fun removeCallback(callback: SurfaceHolder.Callback?) {}
        override fun isCreating() = false
        override fun setType(type: Int) {}
        override fun setFixedSize(width: Int, height: Int) {}
        override fun setSizeFromLayout() {}
        override fun setFormat(format: Int) {}
        override fun setKeepScreenOn(screenOn: Boolean) {}
        override fun lockCanvas(): Canvas = Canvas(bitmap)
        override fun lockCanvas(dirty: Rect?): Canvas = Canvas(bitmap)
        override fun unlockCanvasAndPost(canvas: Canvas?) { posted++ }
        override fun getSurfaceFrame() = Rect(0, 0, bitmap.width, bitmap.height)
        override fun getSurface(): Surface? = null
    }

    /** Starts the service's engine, shown, and returns it with its surface. */
    fun start(cls: Class<out Service>): Pair<WallpaperService.Engine, BitmapSurfaceHolder> {
        val service = Robolectric.setupService(cls) as WallpaperService
        val metrics = RuntimeEnvironment.getApplication().resources.displayMetrics
        val holder = BitmapSurfaceHolder(metrics.widthPixels, metrics.heightPixels)
        val engine = service.onCreateEngine()
        attach(engine)
        engine.onCreate(holder)
        engine.onSurfaceCreated(holder)
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, metrics.widthPixels, metrics.heightPixels)
        // What the system does before it reports visibility: isVisible() follows this field.
        WallpaperService.Engine::class.java.getDeclaredField("mReportedVisible").apply { isAccessible = true }.setBoolean(engine, true)
        engine.onVisibilityChanged(true)
        engine.onSurfaceRedrawNeeded(holder)
        StartHarness.idle()
        return engine to holder
    }

    /** What the system does when it attaches an engine, not as a preview: isPreview() reads this connection wrapper. */
    private fun attach(engine: WallpaperService.Engine) {
        val unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null)
        val wrapper = unsafe.javaClass.getMethod("allocateInstance", Class::class.java)
            .invoke(unsafe, Class.forName("android.service.wallpaper.WallpaperService\$IWallpaperEngineWrapper"))
        WallpaperService.Engine::class.java.getDeclaredField("mIWallpaperEngine").apply { isAccessible = true }.set(engine, wrapper)
    }

    /** The start command's path for a service: -Dframes=N writes N screenshots 200 ms apart. */
    fun run(cls: Class<out Service>, file: File) {
        val (engine, holder) = start(cls)
        val frames = (System.getProperty("frames") ?: "1").toInt()
        for (i in 1..frames) {
            val out = if (frames == 1) file else File(file.path.removeSuffix(".png") + "-$i.png")
            StartHarness.save(holder.bitmap, out)
            println("started " + cls.name + ", frame " + holder.posted + ", screenshot " + out)
            if (i < frames) {
                Thread.sleep(200)
                StartHarness.idle()
            }
        }
        engine.onDestroy()
    }
}
