/*
 * Binds the image cropper's layout: a FrameLayout root that holds the CropView, the action button,
 * a progress layout, the toolbar and a ViewSwitcher. inflate builds the layout with no parent, so
 * the root's layout attributes from the XML are ignored until it is added to a window or a parent.
 */
package com.lb.lwp_plus.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ViewSwitcher
import androidx.viewbinding.ViewBinding
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.lb.lwp_plus.R
import com.lb.lwp_plus.activities.cropper.CropView

/** The image cropper (res/layout/activity_image_cropper.xml). */
class ActivityImageCropperBinding(
    private val rootView: FrameLayout,
    @JvmField val cropView: CropView,
    @JvmField val fab: FloatingActionButton,
    @JvmField val progressLayout: LinearLayout,
    @JvmField val toolbar: MaterialToolbar,
    @JvmField val viewSwitcher: ViewSwitcher
) : ViewBinding {
    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityImageCropperBinding =
            bind(inflater.inflate(R.layout.activity_image_cropper, null, false))

        /**
         * The cast throws ClassCastException if the root is not a FrameLayout. Each !! throws at
         * the first id that is not found.
         */
        @JvmStatic
        fun bind(view: View) = ActivityImageCropperBinding(
            view as FrameLayout,
            view.findViewById<CropView>(R.id.cropView)!!,
            view.findViewById<FloatingActionButton>(R.id.fab)!!,
            view.findViewById<LinearLayout>(R.id.progressLayout)!!,
            view.findViewById<MaterialToolbar>(R.id.toolbar)!!,
            view.findViewById<ViewSwitcher>(R.id.viewSwitcher)!!
        )
    }
}
