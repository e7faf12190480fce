package app.diagnostics

import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicReference

/**
 * Runs [copy] (on the main thread it is posted to) and hands its result to a thread waiting on
 * [latch]. The latch is released even if [copy] throws, so the waiting thread never hangs.
 */
class CopyStateRunnable(
    private val result: AtomicReference<Any?>,
    private val copy: () -> Any?,
    private val latch: CountDownLatch
) : Runnable {
    override fun run() {
        try {
            result.set(copy())
        } finally {
            latch.countDown()
        }
    }
}
