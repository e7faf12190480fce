package app.callbacks

import app.billing.PurchasesTask
import app.billingclient.BillingResult
import app.billingclient.PurchaseUpdateListener
import app.diagnostics.AndroidUtils
import app.dispatch.DispatchRunnable

/**
 * Implements several callback interfaces at once; [type] selects the behaviour of each callback.
 */
class MultiCallback(
    @JvmField val type: Int
) : PurchaseUpdateListener {

    companion object {
        @JvmStatic
        fun onProductDetailsResponse(billingResult: BillingResult, list: ArrayList<*>) {
            // Product results are applied on the main thread through DispatchRunnable kind 1.
            AndroidUtils.runOnMainThread(DispatchRunnable(1, billingResult, list))
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<*>) {
        when (type) {
            // Type 2 posts PurchasesTask with mode 1, and every other type uses mode 0. The
            // billing result is not consulted.
            2 -> AndroidUtils.runOnMainThread(PurchasesTask(purchases, 1))
            else -> AndroidUtils.runOnMainThread(PurchasesTask(purchases, 0))
        }
    }

    fun onQueryPurchasesResponse(billingResult: BillingResult, list: List<*>) {
        when (type) {
            // Type 1 processes purchases on the main thread through DispatchRunnable kind 2. Other
            // types pass the result to Y9.
            1 -> AndroidUtils.runOnMainThread(DispatchRunnable(2, billingResult, list))
        }
    }
}
