package observers

import androidx.lifecycle.Observer

/** Runs [runnable] on each change of the observed value (kind 2: the consent form's start). */
class RunnableObserver(val runnable: Runnable, val kind: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        runnable.run()
    }
}
