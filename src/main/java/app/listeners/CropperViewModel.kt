package app.listeners

import android.app.Application
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import app.core.TaskViewModel
import app.scaling.ScaleMode

class CropperViewModel(application: Application) : TaskViewModel(application) {
    /**
     * This is typed as Any so it can hold ProcessingState.
     */
    val uiState = MutableLiveData<Any>()

    /** The animation being cropped (set by AnimationLoadTask) and the scale chosen for it. */
    @Volatile
    var animationUri: Uri? = null
    @Volatile
    var scaleMode = ScaleMode.CENTER_CROP
}
