/*
 * Binds the tutorial screen. inflate inflates the layout without a parent. bind then casts the
 * root to CoordinatorLayout and finds the app bar, the floating action button and the toolbar.
 */
package com.lb.lwp_plus.databinding

import android.view.LayoutInflater
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.lb.lwp_plus.R

/** The tutorial screen (res/layout/activity_tutorial.xml); the steps live in its nav host. */
class TutorialBinding(
    private val rootView: CoordinatorLayout,
    @JvmField val appBar: AppBarLayout,
    @JvmField val fab: FloatingActionButton,
    @JvmField val toolbar: MaterialToolbar
) {
    val root: CoordinatorLayout get() = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): TutorialBinding =
            bind(inflater.inflate(R.layout.activity_tutorial, null, false))

        @JvmStatic
        fun bind(view: View) = TutorialBinding(
            view as CoordinatorLayout,
            view.findViewById<AppBarLayout>(R.id.appBarLayout)!!,
            view.findViewById<FloatingActionButton>(R.id.fab)!!,
            view.findViewById<MaterialToolbar>(R.id.toolbar)!!
        )
    }
}
