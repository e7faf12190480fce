/*
 * Binds the layout that holds the web view: a FrameLayout root with one WebView. The website
 * viewer's binding also uses it for its included web view part.
 */
package com.lb.lwp_plus.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import com.lb.lwp_plus.R

/** The web page part of the website viewer (res/layout/web_view_layout.xml). */
class WebViewLayoutBinding(
    private val rootView: FrameLayout,
    @JvmField val webView: WebView,
) : ViewBinding {
    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false) =
            bind(inflater.inflate(R.layout.web_view_layout, parent, attachToParent))

        @JvmStatic
        fun bind(view: View) = WebViewLayoutBinding(view as FrameLayout, view.findViewById<WebView>(R.id.webView)!!)
    }
}
