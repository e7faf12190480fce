/*
 * Binds the GIF cropper's layout: a FrameLayout root that holds the image view, the action button,
 * a progress layout, the toolbar and a ViewSwitcher. inflate passes the work to
 * CropperBindingInflater.
 */
package com.lb.lwp_plus.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ViewSwitcher
import androidx.appcompat.widget.AppCompatImageView
import androidx.viewbinding.ViewBinding
import app.listeners.CropperBindingInflater
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.lb.lwp_plus.R

/** The GIF cropper (res/layout/activity_animation_cropper.xml). */
class ActivityAnimationCropperBinding(
    private val rootView: FrameLayout,
    @JvmField val imageView: AppCompatImageView,
    @JvmField val fab: FloatingActionButton,
    @JvmField val progressLayout: LinearLayout,
    @JvmField val toolbar: MaterialToolbar,
    @JvmField val viewSwitcher: ViewSwitcher
) : ViewBinding {
    override fun getRoot(): FrameLayout = rootView

    companion object {
        /** CropperBindingInflater is this function's compiled body (inflate, then look up each view). */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityAnimationCropperBinding =
            CropperBindingInflater.BINDING_INFLATER.invoke(inflater)

        /**
         * The root must be a FrameLayout, or the cast throws ClassCastException before any lookup.
         * After that, each !! throws a NullPointerException at the first id that is not found
         * below the view.
         */
        @JvmStatic
        fun bind(view: View) = ActivityAnimationCropperBinding(
            view as FrameLayout,
            view.findViewById<AppCompatImageView>(R.id.imageView)!!,
            view.findViewById<FloatingActionButton>(R.id.fab)!!,
            view.findViewById<LinearLayout>(R.id.progressLayout)!!,
            view.findViewById<MaterialToolbar>(R.id.toolbar)!!,
            view.findViewById<ViewSwitcher>(R.id.viewSwitcher)!!
        )
    }
}
