package common

import androidx.lifecycle.MutableLiveData

object AdsFlags {
    /** Whether the ad area may change at all; while false it keeps what it shows. */
    val enabled = MutableLiveData(true)
}
