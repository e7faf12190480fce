package app.consent

import android.content.Context
import app.core.PrefsHelper

/**
 * Reads the IAB TCF v2 and US-privacy values that the consent SDK keeps in the app's default
 * preferences, with Google (vendor 755) as the ad vendor.
 */
object IabConsent {
    private const val GOOGLE_VENDOR_ID = 755

    /** Whether the GDPR applies to the user; null while the consent SDK has not said. */
    @JvmStatic
    fun gdprApplies(context: Context): Boolean? {
        val prefs = PrefsHelper.getPreferences(context)
        if (!prefs.contains("IABTCF_gdprApplies")) return null
        return prefs.getInt("IABTCF_gdprApplies", 0) == 1
    }

    /** Whether the user's choices allow personalised ads. */
    @JvmStatic
    fun canShowPersonalizedAds(context: Context): Boolean = Choices(context).run {
        hasConsentFor(1, 3, 4) && hasConsentOrInterestFor(2, 7, 9, 10)
    }

    @JvmStatic
    fun detectAdConfiguration(context: Context): AdConsentStatus {
        if (gdprApplies(context) != true) return AdConsentStatus.All
        return Choices(context).run {
            when {
                purposeConsents.isEmpty() && purposeInterests.isEmpty() -> AdConsentStatus.Unclear
                hasConsentFor(1, 3, 4) && hasConsentOrInterestFor(2, 7, 9, 10) -> AdConsentStatus.All
                hasConsentFor(1) && hasConsentOrInterestFor(2, 7, 9, 10) -> AdConsentStatus.NonPersonalized
                googleInterest && listOf(2, 7, 9, 10).all { purposeInterests.isSet(it) } -> AdConsentStatus.Limited
                else -> AdConsentStatus.None
            }
        }
    }

    /** The IAB US-privacy (CCPA) string, if the user has one. */
    @JvmStatic
    fun usPrivacyString(context: Context): String? = PrefsHelper.getPreferences(context).getString("IABUSPrivacy_String", null)

    private class Choices(context: Context) {
        private val prefs = PrefsHelper.getPreferences(context)
        val purposeConsents = prefs.getString("IABTCF_PurposeConsents", "") ?: ""
        val purposeInterests = prefs.getString("IABTCF_PurposeLegitimateInterests", "") ?: ""
        val googleConsent = (prefs.getString("IABTCF_VendorConsents", "") ?: "").isSet(GOOGLE_VENDOR_ID)
        val googleInterest = (prefs.getString("IABTCF_VendorLegitimateInterests", "") ?: "").isSet(GOOGLE_VENDOR_ID)

        fun hasConsentFor(vararg purposes: Int) = googleConsent && purposes.all { purposeConsents.isSet(it) }

        fun hasConsentOrInterestFor(vararg purposes: Int) = purposes.all {
            (googleConsent && purposeConsents.isSet(it)) || (googleInterest && purposeInterests.isSet(it))
        }

        /** The TCF strings are "0"/"1" per purpose or vendor, the first being number 1. */
        fun String.isSet(number: Int) = length >= number && this[number - 1] == '1'
    }
}
