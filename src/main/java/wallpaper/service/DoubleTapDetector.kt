/*
 * Handles double taps on the wallpaper and passes them to the color handler, subject to a
 * sensitivity preference. onDown stores the time of each down event. onDoubleTap checks the
 * elapsed time against a scaled timeout and then clears the stored time.
 */
package wallpaper.service

import android.os.SystemClock
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ViewConfiguration
import app.core.PrefsHelper
import com.lb.lwp_plus.LiveWallpaperService
import com.lb.lwp_plus.R
import util.ColorUtils

internal class DoubleTapDetector(
    private val service: LiveWallpaperService
): GestureDetector.SimpleOnGestureListener() {
    private var lastDownTime: Long? = null

    override fun onDown(ev: MotionEvent): Boolean {
        lastDownTime = SystemClock.uptimeMillis()
        return super.onDown(ev)
    }

    override fun onDoubleTap(ev: MotionEvent): Boolean {
        val lastDownTimeCopy = lastDownTime
        if (lastDownTimeCopy != null) {
            val ctx = service.applicationContext
            val sensitivity = PrefsHelper.getIntPref(R.string.pref_key__double_tap_timeout, ctx, 100)
            // The default sensitivity of 100 skips the timing check entirely.
            if(sensitivity == 100) {
                ColorUtils.handleDoubleTap(service)
            } else {
                val doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout()
                val now = SystemClock.uptimeMillis()

                // the allowed time since the last down event is the
                // double tap timeout scaled by the sensitivity in percent
                if ((now - lastDownTimeCopy) in 0L..(doubleTapTimeout*sensitivity)/100) {
                    ColorUtils.handleDoubleTap(service)
                }
            }
        } else {
            // With no recorded down, the tap is handled without any timing check.
            ColorUtils.handleDoubleTap(service)
        }

        // always reset lastDownTime after receiving a double tap
        lastDownTime = null
        return true
    }
}
