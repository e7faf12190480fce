package app.consent

import android.app.Activity
import android.app.Application
import app.diagnostics.AndroidUtils
import app.dispatch.ConsentInfoUpdateRequest
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import java.lang.ref.WeakReference
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The background part of [ConsentManager.requestConsentUpdate]: asks the consent SDK, on the main
 * thread, to update the consent information, and waits until it has answered.
 */
class ConsentUpdateTask(
    val application: Application,
    val isProbablyRefresh: AtomicBoolean,
    val reference: WeakReference<Activity>
) : Runnable {
    override fun run() {
        val consentInformation = UserMessagingPlatform.getConsentInformation(application)
        val latch = CountDownLatch(1)
        AndroidUtils.mainHandler.post(
            ConsentInfoUpdateRequest(reference, latch, consentInformation, ConsentRequestParameters.Builder(), isProbablyRefresh.get())
        )
        latch.await()
    }
}
