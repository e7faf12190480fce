package observers

import androidx.preference.Preference
import app.diagnostics.AndroidUtils
import com.lb.lwp_plus.activities.main.MainActivity

/**
 * Settings observers: kind 5 checks the set-live-wallpaper switch while this wallpaper is active
 * (target: the settings fragment); kind 6 shows the privacy-options item while the consent rules
 * require it (target: that preference).
 */
class LiveDataAction(private val target: Any, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            5 -> (target as MainActivity.PrefsFragment).let {
                it.setLiveWallpaperPreference.isChecked = AndroidUtils.isLiveWallpaperActive(it.requireContext())
            }
            else -> (target as Preference).isVisible = value == true
        }
    }
}
