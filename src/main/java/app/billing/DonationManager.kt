package app.billing

import androidx.lifecycle.Observer
import app.diagnostics.AdLiveData
import app.diagnostics.ExecutorHolder
import app.rewards.Loading
import app.rewards.RewardStore
import com.lb.lwp_plus.App
import java.util.concurrent.Executor

/**
 * The donor state: whether a remove-ads purchase is owned. It follows the products' purchase
 * states; while billing can't answer, the expiry dates kept in Block Store stand in for them.
 */
object DonationManager {
    val donationState = AdLiveData(DonationState.Unknown)
    val executor: Executor = ExecutorHolder.executor

    /**
     * Block Store key -> the products whose expiry date it keeps: "s" the in-app products, "u"
     * the subscriptions.
     */
    val blockstoreKeys: Map<String, Set<String>> = mapOf(
        "s" to PurchaseProduct.entries.filter { PurchaseFilter(0).invoke(it) as Boolean }.map { it.productId }.toSet(),
        "u" to PurchaseProduct.entries.filter { PurchaseFilter(1).invoke(it) as Boolean }.map { it.productId }.toSet(),
    )

    /**
     * Called from App start, after PurchaseManager.init registered the products. Also reads the
     * rewards' ad-free date from Block Store (RewardStore.state).
     */
    fun init(app: App) {
        donationState.value = DonationState.Unknown
        RewardStore.state.value = Loading
        executor.execute {
            synchronized(RewardStore) { RewardStore.state.postValue(RewardStore.loadState(app)) }
        }
        @Suppress("UNCHECKED_CAST")
        val skus = blockstoreKeys.entries.flatMap { PurchaseFilter(3).invoke(it) as Set<String> }.toHashSet()
        val ownedKeys = blockstoreKeys.keys.toList()
        for (entry in blockstoreKeys.entries) {
            for (sku in entry.value) {
                val updater = DonationStateUpdater(blockstoreKeys, skus, entry, blockstoreKeys.getValue("s"), sku, blockstoreKeys.getValue("u"), app, ownedKeys)
                PurchaseManager.skuStates[sku]?.observeForever(Observer { updater(it) })
            }
        }
    }
}
