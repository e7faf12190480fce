/*
 * Keeps the app's consent state in shared live data and offers the calls that refresh it, read it
 * and show the consent or privacy-options forms. requestConsentUpdate passes the work to a
 * background executor through ConsentUpdateTask. The form-showing calls lock the screen
 * orientation first and hand the prior value to a dismiss handler.
 */
package app.consent

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Point
import android.view.Surface
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import com.google.android.ump.UserMessagingPlatform
import app.diagnostics.AdLiveData
import app.diagnostics.DiagnosticsReporter
import app.diagnostics.ExecutorHolder
import ads.init.AdsInitializer
import observers.RunnableObserver
import tasks.ShowConsentFormTask
import androidx.core.content.ContextCompat
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Holds consent status as live data; the observer added in init sets consentReady once the status
 * reaches CanRequestAdsState or ConsentNotObtainedState.
 */
object ConsentManager {
    /**
     * Starts at ConsentUnknownState; the when blocks that switch on this value need a branch for
     * any new ConsentStateBase subtype.
     */
    @JvmField
    val consentStatus = AdLiveData(ConsentUnknownState as ConsentStateBase)

    /**
     * null means no update has filled it yet; requestConsentUpdate treats any non-null value as a
     * sign of a refresh.
     */
    @JvmField
    val privacyOptionsRequired = MutableLiveData<Boolean?>(null)

    @JvmField
    val consentReady = AdLiveData(false)

    init {
        consentStatus.observeForever(ConsentReadyObserver())
    }

    /**
     * Tries checks in order and leans towards true. GDPR not applying returns true at once; a null
     * result does not count. Either check answering yes also returns true. Only when both checks
     * throw does fallbacks reach 2 and return true. Example: canShowPersonalizedAds throws and
     * detectAdConfiguration returns something other than All, so fallbacks is 1 and the result is
     * false.
     */
    @JvmStatic
    fun isProbablyPersonalizedAd(context: Context): Boolean {
        if(IabConsent.gdprApplies(context) == false) {
            return true
        }

        var fallbacks = 0

        try {
            if (IabConsent.canShowPersonalizedAds(context)) {
                return true
            }
        } catch (e : Exception) {
            fallbacks++

            DiagnosticsReporter.logMessage("isProbablyPersonalizedAd failed to detect ad-consent status using canShowPersonalizedAds: $e")
            DiagnosticsReporter.recordError("isProbablyPersonalizedAd failed to detect ad-consent status using canShowPersonalizedAds", e)
        }

        try {
            if (IabConsent.detectAdConfiguration(context) == AdConsentStatus.All) {
                return true
            }
        } catch (e : Exception) {
            fallbacks++

            DiagnosticsReporter.logMessage("isProbablyPersonalizedAd failed to detect ad-consent status using detectAdConfiguration: $e")
            DiagnosticsReporter.recordError("isProbablyPersonalizedAd failed to detect ad-consent status using detectAdConfiguration", e)
        }

        if (fallbacks != 2) {
            return false
        }

        DiagnosticsReporter.recordError("isProbablyPersonalizedAd failed to detect ad-consent status using both workarounds", null)
        return true
    }

    /** Whether the user's consent (or no consent rule) allows personalised ads. */
    @JvmStatic
    fun isConsentGiven(context: Context): Boolean = isProbablyPersonalizedAd(context)

    /**
     * Does nothing if the activity has already been collected. On a refresh, a status already at
     * CanRequestAdsState or ConsentInfoHolder ends the call. ConsentNotObtainedState,
     * ConsentUnknownState or a first request schedules ConsentUpdateTask on the shared executor
     * with the flag and the weak reference.
     */
    @JvmStatic
    fun requestConsentUpdate(reference : WeakReference<Activity>) {
        val application = reference.get()?.application ?: return
        // Wrapped in AtomicBoolean so one flag object is shared with the task that runs on the
        // executor's thread.
        val isProbablyRefresh = AtomicBoolean(privacyOptionsRequired.getValue() != null)

        if (isProbablyRefresh.get()) {
            when(consentStatus.value) {
                CanRequestAdsState -> return
                ConsentNotObtainedState, ConsentUnknownState -> Unit
                is ConsentInfoHolder -> return
                null -> throw NoWhenBranchMatchedException()
            }
        }

        ExecutorHolder.executor.execute(
            ConsentUpdateTask(application, isProbablyRefresh, reference)
        )
    }

    @JvmStatic
    fun showPrivacyOptions(activity: Activity) {
        // Same orientation lock as the consent-form path: for example ROTATION_0 on a
        // wider-than-tall display locks LANDSCAPE, and the prior value goes to
        // ConsentDismissHandler.
        val priorOrientation = activity.requestedOrientation
        val display = ContextCompat.getDisplayOrDefault(activity)
        val rotation = display.rotation

        val size = Point()
        display.getSize(size)

        val lockedOrientation : Int

        // Lock the orientation to the current one while the form is shown.
        lockedOrientation = if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
            if (size.x <= size.y) {
                if (rotation == Surface.ROTATION_0) {
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                } else {
                    ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                }
            } else {
                if (rotation == Surface.ROTATION_0) {
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                } else {
                    ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                }
            }
        } else {
            if (size.x <= size.y) {
                if (rotation == Surface.ROTATION_90) {
                    ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                } else {
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }
            } else {
                if (rotation == Surface.ROTATION_90) {
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                } else {
                    ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                }
            }
        }

        activity.requestedOrientation = lockedOrientation

        UserMessagingPlatform.showPrivacyOptionsForm(
            activity,
            ConsentDismissHandler(activity, priorOrientation)
        )
    }

    @JvmStatic
    fun showConsentFormIfRequired(activity: AppCompatActivity, ignoreDonation : Boolean) {
        val r = ShowConsentFormTask(5, activity, ignoreDonation)

        // With ignoreDonation the task runs at once on the caller's thread. Otherwise it is tied
        // to the activity's lifecycle and driven by AdsInitializer.loadingState, with repeated
        // equal values filtered out by distinctUntilChanged.
        if(ignoreDonation) {
            r.run()
        } else {
            AdsInitializer.loadingState.distinctUntilChanged().observe(
                activity,
                RunnableObserver(r, 2)
            )
        }
    }
}
