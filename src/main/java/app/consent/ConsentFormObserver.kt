/*
 * Reacts to consent-status changes by showing the consent form when one may be needed. Once the
 * status leaves ConsentUnknownState, the observer unregisters itself from
 * ConsentManager.consentStatus. For a ConsentInfoHolder it then pins the activity to its current
 * screen orientation and asks UserMessagingPlatform to load and show the form. The form is skipped
 * when loadingState is Donated and ignoreDonation is false. ConsentFormDismissHandler receives the
 * orientation that was in effect beforehand.
 */
package app.consent

import android.content.pm.ActivityInfo
import android.graphics.Point
import android.view.Surface
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.google.android.ump.UserMessagingPlatform
import ads.init.AdsInitializer
import ads.init.ConsentLoadState
import androidx.core.content.ContextCompat

/**
 * Waits for the status to leave ConsentUnknownState, then detaches; only consent info can lead to
 * the form being shown.
 */
class ConsentFormObserver(
    @JvmField val activity : AppCompatActivity,
    @JvmField val ignoreDonation : Boolean
) : Observer<ConsentStateBase> {
    override fun onChanged(status: ConsentStateBase) {
        when(status) {
            // Still unknown: stay registered and wait for the next change.
            ConsentUnknownState -> Unit
            CanRequestAdsState, ConsentNotObtainedState -> ConsentManager.consentStatus.removeObserver(
                this@ConsentFormObserver
            )
            is ConsentInfoHolder -> {
                // Unregistering before showing means a later status change cannot start a second
                // form from this observer.
                ConsentManager.consentStatus.removeObserver(this@ConsentFormObserver)

                // ignoreDonation forces the form; otherwise it is skipped when the ads loading
                // state is Donated.
                if (ignoreDonation || AdsInitializer.loadingState.value != ConsentLoadState.Donated) {
                    // Read before the lock below so the dismiss handler receives the original
                    // request, not the locked one.
                    val priorOrientation = activity.requestedOrientation
                    val display = ContextCompat.getDisplayOrDefault(activity)
                    val rotation = display.rotation

                    val size = Point()
                    display.getSize(size)

                    // Lock the orientation to the current one while the form is shown.
                    val lockedOrientation = if(rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
                        // At 0 or 180 degrees, width <= height means portrait; for example
                        // ROTATION_180 on a 1080x2340 display gives REVERSE_PORTRAIT.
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
                        // At 90 or 270 degrees the axes swap: ROTATION_90 with width > height
                        // gives LANDSCAPE, ROTATION_270 with width <= height gives PORTRAIT.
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
                    UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                        activity,
                        ConsentFormDismissHandler(activity, priorOrientation, status)
                    )
                }
            }
        }
    }
}
