package app.diagnostics

import java.util.concurrent.Executor
import java.util.concurrent.Executors

/** The app's background executor for short tasks (logging, Block Store, consent work). */
object ExecutorHolder {
    @JvmField
    val executor: Executor = Executors.newCachedThreadPool()
}
