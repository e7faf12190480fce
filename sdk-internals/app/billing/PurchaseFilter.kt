// Third-party branches split out of the app class app.billing.PurchaseFilter (src/main/java/app/billing/PurchaseFilter.kt):
// ids 4-7 (collection / coroutine helpers), which no app code builds. Moved unchanged; not compiled.
package app.billing


/**
 * Selects behaviour by id. Ids 0–2 test a ProductDefinition's type, 3–4 unwrap an entry or
 * iterable, and 5 tests for null.
 */
class PurchaseFilter(val id: Int) : (Any?) -> Any? {
    override fun invoke(o: Any?): Any? {
        when (id) {
            4 -> return (o as Iterable<*>).iterator()
            5 -> return o == null
            6 -> return (o as p6.f_2?) as? J6.x_2
            7 -> return 1000L
        }
    }
}
