/*
 * A ProductItem that holds the Play Billing ProductDetails of one product.
 */
package app.billing

import com.android.billingclient.api.ProductDetails

data class ProductDetailsItem(val productDetails: ProductDetails) : ProductItem()
