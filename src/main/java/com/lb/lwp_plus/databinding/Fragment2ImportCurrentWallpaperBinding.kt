/*
 * Binds the tutorial's import step. inflate inflates the layout, and bind hands the view to
 * ImportWallpaperBindingFunction. That function returns the finished binding with its three
 * buttons, the hint text and the scroll view.
 */
package com.lb.lwp_plus.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import app.tutorial.ImportWallpaperBindingFunction
import com.lb.lwp_plus.R

/**
 * The tutorial's import step (res/layout/fragment_2.xml). The primary button previews, the
 * secondary imports the home (and lock) wallpaper, the tertiary the lock screen wallpaper.
 */
class Fragment2ImportCurrentWallpaperBinding(
    private val rootView: NestedScrollView,
    @JvmField val primaryButton: Button,
    @JvmField val tertiaryButton: Button,
    @JvmField val scrollView: NestedScrollView,
    @JvmField val secondaryButton: Button,
    @JvmField val importSystemWallpaperHint: TextView
) {
    val root: NestedScrollView get() = rootView

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): Fragment2ImportCurrentWallpaperBinding =
            bind(inflater.inflate(R.layout.fragment_2, parent, attachToParent))

        /**
         * bind adds nothing of its own: which view fills which field is decided by
         * ImportWallpaperBindingFunction. A change to the layout's ids has to be matched by what
         * that function looks up.
         */
        @JvmStatic
        fun bind(view: View): Fragment2ImportCurrentWallpaperBinding = ImportWallpaperBindingFunction(view)
    }
}
