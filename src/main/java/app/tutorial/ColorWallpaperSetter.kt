/*
 * Fills the whole wallpaper with a single colour picked in a colour-picker dialog. When a colour
 * is chosen, onColorSelected measures the full display size and swaps width and height if they do
 * not fit the device's natural orientation. It then fills an ARGB_8888 bitmap of that size with
 * the colour and passes it to WallpaperManager, showing a short toast if that throws. Dismissing
 * the dialog does nothing.
 */
package app.tutorial

import android.app.WallpaperManager
import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Point
import android.os.Build
import android.view.WindowManager
import android.view.WindowMetrics
import android.widget.Toast
import com.lb.lwp_plus.activities.tutorial.fragments.Fragment4DynamicColorsCompatibility
import androidx.core.content.ContextCompat
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener
import com.lb.lwp_plus.R

class ColorWallpaperSetter(
    val fragment: Fragment4DynamicColorsCompatibility,
    val wallpaperManager: WallpaperManager
) : ColorPickerDialogListener {
    override fun onColorSelected(dialogId: Int, color: Int) {
        val context: Context = fragment.activity!!
        val size = Point()
        // From API 30 the maximum window bounds give the full size, including system bars; older
        // levels read the display's real size, which also includes decorations.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val windowManager: WindowManager = ContextCompat.getSystemService(context.applicationContext, WindowManager::class.java)!!
            val windowMetrics: WindowMetrics = windowManager.maximumWindowMetrics
            size[windowMetrics.bounds.width()] = windowMetrics.bounds.height()
        } else {
            ContextCompat.getDisplayOrDefault(context).getRealSize(size)
        }
        val configuration: Configuration = context.resources.configuration
        val rotation: Int = ContextCompat.getDisplayOrDefault(context).rotation
        // 1 when the natural orientation is portrait, 2 when it is landscape.
        val isMatch: Int = if ((rotation != 0 && rotation != 2 || configuration.orientation != 2)
            && (rotation != 1 && rotation != 3 || configuration.orientation != 1)) {
            1
        } else {
            2
        }
        // Both cases mean the measured size does not fit the natural orientation. For example, a
        // natural-portrait device (1) measured at 2400x1080 becomes 1080x2400.
        if (isMatch == 1 && size.x > size.y || isMatch == 2 && size.y > size.x) {
            // Point's set operator assigns x then y, so passing y and then x swaps the two values.
            size[size.y] = size.x
        }
        val bitmap: Bitmap = Bitmap.createBitmap(size.x, size.y, Bitmap.Config.ARGB_8888)
        val canvas: Canvas = Canvas(bitmap)
        canvas.drawColor(color)
        // Any exception from setBitmap is caught and reported only through the toast, so a failure
        // never reaches the dialog.
        try {
            wallpaperManager.setBitmap(bitmap)
        } catch (e: Exception) {
            Toast.makeText(fragment.activity!!, R.string.could_not_set_wallpaper, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onDialogDismissed(dialogId: Int) {
    }
}
