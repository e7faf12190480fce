package com.lb.lwp_plus.activities.website_viewer

import android.os.Bundle
import android.webkit.WebViewClient
import app.listeners.BackPressCallback
import com.lb.common_utils.BoundActivity
import com.lb.lwp_plus.databinding.ActivityWebsiteViewerBinding

/**
 * Shows the page of the extra "urlToOpen" in a WebView, titled by "EXTRA_TITLE", when no browser
 * can open it. Back goes through the page history, then closes the viewer.
 */
class WebsiteViewerActivity : BoundActivity<ActivityWebsiteViewerBinding>(ActivityWebsiteViewerBinding::inflate) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setSupportActionBar(binding.toolbar)
        title = intent.getStringExtra(EXTRA_TITLE)
        onBackPressedDispatcher.addCallback(this, BackPressCallback(this, 2))
        val webView = binding.webViewLayout.webView
        // Links open in this view, so that they join its history.
        webView.webViewClient = WebViewClient()
        if (savedInstanceState == null)
            webView.loadUrl(intent.getStringExtra(EXTRA_URL_TO_OPEN)!!)
        else
            webView.restoreState(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        binding.webViewLayout.webView.saveState(outState)
    }

    companion object {
        const val EXTRA_URL_TO_OPEN = "urlToOpen"
        const val EXTRA_TITLE = "EXTRA_TITLE"
    }
}
