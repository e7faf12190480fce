package app.billing

import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

/**
 * Selects behaviour by id. Ids 0–2 test a PurchaseProduct's type (0 in-app, 1 subscription,
 * 2 consumable), 3 unwraps a map entry's set, and any other id is a Remote Config settings block
 * that sets nothing.
 */
class PurchaseFilter(val id: Int) : (Any?) -> Any? {
    override fun invoke(o: Any?): Any? {
        when (id) {
            0 -> {
                val type = (o as PurchaseProduct).type
                return type == ProductType.InApp || type == ProductType.ConsumableInApp
            }
            1 -> return (o as PurchaseProduct).type == ProductType.Subscription
            2 -> return (o as PurchaseProduct).type == ProductType.ConsumableInApp
            3 -> return (o as Map.Entry<*, *>).value as Set<*>
            else -> {
                o as FirebaseRemoteConfigSettings.Builder
                return Unit
            }
        }
    }
}
