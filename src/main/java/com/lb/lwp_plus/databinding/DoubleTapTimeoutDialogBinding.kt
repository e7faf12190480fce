/*
 * Binds the double-tap sensitivity dialog's layout: a LinearLayout root holding the Material
 * slider that the dialog reads and writes.
 */
package com.lb.lwp_plus.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import com.google.android.material.slider.Slider
import com.lb.lwp_plus.R

/** The double-tap sensitivity dialog (res/layout/dialog_double_tap_timeout.xml). */
class DoubleTapTimeoutDialogBinding(
    private val rootView: LinearLayout,
    @JvmField val seekBar: Slider,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false) =
            bind(inflater.inflate(R.layout.dialog_double_tap_timeout, parent, attachToParent))

        @JvmStatic
        fun bind(view: View) = DoubleTapTimeoutDialogBinding(view as LinearLayout, view.findViewById<Slider>(R.id.seekBar)!!)
    }
}
