package mainscreen

import com.lb.lwp_plus.activities.main.MainActivity
import org.greenrobot.eventbus.EventBus

/** The main screen stops receiving events (it registers in onCreate). */
class MainActivityAction(private val activity: MainActivity, private val kind: Int) : () -> Unit {
    override fun invoke() {
        EventBus.getDefault().unregister(activity)
    }
}
