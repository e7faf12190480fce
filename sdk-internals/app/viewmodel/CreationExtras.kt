/*
 * Holds keyed extras in one internal map; equality, hash and text all come from that map, so
 * holders with equal entries are equal.
 */
package app.viewmodel

public abstract class CreationExtras internal constructor() {
    internal val extras: MutableMap<Any?, Any?> = mutableMapOf()
    public final override fun equals(other: Any?): Boolean = other is CreationExtras && extras == other.extras
    public final override fun hashCode(): Int {
        return extras.hashCode()
    }
    public final override fun toString(): String = "CreationExtras(extras=$extras)"
}
