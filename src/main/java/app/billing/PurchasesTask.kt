package app.billing

import com.android.billingclient.api.Purchase

/**
 * Applies the purchases a purchase flow reported (MultiCallback.onPurchasesUpdated), on the main
 * thread. Only one mode is in use: the billing client's listener is MultiCallback(0).
 */
class PurchasesTask(private val purchases: List<*>?, private val mode: Int) : Runnable {
    override fun run() {
        // The flow is over, whatever its result, so a cancelled or failed flow never blocks the
        // next launch. knownSkus is null so that one flow's result never resets other products.
        PurchaseManager.purchaseInProgress.value = false
        @Suppress("UNCHECKED_CAST")
        PurchaseManager.processPurchases(purchases as List<Purchase>?, null)
    }
}
