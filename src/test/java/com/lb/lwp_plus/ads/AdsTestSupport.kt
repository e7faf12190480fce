package com.lb.lwp_plus.ads

import com.lb.lwp_plus.StartHarness
import ads.init.AdPolicy
import ads.init.AdsInitializer
import ads.init.ConsentLoadState
import adsinit.InitState
import android.app.Application
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import app.consent.ConsentManager
import app.consent.ConsentReadyObserver
import app.consent.ConsentUnknownState
import app.core.PrefsHelper
import app.rewards.Empty
import app.rewards.RewardStore
import com.google.android.gms.ads.MobileAds
import com.google.android.ump.UserMessagingPlatform
import com.lb.lwp_plus.App
import com.lb.lwp_plus.R
import com.lb.lwp_plus.activities.main.MainActivity
import com.lb.lwp_plus.activities.main.ad_fragment.AdFragment
import fallback.FallbackImages
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Starts the main screen after the tutorial, as a fresh process of the app would. */
object AdsTestSupport {
    val context: Application get() = RuntimeEnvironment.getApplication()

    /**
     * Robolectric keeps the app's singletons from one test to the next, with the observers that
     * earlier tests' screens left on them: they are put back to what a fresh process has, and the
     * ad start-up is prepared again for this test's App.
     */
    fun freshProcess() {
        MobileAds.resetForTesting()
        UserMessagingPlatform.resetForTesting()
        StartHarness.resetStatics()
        listOf(
            AdsInitializer.adPolicy, AdsInitializer.state, AdsInitializer.loadingState,
            ConsentManager.consentStatus, ConsentManager.privacyOptionsRequired, ConsentManager.consentReady
        ).forEach { it.removeAllObservers() }
        ConsentManager.consentStatus.value = ConsentUnknownState
        ConsentManager.privacyOptionsRequired.value = null
        ConsentManager.consentReady.value = false
        ConsentManager.consentStatus.observeForever(ConsentReadyObserver())
        AdsInitializer.initialized = false
        AdsInitializer.state.value = InitState.Idle
        AdsInitializer.loadingState.value = ConsentLoadState.Loading
        AdsInitializer.adPolicy.value = AdPolicy.Loading
        // No rewards stored (a post of the reward state that an earlier test's end dropped would
        // hold back the one of this App's start).
        RewardStore.state.value = Empty
        AdsInitializer.prepare(context as App)
        FallbackImages.lastChangeTime = null
        AdFragment.lastLoadTime = null
        AdFragment.reloadScheduled = false
        PrefsHelper.putBooleanPref(context, true, R.string.pref_key__did_finish_tutorial)
    }

    @Suppress("UNCHECKED_CAST")
    private fun LiveData<*>.removeAllObservers() {
        val observers = LiveData::class.java.getDeclaredField("mObservers").apply { isAccessible = true }.get(this)
        (observers as Iterable<Map.Entry<Observer<Any?>, *>>).map { it.key }.forEach { (this as LiveData<Any?>).removeObserver(it) }
    }

    /**
     * Starts the main screen and waits until it is set up: its splash screen waits for consent
     * (up to a second) and asks again only before a draw, which the test brings about.
     */
    fun startMain(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor {
            activity.window.decorView.viewTreeObserver.dispatchOnPreDraw()
            activity.supportFragmentManager.findFragmentByTag("PrefsFragment") != null
        }
        return activity
    }

    fun MainActivity.adFragment() = supportFragmentManager.findFragmentByTag(AdFragment.CLASS_NAME) as AdFragment?

    /**
     * Lets time pass on the main looper, in small steps (the splash screen waits up to a second for
     * consent), until [done]: the start-up and the loads also finish on other threads.
     */
    fun waitFor(done: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }
}
