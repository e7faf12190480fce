package ads

import admodel.AdType
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.runInterruptible
import java.util.concurrent.Executors

class AppAdLoader : AdLoader2() {

    /**
     * Each event runs ScheduleUpdater on the single-thread dispatcher, so updates never overlap.
     */
    override fun handleEvent(event: AdType) {
        MainScope().launch{
            runInterruptible(dispatcher, ScheduleUpdater())
        }
    }

    companion object {
        @JvmField
        val instance: AppAdLoader = AppAdLoader()

        /**
         * One thread: submitted updates run one after another.
         */
        @JvmField
        val dispatcher = Executors.newFixedThreadPool(1).asCoroutineDispatcher()
    }
}
