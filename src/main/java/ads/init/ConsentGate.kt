/*
 * Builds a ConsentSnapshot from the personalized-ads check and the US privacy string, and hands it
 * to a ConsentRunnable run through runOnMainThreadBlocking.
 */
package ads.init

import android.app.Application
import app.consent.ConsentManager
import app.consent.IabConsent
import app.core.PrefsHelper
import app.diagnostics.AndroidUtils
import app.diagnostics.ConsentRunnable

/**
 * 동의 관련 값을 모아 메인 스레드 작업으로 넘김
 */
object ConsentGate {

    var consentChecked = false

    /**
     * Locks on the object, so concurrent callers run their reads and hand-offs one after another.
     */
    @Synchronized
    fun checkConsent(application: Application) {
        val isProbablyPersonalizedAd = ConsentManager.isProbablyPersonalizedAd(application)
        val isMarkedAsChildDirected = IabConsent.gdprApplies(application) == true
        val euConsentFlag = PrefsHelper.getPreferences(application).getString("IABTCF_VendorConsents", "0")
        val usPrivacyString = IabConsent.usPrivacyString(application)
        val snapshot = ConsentSnapshot(isProbablyPersonalizedAd, usPrivacyString)
        AndroidUtils.runOnMainThreadBlocking(
            ConsentRunnable(4, application, snapshot)
        )
    }
}
