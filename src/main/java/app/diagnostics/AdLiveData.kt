package app.diagnostics

import androidx.lifecycle.MutableLiveData

/**
 * A MutableLiveData that always holds a value of its type, starting with [initialValue].
 */
open class AdLiveData<T>(initialValue: T) : MutableLiveData<T>(initialValue) {
    @Suppress("UNCHECKED_CAST")
    override fun getValue(): T = super.getValue() as T
}
