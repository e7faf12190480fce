/*
 * Sets ConsentManager.consentReady to true once consent status settles at CanRequestAdsState or
 * ConsentNotObtainedState, then unregisters so later changes leave the flag alone.
 */
package app.consent

import androidx.lifecycle.Observer

class ConsentReadyObserver : Observer<ConsentStateBase> {
    override fun onChanged(value: ConsentStateBase) {
        when(value) {
            CanRequestAdsState, ConsentNotObtainedState -> {
                ConsentManager.consentReady.value = true
                ConsentManager.consentStatus.removeObserver(this)
            }
            ConsentUnknownState, is ConsentInfoHolder -> Unit
        }
    }
}
