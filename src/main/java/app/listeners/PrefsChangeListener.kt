/*
 * Listens for preference changes and refreshes one of two screens, chosen by kind. The settings
 * screen re-evaluates image type visibility, and the tutorial content screen updates its selection
 * or its colour preview.
 */
package app.listeners

import android.content.SharedPreferences
import androidx.fragment.app.Fragment
import com.lb.lwp_plus.R
import com.lb.lwp_plus.activities.main.MainActivity.PrefsFragment
import com.lb.lwp_plus.activities.tutorial.fragments.Fragment3ChooseContent

class PrefsChangeListener(private val fragment: Fragment, private val kind: Int) : SharedPreferences.OnSharedPreferenceChangeListener {
    override fun onSharedPreferenceChanged(p0: android.content.SharedPreferences?, p1: String?) {
    when(kind) {
        0 ->     {
        // A null key gives nothing to compare against, so the change is ignored.
        val key = p1 ?: return
        fragment as PrefsFragment
        if (key == fragment.getString(R.string.key_wallpaper_type))
            fragment.updateImageTypeVisibility()    }
        else ->     {
        val key = p1 ?: return
        fragment as Fragment3ChooseContent
        if (key == fragment.getString(R.string.key_wallpaper_type))
            fragment.updateContentSelection()
        else if (key == fragment.getString(R.string.solid_color_key))
            fragment.updateColorPreview()    }
    }
    }
}
