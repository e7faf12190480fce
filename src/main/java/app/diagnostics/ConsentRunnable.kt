package app.diagnostics

import ads.init.ConsentSnapshot
import android.app.Application

/** Records the consent facts the ads start with as crash-report keys. */
class ConsentRunnable(val kind: Int, val application: Application, val snapshot: ConsentSnapshot) : Runnable {
    override fun run() {
        DiagnosticsReporter.setBooleanKey("IS_PROBABLY_PERSONALIZED_AD", snapshot.isProbablyPersonalizedAd)
        DiagnosticsReporter.setStringKey("US_PRIVACY_STRING", snapshot.usPrivacyString ?: "")
    }
}
