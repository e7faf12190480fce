/*
 * State of a product whose purchase is acknowledged, holding that Purchase.
 */
package app.billing

import com.android.billingclient.api.Purchase

data class PurchasedSku(val purchase: Purchase) : PurchaseState()
