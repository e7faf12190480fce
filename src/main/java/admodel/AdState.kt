package admodel

/**
 * The state of the rewards screen's full-screen ad.
 * The order is relied on: DestroyObserver and ActionRunnable act on Loaded by its ordinal 2.
 */
enum class AdState {
    Idle,
    Loading,
    /** An ad is held and can be shown. */
    Loaded,
    /** Every slot of the waterfall failed, or the network is down. */
    Error,
    Showing,
}
