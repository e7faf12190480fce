package app.power

/** Whether the app is exempt from battery optimizations (a crash-report key). */
enum class BatteryOptimizationState {
    WHITE_LISTED, NOT_WHITE_LISTED, ERROR_GETTING_STATE
}
