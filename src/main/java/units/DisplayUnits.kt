package units

import android.util.DisplayMetrics

object DisplayUnits {
    fun pxToDp(px: Int, displayMetrics: DisplayMetrics): Float = px / displayMetrics.density
}
