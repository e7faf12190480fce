/*
 * Binds the tutorial's dynamic-colours step. inflate inflates the layout, and bind passes the root
 * to Fragment4Binding. Its result supplies the description text, the two buttons, the flexbox and
 * the scroll view.
 */
package com.lb.lwp_plus.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import app.tutorial.Fragment4Binding
import com.google.android.flexbox.FlexboxLayout
import com.lb.lwp_plus.R

/** The tutorial's dynamic-colours step (res/layout/fragment_4.xml). */
class Fragment4DynamicColorsCompatibilityBinding(
    private val rootView: NestedScrollView,
    @JvmField val description: TextView,
    @JvmField val dynamicColorsButton: Button,
    @JvmField val flexbox: FlexboxLayout,
    @JvmField val scrollView: NestedScrollView,
    @JvmField val setWallpaperButton: Button
) {
    val root: NestedScrollView get() = rootView

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): Fragment4DynamicColorsCompatibilityBinding =
            bind(inflater.inflate(R.layout.fragment_4, parent, attachToParent))

        /**
         * Only forwards the view: the mapping from ids to fields lives in Fragment4Binding, so
         * inflate and bind produce the same binding.
         */
        @JvmStatic
        fun bind(view: View): Fragment4DynamicColorsCompatibilityBinding = Fragment4Binding(view)
    }
}
