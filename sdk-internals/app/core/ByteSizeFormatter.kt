/*
 * Turns a byte count into a scaled number and a power-of-1024 exponent, then passes both to
 * DataHolder.formatByteCount. Whole quotients are printed with English digit grouping, and
 * fractional ones go through the NumberFormat held in formatter.
 */
package app.core

import app.common.Initializers

import app.util.DataHolder

import java.text.NumberFormat
import java.util.Locale

object ByteSizeFormatter {

    private const val UNIT_SCALE = 1024
    private const val MAX_EXPONENT = 6

    init {
        Initializers.create(ByteSizeFormatInitializer.INSTANCE)
    }

    // its data is the NumberFormat used for sizes with a fraction
    private val formatter : DataHolder = DataHolder(17)

    fun formatBytes(size : Long) : String {

        if (size < UNIT_SCALE) {

            return DataHolder.formatByteCount(
                0,
                String.format(Locale.ENGLISH, "%,d", size)
            )
        }
        var quotient : Long = size
        var exponent = 0

        while (exponent < MAX_EXPONENT) {

            val result = quotient / UNIT_SCALE

            // Keeps dividing while the next quotient would still be 1024 or more.
            if (result >= UNIT_SCALE) {

                exponent++
                quotient = result

                continue
            }

            // For 1536, value is 1.5 at exponent 1 and goes through formatter; for 2048, value 2.0
            // equals result 2, so the loop breaks and prints "2".
            val value = quotient.toDouble() / UNIT_SCALE
            exponent++

            if (value != result.toDouble()) {

                return DataHolder.formatByteCount(
                    exponent,
                    (formatter.data as NumberFormat)
                        .format(value)
                )
            }
            quotient = result
            break
        }

        return DataHolder.formatByteCount(
            exponent,
            String.format(Locale.ENGLISH, "%,d", quotient)
        )
    }
}
