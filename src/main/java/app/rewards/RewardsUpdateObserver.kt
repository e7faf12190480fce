package app.rewards

/**
 * Observer function of the rewards screen: whatever changed, it
 * runs [updater]. [kind] tells the observed LiveData apart.
 */
class RewardsUpdateObserver(private val updater: Runnable, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        updater.run()
    }
}
