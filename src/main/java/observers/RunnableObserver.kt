package observers

import androidx.lifecycle.Observer

/** Runs [runnable] on each change of the observed value (the consent form's start). */
class RunnableObserver(val runnable: Runnable, val kind: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        runnable.run()
    }
}
