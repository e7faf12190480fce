/*
 * Wraps a function as a LiveData Observer; equality and hash go by the wrapped function, so two
 * adapters around the same function count as one observer, for example when removing it.
 */
package ads

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class LifecycleFunctionAdapter(
    @JvmField val delegate: (Any?) -> Any?,
    @JvmField val kind: Int
) : Observer<Any?>, FunctionAdapter {

    override fun onChanged(value: Any?) {
        delegate.invoke(value)
    }

    override fun getFunctionDelegate(): Function<*> = delegate

    override fun equals(other: Any?): Boolean {
        return other is Observer<*> &&
                other is FunctionAdapter &&
                delegate == other.functionDelegate
    }

    override fun hashCode(): Int {
        return delegate.hashCode()
    }
}
