/*
 * Turns a fixed action code into one user action on the ad fragment. Codes 0 to 2 first log a
 * named analytics event, then open the privacy options, share the store link, or open the site
 * from a string resource. Any other code opens an external link and logs no event. If analytics
 * throws, the error goes to the diagnostics reporter and the action still runs. Every branch reads
 * the fragment's activity with a non-null assertion, so the fragment must be attached when
 * clicked.
 */
package com.lb.lwp_plus.activities.main.ad_fragment

import android.content.Intent
import android.view.View
import com.google.firebase.analytics.FirebaseAnalytics
import app.diagnostics.DiagnosticsReporter
import app.consent.ConsentManager
import browser.WebsiteUtils
import app.task.AppUtils
import com.lb.lwp_plus.R

/**
 * Click handler for the ad fragment's buttons; [action] selects which button was clicked.
 */
class AdFragmentClickListener(
    val fragment: AdFragment,
    val action: Int
) : View.OnClickListener {

    /**
     * The clicked view is never read; only the action fixed at construction decides the branch.
     */
    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                val activity = fragment.activity!!
                try {
                    FirebaseAnalytics.getInstance(activity).logEvent("ad_fragment__ad_consent_privacy_dialog", null)
                } catch (e: Exception) {
                    DiagnosticsReporter.recordError("failed to use Analytics", e)
                }
                ConsentManager.showPrivacyOptions(fragment.activity!!)
            }
            1 -> {
                val activity = fragment.activity!!
                try {
                    FirebaseAnalytics.getInstance(activity).logEvent("event__ad_fragment__share_app", null)
                } catch (e: Exception) {
                    DiagnosticsReporter.recordError("failed to use Analytics", e)
                }
                val packageName = fragment.activity!!.getPackageName()
                // A plain-text send intent carrying the store page link for this package is
                // wrapped in a system chooser with no title. For example, package name x gives the
                // text ending in details?id=x.
                val intent = Intent.createChooser(
                    Intent(Intent.ACTION_SEND).setType("text/plain").addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT).putExtra(
                        Intent.EXTRA_TEXT,
                        "https://play.google.com/store/apps/details?id=$packageName"
                    ), null
                )!!
                // The chooser starts through the fragment, not the activity.
                fragment.startActivity(intent)
            }
            2 -> {
                val activity = fragment.activity!!
                try {
                    FirebaseAnalytics.getInstance(activity).logEvent("event__ad_fragment__check_my_other_apps", null)
                } catch (e: Exception) {
                    DiagnosticsReporter.recordError("failed to use Analytics", e)
                }
                WebsiteUtils.openWebsite(
                    fragment.activity!!,
                    fragment.activity!!.getString(R.string.ad_free_info_url)
                )
            }
            else -> {
                // Codes below 0 or above 2 land here, with no analytics event before the link
                // opens.
                AppUtils.openExternalLink(fragment.activity!!)
            }
        }
    }
}
