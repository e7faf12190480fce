package com.lb.lwp_plus.diag

import android.content.Intent
import app.diagnostics.DiagnosticsReporter
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.lb.lwp_plus.activities.main.MainActivity
import com.lb.lwp_plus.activities.website_viewer.WebsiteViewerActivity
import com.lb.lwp_plus.diag.DiagTestSupport.context
import com.lb.lwp_plus.diag.DiagTestSupport.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DiagnosticsTest {
    private val crashlytics = FirebaseCrashlytics.getInstance()

    @After
    fun tearDown() = DiagTestSupport.resetFirebase()

    @Test
    fun startingTheAppSetsTheDeviceKeysAndTheReferrer() {
        DiagTestSupport.forgetCachedPrefs()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Gathered in the background from the app's start; Robolectric's package manager has no
        // installer record, so the keys after the install time are left out here.
        waitFor { "INSTALLATION_TIME" in crashlytics.customKeys }
        assertTrue("BATTERY_OPTIMIZATION_STATE" in crashlytics.customKeys)
        assertEquals(activity.referrer.toString(), crashlytics.customKeys["REFERRER"])
    }

    @Test
    fun resumeTimeIsLoggedWhenTheActivityIsDestroyed() {
        val intent = Intent(context, WebsiteViewerActivity::class.java).putExtra("urlToOpen", "https://localhost/")
        val controller = Robolectric.buildActivity(WebsiteViewerActivity::class.java, intent).setup()
        ShadowSystemClock.advanceBy(Duration.ofMillis(3000))
        controller.pause().resume()
        ShadowSystemClock.advanceBy(Duration.ofMillis(2000))
        controller.pause().stop().destroy()
        val event = FirebaseAnalytics.getInstance(context).loggedEvents.single { it.name == "activity_on_resume_duration" }
        // The two resumed spans add up (the lifecycle steps take a few ms of their own).
        assertTrue(event.params!!.getLong("timeInMs") in 5000L..5500L)
        assertEquals("WebsiteViewerActivity", event.params!!.getString("screen_name"))
    }

    @Test
    fun aRecordedErrorReachesCrashlyticsFromItsCaller() {
        DiagTestSupport.recordInstall()
        val cause = IllegalStateException("cause")
        DiagnosticsReporter.recordError("could not do it", cause)
        val recorded = crashlytics.recordedExceptions.last()
        assertEquals("could not do it", recorded.message)
        assertTrue(recorded.cause === cause)
        // The trace starts at the caller, not inside the reporter.
        assertEquals("aRecordedErrorReachesCrashlyticsFromItsCaller", recorded.stackTrace[0].methodName)
        // The device keys come with it.
        assertEquals(true, crashlytics.customKeys["INSTALLATION_SOURCE_IS_OF_PLAY_STORE"])
    }
}
