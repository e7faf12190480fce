// Third-party branch split out of the app class app.dispatch2.ClickDispatcher (src/main/java/app/dispatch2/ClickDispatcher.kt):
// type 0 (InMobi). Moved unchanged; not compiled.
package app.dispatch2

import android.view.View
import com.inmobi.media.N7
import com.inmobi.media.m7_2

/**
 * Click listener that performs one of several actions chosen by [type] on [target] and [payload].
 */
class ClickDispatcher(private val type: Int, private val target: Any, private val payload: Any?) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (type) {
            0 -> N7.a(target as N7, payload as m7_2, v)
        }
    }
}
