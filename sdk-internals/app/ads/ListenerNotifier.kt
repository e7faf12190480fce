package app.ads

// Forwards the event to a listener; kind selects which callback is invoked.
internal class ListenerNotifier(private val event: AdEvent, private val kind: Int) : (AdEventListener) -> Unit {
    /**
     * Kind 0 sends the short callback. Every other kind sends the detailed one with zero and null.
     */
    override fun invoke(listener: AdEventListener): Unit = when (kind) {
        0 -> listener.onAdEvent(event.source(), event.info())
        else -> listener.onAdEventWithDetails(event.source(), event.info(), 0L, null)
    }
}
