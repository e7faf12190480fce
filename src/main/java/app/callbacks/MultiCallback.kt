/*
 * Takes Play Billing listener callbacks and posts their results to the main thread as small
 * runnables. type changes the behaviour only for purchase updates and purchase queries.
 * Product-details responses are handled the same way for every type.
 */
package app.callbacks

import app.billing.PurchasesTask
import app.diagnostics.AndroidUtils
import app.dispatch.DispatchRunnable
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener

/**
 * Implements several callback interfaces at once; [type] selects the behaviour of each callback.
 */
class MultiCallback(
    @JvmField val type: Int
) : PurchasesUpdatedListener, ProductDetailsResponseListener, PurchasesResponseListener {

    /**
     * Kind 1 writes each product's details, or ErrorState, into the matching PurchaseManager flow.
     */
    override fun onProductDetailsResponse(billingResult: BillingResult, list: List<ProductDetails>) {
        AndroidUtils.runOnMainThread(DispatchRunnable(1, billingResult, list))
    }

    /**
     * billingResult is not passed on. Type 2 posts PurchasesTask with 1, and every other type
     * posts it with 0. purchases may be null.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        when (type) {
            2 -> AndroidUtils.runOnMainThread(PurchasesTask(purchases, 1))
            else -> AndroidUtils.runOnMainThread(PurchasesTask(purchases, 0))
        }
    }

    /**
     * Any type other than 1 ignores the query result.
     */
    override fun onQueryPurchasesResponse(billingResult: BillingResult, list: List<Purchase>) {
        when (type) {
            // Type 1 processes purchases on the main thread through DispatchRunnable kind 2.
            1 -> AndroidUtils.runOnMainThread(DispatchRunnable(2, billingResult, list))
        }
    }
}
