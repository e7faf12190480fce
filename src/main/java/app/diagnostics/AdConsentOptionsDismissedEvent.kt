package app.diagnostics

import org.greenrobot.eventbus.EventBus

/** Posted when the privacy-options form is dismissed, so that the ad area loads again. */
class AdConsentOptionsDismissedEvent {
    fun post() = EventBus.getDefault().post(this)
}
