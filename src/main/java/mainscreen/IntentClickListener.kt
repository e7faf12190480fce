package mainscreen

import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.preference.Preference
import app.diagnostics.AndroidUtils

/**
 * A settings item that opens [intent]: kind 0 is the app-language item, 1 the system's wallpaper
 * settings. An intent that can't start is ignored.
 */
class IntentClickListener(private val fragment: Fragment, private val intent: Intent, private val kind: Int) :
    Preference.OnPreferenceClickListener {
    override fun onPreferenceClick(preference: Preference): Boolean {
        AndroidUtils.startFragmentActivitySafely(fragment, intent)
        return true
    }
}
