/*
 * Handles a positive dialog click in one of two ways, chosen by kind: it opens a link from a
 * message dialog's activity, or it saves the double-tap timeout from the seek bar into the app's
 * preferences.
 */
package app.listeners

import android.content.DialogInterface
import androidx.fragment.app.FragmentActivity
import app.core.PrefsHelper
import browser.WebsiteUtils
import com.lb.lwp_plus.R
import com.lb.lwp_plus.activities.main.MessageDialogFragment
import com.lb.lwp_plus.databinding.DoubleTapTimeoutDialogBinding
import kotlin.math.roundToInt

/**
 * kind 0 expects a MessageDialogFragment and a URL string; any other kind the double-tap
 * sensitivity dialog's DoubleTapTimeoutDialogBinding and a FragmentActivity.
 */
class DialogClickListener(private val kind: Int, private val first: Any, private val second: Any) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when(kind) {
            0 ->     {val fragment = (first as MessageDialogFragment)
val url = (second as String)

            // activity!! throws if the fragment is no longer attached when the click arrives.
            WebsiteUtils.openWebsite(fragment.activity!!, url)    }
            else ->     {val dialogBinding = (first as DoubleTapTimeoutDialogBinding)

            // The value is rounded and then clamped to 10..100, so 4.6 is stored as 10 and 123.2
            // as 100.
            val value: Int = dialogBinding.seekBar.getValue().roundToInt().coerceIn(10, 100)
            PrefsHelper.getPreferences((second as FragmentActivity)).edit().putInt((second as FragmentActivity).getString(
                R.string.pref_key__double_tap_timeout),value).apply()    }
        }
    }
}
