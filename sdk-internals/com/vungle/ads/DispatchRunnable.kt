// Third-party branches split out of the app class com.vungle.ads.DispatchRunnable (src/main/java/com/vungle/ads/DispatchRunnable.kt):
// task types 0-7, 10-13 and 16-19 (Vungle, backup and refresh schedulers, EmojiCompat font loading, WorkManager, ExoPlayer,
// streams, renderers, Material carousel, countdown tracker). Moved unchanged; not compiled.
package com.vungle.ads

import adinternal.AdEvent
import adinternal.AdLog
import adinternal.AdPresenter
import adinternal.ConfirmCallback
import adinternal.Connectivity
import adinternal.EventType
import adinternal.RetryScheduler
import android.os.Trace
import backup.BackupScheduler
import com.google.android.material.carousel.CarouselLayoutManager
import core.PendingCall
import deferred.DeferredAction
import emoji.MetadataRepo
import emoji.TraceSections
import errors.ErrorReason
import events.AdEventReporter
import app.extractor.ExtractorConstructorProvider
import extractor.ListenerEvent
import fileio.FileMapping
import fonts.FontRequestLoader
import refresh.RefreshScheduler
import render.FrameRenderer
import render.RenderJob
import streams.StreamActions
import sync.CountdownTracker
import typeface.TypefaceFactory
import work.ScheduledWork
import java.io.ByteArrayInputStream

// Runs one of several deferred actions on target, chosen by taskType.
class DispatchRunnable(val target: Any, val taskType: Int) : Runnable {

    /**
     * Each branch casts target to the type its taskType expects, so a target of another type
     * throws ClassCastException; task types with no branch (8, 9, 14, 15 and any number outside
     * 0-19) do nothing.
     */
    override fun run() {
        when (taskType) {
            0 -> h_2.b(target as h_2)
            1 -> com.vungle.ads.internal.q_2.a(target as PendingCall)
            2 -> com.vungle.ads.internal.load.c_2.a(target as com.vungle.ads.internal.load.c_2)
            // Reads pendingTask once into a local, so the null check and the removal from the
            // scheduler's handler act on the same Runnable; with nothing pending the branch does
            // nothing.
            3 -> {
                val scheduler = target as BackupScheduler
                val pendingTask = scheduler.pendingTask
                if (pendingTask != null) {
                    scheduler.handler.removeCallbacks(pendingTask)
                }
            }
            4 -> DeferredAction.execute(target as DeferredAction)
            // Same as type 3, for the refresh scheduler's pendingRefresh.
            5 -> {
                val scheduler = target as RefreshScheduler
                val pendingRefresh = scheduler.pendingRefresh
                if (pendingRefresh != null) {
                    scheduler.handler.removeCallbacks(pendingRefresh)
                }
            }
            // Loads the emoji font, builds a MetadataRepo and hands it to the loader's callback,
            // or hands any failure to onFailed; loader.finish runs after either outcome, once the
            // callback check below has passed.
            6 -> {
                val loader = target as FontRequestLoader
                // With no callback set under the lock, return leaves run() at once: no fonts are
                // fetched and finish is not called.
                synchronized(loader.lock) {
                    if (loader.callback == null) {
                        return
                    }
                }
                try {
                    val fontInfo = loader.fetchFonts()
                    val statusCode = fontInfo.statusCode
                    if (statusCode == 2) {
                        synchronized(loader.lock) {}
                    }
                    // Any status other than 0 is thrown with the code in its message, so the catch
                    // below reports it through onFailed.
                    if (statusCode != 0) {
                        throw RuntimeException("fetchFonts result is not OK. ($statusCode)")
                    }
                    // Each beginSection has its endSection in a finally, so the nested sections
                    // close in reverse order even when creating the typeface or the repo throws.
                    Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                    val metadataRepo = try {
                        val context = loader.context
                        val fonts = arrayOf(fontInfo)
                        Trace.beginSection(TraceSections.sectionName("TypefaceCompat.createFromFontInfo"))
                        val typeface = try {
                            TypefaceFactory.impl.createFromFontInfo(context, fonts, 0)
                        } finally {
                            Trace.endSection()
                        }
                        // Both the mapped font file and the typeface are needed; if either is null
                        // the exception reaches the catch and onFailed.
                        val byteBuffer = FileMapping.map(loader.context, fontInfo.fileName)
                        if (byteBuffer == null || typeface == null) {
                            throw RuntimeException("Unable to open file.")
                        }
                        Trace.beginSection("EmojiCompat.MetadataRepo.create")
                        try {
                            MetadataRepo(typeface, AdEventReporter.parseMetadata(byteBuffer))
                        } finally {
                            Trace.endSection()
                        }
                    } finally {
                        Trace.endSection()
                    }
                    // The callback is read again under the lock, so one cleared while the fonts
                    // loaded gets no result.
                    synchronized(loader.lock) {
                        loader.callback?.onLoaded(metadataRepo)
                    }
                    loader.finish()
                } catch (th: Throwable) {
                    synchronized(loader.lock) {
                        loader.callback?.onFailed(th)
                    }
                    loader.finish()
                }
            }
            7 -> (target as ScheduledWork).execute()
            // Sends an event stamped with the provider's current event time to its listeners, then
            // releases them.
            10 -> {
                val provider = target as ExtractorConstructorProvider
                provider.sendEvent(provider.generateEventTime(), 1028, ListenerEvent(9))
                provider.listeners.release()
            }
            11 -> StreamActions.handle(target as ByteArrayInputStream)
            // The output is read once; when it is null no frame is taken. The semaphore keeps
            // updates through the same renderLock from overlapping.
            12 -> {
                val renderer = target as FrameRenderer
                val semaphore = renderer.renderLock
                val output = renderer.output
                if (output != null) {
                    try {
                        semaphore.acquire()
                        output.update(renderer.frameSource.current())
                    } catch (e: InterruptedException) {
                        // interrupted: skip this update
                    } finally {
                        semaphore.release()
                    }
                }
            }
            13 -> (target as RenderJob).perform()
            16 -> (target as CarouselLayoutManager).A0()
            // Shows the pending request's ad after three checks in order: network, an
            // advertisement, then its assets. No network goes to failShow, the other two failures
            // to failWithError with their ErrorReason.
            17 -> {
                val presenter = target as AdPresenter
                val request = presenter.requestHolder.request
                if (request != null) {
                    val controller = presenter.adController
                    // The controller is pointed at this presenter before any show or failure is
                    // reported.
                    controller.presenter = presenter
                    if (!Connectivity.isAvailable(controller.environment.context)) {
                        controller.failShow(request, ErrorReason.INTERNET_UNAVAILABLE_AT_SHOW)
                    } else {
                        val advertisement = request.advertisement
                        if (advertisement == null) {
                            controller.failWithError(request, ErrorReason.NO_AD_FOUND)
                        } else if (!controller.assetChecker.hasAssets(advertisement)) {
                            controller.failWithError(request, ErrorReason.ASSET_MISSING)
                        } else {
                            // The flag makes START go out once per request even if this task runs
                            // again for it.
                            if (!request.startEventSent) {
                                request.startEventSent = true
                                controller.sendEvent(AdEvent(EventType.START, "", controller.placement.referenceId, request.requestId, null, 48, 2))
                            }
                            // Re-reads the advertisement; one requiring confirmation shows a
                            // dialog whose missing title or body becomes "", and ConfirmCallback
                            // gets the controller and request, while any other is shown at once.
                            val current = request.advertisement
                            if (current != null && current.requiresConfirmation) {
                                val title = current.confirmTitle ?: ""
                                val body = current.confirmBody ?: ""
                                controller.dialogManager.showDialog(title, body, true, ConfirmCallback(controller, request))
                            } else {
                                controller.show(request)
                            }
                        }
                    }
                } else {
                    AdLog.error("Missing app request on render", null)
                }
            }
            18 -> {
                val scheduler = target as RetryScheduler
                // incrementAndGet raises the counter before the call, so successive runs pass 1,
                // 2, 3 and so on.
                scheduler.attempt(null, scheduler.attemptCounter.incrementAndGet(), false)
            }
            // Under the tracker's lock a tracker that is not cancelled counts down by one:
            // remaining 1 becomes 0 and completes, remaining 0 becomes -1 and stores an
            // IllegalStateException as its failure, and any count still above zero only
            // decrements; a cancelled tracker is left unchanged.
            19 -> {
                val tracker = target as CountdownTracker
                synchronized(tracker.lock) {
                    if (!tracker.cancelled) {
                        tracker.remaining -= 1L
                        val remaining = tracker.remaining

                        if (remaining <= 0L) {
                            if (remaining < 0L) {
                                val illegalStateException = IllegalStateException()
                                // Monitors are reentrant, so taking tracker.lock again on the
                                // thread that already holds it does not block.
                                synchronized(tracker.lock) {
                                    tracker.failure = illegalStateException
                                }
                            } else {
                                tracker.complete()
                            }
                        }
                    }
                }
            }
        }
    }
}
