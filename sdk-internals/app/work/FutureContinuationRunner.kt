/*
 * Runs after a future finishes and hands its outcome to a waiting continuation: cancellation
 * cancels the continuation, a value resumes it, and a failure resumes it with the underlying
 * cause.
 */
package app.work

import app.coroutines.ResumableContinuation
import app.task.ObservableFuture
import java.util.concurrent.ExecutionException

class FutureContinuationRunner(
    val future: ObservableFuture,
    val continuation: ResumableContinuation,
    val kind: Int
) : Runnable {
    override fun run() {
        // The kind only picks which helper reads the finished value without being interrupted;
        // both branches treat cancellation and failure the same way.
        when (kind) {
            0 -> {
                val fut = future
                if (fut.isCancelled()) {
                    continuation.cancel(null)
                } else {
                    try {
                        continuation.resumeWith(Result.success(FutureHelper.getUninterruptibly(fut)))
                    } catch (e: ExecutionException) {
                        // ExecutionException is unwrapped so the continuation resumes with the
                        // exception that the future's computation threw.
                        val cause = e.cause!!
                        continuation.resumeWith(Result.failure(cause))
                    }
                }
            }
            else -> {
                val fut = future
                if (fut.isCancelled()) {
                    continuation.cancel(null)
                } else {
                    try {
                        continuation.resumeWith(Result.success(androidx.concurrent.futures.j_2.getUninterruptibly(fut)))
                    } catch (e: ExecutionException) {
                        val cause = e.cause!!
                        continuation.resumeWith(Result.failure(cause))
                    }
                }
            }
        }
    }
}
