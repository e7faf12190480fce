/*
 * Exposes a coroutine context as a closeable scope; close cancels the context's Job, if any, and
 * so its child coroutines.
 */
package app.coroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlin.coroutines.CoroutineContext

class CoroutineHolder(
        override val coroutineContext: CoroutineContext
) :
        AutoCloseable, CoroutineScope {

    override fun close() {
        coroutineContext[Job]?.cancel()
    }

}
