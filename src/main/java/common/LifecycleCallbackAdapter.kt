package common

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/** Kind 1 runs [action] when its owner is destroyed. */
class LifecycleCallbackAdapter(private val action: () -> Unit, private val kind: Int) : DefaultLifecycleObserver {
    override fun onDestroy(owner: LifecycleOwner) {
        action()
    }
}
