/*
 * Builds a holder seeded with another holder's entries, or with EmptyCreationExtras' entries when
 * given none.
 */
package app.viewmodel

public class MutableCreationExtras : CreationExtras {
    constructor() : this(EmptyCreationExtras)
    constructor(initialExtras: CreationExtras) {
        initialExtras.extras.also { initial ->
            extras += initial
        }
    }
}
