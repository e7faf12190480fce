/*
 * Tests how consent gathering, driven by the UMP and MobileAds test hooks, gates the start of the
 * ads. When no consent is required, ads start, no form is shown and the privacy-options preference
 * stays hidden. When the form is declined, one form is shown and personalized ads are not allowed.
 * Loads then fail, the house image shows, and a minute later the ad area switches to a view with a
 * privacy-options button. Accepting in the form reopened from the preference loads a native ad.
 */
package com.lb.lwp_plus.ads

import ads.init.AdPolicy
import ads.init.AdsInitializer
import com.lb.lwp_plus.activities.main.ad_fragment.FailedAdState
import android.os.Looper
import android.view.View
import androidx.preference.Preference
import app.consent.CanRequestAdsState
import app.consent.ConsentManager
import app.consent.IabConsent
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.ump.UserMessagingPlatform
import com.lb.lwp_plus.R
import com.lb.lwp_plus.activities.main.MainActivity
import com.lb.lwp_plus.ads.AdsTestSupport.adFragment
import com.lb.lwp_plus.ads.AdsTestSupport.context
import com.lb.lwp_plus.ads.AdsTestSupport.startMain
import com.lb.lwp_plus.ads.AdsTestSupport.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** Consent and the start of the ads. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
class ConsentTest {
    @Before
    fun setUp() = AdsTestSupport.freshProcess()

    /**
     * The tag is the one startMain waits for, so the fragment exists once startMain has returned.
     */
    private fun MainActivity.privacyOptionsItem(): Preference {
        val fragment = supportFragmentManager.findFragmentByTag("PrefsFragment") as MainActivity.PrefsFragment
        return fragment.findPreference<Preference>(R.string.pref_key__privacy_options)
    }

    @Test
    fun noConsentRuleStartsTheAds() {
        val activity = startMain()
        // The policy turns to NeedToShowAds only after consent is ready, so this wait covers the
        // whole start-up.
        waitFor { AdsInitializer.adPolicy.value == AdPolicy.NeedToShowAds }
        assertTrue(ConsentManager.consentReady.value)
        assertEquals(CanRequestAdsState, ConsentManager.consentStatus.value)
        assertTrue(MobileAds.isInitializedForTesting())
        // Zero forms, because the reset UMP fake requires no consent.
        assertEquals(0, UserMessagingPlatform.formsShownForTesting())
        assertFalse(activity.privacyOptionsItem().isVisible)
    }

    @Test
    fun refusedConsentGivesNoAdAndOffersThePrivacyOptions() {
        // Consent is required and the start-up form will be declined.
        UserMessagingPlatform.setConsentRequiredForTesting(true)
        UserMessagingPlatform.setFormChoiceForTesting(false)
        // Without consent the ad network has no ad to give.
        MobileAds.failNextLoadsWith(AdRequest.ERROR_CODE_NO_FILL)
        val activity = startMain()
        waitFor { activity.adFragment()?.viewModel?.state?.value is FailedAdState }
        // Exactly one form was shown, during start-up.
        assertEquals(1, UserMessagingPlatform.formsShownForTesting())
        // After the declined form, the stored consent does not allow personalized ads.
        assertFalse(IabConsent.canShowPersonalizedAds(context))
        assertTrue(activity.privacyOptionsItem().isVisible)
        val binding = activity.adFragment()!!.binding!!
        assertEquals(binding.fallbackContainer, binding.fragmentAdViewSwitcher.currentView)

        // After a minute of house images and retries, the ad area offers the privacy options.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        // alternateView is the switcher child that holds the privacy-options button.
        waitFor { binding.fragmentAdViewSwitcher.currentView == binding.alternateView }
        assertEquals(View.VISIBLE, binding.privacyOptionsButton.visibility)
        // No native ad view was ever attached while loads failed.
        assertEquals(0, binding.nativeContainer.childCount)
    }

    @Test
    fun privacyOptionsFormReloadsTheAd() {
        UserMessagingPlatform.setConsentRequiredForTesting(true)
        UserMessagingPlatform.setFormChoiceForTesting(false)
        MobileAds.failNextLoadsWith(AdRequest.ERROR_CODE_NO_FILL)
        val activity = startMain()
        waitFor { activity.adFragment()?.viewModel?.state?.value is FailedAdState }

        // The user now consents in the privacy-options form; its dismissal loads the ad again.
        MobileAds.resetForTesting()
        UserMessagingPlatform.setFormChoiceForTesting(true)
        val item = activity.privacyOptionsItem()
        // Calls the preference's click listener directly, which opens the form; dismissing the
        // form starts the new load.
        item.onPreferenceClickListener!!.onPreferenceClick(item)
        waitFor { activity.adFragment()!!.nativeAdHolder != null }
        // Two forms: the one at start-up and the one from the preference.
        assertEquals(2, UserMessagingPlatform.formsShownForTesting())
        assertTrue(IabConsent.canShowPersonalizedAds(context))
    }
}
