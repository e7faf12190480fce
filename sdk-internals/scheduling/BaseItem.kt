package scheduling

/**
 * Subclasses supply only the delay; the name doubles as the string form.
 */
abstract class BaseItem(val name: String, val cached: Boolean) {
    var owner: Owner? = null
    /**
     * Stays -1 until something records a run.
     */
    var lastRun: Long = -1
    /**
     * Get the delay until this item should be run again.
     */
    abstract fun computeDelay(): Long
    final override fun toString(): String {
        return name
    }
}
