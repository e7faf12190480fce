package app.billing

import app.blockstore.DonatedSource
import app.blockstore.EmptyRetrieveResult
import app.callbacks.MultiCallback
import app.diagnostics.AdLiveData
import app.params.ProductDetailsParams
import app.playbilling.BillingResult
import app.playbilling.QueryProduct
import app.tutorial.ActivityResultHandler
import app.util.DataHolder
import com.android.billingclient.api.Purchase
import com.google.android.gms.internal.play_billing.zzco
import java.util.Calendar

/**
 * The payload's type must match kind, or the cast in the chosen method throws ClassCastException.
 * Any kind outside 0–28 runs run29, which expects a com.inmobi.media.k_2.
 */
class DispatchTask(@JvmField val payload: Any?, @JvmField val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            0 -> run0()
            1 -> run1()
            2 -> run2()
        }
    }

    private fun run0() {
        val purchase = payload as Purchase

        // The purchase leaves handledPurchases before its SKU states are reset. SKUs with no entry
        // in skuStates are skipped.
        PurchaseManager.handledPurchases.remove(purchase)

        val purchaseSkus = purchase.a() as ArrayList<String>
        for (sku in purchaseSkus) {
            val skuStateLiveData = PurchaseManager.skuStates[sku] as AdLiveData?
            skuStateLiveData?.k(PurchaseConstants.NONE)
        }
    }

    private fun run1() {
        val result = payload as BillingResult
        when (result.responseCode) {
            0 -> {
                PurchaseManager.retryDelayMillis = 1000L

                if (PurchaseManager.billingClient.isReady()) {
                    val param = mapOf(
                        "inapp" to PurchaseManager.knownSkus,
                        "subs" to PurchaseManager.productIds
                    )
                    // Each product type goes in its own request, which keeps the single-type check
                    // below satisfied.
                    for ((productType, pidLits) in param) {
                        // A type with no ids sends no query, so the empty-list check below is
                        // never reached for it.
                        if (pidLits.isEmpty()) continue

                        val productList = pidLits.map { productId ->
                            val product = ProductDetailsParams(23, 0.toChar()).apply {
                                this.productId = productId
                                this.productType = productType
                            }
                            if ("first_party" == productType) {
                                throw IllegalArgumentException("Serialized doc id must be provided for first party products.")
                            }
                            if (product.productId == null) {
                                throw IllegalArgumentException("Product id must be provided.")
                            }
                            if (product.productType == null) {
                                throw IllegalArgumentException("Product type must be provided.")
                            }
                            QueryProduct(product)
                        }

                        val client = PurchaseManager.billingClient
                        val queryProductDetailsParams = ActivityResultHandler()
                        if (productList.isEmpty()) {
                            throw IllegalArgumentException("Product list cannot be empty.")
                        }
                        val productTypes = HashSet<String?>()
                        for (product in productList) {
                            // play_pass_subs is left out of the type set, so it does not count
                            // toward the single-type limit.
                            if ("play_pass_subs" != product.productType) {
                                productTypes.add(product.productType)
                            }
                        }
                        if (productTypes.size > 1) {
                            throw IllegalArgumentException("All products should be of the same product type.")
                        }
                        queryProductDetailsParams.productList = zzco.zzk(productList)
                        if (queryProductDetailsParams.productList == null) {
                            throw IllegalArgumentException("Product list must be set to a non empty list.")
                        }

                        client.queryProductDetailsAsync(DataHolder(queryProductDetailsParams), MultiCallback(4))
                    }
                }

                // Runs whenever the response code is 0, even when the client is not ready and no
                // details were queried.
                PurchaseManager.queryActivePurchases()
            }
            // Code 3 pushes ErrorState and FailState to every entry and schedules no retry; every
            // other non-zero code retries.
            3 -> {
                for (entry in PurchaseManager.skuFlows) {
                    (entry.value as AdLiveData).k(ErrorState.DUMMY)
                }
                for (entry in PurchaseManager.skuStates) {
                    (entry.value as AdLiveData).k(FailState.DUMMY)
                }
            }
            else -> PurchaseManager.scheduleRetry()
        }
    }

    private fun run2() {
        val donationState = DonationManager.donationState
        // Only resolved while the state still holds its first value
        if ((donationState.d() as DonationState).ordinal != 0) return

        val res = payload as com.bumptech.glide.c_2
        // Any other result type leaves the state unchanged.
        when (res) {
            is EmptyRetrieveResult -> donationState.k(DonationState.NotDonatedYet)
            is DonatedSource -> {
                val milli = Calendar.getInstance().timeInMillis
                val blockMap = res.blockstoreData
                val subs = (blockMap["u"]?.bytes)?.let { com.bumptech.glide.d_2.p(it) }
                // The check is inclusive, so a stored time equal to now still counts. The "s"
                // value is read only when "u" is missing or already past.
                if (subs != null && milli <= subs) {
                    donationState.k(DonationState.Donated)
                } else {
                    val inApp = (blockMap["s"]?.bytes)?.let { com.bumptech.glide.d_2.p(it) }
                    if (inApp != null && milli <= inApp) {
                        donationState.k(DonationState.Donated)
                    } else {
                        donationState.k(DonationState.NotDonatedYet)
                    }
                }
            }
        }
    }
}
