package viewseq

import android.view.View

object ViewCallbacks {
    /** Runs [action] once, after the next layout of [view]. */
    fun onNextLayout(view: View, action: Runnable) {
        view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                v.removeOnLayoutChangeListener(this)
                action.run()
            }
        })
    }
}
