package app.listeners2

import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import androidx.core.content.ContextCompat
import androidx.preference.Preference
import app.accessibility.LockScreenAccessibility
import app.diagnostics.ActivityResultListener
import app.diagnostics.SettingsChangedEvent
import app.dialogs.show
import com.lb.lwp_plus.DeviceAdminReceiver
import com.lb.lwp_plus.R
import com.lb.lwp_plus.activities.main.MainActivity.PrefsFragment
import com.lb.lwp_plus.activities.preview_wallpaper.PreviewWallpaperActivity
import com.lb.lwp_plus.activities.remove_ads_activity.RemoveAdsActivity
import com.lb.lwp_plus.dialogs.DoubleTapTimeoutDialogFragment
import com.lb.lwp_plus.dialogs.LicenseDialogFragment

/**
 * One kind drives all three callbacks: onResult uses 7, 0 and the rest; e uses 1, 2, 3, 5, 6 and
 * the rest.
 */
class PrefsClickListener(private val fragment: PrefsFragment, private val kind: Int) : w0.i, ActivityResultListener, e.b_2 {
    override fun onResult(singleChoiceDialog: e.a) {
    when(kind) {
        7 ->     {val context = fragment.activity!!

        val cn = ComponentName(context, DeviceAdminReceiver::class.java)
        // getSystemService can return null; the !! turns that into a NullPointerException.
        val mDPM = ContextCompat.getSystemService(context.applicationContext, DevicePolicyManager::class.java)!!
        // The lock-screen option is set only if the admin is active; otherwise the preferences are
        // left unchanged.
        if (mDPM.isAdminActive(cn)) {
            fragment.doubleTapOperationPreference.F("LOCK_SCREEN")
            fragment.doubleTapOperationPreference.y(R.string.double_tap_operation_summary_lock)
            fragment.doubleTapTimeoutPreference.A(true)
        }    }
        0 ->     {
        // Kind 1 makes WallpaperFileAction resolve WALLPAPER_IMAGE_FILE; the animated branch
        // passes 0, the GIF file.
        k3.h_2(WallpaperFileAction(fragment, 1)).start()
        fragment.wallpaperTypePreference.F("CROPPED_IMAGE")
        fragment.wallpaperTypePreference.y(R.string.image_type_summary_cropped_image)
        // Posted last, after both preference updates.
        SettingsChangedEvent(false).post()    }
        else ->     {
        k3.h_2(WallpaperFileAction(fragment, 0)).start()
        fragment.wallpaperTypePreference.F("ANIMATED")
        fragment.wallpaperTypePreference.y(R.string.image_type_summary_animated)
        SettingsChangedEvent(false).post()    }
    }
    }

    override fun a(checked: Any?)
    {
        val d = checked as e.a
        // This path is gated on the accessibility service being enabled, not on device admin;
        // otherwise nothing changes.
        if (!LockScreenAccessibility.isEnabled(fragment.activity!!)) return
        fragment.doubleTapTimeoutPreference.A(true)
        fragment.doubleTapOperationPreference.F("LOCK_SCREEN_USING_ACCESSIBILITY")
        fragment.doubleTapOperationPreference.y(R.string.double_tap_operation_summary_lock_using_accessibility)

    }

    override fun e(p0: Preference)
    {
       // context!! throws if the fragment is detached; kind 4 and any unlisted kind open
       // RemoveAdsActivity.
       when(kind) {
           1 ->     {
           fragment.startActivity(android.content.Intent(fragment.context!!, PreviewWallpaperActivity::class.java))    }
           2 ->     { fragment.openSecureSettings()    }
           3 ->     {
           LicenseDialogFragment().show(fragment.childFragmentManager)    }
           5 ->     {
           fragment.openSettingsWithToast()    }
           6 ->     {
           DoubleTapTimeoutDialogFragment().show(fragment)    }
           else ->     { fragment.startActivity(android.content.Intent(fragment.context!!, RemoveAdsActivity::class.java))    }
       }
    }
}
