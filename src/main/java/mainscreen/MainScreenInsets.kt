package mainscreen

import androidx.core.graphics.Insets
import com.lb.lwp_plus.activities.main.MainActivity
import kotlin.jvm.internal.Ref

/**
 * Pads the main screen by the system bars' insets that the insets listener kept, so that the
 * toolbar and the ad area stay clear of the bars; it runs again whenever the ad policy changes.
 */
class MainScreenInsets(
    private val insets: Ref.ObjectRef<Insets?>,
    private val received: Ref.BooleanRef,
    private val activity: MainActivity
) : Runnable {
    override fun run() {
        val bars = insets.element
        if (!received.element || bars == null) return
        activity.binding.root.setPadding(bars.left, bars.top, bars.right, bars.bottom)
    }
}
