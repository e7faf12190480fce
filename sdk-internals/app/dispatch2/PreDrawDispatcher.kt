/*
 * Routes a view's pre-draw callback by the type code. Codes 0 and 1 hand off to the static a
 * function on the target's class and return its result. Any other code treats the target as an
 * AdController and returns true so the draw goes ahead.
 */
package app.dispatch2

import android.view.ViewTreeObserver
import app.ads.AdController
import app.ads.ConnectionSetup
import app.ads.ErrorHandler
import com.inmobi.media.d3_2
import com.vungle.ads.internal.j_2
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Pre-draw listener that forwards to an InMobi or Vungle view by [type], or starts the [AdController] job once.
 */
class PreDrawDispatcher(private val target: Any, private val type: Int) : ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean = when (type) {
        0 -> d3_2.a(target as d3_2)
        1 -> j_2.a(target as j_2)
        else -> {
            val controller = target as AdController
            // The null check keeps repeated pre-draw passes from launching a second
            // ConnectionSetup coroutine. The shown code never resets job.
            if (controller.job == null) {
                controller.job = CoroutineScope(Dispatchers.Main).launch(
                    ErrorHandler(CoroutineExceptionHandler.Key),
                    block = ConnectionSetup(controller)
                )
            }
            true
        }
    }
}
