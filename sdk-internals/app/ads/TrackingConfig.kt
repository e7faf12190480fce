/*
 * Immutable tracking settings: on/off flag, blacklist, endpoint, limits and persistence options.
 */
package app.ads

data class TrackingConfig(
    val isEnabled: Boolean,
    val blackList: List<Any?>,
    val endpoint: String,
    val eventLimit: Int,
    val windowDuration: Int,
    val persistenceEnabled: Boolean,
    val persistenceMaxEvents: Int
)
