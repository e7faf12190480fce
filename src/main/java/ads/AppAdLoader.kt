/*
 * Singleton loader that ignores which ad type an event carries and runs ScheduleUpdater on a
 * one-thread executor, so updates run one at a time and off the main thread.
 */
package ads

import admodel.AdType
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.runInterruptible
import java.util.concurrent.Executors

/** The rewards screen's ad loader: one for the app. */
object AppAdLoader : FullScreenAdLoader() {

    @JvmField
    val dispatcher = Executors.newFixedThreadPool(1).asCoroutineDispatcher()

    override fun handleEvent(event: AdType) {
        MainScope().launch{
            runInterruptible(dispatcher, ScheduleUpdater())
        }
    }
}
