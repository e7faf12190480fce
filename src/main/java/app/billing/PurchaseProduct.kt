package app.billing

/** How a product is sold. */
enum class ProductType {
    InApp,
    ConsumableInApp,
    Subscription,
}

/** The products of the remove-ads screen. The ids are placeholders. */
enum class PurchaseProduct(val productId: String, val type: ProductType) {
    NO_ADS_SUBSCRIPTION("no_ads_subscription", ProductType.Subscription),
    NO_ADS_PRODUCT("no_ads_product", ProductType.InApp),
}
