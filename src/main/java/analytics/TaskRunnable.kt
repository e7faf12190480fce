/*
 * Runs one of three deferred jobs chosen by an integer type: updating purchase states after
 * acknowledgement, logging the ad-consent status, or saving two optional values to Blockstore. The
 * secondary constructors only reorder their arguments into the private one, so callers pass first,
 * second and third in differing positions. Each branch casts these to the types it expects and
 * throws ClassCastException on a mismatch.
 */
package analytics

import android.content.Context
import app.blockstore.BlockstoreStore
import app.consent.AdConsentStatus
import app.diagnostics.DiagnosticsReporter
import app.billing.PendingPurchase
import app.billing.PurchaseManager
import app.billing.PurchasedSku
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import androidx.core.os.bundleOf
import app.consent.IabConsent
import com.lb.lwp_plus.App

class TaskRunnable private constructor(
	val type: Int,
	val first: Any?,
	val second: Any?,
	val third: Any?
) : Runnable {

	constructor(second: Any?, first: Any?, third: Any?, type: Int) : this(type, first, second, third)

	constructor(third: String, second: Any?, first: Any?, type: Int) : this(type, first, second, third)

	// Each task type reads its own arguments from first, second and third.
	override fun run() {
		when (type) {
			1 -> run {
				// The token is dropped whatever the billing result, so a failed acknowledgement no
				// longer counts as pending.
				PurchaseManager.pendingAckTokens.remove(third as String)
				if ((second as BillingResult).responseCode == BillingClient.BillingResponseCode.OK) {
					(first as Purchase).run {
						products.forEach {
							// Only PendingPurchase states change; a product missing from skuStates
							// throws through the non-null assertion.
							if (PurchaseManager.skuStates[it]!!.value is PendingPurchase) {
								PurchaseManager.skuStates[it]!!.value = PurchasedSku(this)
							}
						}
					}
				}
			}
			0 -> {
				val ctx = second as Context

				// If detection fails, the status is treated as Unclear so the event is still
				// logged.
				val userChoice = try {
					IabConsent.detectAdConfiguration(ctx)
				} catch (ex: Exception) {
					DiagnosticsReporter.recordError("failed to detect ad-consent status", ex)
					AdConsentStatus.Unclear
				}

				val success = "success" to (if (IabConsent.canShowPersonalizedAds(ctx)) 1L else 0L)
				// Ordinals 0 to 4 map to fixed strings; any other ordinal throws.
				val stringValue = when (userChoice.ordinal) {
					0 -> "all"
					1 -> "nonPersonalized"
					2 -> "limited"
					3 -> "unclear"
					4 -> "none"
					else -> throw NoWhenBranchMatchedException()
				}

				Analytics.logEvent(first as Context, third as String, bundleOf(success, "stringValue" to stringValue))

			}
			2 -> run {
				val app = first as App
				// The in-app ("s") and subscription ("u") expiry dates, epoch milliseconds.
				val callerId = third as Long?
				val placementId = second as Long?

				if (placementId != null) {
					// A null value deletes its key rather than leaving an older value stored;
					// non-null values are saved as the bytes of their decimal text.
					BlockstoreStore.storeBytes(app, "s", placementId.toString().toByteArray())
				} else {
					BlockstoreStore.deleteKeys(app, listOf("s"))
				}

				if (callerId != null) {
					BlockstoreStore.storeBytes(app, "u", callerId.toString().toByteArray())
				} else {
					BlockstoreStore.deleteKeys(app, listOf("u"))
				}
			}
		}
	}
}
