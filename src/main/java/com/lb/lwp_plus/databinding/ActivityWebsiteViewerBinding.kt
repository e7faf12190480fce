/*
 * Binds the website viewer's layout to typed fields. inflate builds the view tree from the layout
 * resource and passes it to bind. bind casts the root and finds the toolbar and the included web
 * view layout by id. The included part gets its own WebViewLayoutBinding, built from that layout's
 * root.
 */
package com.lb.lwp_plus.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import com.google.android.material.appbar.MaterialToolbar
import com.lb.lwp_plus.R

/** The website viewer (res/layout/activity_website_viewer.xml). */
class ActivityWebsiteViewerBinding(
    private val rootView: LinearLayout,
    @JvmField val toolbar: MaterialToolbar,
    @JvmField val webViewLayout: WebViewLayoutBinding,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false) =
            bind(inflater.inflate(R.layout.activity_website_viewer, parent, attachToParent))

        /**
         * A root that isn't a LinearLayout fails the cast with ClassCastException. A missing
         * toolbar or included layout fails the !! with NullPointerException. Either way, a layout
         * out of step with these ids fails here at bind time.
         */
        @JvmStatic
        fun bind(view: View) = ActivityWebsiteViewerBinding(
            view as LinearLayout,
            view.findViewById<MaterialToolbar>(R.id.toolbar)!!,
            WebViewLayoutBinding.bind(view.findViewById<View>(R.id.webViewLayout)!!),
        )
    }
}
