package app.billing

import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

/**
 * Selects behaviour by id. Ids 0–2 test a ProductDefinition's type, 3–4 unwrap an entry or
 * iterable, and 5 tests for null.
 */
class PurchaseFilter(val id: Int) : (Any?) -> Any? {
    override fun invoke(o: Any?): Any? {
        when (id) {
            0 -> {
                val type = (o as ProductDefinition).type
                return type == ProductType.InApp || type == ProductType.ConsumableInApp
            }
            1 -> return (o as ProductDefinition).type == ProductType.Subscription
            2 -> return (o as ProductDefinition).type == ProductType.ConsumableInApp
            3 -> return (o as Map.Entry<*, *>).value as Set<*>
            else -> {
                o as FirebaseRemoteConfigSettings.Builder
                return Unit
            }
        }
    }
}
