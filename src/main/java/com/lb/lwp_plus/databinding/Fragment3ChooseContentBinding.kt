package com.lb.lwp_plus.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.widget.NestedScrollView
import app.tutorial.ChooseContentBindingFunction
import com.google.android.material.imageview.ShapeableImageView
import com.lb.lwp_plus.R
import com.lb.lwp_plus.utils.RadioButton

/**
 * The tutorial's content step (res/layout/fragment_3.xml): one radio button per wallpaper type,
 * the colour preview and picker button of SOLID, and an options button each for the image and the
 * animation.
 */
class Fragment3ChooseContentBinding(
    private val rootView: NestedScrollView,
    @JvmField val solidRadioButton: RadioButton,
    @JvmField val croppedImageOptionsButton: Button,
    @JvmField val animatedOptionsButton: Button,
    @JvmField val colorPickerButton: Button,
    @JvmField val colorPreview: ShapeableImageView,
    @JvmField val animatedRadioButton: RadioButton,
    @JvmField val scrollView: NestedScrollView,
    @JvmField val croppedImageRadioButton: RadioButton
) {
    val root: NestedScrollView get() = rootView

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): Fragment3ChooseContentBinding =
            bind(inflater.inflate(R.layout.fragment_3, parent, attachToParent))

        @JvmStatic
        fun bind(view: View): Fragment3ChooseContentBinding = ChooseContentBindingFunction(view)
    }
}
