/*
 * Rebuilds the remove-ads screen from PurchaseManager's detail flows and purchase states for one
 * subscription and one one-time product. Each call first picks the switcher child, then resets up
 * to three subscription offer buttons and the product's buy button: visibility, enabled state,
 * text and click listener. Everything is recomputed from current values on each call, so it can
 * run again whenever any observed value changes. Offer buttons share the offers holders with their
 * listeners.
 */
package app.removeads

import android.view.View
import android.widget.Button
import app.billing.PendingPurchase
import app.billing.PaymentPending
import app.billing.ProductDetailsItem
import app.billing.PurchaseManager
import app.billing.PurchaseState
import app.billing.PurchasedSku
import app.dispatch.ClickDispatcher
import app.work.ViewUtils
import com.android.billingclient.api.ProductDetails
import com.lb.lwp_plus.R
import com.lb.lwp_plus.activities.remove_ads_activity.RemoveAdsFragment
import kotlin.jvm.internal.Ref

/**
 * Shows the remove-ads products: the loading view until
 * billing answered for both, the unavailable view when neither has details, else each product's
 * price and owned state with its buy buttons.
 */
class ProductsUpdater(
    private val subscriptionId: String,
    private val fragment: RemoveAdsFragment,
    private val productId: String
) : () -> Unit {
    /** The offer each subscription button buys, read at click time (RemoveAdsActionListener 0-2). */
    private val offers = Array(3) { Ref.ObjectRef<ProductDetails.SubscriptionOfferDetails>() }

    override fun invoke() {
        val binding = fragment.binding
        val subscriptionItem = PurchaseManager.skuFlows[subscriptionId]?.value
        val productItem = PurchaseManager.skuFlows[productId]?.value
        when {
            // A missing flow or a flow with no value yet keeps the loading view; any non-null
            // item, with or without details, counts as answered.
            subscriptionItem == null || productItem == null ->
                ViewUtils.setDisplayedChild(binding.viewSwitcher, binding.loadingView)
            // If only one of the two has details, the products view is shown and the other's
            // section is hidden further down.
            subscriptionItem !is ProductDetailsItem && productItem !is ProductDetailsItem -> {
                ViewUtils.setDisplayedChild(binding.viewSwitcher, binding.unavailableView)
            }
            else -> ViewUtils.setDisplayedChild(binding.viewSwitcher, binding.productsView)
        }
        val offerButtons = arrayOf(binding.subscriptionOfferButton1, binding.subscriptionOfferButton2, binding.subscriptionOfferButton3)
        val subscriptionState = PurchaseManager.skuStates[subscriptionId]?.value
        val subscriptionDetails = (subscriptionItem as? ProductDetailsItem)?.productDetails
        val subscriptionOffers = subscriptionDetails?.subscriptionOfferDetails.orEmpty()
        // With two offers, for example, buttons 1 and 2 are shown and button 3 is GONE with its
        // listener cleared.
        for ((i, button) in offerButtons.withIndex()) {
            val offer = subscriptionOffers.getOrNull(i)
            button.visibility = if (offer == null) View.GONE else View.VISIBLE
            // A button buys only while its offer is known and nothing is owned or pending.
            button.isEnabled = offer != null && !isOwnedOrPending(subscriptionState)
            if (offer == null || subscriptionDetails == null) {
                button.setOnClickListener(null)
                continue
            }
            // The holder for index i lasts across calls, so a listener given it earlier reads the
            // newest offer when clicked.
            offers[i].element = offer
            // The label uses the last pricing phase; last() throws if the phase list is empty.
            val phase = offer.pricingPhases.pricingPhaseList.last()
            button.text = fragment.getString(R.string.remove_ads_subscription_offer, phase.formattedPrice, phase.billingPeriod)
            button.setOnClickListener(RemoveAdsActionListener(fragment, subscriptionDetails, offers[i], i))
        }
        binding.subscriptionTitle.visibility = if (subscriptionDetails == null) View.GONE else View.VISIBLE
        // The manage button shows only for a completed purchase, but its listener is set in every
        // case.
        binding.manageSubscriptionButton.visibility = if (subscriptionState is PurchasedSku) View.VISIBLE else View.GONE
        binding.manageSubscriptionButton.setOnClickListener(RemoveAdsClickListener(fragment, 0))

        val productState = PurchaseManager.skuStates[productId]?.value
        val productDetails = (productItem as? ProductDetailsItem)?.productDetails
        val buyButton: Button = binding.buyProductButton
        binding.productTitle.visibility = if (productDetails == null) View.GONE else View.VISIBLE
        buyButton.visibility = if (productDetails == null) View.GONE else View.VISIBLE
        buyButton.isEnabled = productDetails != null && !isOwnedOrPending(productState)
        // Owned is checked before pending; with no details and no matching state the text becomes
        // null.
        buyButton.text = when {
            productState is PurchasedSku || productState is PendingPurchase -> fragment.getString(R.string.remove_ads_owned)
            productState == PaymentPending -> fragment.getString(R.string.remove_ads_pending)
            else -> productDetails?.oneTimePurchaseOfferDetails?.let { fragment.getString(R.string.remove_ads_buy_product, it.formattedPrice) }
        }
        // A null listener matches the hidden button when there are no details.
        buyButton.setOnClickListener(if (productDetails == null) null else ClickDispatcher(1, fragment, productId))
    }

    /**
     * PaymentPending is compared with ==, the other two states by type.
     */
    private fun isOwnedOrPending(state: PurchaseState?) =
        state is PurchasedSku || state is PendingPurchase || state == PaymentPending
}
