package ads

import admodel.AdState

/**
 * Observes the loader's state: a newly loaded ad starts its cache time, after which
 * dropStaleAdTask drops it if no screen is left to show it. Equal for the same loader and kind, so
 * registering it again (LiveDataObserverAdapter) adds no second observer.
 */
data class AdStateObserver(val loader: FullScreenAdLoader, val kind: Int) : (Any?) -> Unit {
    override fun invoke(state: Any?) {
        if (state == AdState.Loaded) {
            loader.handler.removeCallbacks(loader.dropStaleAdTask)
            loader.handler.postDelayed(loader.dropStaleAdTask, FullScreenAdLoader.CACHE_MILLIS)
        }
    }
}
