package app.threading

/** A thread that runs one task in the background; callers start it. */
class WorkerThread(private val task: () -> Any?) : Thread() {
    constructor(runnable: Runnable) : this({ runnable.run() })

    override fun run() {
        task()
    }
}
