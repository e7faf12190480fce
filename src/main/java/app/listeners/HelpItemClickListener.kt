/*
 * Runs one fixed help action per preference click, picked by the kind given at construction, so
 * one class can serve several help entries. Every branch uses the same MainActivity, and every
 * click is reported as handled.
 */
package app.listeners

import androidx.preference.Preference
import app.consent.ConsentManager
import app.dialogs.show
import app.task.AppUtils
import browser.WebsiteUtils
import com.lb.lwp_plus.R
import com.lb.lwp_plus.activities.main.MainActivity
import com.lb.lwp_plus.dialogs.CustomColorsHelpDialogFragment
import com.lb.lwp_plus.dialogs.HowToUseHelpDialogFragment

/**
 * kind 0 opens the consent privacy options, 1 an external link, 2 and 3 help dialogs, 4 the store
 * page, any other value a fixed web page.
 */
class HelpItemClickListener(private val activity: MainActivity, private val kind: Int) : Preference.OnPreferenceClickListener {
    override fun onPreferenceClick(p0: Preference): Boolean
    {
        when(kind) {
            1 ->     {
            AppUtils.openExternalLink(activity)
            }
            2 ->     { CustomColorsHelpDialogFragment().show(activity, null)
            }
            3 ->     {
            HowToUseHelpDialogFragment().show(activity, null)
            }
            // The store URL is read from a string resource, unlike the literal URL in the fallback
            // branch.
            4 ->     { WebsiteUtils.openWebsite(activity,activity.getString(R.string.play_store_url))
            }
            // Matching is by value, so placing 0 after 4 doesn't change which branch runs.
            0 -> {
                ConsentManager.showPrivacyOptions(activity)
            }
            else ->     { WebsiteUtils.openWebsite(activity,"https://forum.xda-developers.com/android/apps-games/app-lwp-live-wallpaper-wallpapercolors-t3720622")
            }
        }
        // Returning true marks the click as consumed, so Preference skips its default handling of
        // the click.
        return true
    }
}
