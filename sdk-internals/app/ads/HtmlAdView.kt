/*
 * BaseWebView subclass fixed to HTML render mode that, once constructed, adds its container and
 * notifies the callback.
 */
package app.ads

import android.content.Context

class HtmlAdView(context: Context, html: String, callback: HtmlViewCallback, impressionInterface: AdUnitRenderer, baseUrl: String?, nativeBridgeCommand: NativeBridgeCommand, eventTracker: EventTracker) : BaseWebView(context, html, callback, impressionInterface, baseUrl, nativeBridgeCommand, eventTracker, RenderMode.HTML) {
    init {
        addView(getWebViewContainer())
        // Set before onViewCreated so the callback can already read the creation time.
        callback.state.viewCreatedAtMillis = System.currentTimeMillis()
        callback.onViewCreated()
    }
}
