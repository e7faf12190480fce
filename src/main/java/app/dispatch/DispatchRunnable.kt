/*
 * Runs one of several follow-up actions chosen by kind and casts first and second to the types
 * that kind expects. Kinds 1 and 2 apply Play Billing results to PurchaseManager state. Kind 3
 * passes keys to BlockstoreStore.deleteKeys. Kind 4 retrieves bytes and then posts the request on
 * to the main thread. Any other kind does nothing.
 */
package app.dispatch

import android.os.SystemClock
import app.billing.DispatchTask
import app.billing.ErrorState
import app.billing.ProductDetailsItem
import app.billing.PurchaseManager
import app.blockstore.BlockstoreStore
import app.diagnostics.AndroidUtils
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.lb.lwp_plus.App

/**
 * Runnable that performs one of several small actions, selected by [kind], on the two captured arguments.
 */
class DispatchRunnable(
    @JvmField val kind: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?
) : Runnable {

    override fun run() {
        when (kind) {
            1 -> {
                val billingResult = first as BillingResult
                val responseCode = billingResult.responseCode
                val states = PurchaseManager.skuFlows
                val products = second as List<ProductDetails>
                // Non-zero codes other than 4 change nothing. With code 4, each listed product
                // that has a flow gets ErrorState. For example, with products A and B where only A
                // is in skuFlows, A becomes ErrorState and B is skipped.
                if (responseCode != 0) {
                    if (responseCode == 4) {
                        for (product in products) {
                            val state = states.get(product.productId)
                            if (state != null) {
                                state.value = ErrorState
                            }
                        }
                    }
                } else {
                    for (product in products) {
                        val state = states.get(product.productId)
                        if (state != null) {
                            state.value = ProductDetailsItem(product)
                        }
                    }
                    SystemClock.elapsedRealtime()
                }
            }
            2 -> {
                // Purchases are processed only when the code is 0, but purchasesLoading is reset
                // in every case, including a failed query.
                if ((first as BillingResult).responseCode == 0) {
                    PurchaseManager.processPurchases(second as List<Purchase>, null)
                }
                PurchaseManager.purchasesLoading.value = false
            }
            3 -> BlockstoreStore.deleteKeys(first as App, second as List<String>)
            4 -> {
                // Copying the HashSet gives a list in set iteration order, not in insertion order.
                val list = (second as HashSet<String>).toList()
                val request = BlockstoreStore.retrieveBytes(first as App, list)
                AndroidUtils.runOnMainThread(DispatchTask(request, 2))
            }
        }
    }
}
