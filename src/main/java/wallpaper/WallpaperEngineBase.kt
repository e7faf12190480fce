package wallpaper

import android.app.WallpaperColors
import android.content.Context
import android.os.Build
import android.view.MotionEvent
import android.view.SurfaceHolder
import app.diagnostics.AndroidUtils
import app.diagnostics.SettingsChangedEvent
import com.lb.lwp_plus.LiveWallpaperService.LiveWallpaperEngine

/* 单个live/静态壁纸引擎包装类，统一处理：
 *  - 当前surface生命周期/缩放
 *  - 颜色计算（WallpaperColors）与事件
 *  - 设置项和绘制
 */

// engine is null where the renderer draws in an activity (the preview) instead of a wallpaper engine.
abstract class WallpaperEngineBase(val service: Context, val engine: LiveWallpaperEngine?) {

    /**
     * Starts as the engine's holder (none in the preview) and is replaced by each onSurfaceChanged call.
     */
    var surfaceHolder: SurfaceHolder? = engine?.surfaceHolder
    var needsDraw=true



    /**应用设置项*/
    abstract fun applySettings(event: SettingsChangedEvent)
    /*Engine&Surface 方法*/
    open fun onSurfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        surfaceHolder = holder
        // A surface change only marks a frame as due; drawing happens in a later drawFrame call.
        needsDraw = true
        // 之后再draw
    }

    /**绘制一帧*/
    abstract fun drawFrame()

    open fun onPause(){}

    open fun onOffsetChanged(offset: Float){}

    /*颜色变化通知*/
    var lastVisible: Boolean? = null
    /** 值与上次相同时返回true，否则记录新值并返回false */
    open fun updateVisibility(value:Boolean): Boolean {
        // A repeat is reported only while the live wallpaper is active; otherwise the value is
        // always recorded and false returned.
        return if (AndroidUtils.isLiveWallpaperActive(service) && value == lastVisible) true else (false).also { lastVisible = value }
    }
    fun notifyColorsIfNeeded(){
        // Colors are announced only for the active live wallpaper and never from a preview engine.
        if (engine != null && AndroidUtils.isLiveWallpaperActive(service) && !engine.isPreview)
        engine.notifyColorsChanged()
    }
    abstract fun computeColors(): WallpaperColors?


    /*事件接收*/
    open fun onTouchEvent(event: MotionEvent) {}

    val isXiaomi=Build.MANUFACTURER=="Xiaomi"
}
