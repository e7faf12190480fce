package config

import java.util.concurrent.TimeUnit

object AdConfig {
    /** How often the ad area's refresh loop asks the view model for a new ad. */
    val refreshIntervalMs = TimeUnit.MINUTES.toMillis(1)
}
