/*
 * Handles clicks on the remove-ads screen's secondary controls: action 0 opens the store's
 * subscription management page for the no-ads product and this app's package, action 1 starts
 * RewardsActivity, and any other value closes the screen through the activity's back handling.
 */
package app.removeads

import android.content.Intent
import android.view.View
import app.billing.PurchaseProduct
import browser.WebsiteUtils
import com.lb.lwp_plus.activities.remove_ads_activity.RemoveAdsFragment
import com.lb.lwp_plus.activities.rewards_activity.RewardsActivity

class RemoveAdsClickListener(
    private val fragment: RemoveAdsFragment,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(v: View) {

        when (action) {

            MANAGE_SUBSCRIPTION -> {

                // Every branch needs the fragment attached, since activity!! throws otherwise.
                val activity = fragment.activity!!
                WebsiteUtils.openWebsite(
                    activity,
                    "https://play.google.com/store/account/subscriptions?sku=${PurchaseProduct.NO_ADS_SUBSCRIPTION.productId}&package=${fragment.activity!!.packageName}"
                )


            }

            OPEN_REWARDS -> {

                val intent = Intent(fragment.activity!!, RewardsActivity::class.java)
                fragment.startActivity(intent)


            }

            else -> {

                // Any other action closes the screen
                fragment.activity!!.onBackPressed()

            }

        }


    }

    companion object {

        private const val MANAGE_SUBSCRIPTION: Int = 0
        /**
         * RemoveAdsLifecycleObserver passes its own constant with this same value, 1, to reach the
         * rewards branch.
         */
        private const val OPEN_REWARDS: Int = 1

    }

}
