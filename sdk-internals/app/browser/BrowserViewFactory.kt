/*
 * Builds the embedded browser's views on demand; the variant fixed at construction selects which
 * view is made or joined.
 */
package app.browser

import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import com.chartboost.sdk.internal.clickthrough.EmbeddedBrowserActivity
import kotlin.jvm.internal.Lambda
import webview.BrowserWebViewClient

class BrowserViewFactory(
    @JvmField val activity: EmbeddedBrowserActivity,
    @JvmField val variant: Int
) : Lambda<Any?>(0), () -> Any? {
    override fun invoke(): Any? {
        return when(variant) {
            0 -> FrameLayout(activity).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            }
            // Casts c's value to FrameLayout and adds d's value, cast to WebView, as its child;
            // addView throws if that view already has a parent.
            1 -> (activity.c.value as FrameLayout).apply {
                addView(activity.d.value as WebView)
            }
            else -> WebView(activity).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )

                webViewClient = BrowserWebViewClient(activity)
            }
        }
    }
}
