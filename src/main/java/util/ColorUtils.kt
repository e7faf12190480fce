package util

import android.app.WallpaperColors
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Build
import androidx.core.content.ContextCompat
import app.core.PrefsHelper
import app.diagnostics.ExecutorHolder
import com.lb.lwp_plus.DeviceAdminReceiver
import com.lb.lwp_plus.R
import com.lb.lwp_plus.double_tap_operation.LockAccessibilityService
import com.topjohnwu.superuser.Shell
import mainscreen.DoubleTapOperation

/** The wallpaper's colour hints (LiveWallpaperEngine.onComputeColors) and its double-tap action. */
object ColorUtils {

    /** Colour hints (dark text / dark theme) can be given with the colours from Android 12 on. */
    fun supportsColorHints(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S

    /**
     * A bitmap of vertical stripes of the colours, each wider than the next, so that the colours
     * extracted from it come in the list's order (main first).
     */
    fun createColorsBitmap(colorList: List<Int?>): Bitmap {
        val stripe = 16
        val weights = colorList.indices.map { colorList.size - it }
        val bitmap = Bitmap.createBitmap(weights.sum() * stripe, stripe, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val paint = Paint()
        var left = 0f
        colorList.forEachIndexed { index, color ->
            paint.color = color ?: Color.BLACK
            val right = left + weights[index] * stripe
            canvas.drawRect(left, 0f, right, stripe.toFloat(), paint)
            left = right
        }
        return bitmap
    }

    /**
     * @return true when [colors] hold exactly the wanted colours, in order, and (where hints are
     * supported and [hintsFlags] is given) exactly those hints.
     */
    fun applyColors(colors: WallpaperColors, colorList: List<Int?>, hintsFlags: Int?): Boolean {
        val actual = listOfNotNull(colors.primaryColor, colors.secondaryColor, colors.tertiaryColor)
            .map { it.toArgb() }
        if (actual != colorList) {
            return false
        }
        return hintsFlags == null || !supportsColorHints() || colors.colorHints == hintsFlags
    }

    /** The hints the system computed for [colors], or null where hints aren't supported. */
    fun computeColorHints(colors: WallpaperColors): Int? =
        if (supportsColorHints()) colors.colorHints else null

    /** Colours made of the list (main, secondary, third) with the given hints (Android 12 on). */
    fun createWallpaperColors(hintsFlags: Int, colorList: List<Int?>): WallpaperColors? {
        val main = colorList.firstOrNull() ?: return null
        val secondary = colorList.getOrNull(1)?.let { Color.valueOf(it) }
        val third = colorList.getOrNull(2)?.let { Color.valueOf(it) }
        return if (supportsColorHints()) {
            WallpaperColors(Color.valueOf(main), secondary, third, hintsFlags)
        } else {
            WallpaperColors(Color.valueOf(main), secondary, third)
        }
    }

    /** Performs the double-tap operation chosen in the settings. */
    fun handleDoubleTap(context: Context) {
        val operation = PrefsHelper.getStringPref(context, R.string.pref_key__double_tap_operation, DoubleTapOperation.NONE.name)
            ?.let { runCatching { DoubleTapOperation.valueOf(it) }.getOrNull() } ?: DoubleTapOperation.NONE
        when (operation) {
            DoubleTapOperation.NONE -> {}
            DoubleTapOperation.LOCK_SCREEN -> {
                val devicePolicyManager = ContextCompat.getSystemService(context, DevicePolicyManager::class.java)!!
                if (devicePolicyManager.isAdminActive(ComponentName(context, DeviceAdminReceiver::class.java))) {
                    devicePolicyManager.lockNow()
                }
            }
            DoubleTapOperation.LOCK_SCREEN_USING_ACCESSIBILITY -> LockAccessibilityService.lockScreen()
            // the power key through the root shell turns the screen off (a non-root shell can't)
            DoubleTapOperation.TURN_OFF_SCREEN -> ExecutorHolder.executor.execute {
                Shell.cmd("input keyevent 26").exec()
            }
        }
    }
}
