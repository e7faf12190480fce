/*
 * Binds the tutorial's intro step, whose layout needs nothing from code beyond its scrolling root.
 */
package com.lb.lwp_plus.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import com.lb.lwp_plus.R

/** The tutorial's intro step (res/layout/fragment_1.xml); its root is the scroll view. */
class Fragment1IntroBinding(
    private val rootView: NestedScrollView,
    @JvmField val scrollView: NestedScrollView
) {
    val root: NestedScrollView get() = rootView

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): Fragment1IntroBinding =
            bind(inflater.inflate(R.layout.fragment_1, parent, attachToParent))

        @JvmStatic
        fun bind(view: View): Fragment1IntroBinding {
            val root = view as NestedScrollView
            // Both fields hold the same NestedScrollView, because the root is itself the scroll
            // view. The other tutorial steps' bindings also expose a scrollView field.
            return Fragment1IntroBinding(root, root)
        }
    }
}
