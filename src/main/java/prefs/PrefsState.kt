package prefs

import androidx.lifecycle.MutableLiveData

object PrefsState {
    /** True once the remote settings' defaults are in place. */
    @JvmField
    val loaded = MutableLiveData(false)
}
