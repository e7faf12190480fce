/*
 * Base view model that keeps the application context and a main-thread Handler for subclasses;
 * when cleared it sets destroyed and then runs each task in pendingTasks, in list order.
 */
package app.core

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper

import androidx.lifecycle.AndroidViewModel

abstract class TaskViewModel(application: Application,) : AndroidViewModel(application)
{

    val appContext: Context = application.applicationContext
    protected val mainHandler = Handler(Looper.getMainLooper())

    // run once when the view model is cleared
    protected val pendingTasks : MutableList<Runnable> = mutableListOf()
    var destroyed = false

    override fun onCleared() {
        destroyed = true
        for (task in pendingTasks)
            task.run()
    }
}
