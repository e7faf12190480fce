/*
 * Packs up to four untyped arguments and an integer kind into one Runnable, so that a call can be
 * queued and run later, possibly on another thread. When it runs, the kind picks a branch that
 * casts each argument to the type that branch expects and forwards it, mostly to one static
 * helper. An argument of the wrong type fails with ClassCastException only at run time. A few
 * branches carry their own logic: rescheduling work, routing a transport event to its backend,
 * loading an ad, and a synchronized SDK start sequence.
 */
package app.work

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.view.ViewGroup
import android.widget.ImageView
import androidx.work.impl.WorkDatabase
import app.adapi.Ad
import app.adapi.BannerAd
import app.ads.AdController
import app.ads.BannerSize
import app.ads.ContextRegistry
import app.ads.SdkInitializer
import app.ads.SdkLog
import app.backendimpl.TransportBackendImpl
import app.base.Callback
import app.crash.ChainedExceptionHandler
import app.errors.StartError
import app.files.FileCallback
import app.jobs.JobRunnable
import app.model.WorkId
import app.scheduling.TransportScheduler
import app.store.EventStore
import app.transport.TransportContext
import app.transport.TransportEvent
import app.transportapi.ScheduleCallback
import app.workcore.WorkConfiguration
import com.applovin.adview.AppLovinAdView
import com.applovin.adview.AppLovinAdViewDisplayErrorCode
import com.applovin.adview.AppLovinAdViewEventListener
import com.applovin.adview.AppLovinFullscreenAdViewObserver
import com.applovin.impl.b1_2
import com.applovin.impl.h2_2
import com.applovin.impl.l2_2
import com.applovin.impl.mediation.ads.MaxFullscreenAdImpl
import com.applovin.impl.sdk.utils.ImageViewUtils
import com.applovin.impl.y1_2
import com.applovin.impl.z1_2
import com.applovin.sdk.AppLovinAd
import com.google.ads.mediation.chartboost.d_2
import com.google.firebase.crashlytics.internal.metadata.UserMetadata
import com.inmobi.commons.core.configs.AdConfig
import com.inmobi.media.C7
import com.inmobi.media.Mc
import com.inmobi.media.N4_2
import com.inmobi.media.Nc
import com.inmobi.media.f6_2
import com.inmobi.media.h_2
import com.inmobi.media.m6_2
import com.inmobi.sdk.InMobiSdk
import com.inmobi.sdk.SdkInitializationListener
import java.io.File
import java.util.concurrent.atomic.AtomicReference
import java.util.logging.Logger
import org.json.JSONObject

/**
 * Runs one of several deferred calls; [kind] selects which one and how the four arguments are used.
 */
class TaskRunner(
    val fourthArg: Any?,
    val firstArg: Any?,
    val secondArg: Any?,
    val thirdArg: Any?,
    val kind: Int
) : Runnable {
    /**
     * Kinds 0 through 20 have their own branches; any other value, negative ones included, falls
     * to the final start sequence. Slots are read by field name, not by constructor position: the
     * first constructor parameter is fourthArg.
     */
    override fun run() {
        when (kind) {
            0 -> {
                // Each scheduler in the list is told to cancel the id's workSpecId before
                // Schedulers.schedule receives that same list with the configuration and database.
                val list = fourthArg as List<Scheduler>
                for (scheduler in list) {
                    scheduler.cancel((firstArg as WorkId).workSpecId)
                }
                Schedulers.schedule(secondArg as WorkConfiguration, thirdArg as WorkDatabase, list)
            }
            1 -> {
                // Kinds 1 through 4 only cast and forward; fourthArg and firstArg fill the first
                // two parameters, secondArg and thirdArg the last two.
                val json = secondArg as JSONObject
                val text = thirdArg as String
                C7.a(fourthArg as String, firstArg as C7, json, text)
            }
            2 -> {
                val nc = secondArg as Nc
                val extra = thirdArg as N4_2
                Mc.b(fourthArg as h_2, firstArg as AdConfig, nc, extra)
            }
            3 -> {
                val str = secondArg as String
                val extra = thirdArg as f6_2
                m6_2.a(fourthArg as m6_2, firstArg as Context, str, extra)
            }
            4 -> {
                val str = secondArg as String
                val json = thirdArg as JSONObject
                InMobiSdk.a(fourthArg as Context, firstArg as SdkInitializationListener, str, json)
            }
            5 -> {
                // The backend is found by the context's backend name; a missing one is logged and
                // reported to the callback as IllegalArgumentException, and no job is queued.
                val request = firstArg as TransportContext
                val backendName = request.backendName
                val callback = secondArg as ScheduleCallback
                val event = thirdArg as TransportEvent
                val transport = fourthArg as TransportScheduler
                val logger: Logger = TransportScheduler.LOGGER
                try {
                    val backend = transport.backendRegistry.get(backendName)
                    if (backend == null) {
                        val s = "Transport backend '$backendName' is not registered"
                        logger.warning(s)
                        callback.onSchedule(IllegalArgumentException(s))
                    } else {
                        // The backend decorates the event, then a kind-3 JobRunnable holding the
                        // scheduler, context and decorated event runs inside the event store's
                        // critical section; success is reported with a null error only after that
                        // returns.
                        val encoded = (backend as TransportBackendImpl).decorate(event)
                        val scheduler = transport.guard
                        val task = JobRunnable(transport, request, encoded, 3)
                        (scheduler as EventStore).runCriticalSection(task)
                        callback.onSchedule(null)
                    }
                } catch (e: Exception) {
                    logger.warning("Error scheduling event " + e.message)
                    callback.onSchedule(e)
                }
            }
            // Kinds 6 through 19 are pure forwards, so an argument of the wrong type shows up here
            // as ClassCastException on the running thread, not where the task was built.
            6 -> b1_2.c(fourthArg as b1_2, firstArg as com.applovin.impl.adview.a, secondArg as Activity, thirdArg as String)
            7 -> com.applovin.impl.f_2.a(fourthArg as com.applovin.impl.f_2, firstArg as com.applovin.impl.f_2.b_2, secondArg as String, thirdArg as String)
            8 -> {
                val context = secondArg as Context
                val adViewer = fourthArg as h2_2
                val container = firstArg as ViewGroup
                h2_2.c(adViewer, context, thirdArg as AppLovinFullscreenAdViewObserver, container)
            }
            9 -> l2_2.r(fourthArg as AppLovinAdViewEventListener, firstArg as AppLovinAd, secondArg as AppLovinAdView, thirdArg as AppLovinAdViewDisplayErrorCode)
            10 -> MaxFullscreenAdImpl.j(fourthArg as MaxFullscreenAdImpl, firstArg as Activity, secondArg as Context, thirdArg as com.applovin.impl.mediation.d_2.b_2)
            11 -> MaxFullscreenAdImpl.c(fourthArg as MaxFullscreenAdImpl, firstArg as String, secondArg as String, thirdArg as Activity)
            12 -> com.applovin.impl.sdk.c_2.b(fourthArg as com.applovin.impl.sdk.c_2, firstArg as File, secondArg as com.applovin.impl.sdk.c_2.c_3, thirdArg as com.applovin.impl.sdk.c_2.a)
            13 -> {
                val view = secondArg as ImageView
                val uri = thirdArg as Uri
                ImageViewUtils.d(fourthArg as com.applovin.impl.sdk.j_2, firstArg as String, view, uri)
            }
            14 -> {
                val listener = secondArg as y1_2
                z1_2.a(fourthArg as z1_2, firstArg as String, listener, thirdArg as JSONObject)
            }
            15 -> UserMetadata.c(firstArg as UserMetadata, secondArg as String, thirdArg as Map<*, *>, fourthArg as List<*>)
            16 -> {
                val listener = secondArg as com.vungle.ads.internal.p_2
                val callback = thirdArg
                com.vungle.ads.internal.p_2.a(fourthArg as Context, firstArg as String, listener, callback as Callback)
            }
            17 -> {
                val downloader = secondArg as com.vungle.ads.internal.downloader.i
                com.vungle.ads.internal.load.c_2.b.a(fourthArg as File, firstArg as com.vungle.ads.internal.load.c_2.b, downloader, thirdArg as com.vungle.ads.internal.load.c_2)
            }
            18 -> com.vungle.ads.internal.load.f_2.a.b(fourthArg as File, firstArg as File, secondArg as FileCallback, thirdArg as File)
            19 -> {
                val downloader = firstArg as com.vungle.ads.internal.downloader.i
                com.vungle.ads.internal.load.f_2.a.a(fourthArg as com.vungle.ads.internal.downloader.a, downloader, secondArg as FileCallback, thirdArg as File)
            }
            20 -> {
                val ad = fourthArg as Ad
                val owner = firstArg as AdController
                val location = secondArg as String
                // Only a BannerAd gets a BannerSize, built from the ad cast to ViewGroup plus its
                // banner width and height, e.g. BannerSize(ad, 320, 50); every other ad is loaded
                // with a null size.
                val isBanner = ad is BannerAd
                val payload = thirdArg as String
                val loader = owner.loader
                if (isBanner) {
                    val bannerAd = ad as BannerAd
                    loader.load(location, owner, payload, BannerSize(ad as ViewGroup, bannerAd.bannerWidth, bannerAd.bannerHeight))
                } else {
                    loader.load(location, owner, payload, null)
                }
            }
            else -> {
                val sdk = fourthArg as SdkInitializer
                val appId = firstArg as String
                val appSignature = secondArg as String
                val listener = thirdArg as d_2
                try {
                    // Identity setup waits 100 ms, refreshes when nothing is cached and starts
                    // when the state holds no value; a failure is only logged, so start-up goes
                    // on.
                    Thread.sleep(100L)
                    val identity = sdk.identity
                    if (identity.cachedIdentity == null) {
                        identity.refreshIdentity()
                    }
                    if (identity.identityState.value.get() == null) {
                        identity.startIdentity(identity.context)
                    }
                } catch (e3: Exception) {
                    SdkLog.debug("startIdentity error $e3", null)
                }
                ContextRegistry.instance.register(sdk.context)
                val state = sdk.state
                // Everything below holds the state's monitor, so concurrent start requests are
                // serialized and only one of them can see isStarting as false.
                synchronized(state) {
                    try {
                        // The handler that is current at this moment is wrapped in a
                        // ChainedExceptionHandler, which keeps it in the chain behind the new one.
                        val defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler()
                        Thread.setDefaultUncaughtExceptionHandler(ChainedExceptionHandler(defaultUncaughtExceptionHandler, 1))
                        // The listener is queued even when a start is already in progress; that
                        // case only logs an error and skips a second start.
                        state.startCallbacks.add(AtomicReference(listener))
                        if (state.isStarting) {
                            SdkLog.error("Initialization already in progress", null)
                        } else {
                            // A session count above 1, e.g. 2, clears firstSession; a count of 0
                            // or 1 leaves it unchanged.
                            if (state.sessionInfo.sessionCount > 1) {
                                state.firstSession = false
                            }
                            state.isStarting = true
                            state.prepare()
                            // When isStarted is already true after prepare(), queued listeners are
                            // notified with a null error and the started hook runs; otherwise a
                            // fresh start is launched with the app id and signature.
                            if (state.isStarted) {
                                state.notifyStarted(null)
                                state.isStarted = true
                                state.onStarted()
                            } else {
                                state.start(appId, appSignature)
                            }
                            // The warning appears only when there is no "coppa" privacy entry and
                            // the SDK is not yet started.
                            if (state.privacy.get("coppa") == null && !state.isStarted) {
                                SdkLog.warning("COPPA is not set. If this app is child directed, please use ´addDataUseConsent(android.content.Context, com.chartboost.sdk.Privacy.model.COPPA)´ to set the correct value.")
                            }
                        }
                    } catch (e3: Exception) {
                        // An exception inside the locked block is logged and turned into a
                        // StartError passed to notifyStarted instead of propagating.
                        SdkLog.error("Cannot initialize Chartboost sdk due to internal error", e3)
                        state.notifyStarted(StartError(4, e3, 1))
                    }
                }
            }
        }
    }

    /**
     * Fills the slots for kind 15: entries becomes fourthArg, metadata firstArg, name secondArg
     * and values thirdArg, which is the order that branch reads them in.
     */
    constructor(
        metadata: UserMetadata,
        name: String,
        values: Map<*, *>,
        entries: List<*>
    ) : this(entries, metadata, name, values, 15)
}
