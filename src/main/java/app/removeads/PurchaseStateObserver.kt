package app.removeads

/**
 * Observer function of the remove-ads screen: whatever changed, it runs [update]. [kind] tells the
 * observed LiveData apart (0 / 1 the subscription's / product's details, 2 / 3 their purchase states).
 */
class PurchaseStateObserver(private val update: () -> Unit, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        update()
    }
}
