/*
 * Runs one deferred action on the target object according to taskType: storage-permission
 * follow-up for the lock-wallpaper chooser, cancelling a view model's pending refresh, retrying a
 * failed ad load, hiding system bars on the preview screen, or initializing mobile ads. The
 * ad-related branches read and write shared state held by AdsInitializer (its lock, its state and
 * its adPolicy). In the initialization branch, consent is checked before MobileAds.initialize, and
 * both run while holding AdsInitializer.lock.
 */
package tasks

import ads.init.AdPolicy
import ads.init.AdsInitializer
import ads.init.ConsentGate
import adsinit.InitState
import ads.init.InitTimeReporter
import com.lb.lwp_plus.activities.main.ad_fragment.FailedAdState
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import wallpaper.chooser.WallpaperChooserViewModel
import com.google.android.gms.ads.MobileAds
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.lb.lwp_plus.activities.current_wallpaper_chooser.CurrentLockWallpaperChooserActivity
import com.lb.lwp_plus.activities.main.ad_fragment.AdFragment
import com.lb.lwp_plus.activities.preview_wallpaper.PreviewWallpaperActivity
import androidx.core.app.ActivityCompat
import app.diagnostics.AndroidUtils
import app.diagnostics.DiagnosticsReporter
import wallpaper.WallpaperReadPermission
import java.lang.ref.WeakReference
import android.Manifest
import android.provider.Settings

// Runs one of several deferred actions on target, chosen by taskType.
class DispatchRunnable(val target: Any, val taskType: Int) : Runnable {

    /**
     * Each branch casts target to the type it needs, so a taskType paired with the wrong target
     * throws ClassCastException. Any other taskType falls to the else branch and expects an
     * Application.
     */
    override fun run() {
        when (taskType) {
            8 -> {
                val activity = target as CurrentLockWallpaperChooserActivity
                // When storage is readable, the copy starts right away. Otherwise the code checks
                // whether the permission result came back quickly.
                if (WallpaperReadPermission.canReadStorage(activity)) {
                    activity.viewModel.startCopy(activity.copySource)
                } else if (SystemClock.elapsedRealtime() - activity.permissionRequestTime < 500L &&
                    !ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                ) {
                    // Permission was denied without a dialog: open the app's settings page instead.
                    activity.viewModel.scheduleRefresh(WeakReference(activity))
                    val uri = Uri.fromParts("package", activity.packageName, null)
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
                    activity.settingsLauncher.launch(intent)
                } else {
                    // Reached when a rationale can still be shown or the result came too late.
                    // With a result 300 ms after the request and no rationale, settings open
                    // instead; at 800 ms, the activity finishes.
                    activity.finish()
                }
            }
            9 -> {
                val viewModel = target as WallpaperChooserViewModel
                val runnable = viewModel.pendingRefresh
                // pendingRefresh is null when nothing is scheduled. The field is left as it is;
                // only the queued callback is removed.
                if (runnable != null) {
                    viewModel.handler.removeCallbacks(runnable)
                }
            }
            14 -> {
                val fragment = target as AdFragment
                // Loading restarts only when the last attempt failed and the current policy still
                // calls for ads.
                if (fragment.viewModel.state.value is FailedAdState && AdsInitializer.adPolicy.value == AdPolicy.NeedToShowAds) {
                    // Passing null clears every pending callback and message on this handler, so
                    // earlier scheduled work does not run alongside the new load.
                    fragment.handler.removeCallbacksAndMessages(null)
                    fragment.viewModel.restartLoading()
                }
            }
            15 -> AndroidUtils.setSystemBarsVisible(target as PreviewWallpaperActivity, false)
            else -> {
                val application = target as Application

                // Holding AdsInitializer.lock serializes this block with any other code that
                // synchronizes on the same lock.
                synchronized(AdsInitializer.lock) {
                    ConsentGate.checkConsent(application)
                    try {
                        // The start time is read before initialize is called, so InitTimeReporter
                        // can measure from that point.
                        MobileAds.initialize(application, InitTimeReporter(SystemClock.elapsedRealtime(), application))

                        val mobileAdsTimeOut: Long = Firebase.remoteConfig.getLong("MOBILE_ADS_INITIALIZE_TIMEOUT_IN_MS")

                        // A remote timeout of 0 sets Initialized at once, blocking until the main
                        // thread applies it. A positive value, such as 3000, sets it that many
                        // milliseconds later. A negative value leaves the state unchanged here.
                        if (mobileAdsTimeOut == 0L) {
                            AndroidUtils.runOnMainThreadBlocking(
                            Runnable {
                                AdsInitializer.state.value = InitState.Initialized
                            }
                            )
                        } else if (mobileAdsTimeOut > 0L) {
                            AndroidUtils.mainHandler.postDelayed(Runnable {
                                AdsInitializer.state.value = InitState.Initialized
                            }, mobileAdsTimeOut)
                        }
                    } catch (th: Throwable) {
                        DiagnosticsReporter.recordError("failed to use MobileAds.initialize", th)
                        val initState = AdsInitializer.state
                        val initialized = InitState.Initialized
                        // A failure still ends in Initialized. The state is written directly when
                        // already on the main thread, and otherwise through a blocking main-thread
                        // call.
                        if (AndroidUtils.isOnMainThread()) {
                            initState.value = initialized
                        } else {
                            AndroidUtils.runOnMainThreadBlocking {
                                initState.value = initialized
                            }
                        }
                    }
                }
            }
        }
    }
}
