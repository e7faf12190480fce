package app.diagnostics

/**
 * A Supplier that always returns false value
 *
 */
internal class FalseSupplier : y6.a<Any> {

    override fun invoke(): Any = false

    companion object {
        @JvmField
        val FALSE_FUNCTION: y6.a<Any> = FalseSupplier()
    }
}
