package deferred

import androidx.fragment.app.Fragment
import app.diagnostics.AndroidUtils

/** Runs [task] later, unless [fragment] has gone by then. */
class DeferredTask(val fragment: Fragment, val task: Runnable) : Runnable {
    override fun run() {
        if (!AndroidUtils.isFragmentGone(fragment)) task.run()
    }
}
