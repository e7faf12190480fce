// Third-party branches split out of the app class app.task.TaskRunnable (src/main/java/app/task/TaskRunnable.kt):
// kinds 0-17 and 20-23 (Guava futures, AppCompat recreate, Glide, coroutines, signals, WorkManager, ExoPlayer
// surfaces, SerialExecutor, Play Billing) and the EventBus kind 24 / else branch, with the constructors that only
// they use. Moved unchanged; not compiled.
package app.task

import billing.BillingConnection
import billing.BillingStatus
import billing.BillingStatuses
import billing.ResultListener
import bitmaps.HardwareBitmapState
import bridge.Bridge
import coroutinecontext.EmptyContext
import coroutines.DispatchHost
import coroutines.DispatchItem
import coroutines.ExceptionHandling
import dispatch.DispatchSupport
import dispatch.TaskQueue
import app.billing.TaggedDispatcher
import eventbus.EventBusRegistry
import executorcfg.ExecutorConfig
import firstdraw.FirstDrawListener
import flags.Flags
import fonts.TypefaceListener
import functional.ValueConsumer
import glideexec.GlideGuard
import holders.DataHolder
import holders.LiveHolder
import holders.Lookups
import holders.SharedHolder
import holders.WorkEntry
import media.ContentSource
import misc.FutureHelpers
import app.callbacks.MultiCallback
import recreate.RecreateCallbacks
import recreate.RecreateCompat
import app.dispatch.SerialExecutor
import signals.SignalCallback
import surfaces.SurfaceHolderOwner
import threads.ThreadChecks
import toolkit.LifecycleHost
import trackers.TrackerFactory
import tracking.ResourceHolder
import worklog.WorkLogger
import android.app.Activity
import android.app.Application
import android.graphics.SurfaceTexture
import android.graphics.Typeface
import android.os.StrictMode
import android.util.Log
import android.view.SurfaceHolder
import com.google.android.gms.internal.play_billing.zzco
import com.google.android.gms.internal.play_billing.zze
import java.util.concurrent.ExecutionException
import java.util.concurrent.Future
import org.json.JSONObject

/**
 * A Runnable whose run method does one of many unrelated tasks, picked by kind, with payload and
 * target cast to whatever that task needs. The constructors fix kind once; the second builds kind
 * 24, which reaches the else branch, with a new SharedHolder as target. Kind 9 is the only one
 * that changes target while running, and it may schedule itself again through the dispatcher. A
 * kind that does not match its objects fails with ClassCastException when the cast runs.
 */
class TaskRunnable : Runnable {

    // the flag only distinguishes this overload
    constructor(payload: Any?, flag: Boolean, target: Any?, kind: Int) {
        this.kind = kind
        this.payload = payload
        this.target = target
    }

    constructor(eventBus: EventBusRegistry) {
        // The else branch takes a pending post from this SharedHolder and posts it to the
        // registry.
        this.kind = 24
        this.payload = eventBus
        this.target = SharedHolder(25, false)
    }

    override fun run() {
        when (this.kind) {
            // Waits for the future and reports the outcome to the callback.
            0 -> {
                val callback = this.payload as ResultCallback
                val future = this.target as PendingFuture
                val result: Any?
                try {
                    // An ExecutionException passes its cause to onFailure, while a
                    // RuntimeException or Error is passed as it is. Any other throwable leaves run
                    // uncaught.
                    result = FutureHelpers.awaitResult(future)
                } catch (e: ExecutionException) {
                    callback.onFailure(e.cause)
                    return
                } catch (e: RuntimeException) {
                    callback.onFailure(e)
                    return
                } catch (e: Error) {
                    callback.onFailure(e)
                    return
                }
                // It is called outside the try, so a throw from onSuccess is not reported to
                // onFailure.
                callback.onSuccess(result)
            }
            1 -> {
                // Stores the payload as the activity on the callbacks object.
                val holder = this.target as RecreateCallbacks
                holder.activity = this.payload
            }
            2 -> {
                // Unregisters the payload's lifecycle callbacks from the application.
                val app = this.target as Application
                val callbacks = this.payload as RecreateCallbacks
                app.unregisterActivityLifecycleCallbacks(callbacks)
            }
            // Calls a stop method on the activity by reflection: the four-argument stopMethod if
            // it exists, otherwise the three-argument fallbackMethod.
            3 -> {
                val activity = this.target
                val issuingClassName = this.payload
                try {
                    val method3Arg = RecreateCompat.stopMethod
                    if (method3Arg != null) {
                        method3Arg.invoke(activity, issuingClassName, false, "AppCompat recreation")
                    } else {
                        RecreateCompat.fallbackMethod.invoke(activity, issuingClassName, false)
                    }
                } catch (e: RuntimeException) {
                    // Only a plain RuntimeException whose message starts with "Unable to stop" is
                    // rethrown. Subclasses and other messages are dropped without logging, and any
                    // other throwable is logged.
                    if (e.javaClass != RuntimeException::class.java) return
                    if (e.message == null || !e.message!!.startsWith("Unable to stop")) return
                    throw e
                } catch (e: Throwable) {
                    Log.e("ActivityRecreator", "Exception while invoking performStopActivity", e)
                }
            }
            4 -> {
                // In strict mode it first sets a thread policy that ends the process on network
                // access from this thread. Throwables from the task are logged at error level when
                // the tag allows it, and are never rethrown.
                val guard = this.payload as GlideGuard
                if (guard.strict) {
                    StrictMode.setThreadPolicy(
                        StrictMode.ThreadPolicy.Builder().detectNetwork().penaltyDeath().build()
                    )
                }
                try {
                    (this.target as Runnable).run()
                } catch (t: Throwable) {
                    if (Log.isLoggable("GlideExecutor", 6)) {
                        Log.e("GlideExecutor", "Request threw uncaught throwable", t)
                    }
                }
            }
            5 -> {
                // Passes the target item to the host's dispatch.
                val safeExit = this.payload as DispatchHost
                safeExit.dispatch(this.target as DispatchItem)
            }
            6 -> {
                // A non-empty map goes to onSignalsCollected as a JSON string. An empty map sends
                // the error to onSignalsCollectionFailed if one is stored, and otherwise reports
                // success with an empty string.
                val holder = this.payload as SharedHolder
                val signalsMap = holder.map as HashMap<*, *>
                val size = signalsMap.size
                val callback = this.target as SignalCallback
                if (size > 0) {
                    callback.onSignalsCollected(JSONObject(signalsMap).toString())
                } else {
                    val errorMessage = holder.error as String?
                    if (errorMessage != null) {
                        callback.onSignalsCollectionFailed(errorMessage)
                    } else {
                        callback.onSignalsCollected("")
                    }
                }
            }
            7 -> {
                // If no listener is set, the loaded typeface is dropped.
                val fontCallback = (this.target as LiveHolder).listener as TypefaceListener?
                if (fontCallback != null) {
                    fontCallback.onTypefaceLoaded(this.payload as Typeface)
                }
            }
            8 -> {
                // Passes the payload, which may be null, to the consumer.
                val consumer = this.target as ValueConsumer
                val arg = this.payload
                consumer.accept(arg)
            }
            9 -> {
                // runs queued tasks, handing the rest back to the dispatcher after 16 in a row
                var depth = 0
                // Each pass runs the current task and sends any throwable to ExceptionHandling, so
                // one failure does not stop the queue. It then polls the next task, and an empty
                // queue ends run.
                do {
                    try {
                        (this.target as Runnable).run()
                    } catch (th: Throwable) {
                        ExceptionHandling.handle(EmptyContext, th)
                    }
                    val queue = this.payload as TaskQueue
                    val next = queue.poll() ?: return
                    this.target = next
                } while (++depth < 16 || !DispatchSupport.shouldYield(queue.dispatcher, queue))
                DispatchSupport.dispatchLater(queue.dispatcher, queue, this)
            }
            10 -> {
                // Checks for the main thread before changing anything. It then marks the first
                // frame as drawn, flags the holder as destroyed, removes the target listener from
                // the view's tree observer and clears the pending list.
                val bitmapState = HardwareBitmapState.instance()
                ThreadChecks.assertMainThread()
                bitmapState.firstFrameDrawn.set(true)
                (this.payload as FirstDrawListener).holder.destroyed = true
                val view = (this.payload as FirstDrawListener).view
                val listener = this.target as FirstDrawListener
                view.viewTreeObserver.removeOnDrawListener(listener)
                (this.payload as FirstDrawListener).holder.pending.clear()
            }
            11 -> {
                WorkLogger.get()
                // Sends the single target entry to the flag store as a one-element array.
                val entries = arrayOf(this.target as WorkEntry)
                (this.payload as Flags).store.update(entries)
            }
            12 -> {
                // Passes the target activity on to the bridge.
                val bridge = this.payload as Bridge
                val activity = this.target as Activity
                bridge.bridge.onActivity(activity)
            }
            13 -> {
                // Looks up the worker while holding the processor lock, and releases it before
                // taking the holder lock, so the two locks are never held at the same time.
                val processor = (this.payload as ResourceHolder).owner.cache
                val key = this.target as String
                var foundValue: WorkEntry? = null
                synchronized(processor.lock) {
                    val cached = processor.findWorker(key)
                    if (cached != null) {
                        foundValue = cached.workEntry
                    }
                }
                val entry = foundValue
                // A missing entry, or one that does not need tracking, changes nothing. Otherwise
                // the entry and a new tracker handle are stored under the same key while holding
                // the holder lock.
                if (entry != null && entry.needsTracking()) {
                    synchronized((this.payload as ResourceHolder).lock) {
                        (this.payload as ResourceHolder).map.put(Lookups.keyOf(entry), entry)
                        val holder2 = this.payload as ResourceHolder
                        val handle = TrackerFactory.create(
                            holder2.context, entry, (holder2.factory as ExecutorConfig).config, holder2
                        )
                        (this.payload as ResourceHolder).handles.put(Lookups.keyOf(entry), handle)
                    }
                }
            }
            14 -> {
                // Initializes the owner. If it then has a handler, the texture is posted to it
                // with its message code; if not, the texture is dropped.
                val textureProducer = this.payload as SurfaceHolderOwner
                SurfaceHolderOwner.initialize(textureProducer)
                if (SurfaceHolderOwner.handler(textureProducer) != null) {
                    SurfaceHolderOwner.handler(textureProducer)!!
                        .obtainMessage(111, this.target as SurfaceTexture).sendToTarget()
                }
            }
            15 -> {
                // Same steps as the texture case, for a SurfaceHolder.
                val surfaceProducer = this.payload as SurfaceHolderOwner
                SurfaceHolderOwner.initialize(surfaceProducer)
                if (SurfaceHolderOwner.handler(surfaceProducer) != null) {
                    SurfaceHolderOwner.handler(surfaceProducer)!!
                        .obtainMessage(110, this.target as SurfaceHolder).sendToTarget()
                }
            }
            16 -> {
                // Same steps again, for a ContentSource.
                val contentProducer = this.payload as SurfaceHolderOwner
                SurfaceHolderOwner.initialize(contentProducer)
                if (SurfaceHolderOwner.handler(contentProducer) != null) {
                    SurfaceHolderOwner.handler(contentProducer)!!
                        .obtainMessage(107, this.target as ContentSource).sendToTarget()
                }
            }
            17 -> {
                // The finally block drains the executor's queue under its lock even when the task
                // throws, and the exception still leaves run afterwards.
                try {
                    (this.payload as Runnable).run()
                } finally {
                    val executor = this.target as SerialExecutor
                    synchronized(executor.lock) {
                        executor.drainQueue()
                    }
                }
            }
            20 -> {
                // Logs a failure with the timed-out status, then gives the listener that status
                // together with the list from zzco.zzl().
                val client = this.target as BillingConnection
                val response = BillingStatuses.timedOut
                client.logFailure(24, 9, response)
                val purchases = zzco.zzl()
                (this.payload as ResultListener).onResult(response, purchases)
            }
            21 -> {
                // A future that is already done or cancelled is left alone. Otherwise it is
                // cancelled with interruption, a log entry is written, and the optional callback
                // runs.
                val future = this.target as Future<*>
                if (future.isDone || future.isCancelled) return
                future.cancel(true)
                zze.zzl("BillingClient", "Async task is taking too long, cancel it!")
                val callback = this.payload as Runnable?
                if (callback != null) {
                    callback.run()
                }
            }
            22 -> {
                val client3 = this.target as BillingConnection
                val result3 = this.payload as BillingStatus
                // Without a listener in the broadcast manager, the result is only logged.
                val broadcastListener = client3.broadcastManager.listener as MultiCallback?
                if (broadcastListener != null) {
                    broadcastListener.onPurchasesResult(result3, null)
                } else {
                    zze.zzl("BillingClient",
                        "No valid listener is set in BroadcastManager")
                }
            }
            23 -> {
                // Logs a failure with the timed-out status, then dispatches that status.
                val client = this.target as BillingConnection
                val clientResponse = BillingStatuses.timedOut
                client.logFailure(24, 3, clientResponse)
                (this.payload as TaggedDispatcher).dispatch(clientResponse)
            }
            else -> {
                // If the holder has no pending post, this throws IllegalStateException.
                val event = (this.target as SharedHolder).pendingPost()
                    ?: throw IllegalStateException("No pending post available")
                (this.payload as EventBusRegistry).post(event)
            }
        }
    }

    override fun toString(): String {
        // For kind 0 it builds a LifecycleHost named after this class, links a DataHolder holding
        // the callback as its tail, and returns the host's string.
        return when (this.kind) {
            0 -> {
                val host = LifecycleHost(TaskRunnable::class.java.simpleName)
                val valueHolder = DataHolder(5, '\u0000')
                (host.tail as DataHolder).second = valueHolder
                host.tail = valueHolder
                valueHolder.first = this.payload as ResultCallback
                host.toString()
            }
        }
    }
}
