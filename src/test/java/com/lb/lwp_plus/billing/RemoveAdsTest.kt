/*
 * Robolectric tests of RemoveAdsActivity and the billing and donor state around it, on a device
 * with no Play Store and, unless installPlayServices is called, no Play services. One test posts
 * RequestedToRemoveAdsEvent on the main screen, follows the started intent, and then lets a
 * billing connection answer unavailable. Another feeds a purchase with the bad signature and
 * checks that nothing changes. A third stores a future expiry in Block Store and expects a donor.
 * The last checks that the rewards card is enabled only once Block Store is available. The After
 * step clears Block Store's cached availability, so an install in one test does not carry into the
 * next.
 */
package com.lb.lwp_plus.billing

import android.content.pm.SigningInfo
import android.view.View
import androidx.preference.PreferenceManager
import app.billing.DonationManager
import app.billing.DonationState
import app.billing.ErrorState
import app.billing.FailState
import app.billing.PurchaseManager
import app.billing.PurchaseProduct
import app.blockstore.BlockstoreStore
import com.android.billingclient.api.Purchase
import com.lb.lwp_plus.R
import com.lb.lwp_plus.activities.main.MainActivity
import com.lb.lwp_plus.activities.remove_ads_activity.RemoveAdsActivity
import com.lb.lwp_plus.activities.remove_ads_activity.RemoveAdsFragment
import com.lb.lwp_plus.activities.rewards_activity.RewardsActivity
import com.lb.lwp_plus.billing.BillingTestSupport.app
import com.lb.lwp_plus.billing.BillingTestSupport.idleUntil
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import utils.RequestedToRemoveAdsEvent

@RunWith(RobolectricTestRunner::class)
class RemoveAdsTest {
    @After
    fun forgetBlockStore() {
        // A null availability makes the next Block Store check ask again instead of using the
        // cached answer.
        BlockstoreStore.blockstoreAvailable = null
    }

    private fun openRemoveAds(): RemoveAdsFragment {
        val activity = Robolectric.buildActivity(RemoveAdsActivity::class.java).setup().get()
        // A condition that is already true idles the main looper once, so work posted during setup
        // runs.
        idleUntil { true }
        // single() fails if the activity hosts no RemoveAdsFragment or more than one.
        return activity.supportFragmentManager.fragments.filterIsInstance<RemoveAdsFragment>().single()
    }

    @Test
    fun removeAdsEventOpensTheScreenAndBillingIsUnavailable() {
        // Marks the tutorial as finished before MainActivity starts, as
        // AdsTestSupport.freshProcess does for the ad tests.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putBoolean(app.getString(R.string.pref_key__did_finish_tutorial), true).commit()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idleUntil { true }
        // The main screen reacts to the event by starting RemoveAdsActivity, which the shadow
        // records as its next started activity.
        EventBus.getDefault().post(RequestedToRemoveAdsEvent())
        idleUntil { true }
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(RemoveAdsActivity::class.java.name, intent.component!!.className)

        // As before billing answered: the screen shows its loading view.
        PurchaseManager.skuFlows.values.forEach { it.value = null }
        // Built with the captured intent, so the screen starts as the event made it start.
        val activity = Robolectric.buildActivity(RemoveAdsActivity::class.java, intent).setup().get()
        idleUntil { true }
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<RemoveAdsFragment>().single()
        val binding = fragment.binding
        assertEquals(binding.loadingView, binding.viewSwitcher.currentView)

        // Play Billing (no Play Store here) answers unavailable.
        PurchaseManager.billingClient.startConnection(PurchaseManager.setupListener)
        idleUntil { binding.viewSwitcher.currentView == binding.unavailableView }
        // The one-time product's flow ends in ErrorState and the subscription's state in
        // FailState.
        assertEquals(ErrorState, PurchaseManager.skuFlows[PurchaseProduct.NO_ADS_PRODUCT.productId]!!.value)
        assertEquals(FailState, PurchaseManager.skuStates[PurchaseProduct.NO_ADS_SUBSCRIPTION.productId]!!.value)
        // Each buy button must be hidden, or inside a hidden parent, or disabled.
        for (button in listOf(binding.buyProductButton, binding.subscriptionOfferButton1, binding.subscriptionOfferButton2, binding.subscriptionOfferButton3)) {
            assertFalse(button.isShown && button.isEnabled)
        }
        assertFalse(PurchaseManager.purchaseInProgress.value)
        // Block Store holds no expiry date either: the user is not a donor.
        assertEquals(DonationState.NotDonatedYet, DonationManager.donationState.value)
    }

    @Test
    fun aPurchaseWithABadSignatureStaysUnpaid() {
        val sku = PurchaseProduct.NO_ADS_PRODUCT.productId
        // The state is kept from before, so the test can show that processing left it unchanged.
        val before = PurchaseManager.skuStates[sku]!!.value
        // A purchaseState of 0 is read as PURCHASED, as the assertion below checks, so only the
        // signature can keep the purchase unpaid.
        val json = """{"orderId":"GPA.1","packageName":"com.lb.lwp_plus","productId":"$sku","purchaseTime":1700000000000,""" +
            """"purchaseState":0,"purchaseToken":"token-1","acknowledged":false}"""
        val purchase = Purchase(json, "c2lnbmF0dXJl")
        assertEquals(Purchase.PurchaseState.PURCHASED, purchase.purchaseState)

        PurchaseManager.processPurchases(listOf(purchase), PurchaseManager.knownSkus)
        idleUntil { true }
        // No state change, no token queued for acknowledgement, and nothing recorded as handled.
        assertEquals(before, PurchaseManager.skuStates[sku]!!.value)
        assertTrue(PurchaseManager.pendingAckTokens.isEmpty())
        assertTrue(PurchaseManager.handledPurchases.isEmpty())
    }

    @Test
    fun aStoredSubscriptionExpiryMakesADonorWhileBillingIsUnavailable() {
        // This build is not signed by the app's developer (the donor check reads its signers).
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signingInfo = SigningInfo()
        // Waits for the start-up reads first, so the install does not race them.
        BillingTestSupport.installPlayServices()
        // Key "u" holds the expiry as decimal epoch milliseconds; now plus 86,400,000 ms is one
        // day ahead.
        BlockstoreStore.storeBytes(app, "u", (System.currentTimeMillis() + 86_400_000L).toString().toByteArray())
        // Reset to Unknown, so the wait below sees a result of this connection and not one from
        // start-up.
        DonationManager.donationState.value = DonationState.Unknown
        PurchaseManager.billingClient.startConnection(PurchaseManager.setupListener)
        idleUntil { DonationManager.donationState.value != DonationState.Unknown }
        assertEquals(DonationState.Donated, DonationManager.donationState.value)
    }

    @Test
    fun theRewardsCardOpensRewardsWhenBlockStoreIsAvailable() {
        // Without Play services, a fresh availability check leaves the rewards card disabled.
        BlockstoreStore.blockstoreAvailable = null
        assertFalse(openRemoveAds().binding.rewardsCard.root.isEnabled)

        BillingTestSupport.installPlayServices()
        val fragment = openRemoveAds()
        val card: View = fragment.binding.rewardsCard.root
        assertTrue(card.isEnabled)
        card.performClick()
        // Clicking the enabled card starts RewardsActivity.
        assertEquals(RewardsActivity::class.java.name, shadowOf(fragment.requireActivity()).nextStartedActivity.component!!.className)
    }
}
