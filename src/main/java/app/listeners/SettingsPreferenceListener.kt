/*
 * Reacts to preference changes and clicks, with kind affecting only the change behaviour. Kind 20
 * rejects the new value, kind 21 posts SettingsChangedEvent(true), and every other kind posts
 * SettingsChangedEvent(false) and accepts the value. A click, whatever the kind, passes the
 * purchase of each PendingPurchase or PurchasedSku state among the known SKUs to consumePurchase.
 */
package app.listeners

import androidx.preference.Preference
import app.billing.FailState
import app.billing.Loading
import app.billing.NotPurchased
import app.billing.PaymentPending
import app.billing.PendingPurchase
import app.billing.PurchaseManager
import app.billing.PurchaseState
import app.billing.PurchasedSku
import app.diagnostics.SettingsChangedEvent
import app.rewards.ItemsState
import app.rewards.RewardStore

/** Shared callback implementation; [kind] selects which behaviour each callback runs. */
class SettingsPreferenceListener(
    val kind: Int
) : Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

    companion object {

        /**
         * Returns a new ItemsState holding a copy of the items array, so writing to its array
         * leaves the stored one unchanged. Returns null when the store does not hold an
         * ItemsState.
         */
        @JvmStatic
        fun copyCurrentState(): ItemsState? {
            val currentState = RewardStore.state.value as? ItemsState
            if (currentState != null) {
                val itemsCopy = currentState.items.copyOf()
                return ItemsState(itemsCopy, currentState.donationDate)
            }
            return null
        }
    }

    override fun onPreferenceChange(preference: Preference, newValue: Any): Boolean {
        when (kind) {
            // Returning false makes the preference framework drop the new value.
            20 -> return false
            21 -> {
                SettingsChangedEvent(true).post()
                return true
            }
            22 -> {
                SettingsChangedEvent(false).post()
                return true
            }
            else -> {
                SettingsChangedEvent(false).post()
                return true
            }
        }
    }

    override fun onPreferenceClick(preference: Preference): Boolean {
        // Only SKUs that appear in both skuStates and knownSkus are considered.
        for (sku in PurchaseManager.skuStates.keys) {
            if (sku !in PurchaseManager.knownSkus) {
                continue
            }

            // A value that is not a PurchaseState throws ClassCastException. States with no
            // purchase attached are skipped.
            when (val s = PurchaseManager.skuStates[sku]?.value as PurchaseState?) {
                null -> {}
                Loading -> {}
                NotPurchased -> {}
                FailState -> {}
                PaymentPending -> {}
                is PendingPurchase -> {
                    PurchaseManager.consumePurchase(s.purchase)
                }
                is PurchasedSku -> {
                    PurchaseManager.consumePurchase(s.purchase)
                }
            }
        }
        // Returns true for every click, marking it handled.
        return true
    }
}
