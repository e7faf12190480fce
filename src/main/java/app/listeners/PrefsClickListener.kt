/*
 * Serves the settings screen's clicks and activity results, with kind fixing which branch each
 * callback takes. Click branches open the preview, remove-ads, license or timeout screens, or
 * start image and animation picking. Result branches update the double-tap and wallpaper-type
 * preferences after the user returns. Several branches use the fragment's activity or context with
 * !!, so they throw if the fragment has been detached.
 */
package app.listeners

import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.core.content.ContextCompat
import androidx.preference.Preference
import app.accessibility.LockScreenAccessibility
import app.diagnostics.ActivityResultListener
import app.diagnostics.SettingsChangedEvent
import app.dialogs.show
import app.threading.WorkerThread
import com.lb.lwp_plus.DeviceAdminReceiver
import com.lb.lwp_plus.R
import com.lb.lwp_plus.activities.main.MainActivity.PrefsFragment
import com.lb.lwp_plus.activities.preview_wallpaper.PreviewWallpaperActivity
import com.lb.lwp_plus.activities.remove_ads_activity.RemoveAdsActivity
import com.lb.lwp_plus.dialogs.DoubleTapTimeoutDialogFragment
import com.lb.lwp_plus.dialogs.LicenseDialogFragment

/**
 * One kind drives all three callbacks: onResult uses 7, 0 and the rest; onPreferenceClick uses 1,
 * 2, 3, 5, 6 and the rest; onActivityResult is kind 4's.
 */
class PrefsClickListener(private val fragment: PrefsFragment, private val kind: Int) : Preference.OnPreferenceClickListener, ActivityResultListener, ActivityResultCallback<ActivityResult> {
    override fun onResult(result: ActivityResult) {
    when(kind) {
        7 ->     {val context = fragment.activity!!

        val cn = ComponentName(context, DeviceAdminReceiver::class.java)
        val mDPM = ContextCompat.getSystemService(context.applicationContext, DevicePolicyManager::class.java)!!
        // The lock-screen double-tap option is selected only if device admin is now active;
        // otherwise the preference stays as it was.
        if (mDPM.isAdminActive(cn)) {
            fragment.doubleTapOperationPreference.value = "LOCK_SCREEN"
            fragment.doubleTapOperationPreference.setSummary(R.string.double_tap_operation_summary_lock)
            fragment.doubleTapTimeoutPreference.isVisible = true
        }    }
        0 ->     {
        // Kind 1 of WallpaperFileAction, which looks up the image wallpaper file, is handed to
        // WorkerThread before the preference switches to the cropped image. The else branch does
        // the same with kind 0 for animation.
        WorkerThread(WallpaperFileAction(fragment, 1)).start()
        fragment.wallpaperTypePreference.value = "CROPPED_IMAGE"
        fragment.wallpaperTypePreference.setSummary(R.string.image_type_summary_cropped_image)
        SettingsChangedEvent(false).post()    }
        else ->     {
        WorkerThread(WallpaperFileAction(fragment, 0)).start()
        fragment.wallpaperTypePreference.value = "ANIMATED"
        fragment.wallpaperTypePreference.setSummary(R.string.image_type_summary_animated)
        SettingsChangedEvent(false).post()    }
    }
    }

    override fun onActivityResult(result: ActivityResult)
    {
        // Nothing changes unless LockScreenAccessibility reports the service as enabled when the
        // result arrives.
        if (!LockScreenAccessibility.isEnabled(fragment.activity!!)) return
        fragment.doubleTapTimeoutPreference.isVisible = true
        fragment.doubleTapOperationPreference.value = "LOCK_SCREEN_USING_ACCESSIBILITY"
        fragment.doubleTapOperationPreference.setSummary(R.string.double_tap_operation_summary_lock_using_accessibility)

    }

    override fun onPreferenceClick(p0: Preference): Boolean
    {
       when(kind) {
           1 ->     {
           // context!! throws if the fragment is detached at click time.
           fragment.startActivity(android.content.Intent(fragment.context!!, PreviewWallpaperActivity::class.java))    }
           2 ->     { fragment.pickImage()    }
           3 ->     {
           LicenseDialogFragment().show(fragment.childFragmentManager)    }
           5 ->     {
           fragment.pickAnimation()    }
           6 ->     {
           DoubleTapTimeoutDialogFragment().show(fragment)    }
           else ->     { fragment.startActivity(android.content.Intent(fragment.context!!, RemoveAdsActivity::class.java))    }
       }
       // Every kind reports the click as handled.
       return true
    }
}
