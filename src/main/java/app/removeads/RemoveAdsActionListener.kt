/*
 * Turns a press on a remove-ads button into a purchase flow: at click time it casts its loosely
 * typed constructor values, takes the offer token from the subscription offer held in the shared
 * reference, and hands the fragment's activity, the product details and that token to
 * PurchaseManager.launchPurchaseFlow.
 */
package app.removeads

import android.view.View
import app.billing.PurchaseManager
import com.android.billingclient.api.ProductDetails
import com.lb.lwp_plus.activities.remove_ads_activity.RemoveAdsFragment
import kotlin.jvm.internal.Ref

class RemoveAdsActionListener(
    private val owner: Any,
    private val context: Any,
    private val details: Any,

    private val action: Int
) : View.OnClickListener {

    override fun onClick(v: View) {


        // All three action values run identical steps; any other value matches no branch, so the
        // click does nothing.
        when (action) {

            AD_OFF_BTN_PRESSED -> {

                // The fragment must be attached when clicked; a detached one has no activity and
                // the !! throws.
                val activity = (owner as RemoveAdsFragment).activity!!
                // The element is read on each click, so an offer stored in the reference after
                // construction is the one used.
                val offerToken =
                    ((details as Ref.ObjectRef<*>).element as ProductDetails.SubscriptionOfferDetails).offerToken
                PurchaseManager.launchPurchaseFlow(
                    activity,
                    context as ProductDetails, offerToken, *arrayOf()
                )


            }

            AD_FREE_YEAR_OFF_BTN_PRESSED -> {

                val activity = (owner as RemoveAdsFragment).activity!!
                val offerToken =
                    ((details as Ref.ObjectRef<*>).element as ProductDetails.SubscriptionOfferDetails).offerToken
                PurchaseManager.launchPurchaseFlow(
                    activity,
                    context as ProductDetails, offerToken, *arrayOf()
                )

            }

            AD_FREE_LIFETIME_OFF_BTN_PRESSED -> {

                val activity = (owner as RemoveAdsFragment).activity!!
                val offerToken =
                    ((details as Ref.ObjectRef<*>).element as ProductDetails.SubscriptionOfferDetails).offerToken
                PurchaseManager.launchPurchaseFlow(
                    activity,
                    context as ProductDetails, offerToken, *arrayOf()
                )


            }

        }


    }

    companion object {

        private const val AD_OFF_BTN_PRESSED: Int = 0
        private const val AD_FREE_YEAR_OFF_BTN_PRESSED: Int = 1
        private const val AD_FREE_LIFETIME_OFF_BTN_PRESSED: Int = 2

    }

}
