/*
 * Keeps a per-product purchase state, fed by the Play Billing client. init registers every
 * catalogue product as Loading and connects. queryActivePurchases asks for in-app and subscription
 * purchases separately, and each result goes to processPurchases with its own set of known ids.
 * processPurchases checks each purchase's RSA signature and updates skuStates. It then consumes
 * consumable products or acknowledges the rest, using handledPurchases and pendingAckTokens so the
 * same purchase is not sent twice. A failed query or acknowledgement reschedules the query with a
 * growing delay held in retryDelayMs.
 */
package app.billing

import android.util.Base64
import androidx.fragment.app.FragmentActivity
import app.callbacks.MultiCallback
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingFlowParams.SubscriptionUpdateParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryPurchasesParams
import com.lb.lwp_plus.App
import crypto.KeyUtils
import app.diagnostics.AdLiveData
import app.diagnostics.AndroidUtils
import java.io.IOException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.security.Signature
import java.security.SignatureException
import kotlin.math.min
import com.lb.lwp_plus.R

/**
 * Process-wide billing state. [init] (from App start) assigns context and billingClient; before it
 * any query, consume or purchase call throws.
 */
object PurchaseManager {
    lateinit var context: App
    lateinit var billingClient: BillingClient
    /** Each product's purchase state. */
    val skuStates = HashMap<String, AdLiveData<PurchaseState>>()
    /**
     * Each product's details slot, which init sets to null.
     */
    val skuFlows = HashMap<String, AdLiveData<ProductItem?>>()
    /**
     * Subscription product ids, checked against SUBS query results.
     */
    val productIds = HashSet<String>()
    /**
     * In-app product ids, consumable ones included, checked against INAPP query results.
     */
    val knownSkus = HashSet<String>()
    /**
     * The consumable subset of knownSkus. A purchase containing any of these is consumed instead
     * of acknowledged.
     */
    val consumedSkus = HashSet<String>()
    /**
     * Tokens of acknowledge calls still in flight. A token is added before the call and removed in
     * its callback.
     */
    val pendingAckTokens = hashSetOf<String>()
    /**
     * Purchases already consumed, or acknowledged with OK. consumePurchase refuses any purchase
     * already here.
     */
    val handledPurchases = HashSet<Purchase>()
    /**
     * Set to true only after a billing flow launches with OK. While it is true, launchPurchaseFlow
     * returns at once.
     */
    val purchaseInProgress = AdLiveData(false)
    /** Cleared by the purchases-query callback (DispatchRunnable 2). */
    val purchasesLoading = AdLiveData(false)
    /**
     * Delay for the next retry. Each scheduleRetry doubles it, capped at 900,000 ms.
     */
    var retryDelayMs = 1000L

    /**
     * Registers the product catalogue, builds the billing client and connects it. Purchase-flow
     * results go to MultiCallback (PurchasesTask). Without a Play Store the setup answers
     * BILLING_UNAVAILABLE.
     */
    fun init(app: App) {
        context = app
        // Every catalogue product gets an entry, so later lookups with !! on these ids succeed.
        for (product in PurchaseProduct.entries) {
            skuStates[product.productId] = AdLiveData<PurchaseState>(Loading)
            skuFlows[product.productId] = AdLiveData<ProductItem?>(null)
        }
        PurchaseProduct.entries.filter { PurchaseFilter(0).invoke(it) as Boolean }.mapTo(knownSkus) { it.productId }
        PurchaseProduct.entries.filter { PurchaseFilter(1).invoke(it) as Boolean }.mapTo(productIds) { it.productId }
        PurchaseProduct.entries.filter { PurchaseFilter(2).invoke(it) as Boolean }.mapTo(consumedSkus) { it.productId }
        // Pending purchases are enabled for one-time products, so the PENDING state can arrive in
        // results.
        billingClient = BillingClient.newBuilder(app)
            .setListener(MultiCallback(0))
            .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
            .build()
        // Connection is asynchronous, and its result arrives through setupListener.
        billingClient.startConnection(setupListener)
    }

    /** The billing setup's result goes to DispatchTask kind 1, on the main thread. */
    val setupListener = object : BillingClientStateListener {
        override fun onBillingSetupFinished(billingResult: BillingResult) {
            AndroidUtils.runOnMainThread(DispatchTask(billingResult, 1))
        }

        // A disconnect is not handled here, and no reconnect is started.
        override fun onBillingServiceDisconnected() {}
    }
    /**
     * The two queries run independently. A failure in either one schedules a retry that runs both
     * again, so two failures post two retries.
     */
    fun queryActivePurchases() {
        billingClient.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build()) { billingResult, purchaseList ->
                if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                    scheduleRetry()
                    return@queryPurchasesAsync
                }
                // Missing in-app products are reset against knownSkus, and subscriptions against
                // productIds below.
                processPurchases(purchaseList, knownSkus)
            }
        billingClient.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build()) { billingResult, purchaseList ->
                if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                    scheduleRetry()
                    return@queryPurchasesAsync
                }
                processPurchases(purchaseList, productIds)
            }
    }
    // retries the query later, doubling the delay each time up to 15 minutes
    fun scheduleRetry() {
        val mainHandler = AndroidUtils.mainHandler
        // This post uses the delay from before the doubling. The sequence is 1 s, 2 s, 4 s and so
        // on; after ten doublings 1,024,000 ms is capped at 900,000.
        mainHandler.postDelayed({
            queryActivePurchases()
        }, retryDelayMs)
        retryDelayMs = min((retryDelayMs*2), 15 * 60 * 1000L)
    }
    fun consumePurchase(purchase: Purchase) {
        // The purchase is marked before the request, so a second call for the same purchase
        // returns at once, whatever the first result was.
        if(!handledPurchases.add(purchase))
            return
        val consumeParams =
            ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
                .build()
        billingClient.consumeAsync(consumeParams) { billingResult, _ ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                // Only a successful consumption is reported, through DispatchTask kind 0 on the
                // main thread.
                AndroidUtils.runOnMainThread(DispatchTask(purchase, 0))
            }
        }
    }
    /**
     * Passing null for knownSkus skips every NotPurchased reset. The parameter hides the field of
     * the same name.
     */
    fun processPurchases(purchases: List<Purchase>?, knownSkus: HashSet<String>?) {
        val skuStates = skuStates
        // A null or empty list marks every product in knownSkus as NotPurchased.
        if (purchases != null && purchases.isNotEmpty()) {
            // Registered products that appear in any returned purchase, whatever its state. These
            // escape the reset at the end.
            val validSkusInPurchases = hashSetOf<String>()
            for(purchase in purchases) {
                for(sku in purchase.products)
                    if(skuStates[sku] != null)
                        validSkusInPurchases.add(sku)
                // Only PURCHASED entries are verified. Pending and unspecified ones go straight to
                // updateSkuStates.
                if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                    val originalJson = purchase.originalJson
                    // base64-encoded public key that signs the purchases
                    val key = context.getString(R.string.billing_public_key)
                    // An empty JSON or key skips the purchase with no state change. Its products
                    // are still in validSkusInPurchases, so they keep their earlier state, for
                    // example Loading.
                    if(originalJson.isNotEmpty() && key.isNotEmpty()) {
                        val signature = purchase.signature
                        if (signature != null && signature.isNotEmpty()) {
                            // An IOException anywhere in this block counts as unverified.
                            val verified = try {
                                val publicKey = KeyUtils.generatePublicKey(key)
                                val signatureBytes = try {
                                    Base64.decode(signature, Base64.DEFAULT)
                                }
                                catch (e: IllegalArgumentException) {
                                    null
                                }
                                if (signatureBytes == null)
                                    false
                                else {
                                    try {
                                        // Verifies the SHA1withRSA signature over the UTF-8 bytes
                                        // of originalJson. A missing algorithm is rethrown, while
                                        // a bad key or signature only yields false.
                                        val verifier = Signature.getInstance("SHA1withRSA")
                                        verifier.initVerify(publicKey)
                                        verifier.update(originalJson.toByteArray(Charsets.UTF_8))
                                        verifier.verify(signatureBytes)
                                    }
                                    catch (e: NoSuchAlgorithmException) {
                                        throw RuntimeException(e)
                                    }
                                    catch (e: InvalidKeyException) {
                                        false
                                    }
                                    catch (e: SignatureException) {
                                        false
                                    }
                                }
                            }
                            catch (e: IOException) {
                                false
                            }
                            if(!verified)
                                continue
                        }
                        else
                            continue
                    }
                    else
                        continue
                    updateSkuStates(purchase)
                    var consumed = false
                    // consumed ends true whenever any product is consumable. With products [plain,
                    // consumable] it turns true on the second; with [consumable, plain] it turns
                    // true and then breaks.
                    for(sku in purchase.products) {
                        if(consumedSkus.contains(sku)) {
                            consumed = true
                        }
                        else if(consumed) break
                    }
                    if (consumed)
                        // Play Billing treats consumption as acknowledgement too, so consumables
                        // skip the acknowledge path.
                        consumePurchase(purchase)
                    else if (!purchase.isAcknowledged) {
                        // An unacknowledged purchase was just set to PendingPurchase, so this is
                        // normally true. A product missing from skuStates throws here.
                        if(purchase.products.any { skuStates[it]!!.value !is PurchasedSku }) {
                            val purchaseToken = purchase.purchaseToken
                            if(pendingAckTokens.contains(purchaseToken))
                                // This leaves processPurchases entirely. Later purchases and the
                                // NotPurchased reset are not handled in this call.
                                return
                            val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build()
                            pendingAckTokens.add(purchaseToken)
                            billingClient.acknowledgePurchase(acknowledgePurchaseParams) { billingResult ->
                                if(!pendingAckTokens.remove(purchaseToken))
                                    return@acknowledgePurchase
                                if(billingResult.responseCode == BillingClient.BillingResponseCode.OK)
                                    handledPurchases.add(purchase)
                                else
                                    scheduleRetry()
                                // analytics.TaskRunnable type 1, on the main thread, promotes the
                                // products to PurchasedSku on OK.
                                TaggedDispatcher(purchase, purchaseToken, 0).h(billingResult)
                            }
                        }
                    }
                }
                else
                    updateSkuStates(purchase)
            }
            // Known products absent from every purchase become NotPurchased. With knownSkus {a, b}
            // and only a purchased, b is reset.
            knownSkus?.minus(validSkusInPurchases)?.forEach {
                skuStates[it]!!.value = NotPurchased
            }
        }
        else if(knownSkus != null) {
            // Requires every known id to be registered, which init ensures for catalogue products.
            for(skuState in knownSkus.map { skuStates[it]!! })
                skuState.value = NotPurchased
        }
    }
    fun updateSkuStates(purchase: Purchase) {
        for(sku in purchase.products) {
            // Products without a registered state are skipped.
            for(skuState2 in skuStates[sku]?.let { sequenceOf(it) } ?: continue) {
                when(purchase.purchaseState) {
                    Purchase.PurchaseState.UNSPECIFIED_STATE -> {
                        skuState2.value = NotPurchased
                    }
                    // Acknowledged purchases become PurchasedSku, and unacknowledged ones
                    // PendingPurchase until acknowledgement.
                    Purchase.PurchaseState.PURCHASED -> {
                        if(purchase.isAcknowledged)
                            skuState2.value = PurchasedSku(purchase)
                        else
                            skuState2.value = PendingPurchase(purchase)
                    }
                    // Any other purchaseState value leaves the state unchanged.
                    Purchase.PurchaseState.PENDING -> {
                        skuState2.value = PaymentPending
                    }
                }
            }
        }
    }
    /**
     * Does nothing for an unregistered product or while a flow is in progress. In-app products
     * have no offer token.
     */
    fun launchPurchaseFlow(activity: FragmentActivity, productDetails: ProductDetails, offerTokenToUse: String?, vararg oldSkus: String) {
        if(!productIds.contains(productDetails.productId) && !knownSkus.contains(productDetails.productId))
            return
        if(purchaseInProgress.value!!)
            return
        val productDetailsParamsList = listOf(
            BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails)
                .apply { if (offerTokenToUse != null) setOfferToken(offerTokenToUse) }
                .build()
        )

        val billingFlowParamsBuilder = BillingFlowParams.newBuilder().apply {
            setProductDetailsParamsList(productDetailsParamsList)
            if(oldSkus.isNotEmpty()) {
                // Only subscription ids whose state is PurchasedSku count as old purchases.
                val purchases = oldSkus.filter { productIds.contains(it) }.mapNotNull {
                    (skuStates[it]?.value as? PurchasedSku)?.purchase
                }
                // Exactly one old purchase turns this into a subscription update with its token.
                // None or several give a plain purchase.
                if(purchases.size == 1) {
                    val purchase = purchases[0]
                    val oldPurchaseToken = purchase.purchaseToken
                    SubscriptionUpdateParams.newBuilder().apply {
                        setOldPurchaseToken(oldPurchaseToken)
                    }.build().let { setSubscriptionUpdateParams(it) }
                }
            }
        }
        val billingResult = billingClient.launchBillingFlow(activity, billingFlowParamsBuilder.build())
        if(billingResult.responseCode == BillingClient.BillingResponseCode.OK)
            // A launch that fails leaves purchaseInProgress unchanged, so another attempt is
            // allowed.
            purchaseInProgress.value = true
    }
}
