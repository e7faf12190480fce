package app.billing

/** What Play Billing gave for one product's details; null in skuFlows while not asked yet. */
sealed class ProductItem

/** The product's details could not be had: billing unavailable or the item unknown. */
object ErrorState : ProductItem()
