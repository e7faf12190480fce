package displays

import android.content.Context
import android.view.Display
import androidx.core.content.ContextCompat

object DisplayUtils {
    /** The display the context is on (an activity's own display), else the default display. */
    @JvmStatic
    fun getDisplay(context: Context): Display = ContextCompat.getDisplayOrDefault(context)
}
