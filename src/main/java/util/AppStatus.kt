package util

import androidx.lifecycle.MutableLiveData

object AppStatus {
    /** True once the remote settings were fetched (or the fetch ended). */
    @JvmField
    val initialized = MutableLiveData(false)
}
