package app.diagnostics

import v0.b_2

/**
 * A [b_2] that always returns false.
 *
 * @see FalseSupplier.FALSE_FUNCTION
 */
internal class ConstantFalse : b_2 {
    /**
     * Returns false on every call, independent of any state.
     */
    override fun a(): Boolean = false
}
