/*
 * Runs one of three handlers chosen by kind, each writing shared state held by PurchaseManager or
 * DonationManager. Kind 0 takes a consumed purchase out of the handled set and marks its products
 * NotPurchased. Kind 1 acts on the billing setup result: on success it queries product details per
 * product type and then the active purchases, on code 3 it marks every flow and state as failed,
 * and otherwise it schedules a retry. Kind 2 settles the donation state once, from dates read out
 * of Block Store.
 */
package app.billing

import app.blockstore.BlockstoreResult
import app.blockstore.DonatedSource
import app.blockstore.EmptyRetrieveResult
import app.callbacks.MultiCallback
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import java.util.Calendar

/**
 * The payload's type must match kind, or the cast in the chosen method throws ClassCastException:
 * 0 a consumed Purchase, 1 the billing setup's BillingResult, 2 the Block Store donation result.
 */
class DispatchTask(@JvmField val payload: Any?, @JvmField val kind: Int) : Runnable {

    /**
     * Any other kind value does nothing.
     */
    override fun run() {
        when (kind) {
            0 -> run0()
            1 -> run1()
            2 -> run2()
        }
    }

    private fun run0() {
        val purchase = payload as Purchase

        PurchaseManager.handledPurchases.remove(purchase)

        val purchaseSkus = purchase.products
        // A product with no entry in skuStates is skipped by the safe call.
        for (sku in purchaseSkus) {
            val skuStateLiveData = PurchaseManager.skuStates[sku]
            skuStateLiveData?.value = NotPurchased
        }
    }

    private fun run1() {
        val result = payload as BillingResult
        // Codes follow the Play Billing constants: 0 is OK and 3 is billing unavailable; every
        // other code goes to scheduleRetry.
        when (result.responseCode) {
            0 -> {
                // Puts the retry delay back to 1000 ms once setup succeeds.
                PurchaseManager.retryDelayMs = 1000L

                if (PurchaseManager.billingClient.isReady) {
                    val param = mapOf(
                        "inapp" to PurchaseManager.knownSkus,
                        "subs" to PurchaseManager.productIds
                    )
                    // Each product type goes in its own request: one request takes a single
                    // product type.
                    for ((productType, pidLits) in param) {
                        // A type with no ids sends no query (an empty product list is refused).
                        if (pidLits.isEmpty()) continue

                        val productList = pidLits.map { productId ->
                            QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(productId)
                                .setProductType(productType)
                                .build()
                        }

                        val client = PurchaseManager.billingClient
                        val queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                            .setProductList(productList)
                            .build()

                        client.queryProductDetailsAsync(queryProductDetailsParams, MultiCallback(4))
                    }
                }

                // Active purchases are queried even when the client is not ready, since this call
                // sits outside the isReady check.
                PurchaseManager.queryActivePurchases()
            }
            3 -> {
                for (entry in PurchaseManager.skuFlows) {
                    entry.value.value = ErrorState
                }
                for (entry in PurchaseManager.skuStates) {
                    entry.value.value = FailState
                }
            }
            else -> PurchaseManager.scheduleRetry()
        }
    }

    private fun run2() {
        val donationState = DonationManager.donationState
        // Only resolved while the state still holds its first value
        if (donationState.value.ordinal != 0) return

        val res = payload as BlockstoreResult
        when (res) {
            is EmptyRetrieveResult -> donationState.value = DonationState.NotDonatedYet
            is DonatedSource -> {
                val milli = Calendar.getInstance().timeInMillis
                val blockMap = res.dataByKey
                // The dates are kept as decimal text of epoch milliseconds.
                val subs = (blockMap["u"]?.bytes)?.let { it.toString(Charsets.UTF_8).toLongOrNull() }
                // The stored time counts while it is not yet past, the boundary included. For
                // example, now 1700000 with "u" holding "1700500" gives Donated. A missing or
                // non-numeric "u" gives null and falls through to "s".
                if (subs != null && milli <= subs) {
                    donationState.value = DonationState.Donated
                } else {
                    val inApp = (blockMap["s"]?.bytes)?.let { it.toString(Charsets.UTF_8).toLongOrNull() }
                    if (inApp != null && milli <= inApp) {
                        donationState.value = DonationState.Donated
                    } else {
                        // Reached when both dates are missing, unreadable or already past.
                        donationState.value = DonationState.NotDonatedYet
                    }
                }
            }
        }
    }
}
