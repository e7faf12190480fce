package utils

/** Posted when a root shell was granted for the double tap that turns the screen off. */
class GotRootEvent
