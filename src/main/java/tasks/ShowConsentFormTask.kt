package tasks

import ads.init.AdsInitializer
import ads.init.ConsentLoadState
import androidx.appcompat.app.AppCompatActivity
import app.consent.ConsentFormObserver
import app.consent.ConsentManager

/**
 * Once it is known whether the user is ad-free (or at once with [ignoreDonation]), waits
 * for the consent information and shows the consent form if it is required.
 */
class ShowConsentFormTask(val kind: Int, val activity: AppCompatActivity, val ignoreDonation: Boolean) : Runnable {
    override fun run() {
        if (!ignoreDonation && AdsInitializer.loadingState.value == ConsentLoadState.Loading) return
        ConsentManager.consentStatus.observe(activity, ConsentFormObserver(activity, ignoreDonation))
    }
}
