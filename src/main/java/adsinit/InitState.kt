package adsinit

/** Where the start of the ad SDK stands. */
enum class InitState { Idle, WaitingBeforeInitialization, Initialization, Initialized }
