/*
 * A click listener for a settings item that dispatches on kind and starts its screen from the
 * stored activity; other kinds do nothing.
 */
package listeners

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.preference.Preference
import com.lb.lwp_plus.activities.backup_current_wallpaper.BackupCurrentWallpaperActivity

/** A settings item's click: kind 14 opens the screen that backs up the current wallpaper. */
class PreferenceClickHandler(
    private val activity: Activity,
    private val fragment: Fragment,
    private val preference: Preference,
    private val kind: Int,
) : Preference.OnPreferenceClickListener {
    override fun onPreferenceClick(preference: Preference): Boolean {
        when (kind) {
            14 -> activity.startActivity(Intent(activity, BackupCurrentWallpaperActivity::class.java))
        }
        // Every kind reports the click as handled, even one with no action.
        return true
    }
}
