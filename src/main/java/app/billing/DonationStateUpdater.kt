/*
 * Recomputes donation state and expiry dates from the current purchase state of the products in
 * skus, read from PurchaseManager.skuStates. A product that is pending payment, loading or
 * awaiting acknowledgement sets claimNow, which stops any follow-up work for this run. Purchased
 * or awaiting-acknowledgement products switch DonationManager.donationState to Donated. Purchased
 * products in extendedSkus or trialSkus push out the latest expiry, and failed products collect
 * their Block Store key. When claimNow is unset, exactly one task goes to
 * DonationManager.executor: expiry dates come first, then changed keys, and otherwise a reset to
 * NotDonatedYet.
 */
package app.billing

import analytics.TaskRunnable
import app.dispatch.DispatchRunnable
import com.lb.lwp_plus.App
import java.time.Duration
import java.util.Calendar
import kotlin.math.max

/**
 * Recomputes the donor state from every product's purchase state. [skuStates] is
 * DonationManager.blockstoreKeys (Block Store key -> its products), [skus] all of their products.
 */
class DonationStateUpdater(val skuStates: Map<*, *>, val skus: HashSet<String>, val donationEntry: Map.Entry<String, *>, val extendedSkus: Set<String>, val sku: String,
    val trialSkus: Set<String>, val app: App, val ownedList: List<*>) : (Any?) -> Any {
    override fun invoke(y: Any?): Any {
        // The argument must be a PurchaseState, or this cast throws ClassCastException. The value
        // is not used after that.
        y as PurchaseState
        val changedSkus = HashSet<String>(skuStates.size)
        var claimNow = false
        var purchaseExpDate: Long? = null
        var trialExpDate: Long? = null
        for(purchasedSku in skus) {
            // Products with no registered state are skipped. The constructor's skuStates is only
            // used for sizing and for key lookup.
            val skuState = PurchaseManager.skuStates[purchasedSku] ?: continue
            when (val state = skuState.value) {
                PaymentPending, Loading -> {
                    // Any product still waiting makes the whole run skip the final dispatch, so
                    // later runs decide.
                    claimNow = true
                }
                is PendingPurchase -> {
                    claimNow = true
                    // Assigned only when it differs from the current value. The same guard appears
                    // at the other state writes.
                    if(DonationManager.donationState.value !== DonationState.Donated)
                        DonationManager.donationState.value = DonationState.Donated
                }
                FailState -> {
                    // The Block Store key that keeps this product's expiry date.
                    changedSkus.add(skuStates.entries.first { purchasedSku in (it.value as Set<*>) }.key as String)
                }
                is PurchasedSku -> {
                    if(DonationManager.donationState.value !== DonationState.Donated)
                        DonationManager.donationState.value = DonationState.Donated
                    val purchaseTime = state.purchase.purchaseTime
                    if(purchasedSku in extendedSkus) {
                        // The expiry counts from the later of purchaseTime and now. A purchase a
                        // year ago gives now + 2,678,400,000 ms (31 days). A purchaseTime ahead of
                        // now counts from that time.
                        val expDate = max(purchaseTime, Calendar.getInstance().timeInMillis) + Duration.ofDays(31).toMillis()
                        val current = purchaseExpDate
                        // Keeps the latest expiry among all extended products. trialExpDate
                        // follows the same rule.
                        if(current == null || current < expDate)
                            purchaseExpDate = expDate
                    }
                    else if(purchasedSku in trialSkus) {
                        val expDate = max(purchaseTime, Calendar.getInstance().timeInMillis) + Duration.ofDays(31).toMillis()
                        val current = trialExpDate
                        if(current == null || current < expDate)
                            trialExpDate = expDate
                    }
                }
                NotPurchased -> {}
                // A null LiveData value has no matching state, so it throws instead of being
                // ignored.
                null -> throw NoWhenBranchMatchedException()
            }
        }
        if (!claimNow) {
            when {
                // If any expiry date was found, it wins and changedSkus is not dispatched in this
                // run.
                purchaseExpDate != null || trialExpDate != null -> DonationManager.executor.execute(TaskRunnable(purchaseExpDate, app, trialExpDate, 2))
                changedSkus.isNotEmpty() -> DonationManager.executor.execute(DispatchRunnable(4, app, changedSkus))
                else -> {
                    if(DonationManager.donationState.value !== DonationState.NotDonatedYet)
                        DonationManager.donationState.value = DonationState.NotDonatedYet
                    // Reached only when nothing is pending, purchased or failed, for example when
                    // every product is NotPurchased.
                    DonationManager.executor.execute(DispatchRunnable(3, app, ownedList))
                }
            }
        }
        return Unit
    }
}
