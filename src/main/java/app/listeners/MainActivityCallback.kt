/*
 * Reacts to two asynchronous results on the main screen, chosen by kind. When ads are ready, it
 * may show a message dialog driven by remote config. When the ad policy changes, it adds or
 * removes the ad fragment, shows or hides its container, and then reports the activity as fully
 * drawn. Both paths look up fragments by tag first, so repeated calls do not stack duplicate
 * dialogs or ad fragments.
 */
package app.listeners

import android.os.Build
import android.view.View
import androidx.fragment.app.commit
import app.diagnostics.DiagnosticsReporter
import app.core.PrefsHelper
import app.dialogs.show
import ads.init.AdPolicy
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.lb.lwp_plus.R
import com.lb.lwp_plus.activities.main.MainActivity
import com.lb.lwp_plus.activities.main.MessageDialogFragment
import com.lb.lwp_plus.activities.main.ad_fragment.AdFragment

/**
 * kind selects the behaviour: 0 expects a Boolean, any other value an AdPolicy; the
 * unchecked cast throws ClassCastException on any other argument type.
 */
class MainActivityCallback(private val activity: MainActivity, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
    when(kind) {
        0 ->     {val adsReady = value as Boolean

        if (adsReady) {
        val messageId = Firebase.remoteConfig.getLong("IMPORTANT_MESSAGE_ID")
        // A negative id turns the message off. Otherwise it shows only when it is newer than the
        // stored hidden id: remote 5 against stored 4 shows, but against stored 5 it does not.
        if (messageId >= 0) {
            val current = PrefsHelper.getLongPref(R.string.pref_key__important_message_id_to_hide, activity)

            if (current == null || messageId > current) {
                val fm = activity.supportFragmentManager
                val tag = MessageDialogFragment.canonicalName
                if (fm.findFragmentByTag(tag) == null) {
                    MessageDialogFragment().show(activity, tag)
                }
            }
        }
    }    }
        else ->     {val adPolicy = value as AdPolicy

        when(adPolicy){
            AdPolicy.Loading, AdPolicy.DontShowAds -> {

                val fragmentManager = activity.supportFragmentManager
                val adFragmentTag = AdFragment.CLASS_NAME
                val adFragment =
                    fragmentManager.findFragmentByTag(adFragmentTag) as AdFragment?
                activity.binding.adFragmentContainer.visibility = View.GONE
                if (adFragment != null)
                    // commit(true) allows state loss, so the removal still goes through after the
                    // activity has saved its state.
                    fragmentManager.commit(true) { remove(adFragment) }
            }
            AdPolicy.NeedToShowAds -> {
                val fragmentManager = activity.supportFragmentManager
                val adFragmentTag = AdFragment.CLASS_NAME
                val adFragment =
                    fragmentManager.findFragmentByTag(adFragmentTag) as AdFragment? ?: AdFragment()
                activity.binding.adFragmentContainer.visibility = View.VISIBLE
                // A fragment found by tag is reused, and only a newly created one is added to the
                // container.
                if (!adFragment.isAdded)
                    fragmentManager.commit(true) {
                        add(activity.binding.adFragmentContainer.id, adFragment, adFragmentTag)
                    }
            }
        }


        try {
            // Failures are printed, and they are recorded for diagnostics only on API 29 (Q) and
            // above.
            activity.reportFullyDrawn()
        } catch (e: Exception) {
            e.printStackTrace()

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                DiagnosticsReporter.recordException(e)
        }    }
    }
    }
}
