package observers

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/** Runs [action] when the observed lifecycle is destroyed (a bound native ad view's release). */
class OnDestroyAction(val action: Runnable, val kind: Int) : DefaultLifecycleObserver {
    override fun onDestroy(owner: LifecycleOwner) {
        action.run()
    }
}
