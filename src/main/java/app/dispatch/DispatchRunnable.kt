package app.dispatch

import android.os.SystemClock
import app.billing.DispatchTask
import app.billing.ProductLoaded
import app.billing.ProductUnavailable
import app.billing.PurchaseManager
import app.billingclient.BillingResult
import app.billingclient.ProductInfo
import app.collections.CollectionUtils
import app.diagnostics.AndroidUtils
import app.diagnostics.StateLiveData
import app.wallpaper.WallpaperLoader
import com.lb.lwp_plus.App

/**
 * Runnable that performs one of several small actions, selected by [kind], on the two captured arguments.
 */
class DispatchRunnable(
    @JvmField val kind: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?
) : Runnable {

    /**
     * The kind value fixes the expected types of first and second. A mismatched pair fails with
     * ClassCastException only when run() executes, not when the runnable is built.
     */
    override fun run() {
        when (kind) {
            1 -> {
                val billingResult = first as BillingResult
                val responseCode = billingResult.responseCode
                val states = PurchaseManager.productStates
                val products = second as ArrayList<ProductInfo>
                // Response code 4 marks every listed product unavailable. Any other non-zero code
                // leaves the product states as they were.
                if (responseCode != 0) {
                    if (responseCode == 4) {
                        for (product in products) {
                            // Products with no registered state entry are skipped silently.
                            val state = states.get(product.productId) as StateLiveData?
                            if (state != null) {
                                state.k(ProductUnavailable.INSTANCE)
                            }
                        }
                    }
                } else {
                    for (product in products) {
                        val state = states.get(product.productId) as StateLiveData?
                        if (state != null) {
                            state.k(ProductLoaded(product))
                        }
                    }
                    SystemClock.elapsedRealtime()
                }
            }
            2 -> {
                if ((first as BillingResult).responseCode == 0) {
                    PurchaseManager.processPurchases(second as List<*>, null)
                }
                // This runs whatever the response code, so the loading flag clears on failure as
                // well as success.
                PurchaseManager.purchasesLoading.k(false)
            }
            3 -> WallpaperLoader.process(first as App, second as List<*>)
            4 -> {
                // The set is copied into a list before loading, and HashSet gives no fixed order.
                val list = CollectionUtils.toList(second as HashSet<*>)
                val request = WallpaperLoader.load(first as App, list)
                // The load result is handed back on the main thread.
                AndroidUtils.runOnMainThread(DispatchTask(request, 2))
            }
        }
    }
}
