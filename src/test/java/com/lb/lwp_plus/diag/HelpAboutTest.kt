/*
 * Tests the settings screen's help, about and link items, driven through DiagTestSupport after the
 * tutorial counts as done. Clicks go straight to each preference's click listener, and the looper
 * is idled after each one. The tests then check which dialogs show, what is stored, and which
 * intents the activity started, read in order from its shadow. The link tests depend on whether a
 * browser is installed. With a browser, links go out as VIEW intents. Without one, the terms page
 * opens in WebsiteViewerActivity, where Back first walks its WebView history. Each test clears the
 * Firebase state afterwards.
 */
package com.lb.lwp_plus.diag

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.webkit.WebView
import androidx.fragment.app.DialogFragment
import androidx.preference.Preference
import com.google.android.material.slider.Slider
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.lb.lwp_plus.R
import com.lb.lwp_plus.StartHarness
import com.lb.lwp_plus.activities.main.MessageDialogFragment
import com.lb.lwp_plus.activities.website_viewer.WebsiteViewerActivity
import com.lb.lwp_plus.diag.DiagTestSupport.click
import com.lb.lwp_plus.diag.DiagTestSupport.context
import com.lb.lwp_plus.diag.DiagTestSupport.prefsFragment
import com.lb.lwp_plus.diag.DiagTestSupport.startSettings
import com.lb.lwp_plus.dialogs.CustomColorsHelpDialogFragment
import com.lb.lwp_plus.dialogs.DoubleTapTimeoutDialogFragment
import com.lb.lwp_plus.dialogs.HowToUseHelpDialogFragment
import com.lb.lwp_plus.dialogs.LicenseDialogFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HelpAboutTest {

    @After
    fun tearDown() = DiagTestSupport.resetFirebase()

    /**
     * Registers an activity whose filter takes ACTION_VIEW https intents in CATEGORY_DEFAULT. With
     * it, web links resolve to a browser instead of the in-app viewer.
     */
    private fun installBrowser() {
        val packageManager = shadowOf(context.packageManager)
        val browser = ComponentName("com.example.browser", "com.example.browser.Browser")
        packageManager.addActivityIfNotPresent(browser)
        packageManager.addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("https")
        })
    }

    @Test
    fun helpAndLicenceDialogsOpen() {
        val activity = startSettings().get()
        val fragment = activity.prefsFragment()
        fragment.click(R.string.pref_key__custom_colors_help)
        fragment.click(R.string.pref_key__how_to_use)
        fragment.click(R.string.pref_key__licenses)
        // A dialog may be shown through the activity's manager or the fragment's child manager, so
        // both lists are searched.
        val shown = (activity.supportFragmentManager.fragments + fragment.childFragmentManager.fragments)
            .filterIsInstance<DialogFragment>().filter { it.dialog!!.isShowing }.map { it.javaClass }
        assertTrue(shown.containsAll(listOf<Class<*>>(
            CustomColorsHelpDialogFragment::class.java, HowToUseHelpDialogFragment::class.java, LicenseDialogFragment::class.java
        )))
    }

    @Test
    fun doubleTapSensitivityIsStoredInPercent() {
        val fragment = startSettings().get().prefsFragment()
        fragment.click(R.string.pref_key__double_tap_timeout)
        val dialog = fragment.childFragmentManager.fragments.filterIsInstance<DoubleTapTimeoutDialogFragment>().single()
        val alert = dialog.dialog as androidx.appcompat.app.AlertDialog
        // 54.5 must be stored as 55, so the dialog rounds the slider value rather than truncating
        // it. The default of 100 below only matters if nothing was stored.
        alert.findViewById<Slider>(R.id.seekBar)!!.value = 54.5f
        alert.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        // Lets the dialog's click handling finish before the stored value is read.
        StartHarness.idle()
        assertEquals(55, DiagTestSupport.prefs.getInt(context.getString(R.string.pref_key__double_tap_timeout), 100))
    }

    @Test
    fun linksStartTheirIntentsWithABrowser() {
        installBrowser()
        val activity = startSettings().get()
        val fragment = activity.prefsFragment()
        // nextStartedActivity takes started intents one at a time in order, so each is checked
        // right after its click.
        val started = shadowOf(activity)
        fragment.click(R.string.pref_key__check_out_store_page)
        assertEquals(context.getString(R.string.play_store_url), started.nextStartedActivity.dataString)
        fragment.click(R.string.pref_key__forum)
        assertTrue(started.nextStartedActivity.dataString!!.startsWith("https://forum.xda-developers.com/"))
        fragment.click(R.string.pref_key__terms)
        assertEquals(context.getString(R.string.terms_and_conditions_url), started.nextStartedActivity.dataString)
        // Sharing must start a chooser that wraps a text intent carrying the store page link.
        fragment.click(R.string.pref_key__share_app)
        val share = started.nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        val text = (share.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java))!!.getStringExtra(Intent.EXTRA_TEXT)
        assertEquals("https://play.google.com/store/apps/details?id=com.lb.lwp_plus", text)
    }

    @Test
    fun withoutABrowserTheWebsiteViewerShowsThePageAndBackGoesThroughItsHistory() {
        // No browser is installed in this test, so the terms link must resolve to the in-app
        // viewer.
        val activity = startSettings().get()
        activity.prefsFragment().click(R.string.pref_key__terms)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(WebsiteViewerActivity::class.java.name, intent.component!!.className)
        val viewer = Robolectric.buildActivity(WebsiteViewerActivity::class.java, intent).setup().get()
        val webView = viewer.findViewById<WebView>(R.id.webView)!!
        assertEquals(context.getString(R.string.terms_and_conditions_url), shadowOf(webView).lastLoadedUrl)
        // The page loads, then the user follows one of its links (Robolectric's WebView loads
        // nothing, so its history is filled here).
        shadowOf(webView).pushEntryToHistory(context.getString(R.string.terms_and_conditions_url))
        // Loads the followed link's address. The history entries are pushed by hand because the
        // WebView here loads nothing.
        webView.loadUrl("https://localhost/terms/more")
        shadowOf(webView).pushEntryToHistory("https://localhost/terms/more")
        // The first Back goes back in the WebView's history, so the viewer stays open.
        viewer.onBackPressedDispatcher.onBackPressed()
        assertFalse(viewer.isFinishing)
        // After one step back there is no earlier page, so the next Back has to close the viewer.
        assertFalse(webView.canGoBack())
        viewer.onBackPressedDispatcher.onBackPressed()
        assertTrue(viewer.isFinishing)
    }

    @Test
    fun threeVersionClicksShowTheToast() {
        val fragment = startSettings().get().prefsFragment()
        // Three quick clicks: within the second that each click waits before the count restarts.
        val version = fragment.findPreference<Preference>(R.string.pref_key__appVersion)
        // The clicks are made back to back, with no clock change between them.
        repeat(3) { version.onPreferenceClickListener!!.onPreferenceClick(version) }
        // The toast text must equal this exact string.
        assertEquals("\u00af\\_(\u30c4)_/\u00af", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theImportantMessageShowsOnceForANewerId() {
        // A real-time update from the server; App's listener activates it.
        FirebaseRemoteConfig.getInstance().pushConfigUpdateForTesting(mapOf(
            "IMPORTANT_MESSAGE_ID" to 5L,
            "IMPORTANT_MESSAGE_TITLE" to "News",
            "IMPORTANT_MESSAGE_CONTENT" to "Read <a href=\"https://localhost/news\">this</a>",
        ))
        // Lets App's listener activate the pushed values before the settings screen reads them.
        StartHarness.idle()
        val first = startSettings()
        // The message dialog is found by the tag MessageDialogFragment.canonicalName.
        val message = first.get().supportFragmentManager.findFragmentByTag(MessageDialogFragment.canonicalName) as MessageDialogFragment?
        assertNotNull(message)
        message!!.dismiss()
        StartHarness.idle()
        // Ends the first activity before the second start, so the second one is a fresh launch.
        first.pause().stop().destroy()
        // Dismissing stores the message's id as the id to hide. The -1 default would show that
        // nothing was stored.
        val stored = DiagTestSupport.prefs.getLong(context.getString(R.string.pref_key__important_message_id_to_hide), -1L)
        assertEquals(5L, stored)
        val second = startSettings().get()
        // The stored id equals the message's id, so the same message must not show again.
        assertNull(second.supportFragmentManager.findFragmentByTag(MessageDialogFragment.canonicalName))
    }
}
