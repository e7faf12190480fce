// Third-party branches split out of the app class app.dispatch.DispatchRunnable (src/main/java/app/dispatch/DispatchRunnable.kt):
// kinds 0 and 5-28 and the else branch (SerialExecutor, fonts, lists, libsu, ExoPlayer, coroutines, InMobi,
// WorkManager, Unity). Moved unchanged; not compiled.
package app.dispatch

import android.app.ApplicationExitInfo
import android.content.Context
import android.graphics.Typeface
import app.core.Empty
import app.coroutine.Resumable
import app.coroutine.ResumableTask
import app.coroutine.TaskDispatcher
import app.events.Event
import app.executors.CallbackExecutor
import app.extractor.SeekMap
import app.extractor.UnseekableSeekMap
import app.flow.EventDispatcher
import app.fonts.FontCallback
import app.functions.Callback
import app.functions.ValueCallback
import app.list.ItemListView
import app.list.ItemSource
import app.shell.ShellProvider
import app.shell.ShellSession
import app.source.ProgressivePeriod
import app.tasks.StopWorkTask
import app.work.ExecutionListener
import app.work.ShellCallback
import app.work.WorkProcessor
import app.work.WorkToken
import app.workdata.WorkId
import app.workdata.WorkLauncher
import com.inmobi.ads.InMobiBanner
import com.inmobi.media.A7
import com.inmobi.media.E0_2
import com.inmobi.media.H5_2
import com.inmobi.media.M5_2
import com.inmobi.media.N5_2
import com.inmobi.media.N8
import com.inmobi.media.O0_2
import com.inmobi.media.P1_2
import com.inmobi.media.Pa
import com.inmobi.media.Q6_2
import com.inmobi.media.R1_2
import com.inmobi.media.R5
import com.inmobi.media.Sa
import com.inmobi.media.U9
import com.inmobi.media.V0_2
import com.inmobi.media.V9
import com.inmobi.media.Xb
import com.inmobi.media.b8
import com.inmobi.media.e8
import com.inmobi.media.f1_2
import com.inmobi.media.m8
import com.topjohnwu.superuser.NoShellException
import com.unity3d.services.store.core.api.Store
import org.json.JSONObject
import java.util.LinkedHashMap

/**
 * Runnable that performs one of several small actions, selected by [kind], on the two captured arguments.
 */
class DispatchRunnable(
    @JvmField val kind: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?
) : Runnable {

    /**
     * first and second are cast only here, by kind. A runnable built with mismatched arguments
     * therefore throws ClassCastException when it runs, not when it is constructed.
     */
    override fun run() {
        when (kind) {
            0 -> {
                val command = first as Runnable
                val executor = second as SerialExecutor
                try {
                    command.run()
                } finally {
                    // Running in finally keeps the queue draining even when the command throws, so
                    // one failing task cannot stall those queued behind it. The exception still
                    // propagates after the drain.
                    executor.drainQueue()
                }
            }
            5 -> (first as FontCallback).onTypefaceLoaded(second as Typeface)
            6 -> {
                val items = (first as ItemSource).holder.items
                ItemListView.applyItems(second as ItemListView, items)
            }
            // Kind 7 gets a shell and hands it to the callback. With no executor it is delivered
            // inline; otherwise a kind 8 runnable carrying the callback and shell is posted to the
            // executor.
            7 -> {
                val callback = second as ShellCallback
                // Without a shell there is nothing to deliver.
                val shell = try {
                    ShellProvider.getShell()
                } catch (e: NoShellException) {
                    return
                }
                val executor = first as CallbackExecutor?
                try {
                    if (executor == null) {
                        callback.onShell(shell)
                    } else {
                        executor.execute(DispatchRunnable(8, callback, shell))
                    }
                } catch (e: NoShellException) {
                }
            }
            // This is the delivery half of kind 7, run on the callback executor.
            8 -> (first as ShellCallback).onShell(second as ShellSession)
            9 -> {
                val period = first as ProgressivePeriod
                val headers = period.streamHeaders
                val seekMap = second as SeekMap
                // When stream headers exist, the stored seek map is replaced by an unseekable one.
                // durationUs and seekable are still read from the seek map that was passed in.
                period.seekMap = if (headers == null) seekMap else UnseekableSeekMap(-9223372036854775807L)
                period.durationUs = seekMap.getDurationUs()
                var live = false
                // A period is live only when its length is unknown and the seek map reports the
                // fixed unset duration. For example, a known length gives live false and data type
                // 1 whatever the duration is.
                if (!period.isLengthKnown && seekMap.getDurationUs() == -9223372036854775807L) {
                    live = true
                }
                period.isLive = live
                period.dataType = if (live) 7 else 1
                val durationUs = period.durationUs
                val seekable = seekMap.isSeekable()
                val isLive = period.isLive
                period.listener.onSourceInfoRefreshed(durationUs, seekable, isLive)
                // The source info refresh runs every time, but the prepare step is attempted only
                // while the period is not yet prepared.
                if (!period.prepared) {
                    period.maybeFinishPrepare()
                }
            }
            10 -> (first as EventDispatcher).dispatch(second as Event)
            11 -> {
                val unit = Empty.INSTANCE
                ((first as Resumable) as ResumableTask).resumeOn(second as TaskDispatcher, unit)
            }
            // Kinds 12 and 14 to 28, and the else branch, only cast the two arguments and forward
            // them to a static method. Argument order varies by kind; kind 16, for example, passes
            // first without a cast.
            12 -> InMobiBanner.a(first as InMobiBanner, second as Callback)
            13 -> {
                val processor = first as WorkProcessor
                val workId = second as WorkId
                // Listeners are notified while holding the processor lock, so code taking the same
                // lock cannot change the list mid-iteration. Each listener receives false as its
                // second argument.
                synchronized(processor.lock) {
                    for (listener in processor.listeners as ArrayList<ExecutionListener>) {
                        listener.onExecuted(workId, false)
                    }
                }
            }
            14 -> Store.a(first as Int, second as String)
            // The work token is stopped with the fixed reason argument 3.
            15 -> ((first as StopWorkTask).launcher as WorkLauncher).stopWork(second as WorkToken, 3)
            16 -> A7.a(first, second as A7)
            17 -> E0_2.a(first as Context, second as E0_2)
            18 -> E0_2.a(first as E0_2, second as JSONObject)
            19 -> E0_2.a(first as E0_2, second as Xb)
            20 -> H5_2.a(first as H5_2, second as m8)
            21 -> M5_2.a(first as M5_2, second as R1_2)
            22 -> N8.a(first as b8, second as e8)
            23 -> O0_2.a(first as O0_2, second as ApplicationExitInfo)
            24 -> Pa.a(first as Pa, second as Sa)
            25 -> Q6_2.a(first as P1_2, second as Q6_2)
            // Only the map class is checked by the cast; its key and value types are not.
            26 -> R5.a(first as LinkedHashMap<*, *>, second as N5_2)
            27 -> V0_2.a(first as Context, second as V0_2)
            28 -> V9.a(first as ValueCallback, second as U9)
            else -> f1_2.b(first as com.inmobi.media.k_2, second as String)
        }
    }
}
