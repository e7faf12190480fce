/*
 * Queues submitted runnables in FIFO order and hands them one at a time to a delegate executor.
 * The constructor overload sets a mode (0 plain Executor, 1 ExecutorService, 2
 * BackgroundExecutor), and the mode decides how execute wraps each task and how drainQueue casts
 * the delegate. execute enqueues and starts draining only when active is null.
 */
package app.dispatch

import app.task.TaskRunnable
import app.threading.BackgroundExecutor
import java.util.ArrayDeque
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService

/**
 * Executor that runs submitted tasks one at a time, in submission order, on a delegate executor.
 */
class SerialExecutor : Executor {
    /**
     * Last wrapper given to the delegate. drainQueue sets it back to null once poll finds the
     * queue empty.
     */
    @JvmField
    var active: Runnable? = null

    @JvmField
    val mode: Int

    /**
     * Monitor around queue and active. JVM monitors are reentrant, so the nested synchronized in
     * drainQueue does not block when execute calls it while holding lock.
     */
    @JvmField
    val lock: Any

    /**
     * ArrayDeque is not synchronized, so execute only adds to it inside lock.
     */
    @JvmField
    val queue: ArrayDeque<Runnable>

    @JvmField
    val executor: Executor

    constructor(executor: Executor) {
        mode = 0
        this.executor = executor
        queue = ArrayDeque()
        lock = Any()
    }

    constructor(executor: ExecutorService) {
        mode = 1
        this.executor = executor
        queue = ArrayDeque()
        lock = Any()
    }

    constructor(executor: BackgroundExecutor) {
        mode = 2
        lock = Any()
        queue = ArrayDeque()
        this.executor = executor
    }

    /**
     * poll returns null on an empty queue, which stores null in active so the next execute starts
     * a new drain.
     */
    fun drainQueue() {
        when (mode) {
            0 -> {
                synchronized(lock) {
                    val task = queue.poll()
                    active = task
                    if (task != null) {
                        executor.execute(task)
                    }
                }
            }
            1 -> {
                val task = queue.poll()
                active = task
                if (task != null) {
                    (executor as ExecutorService).execute(task)
                }
            }
            else -> {
                synchronized(lock) {
                    val task = queue.poll()
                    active = task
                    if (task != null) {
                        (executor as BackgroundExecutor).execute(task)
                    }
                }
            }
        }
    }

    /**
     * Wraps r together with this executor, queues the wrapper, and drains only when idle. For
     * example, with an empty queue two quick calls send the first wrapper to the delegate, and the
     * second waits in the queue because active is now set.
     */
    override fun execute(r: Runnable) {
        when (mode) {
            0 -> {
                synchronized(lock) {
                    queue.offer(DispatchRunnable(0, r, this))
                    if (active == null) drainQueue()
                }
            }
            1 -> {
                synchronized(lock) {
                    queue.add(TaskRunnable(17, this, r))
                    if (active == null) drainQueue()
                }
            }
            else -> {
                synchronized(lock) {
                    queue.add(com.applovin.impl.sdk.nativeAd.e_2(25, this, r))
                    if (active == null) drainQueue()
                }
            }
        }
    }
}
