package app.backup

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import java.util.concurrent.Executors

/** The backup screen's state; it outlives the activity's recreation, and so does a running backup. */
class BackupViewModel(application: Application) : AndroidViewModel(application) {
    val context: Context = application

    val backupState = MutableLiveData(BackupState.Idle)

    /** What the screen shows, from the current wallpapers (set by the activity's refreshState). */
    val screenState = MutableLiveData<BackupScreenState>()

    var backupJob: Job? = null

    /** One backup at a time runs here, off the main thread. */
    val dispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()

    override fun onCleared() {
        super.onCleared()
        dispatcher.close()
    }
}
