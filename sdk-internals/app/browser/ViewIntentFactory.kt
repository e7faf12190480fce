/*
 * Turns a Uri into an ACTION_VIEW Intent as a one-argument function; the three companion instances
 * differ only in their variant field.
 */
package app.browser

import android.content.Intent
import android.net.Uri
import kotlin.jvm.internal.Lambda

class ViewIntentFactory(arity: Int, @JvmField val variant: Int) : Lambda<Any?>(arity), (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        return Intent(Intent.ACTION_VIEW, value as Uri)
    }

    companion object {
        @JvmField
        val DEFAULT_VIEW = ViewIntentFactory(1, 0)

        @JvmField
        val ALT_VIEW = ViewIntentFactory(1, 1)

        @JvmField
        val ALT_VIEW_2 = ViewIntentFactory(1, 2)
    }
}
