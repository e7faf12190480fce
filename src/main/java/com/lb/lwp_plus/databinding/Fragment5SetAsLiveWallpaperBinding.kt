/*
 * Binds the tutorial's fifth step. inflate inflates the layout, and bind forwards the root to
 * Fragment5Binding. Its result carries the button, the two text views and the scroll view.
 */
package com.lb.lwp_plus.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import app.tutorial.Fragment5Binding
import com.lb.lwp_plus.R

/** The tutorial's set-as-live-wallpaper step (res/layout/fragment_5.xml). */
class Fragment5SetAsLiveWallpaperBinding(
    @JvmField val setLiveWallpaperButton: Button,
    @JvmField val firstTextView: TextView,
    @JvmField val descriptionTextView: TextView,
    private val rootView: NestedScrollView,
    @JvmField val scrollView: NestedScrollView
) {
    /**
     * rootView is the fourth constructor parameter rather than the first, so positional
     * construction must follow that order. root returns it.
     */
    val root: NestedScrollView get() = rootView

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): Fragment5SetAsLiveWallpaperBinding =
            bind(inflater.inflate(R.layout.fragment_5, parent, attachToParent))

        @JvmStatic
        fun bind(view: View): Fragment5SetAsLiveWallpaperBinding = Fragment5Binding(view)
    }
}
