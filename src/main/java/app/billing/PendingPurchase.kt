/*
 * State of a purchased product that is not yet acknowledged, holding its Purchase.
 */
package app.billing

import com.android.billingclient.api.Purchase

data class PendingPurchase(val purchase: Purchase) : PurchaseState()
