package com.lb.lwp_plus.diag

import android.app.Application
import android.os.Looper
import android.content.pm.SigningInfo
import androidx.preference.Preference
import app.core.PrefsHelper
import app.diagnostics.DiagnosticsReporter
import org.robolectric.RuntimeEnvironment
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.lb.lwp_plus.R
import com.lb.lwp_plus.StartHarness
import com.lb.lwp_plus.activities.main.MainActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import org.robolectric.android.controller.ActivityController

/** Starts the settings screen as a run after the tutorial, and clicks its items. */
object DiagTestSupport {
    val context: Application get() = RuntimeEnvironment.getApplication()

    /** The app's preferences, as the app reads them. */
    val prefs get() = PrefsHelper.getPreferences(context)

    /**
     * The installer's record of the app, as a store install leaves it; Robolectric has none, and
     * the crash reports read it.
     */
    fun recordInstall() {
        val packageManager = shadowOf(context.packageManager)
        packageManager.setInstallSourceInfo(context.packageName, "com.android.vending", "com.android.vending")
        packageManager.getInternalMutablePackageInfo(context.packageName).signingInfo =
            ReflectionHelpers.callConstructor(SigningInfo::class.java)
    }

    /** PrefsHelper keeps the preferences of the first context it saw; each test has a new one. */
    fun forgetCachedPrefs() = StartHarness.resetStatics()

    fun startSettings(): ActivityController<MainActivity> {
        forgetCachedPrefs()
        prefs.edit()
            .putBoolean(context.getString(R.string.pref_key__did_finish_tutorial), true).commit()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        StartHarness.idle()
        return controller
    }

    fun MainActivity.prefsFragment() =
        supportFragmentManager.findFragmentByTag("PrefsFragment") as MainActivity.PrefsFragment

    fun MainActivity.PrefsFragment.click(keyResId: Int) {
        val preference = findPreference<Preference>(keyResId)
        preference.onPreferenceClickListener!!.onPreferenceClick(preference)
        StartHarness.idle()
    }

    /** Idles the main looper until [done] (background work posts its results there). */
    fun waitFor(done: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(25)
        }
        throw AssertionError("timed out")
    }

    /** The Firebase stand-ins keep their state across tests of one run. */
    fun resetFirebase() {
        FirebaseCrashlytics.clearForTesting()
        FirebaseAnalytics.clearForTesting()
        FirebaseRemoteConfig.resetForTesting()
        DiagnosticsReporter.deviceInfoReported.set(false)
    }
}
