package com.lb.lwp_plus.activities.main.ad_fragment

import app.consent.ConsentManager

/**
 * The ad fragment's consent observers: kind 0 follows the consent status, kind 1 whether privacy
 * options are required (its value); both update the privacy-options button.
 */
class LiveDataObserver(val fragment: AdFragment, val kind: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> fragment.updatePrivacyOptionsButtonVisibility(ConsentManager.privacyOptionsRequired.value)
            else -> fragment.updatePrivacyOptionsButtonVisibility(value as Boolean?)
        }
    }
}
