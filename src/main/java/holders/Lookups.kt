package holders

import android.view.View
import android.view.ViewGroup

object Lookups {
    /** The view with [id] among the children of [rootView] (and their descendants), as view bindings look views up. */
    fun findChildViewById(id: Int, rootView: View): View? {
        if (rootView !is ViewGroup) return null
        for (i in 0 until rootView.childCount) {
            rootView.getChildAt(i).findViewById<View>(id)?.let { return it }
        }
        return null
    }
}
