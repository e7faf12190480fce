/*
 * Handles a failed consent-info update: an unknown status becomes ConsentNotObtainedState unless
 * keepStatus is set, then the latch is released.
 */
package app.consent

import com.google.android.ump.ConsentInformation
import com.google.android.ump.FormError
import java.util.concurrent.CountDownLatch

class ConsentUpdateFailureListener(
    @JvmField val keepStatus: Boolean,
    @JvmField val latch: CountDownLatch
) : ConsentInformation.OnConsentInfoUpdateFailureListener {
    override fun onConsentInfoUpdateFailure(requestConsentError: FormError) {
        when(ConsentManager.consentStatus.value) {
            CanRequestAdsState, ConsentNotObtainedState -> Unit
            ConsentUnknownState -> if (!keepStatus) {
                ConsentManager.consentStatus.value = ConsentNotObtainedState
            }
            is ConsentInfoHolder -> Unit
            null -> throw NoWhenBranchMatchedException()
        }

        // Counted down only after the status step, so a thread waiting on the latch resumes after
        // any status change has been made.
        latch.countDown()
    }
}
