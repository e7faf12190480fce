package app.listeners

import android.app.Application
import androidx.lifecycle.G_2
import app.core.TaskViewModel

class CropperViewModel(application: Application) : TaskViewModel(application) {
    /**
     * This is typed as Any so it can hold ProcessingState.
     */
    val uiState = G_2<Any>()
}
