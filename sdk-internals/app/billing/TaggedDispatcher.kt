// Third-party branches split out of the app class app.billing.TaggedDispatcher (src/main/java/app/billing/TaggedDispatcher.kt):
// ExoPlayer (a, invoke, g), datatransport (apply, execute), WorkManager/concurrent-futures (d, tag 2),
// Insetter (j), Firebase Remote Config (then). Moved unchanged; not compiled.
package app.billing

import K3.c0_2
import O4.C_2
import O4.F_2
import O4.U_2
import S.t0_2
import android.database.sqlite.SQLiteDatabase
import android.graphics.Point
import android.media.DeniedByServerException
import android.media.MediaCodec
import android.media.MediaDrm
import android.media.MediaDrmResetException
import android.media.NotProvisionedException
import android.media.metrics.PlaybackMetrics
import android.os.SystemClock
import android.system.ErrnoException
import android.system.OsConstants
import android.util.Log
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ParserException
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.audio.AudioSink.InitializationException
import com.google.android.exoplayer2.audio.AudioSink.WriteException
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager.MissingSchemeDataException
import com.google.android.exoplayer2.drm.DrmSession.DrmSessionException
import com.google.android.exoplayer2.drm.UnsupportedDrmException
import com.google.android.exoplayer2.mediacodec.MediaCodecDecoderException
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer.DecoderInitializationException
import com.google.android.exoplayer2.upstream.FileDataSource.FileDataSourceException
import com.google.android.exoplayer2.upstream.HttpDataSource.HttpDataSourceException
import com.google.android.exoplayer2.upstream.HttpDataSource.InvalidContentTypeException
import com.google.android.exoplayer2.upstream.HttpDataSource.InvalidResponseCodeException
import com.google.android.exoplayer2.upstream.UdpDataSource.UdpDataSourceException
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.ump.ConsentInformation
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler
import com.google.firebase.remoteconfig.internal.ConfigRealtimeHttpClient
import wallpaper.callbacks.C0_2
import wallpaper.callbacks.D0_2
import wallpaper.callbacks.E0_2
import wallpaper.callbacks.E_2
import wallpaper.callbacks.N_2
import java.io.FileNotFoundException
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.Arrays
import java.util.Date
import java.util.HashMap
import java.util.HashSet
import java.util.UUID
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.z_2

/**
 * One class behind many small callbacks; [tag] selects the behaviour where several callbacks share a method.
 */
class TaggedDispatcher constructor(@JvmField val tag: Int, @JvmField val first: Any?, @JvmField val second: Any?) : OnCompleteListener<Any?>, androidx.concurrent.futures.l_2, W3.l_2, d3.a, c3.g_2, w0.h_2, Continuation<Any?, Any?>, a4.g_2, a4.f_2, S.v_2, P.d_2, w0.i, s5.a, ConsentInformation.OnConsentInfoUpdateSuccessListener {

    /**
     * Fixes tag at 2 and stores the executor as first and the block as second. d casts them back
     * in that same order, so the two arguments cannot be swapped.
     */
    constructor(executor: Executor?, block: y6.a?) : this(2, executor, block as kotlin.jvm.internal.l_2?)

    // Reports playback, error, network and format changes of a player to the media metrics session.
    override fun a(o: Any?, events: a4.e_2) {
        // The receiver carries two captured values. first is the collector whose e map holds an
        // event time per event type. second is the player, and every read of its b0_2 below is
        // preceded by a call to G().
        val collector = this.first as h3.e_2
        val player = this.second as E_2
        val metricsListener = o as h3.j_2
        val eventTimesByType = collector.e
        // Event times for this batch are copied into one SparseArray before any processing, so
        // every branch below reads the same per-type time. The cast at 98 throws if the collector
        // has no entry for a signalled type.
        val eventTimes = SparseArray<h3.a>(events.a.size())
        for (i in 0 until events.a.size()) {
            val eventType = events.a(i)
            val eventTime = eventTimesByType.get(eventType) as h3.a
            eventTimes.append(eventType, eventTime)
        }
        // An empty batch returns here, so no session, error, network or state report is made for
        // it.
        if (events.a.size() == 0) {
            return
        }
        // Second pass over the batch in arrival order. Types 0 and 11 prune the session manager's
        // map c, and every other type is passed to the manager's d with its copied time.
        for (i in 0 until events.a.size()) {
            val eventType = events.a(i)
            val eventTime = eventTimes.get(eventType)!!
            // Type 0 branch: the manager's stored timeline e is replaced with the event's
            // timeline, and the old one is kept so each session can be tested against both.
            if (eventType == 0) {
                val sessionManager = metricsListener.b
                // The manager is locked for the whole prune, so its session map c, current session
                // f and timeline e change together as seen by other callers that lock it.
                synchronized(sessionManager) {
                    // Throws if the manager has no listener d, because removed sessions are
                    // reported to it below.
                    sessionManager.d!!
                    val previousTimeline: C0_2 = sessionManager.e
                    sessionManager.e = eventTime.b
                    val iterator = sessionManager.c.values.iterator()
                    while (iterator.hasNext()) {
                        val session = iterator.next() as h3.f_2
                        // A session is kept only when session.b(previous, new timeline) is true
                        // and session.a(eventTime) is false. For example, b true with a false
                        // keeps it, while b false removes it whatever a returns.
                        if (session.b(previousTimeline, sessionManager.e) && !session.a(eventTime)) {
                            continue
                        }
                        // Removing through the iterator lets the loop drop entries from the values
                        // view without a ConcurrentModificationException.
                        iterator.remove()
                        if (session.e) {
                            // f is cleared when the removed session was the current one, so it
                            // never names a session that is no longer in the map.
                            if (session.a.equals(sessionManager.f)) {
                                sessionManager.f = null
                            }
                            sessionManager.d.d(eventTime, session.a)
                        }
                    }
                    // After pruning, the manager's c(eventTime) runs once, still under the same
                    // lock.
                    sessionManager.c(eventTime)
                }
            } else if (eventType == 11) {
                // Type 11 branch: the listener's k value is read as the discontinuity reason, and
                // only a reason of 0 sets isAutoTransition.
                val sessionManager = metricsListener.b
                val discontinuityReason = metricsListener.k
                synchronized(sessionManager) {
                    sessionManager.d!!
                    val isAutoTransition = discontinuityReason == 0
                    val iterator = sessionManager.c.values.iterator()
                    while (iterator.hasNext()) {
                        val session = iterator.next() as h3.f_2
                        // Here a session is removed only when session.a(eventTime) is true. The
                        // timeline test of the type 0 branch is not applied.
                        if (session.a(eventTime)) {
                            iterator.remove()
                            if (session.e) {
                                val isCurrentSession = session.a.equals(sessionManager.f)
                                if (isAutoTransition && isCurrentSession) {
                                    val wasFinished = session.f
                                }
                                // f is cleared for the current session whether or not the
                                // transition was automatic, before the listener hears of the
                                // removal.
                                if (isCurrentSession) {
                                    sessionManager.f = null
                                }
                                sessionManager.d.d(eventTime, session.a)
                            }
                        }
                    }
                    sessionManager.c(eventTime)
                }
            } else {
                // Every type other than 0 and 11 goes to the manager's d with its copied time. No
                // lock is taken in this method for that call.
                metricsListener.b.d(eventTime)
            }
        }
        // One clock reading is shared by every report below. All times sent for this batch are
        // measured from the listener's d using this same value.
        val elapsedRealtime = SystemClock.elapsedRealtime()
        // events.a.get(type) tests whether a type occurred in this batch. Timeline changes reach
        // the listener's c only while its builder j is set.
        if (events.a.get(0)) {
            val timelineEventTime = eventTimes.get(0)!!
            if (metricsListener.j != null) {
                metricsListener.c(timelineEventTime.b, timelineEventTime.d)
            }
        }
        // For type 2, the player's track groups are searched for the first selected track whose
        // format has non-null o. The labelled break leaves both loops at the first hit.
        if (events.a.get(2) && metricsListener.j != null) {
            player.G()
            val groups = player.b0_2.i.d.a.listIterator(0)
            var drmInitData: l3.c_2? = null
            findDrm@ while (groups.hasNext()) {
                val group = groups.next() as D0_2
                for (i in 0 until group.a) {
                    // Only tracks whose e flag is set are considered. The loop reads group.a
                    // entries of e and of group.b.d.
                    if (group.e[i]) {
                        drmInitData = group.b.d[i].o
                        if (drmInitData != null) {
                            break@findDrm
                        }
                    }
                }
            }
            // The DRM data's scheme list is scanned in order, and the first UUID equal to one of
            // three g3.g_2 constants picks the value. With no match it stays 1. For example, a
            // first entry equal to g3.g_2.e yields 2 even if a later entry equals g3.g_2.d.
            if (drmInitData != null) {
                val builder = metricsListener.j as PlaybackMetrics.Builder
                var drmType = 1
                for (i in 0 until drmInitData.d) {
                    val uuid: UUID = drmInitData.a[i].b
                    if (uuid.equals(g3.g_2.d)) {
                        drmType = 3
                        break
                    }
                    if (uuid.equals(g3.g_2.e)) {
                        drmType = 2
                        break
                    }
                    if (uuid.equals(g3.g_2.c)) {
                        drmType = 6
                        break
                    }
                }
                // The value is handed with the builder to h3.i.o, so nothing is recorded when no
                // track carried DRM data.
                h3.i.o(builder, drmType)
            }
        }
        // z grows by one per batch containing type 1011. get returns only a flag, so several such
        // events in one batch still add one.
        if (events.a.get(1011)) {
            metricsListener.z++
        }
        // A pending error n is mapped to an error code and sub-code held in S.u_2, sent, and then
        // set to null at 321. The same error is therefore not sent again in a later batch.
        val error: PlaybackException? = metricsListener.n
        if (error != null) {
            // The buffering flag is listener state v equal to 4. It matters only for content-type
            // and parser causes, choosing 10 when buffering and 11 otherwise.
            val isBuffering = metricsListener.v == 4
            val errorCode = error.a
            val errorInfo: S.u_2
            // Error code 1001 skips all cause inspection and yields (20, 0).
            if (errorCode == 1001) {
                errorInfo = S.u_2(20, 0)
            } else {
                val isRendererError: Boolean
                val rendererFormatSupport: Int
                // Only an ExoPlaybackException supplies a renderer type and format support. Other
                // exceptions get false and 0, so the renderer branches at 287-291 cannot match
                // them.
                if (error is ExoPlaybackException) {
                    isRendererError = error.c == 1
                    rendererFormatSupport = error.g
                } else {
                    isRendererError = false
                    rendererFormatSupport = 0
                }
                // Throws NullPointerException when the error has no cause, since every branch
                // below classifies by cause type.
                val cause = error.cause!!
                // IO causes first. An InvalidResponseCodeException passes its d value as the
                // sub-code, so a cause with d of 404 yields (5, 404).
                if (cause is IOException) {
                    if (cause is InvalidResponseCodeException) {
                        errorInfo = S.u_2(5, cause.d)
                    } else if (cause !is InvalidContentTypeException && cause !is ParserException) {
                        // isHttpError is kept because the network branch at 275 needs it again
                        // after the HTTP/UDP test.
                        val isHttpError = cause is HttpDataSourceException
                        if (!isHttpError && cause !is UdpDataSourceException) {
                            // Non-network IO causes: error code 1002 is checked first, then DRM
                            // session failures, then file not found. Anything else yields (9, 0).
                            if (errorCode == 1002) {
                                errorInfo = S.u_2(21, 0)
                            } else if (cause is DrmSessionException) {
                                val drmCause = cause.cause!!
                                // DRM causes are tested against platform exception classes, each
                                // guarded by the SDK level in a4.y_2.a that the class requires.
                                // The first matching test wins.
                                val sdkInt = a4.y_2.a
                                if (sdkInt >= 21 && drmCause is MediaDrm.MediaDrmStateException) {
                                    // The sub-code is parsed from the diagnostic string by
                                    // a4.y_2.o, then a4.y_2.n maps it to a group. Groups 6002 to
                                    // 6005 give 24, 28, 25 and 26, and any other gives 27. For
                                    // example, a group of 6004 sends (25, subErrorCode).
                                    val subErrorCode = a4.y_2.o(drmCause.diagnosticInfo)
                                    val drmErrorCode = when (a4.y_2.n(subErrorCode)) {
                                        6002 -> 24
                                        6003 -> 28
                                        6004 -> 25
                                        6005 -> 26
                                        else -> 27
                                    }
                                    errorInfo = S.u_2(drmErrorCode, subErrorCode)
                                } else if (sdkInt >= 23 && drmCause is MediaDrmResetException) {
                                    errorInfo = S.u_2(27, 0)
                                } else if (sdkInt >= 18 && drmCause is NotProvisionedException) {
                                    errorInfo = S.u_2(24, 0)
                                } else if (sdkInt >= 18 && drmCause is DeniedByServerException) {
                                    errorInfo = S.u_2(29, 0)
                                } else if (drmCause is UnsupportedDrmException) {
                                    errorInfo = S.u_2(23, 0)
                                } else if (drmCause is MissingSchemeDataException) {
                                    errorInfo = S.u_2(28, 0)
                                } else {
                                    errorInfo = S.u_2(30, 0)
                                }
                            } else if (cause is FileDataSourceException && cause.cause is FileNotFoundException) {
                                // File not found is split on the innermost cause. An
                                // ErrnoException with EACCES on SDK 21 or later gives (32, 0), and
                                // any other gives (31, 0).
                                val notFoundCause = cause.cause!!
                                val errnoCause = notFoundCause.cause
                                if (a4.y_2.a >= 21 && errnoCause is ErrnoException
                                    && errnoCause.errno == OsConstants.EACCES
                                ) {
                                    errorInfo = S.u_2(32, 0)
                                } else {
                                    errorInfo = S.u_2(31, 0)
                                }
                            } else {
                                errorInfo = S.u_2(9, 0)
                            }
                        } else if (a4.p_2.b(metricsListener.a).c() != 1) {
                            // HTTP and UDP causes are classified further only when
                            // a4.p_2.b(...).c() is not 1; otherwise they yield (3, 0) at 281.
                            // Within this branch, an unknown host gives 6 and a socket timeout
                            // gives 7. An HTTP exception whose c equals 1 gives 4, and everything
                            // else gives 8.
                            val networkCause = cause.cause
                            if (networkCause is UnknownHostException) {
                                errorInfo = S.u_2(6, 0)
                            } else if (networkCause is SocketTimeoutException) {
                                errorInfo = S.u_2(7, 0)
                            } else if (!isHttpError || (cause as HttpDataSourceException).c != 1) {
                                errorInfo = S.u_2(8, 0)
                            } else {
                                errorInfo = S.u_2(4, 0)
                            }
                        } else {
                            errorInfo = S.u_2(3, 0)
                        }
                    } else {
                        // Reached only for InvalidContentTypeException and ParserException causes.
                        errorInfo = S.u_2(if (isBuffering) 10 else 11, 0)
                    }
                } else if (isRendererError && (rendererFormatSupport == 0 || rendererFormatSupport == 1)) {
                    // Non-IO causes: renderer errors are split by format support first (0 or 1
                    // gives 35, 3 gives 15, 2 gives 23). Decoder, memory, audio sink and crypto
                    // failures are then matched by type, with (22, 0) as the fallback.
                    errorInfo = S.u_2(35, 0)
                } else if (isRendererError && rendererFormatSupport == 3) {
                    errorInfo = S.u_2(15, 0)
                } else if (isRendererError && rendererFormatSupport == 2) {
                    errorInfo = S.u_2(23, 0)
                } else if (cause is DecoderInitializationException) {
                    // Decoder failures carry a sub-code parsed by a4.y_2.o from a string field. An
                    // OutOfMemoryError shares code 14 with MediaCodecDecoderException but uses
                    // sub-code 0.
                    errorInfo = S.u_2(13, a4.y_2.o(cause.d))
                } else if (cause is MediaCodecDecoderException) {
                    errorInfo = S.u_2(14, a4.y_2.o(cause.a))
                } else if (cause is OutOfMemoryError) {
                    errorInfo = S.u_2(14, 0)
                } else if (cause is InitializationException) {
                    errorInfo = S.u_2(17, cause.a)
                } else if (cause is WriteException) {
                    errorInfo = S.u_2(18, cause.a_4)
                } else if (a4.y_2.a >= 16 && cause is MediaCodec.CryptoException) {
                    val cryptoErrorCode = cause.errorCode
                    val drmErrorCode = when (a4.y_2.n(cryptoErrorCode)) {
                        6002 -> 24
                        6003 -> 28
                        6004 -> 25
                        6005 -> 26
                        else -> 27
                    }
                    errorInfo = S.u_2(drmErrorCode, cryptoErrorCode)
                } else {
                    errorInfo = S.u_2(22, 0)
                }
            }
            // The report time is the shared elapsedRealtime minus the listener's d, and the
            // original exception object is attached.
            metricsListener.c.reportPlaybackErrorEvent(
                h3.h_2.e().setTimeSinceCreatedMillis(elapsedRealtime - metricsListener.d)
                    .setErrorCode(errorInfo.a).setSubErrorCode(errorInfo.b).setException(error).build()
            )
            // A is set to true here and again at 431 whenever a playback state report is sent.
            metricsListener.A = true
            metricsListener.n = null
        }
        // When type 2 occurred, a track kind no longer present clears its stored format and
        // reports a null format. If none of video, audio or text is present, nothing is cleared.
        if (events.a.get(2)) {
            player.G()
            val tracks: E0_2 = player.b0_2.i.d
            val hasVideo = tracks.a(2)
            val hasAudio = tracks.a(1)
            val hasText = tracks.a(3)
            if (hasVideo || hasAudio || hasText) {
                // Reports only when a4.y_2.a does not accept the stored format against null. The
                // first argument to e selects the kind: 1 for video, 0 for audio, 2 for text.
                if (!hasVideo && !a4.y_2.a(metricsListener.r, null)) {
                    metricsListener.r = null
                    metricsListener.e(1, elapsedRealtime, null)
                }
                if (!hasAudio && !a4.y_2.a(metricsListener.s, null)) {
                    metricsListener.s = null
                    metricsListener.e(0, elapsedRealtime, null)
                }
                if (!hasText && !a4.y_2.a(metricsListener.t, null)) {
                    metricsListener.t = null
                    metricsListener.e(2, elapsedRealtime, null)
                }
            }
        }
        // Pending formats o, p and q, filled by invoke, are applied once the listener's a accepts
        // them and are then set to null. A pending video format whose r is -1 stays pending and is
        // tried again in the next batch.
        if (metricsListener.a(metricsListener.o)) {
            val videoFormat = metricsListener.o.b as N_2
            if (videoFormat.r != -1) {
                if (!a4.y_2.a(metricsListener.r, videoFormat)) {
                    metricsListener.r = videoFormat
                    metricsListener.e(1, elapsedRealtime, videoFormat)
                }
                metricsListener.o = null
            }
        }
        if (metricsListener.a(metricsListener.p)) {
            val audioFormat = metricsListener.p.b as N_2
            if (!a4.y_2.a(metricsListener.s, audioFormat)) {
                metricsListener.s = audioFormat
                metricsListener.e(0, elapsedRealtime, audioFormat)
            }
            metricsListener.p = null
        }
        if (metricsListener.a(metricsListener.q)) {
            val textFormat = metricsListener.q.b as N_2
            if (!a4.y_2.a(metricsListener.t, textFormat)) {
                metricsListener.t = textFormat
                metricsListener.e(2, elapsedRealtime, textFormat)
            }
            metricsListener.q = null
        }
        // The value from a4.p_2.b(...).c() is translated through a fixed table before reporting.
        // For example, 1 becomes 9, 7 becomes 3, and an unlisted value such as 6 or 8 becomes 1.
        val networkType = when (a4.p_2.b(metricsListener.a).c()) {
            0 -> 0
            1 -> 9
            2 -> 2
            3 -> 4
            4 -> 5
            5 -> 6
            7 -> 3
            9 -> 8
            10 -> 7
            else -> 1
        }
        // A network event is sent only when the translated value differs from the one stored in m,
        // so later batches on the same value send nothing.
        if (networkType != metricsListener.m) {
            metricsListener.m = networkType
            metricsListener.c.reportNetworkEvent(
                h3.i.f().setNetworkType(networkType).setTimeSinceCreatedMillis(elapsedRealtime - metricsListener.d)
                    .build()
            )
        }
        player.G()
        // u is cleared whenever the player's e is not 2. w is cleared when the player's f is null
        // and set when type 10 occurred in this batch.
        if (player.b0_2.e != 2) {
            metricsListener.u = false
        }
        player.G()
        if (player.b0_2.f == null) {
            metricsListener.w = false
        } else if (events.a.get(10)) {
            metricsListener.w = true
        }
        player.G()
        val playerState = player.b0_2.e
        // The state is chosen in priority order: u gives 5, then w gives 13, then player state 4
        // gives 11. States 2 and 3 depend on the previous value l, player.s() and the player's m.
        // For example, state 3 with s() true and m of 0 yields 3, with a non-zero m yields 9, and
        // with s() false yields 4.
        val playbackState = if (metricsListener.u) {
            5
        } else if (metricsListener.w) {
            13
        } else if (playerState == 4) {
            11
        } else if (playerState == 2) {
            // In player state 2, a previous value of 0 or 2 keeps 2, so 6, 7 or 10 are reached
            // only after some other state was recorded.
            val previousState = metricsListener.l
            if (previousState == 0 || previousState == 2) {
                2
            } else if (!player.s()) {
                7
            } else {
                player.G()
                if (player.b0_2.m != 0) 10 else 6
            }
        } else if (playerState == 3) {
            if (!player.s()) {
                4
            } else {
                player.G()
                if (player.b0_2.m != 0) 9 else 3
            }
        } else if (playerState == 1 && metricsListener.l != 0) {
            12
        } else {
            metricsListener.l
        }
        // A state report is sent only on change, so l holds the last state that was sent.
        if (metricsListener.l != playbackState) {
            metricsListener.l = playbackState
            metricsListener.A = true
            metricsListener.c.reportPlaybackStateEvent(
                com.google.android.gms.internal.ads.c_2.m().setState(metricsListener.l)
                    .setTimeSinceCreatedMillis(elapsedRealtime - metricsListener.d).build()
            )
        }
        // Type 1028 drops every session under the lock and reports those with e set. Unlike the
        // prune branches, a null listener d is skipped here instead of throwing.
        if (events.a.get(1028)) {
            val sessionManager = metricsListener.b
            val releaseEventTime = eventTimes.get(1028)!!
            synchronized(sessionManager) {
                sessionManager.f = null
                val iterator = sessionManager.c.values.iterator()
                while (iterator.hasNext()) {
                    val session = iterator.next() as h3.f_2
                    iterator.remove()
                    if (session.e) {
                        val sessionListener = sessionManager.d
                        if (sessionListener != null) {
                            sessionListener.d(releaseEventTime, session.a)
                        }
                    }
                }
            }
        }
    }

    /**
     * o must be an SQLiteDatabase for every tag. Tag 7 prunes over-retried events, and other tags
     * load events with their metadata.
     */
    override fun apply(o: Any?): Any? {
        when (tag) {
            // Tag 7 first runs the statement text held in first, so its effect is visible to the
            // count query that follows.
            7 -> {
                val database = o as SQLiteDatabase
                val eventStore = this.second as c3.i
                database.compileStatement(this.first as String).execute()
                val cursor = database.rawQuery(
                    "SELECT COUNT(*), transport_name FROM events WHERE num_attempts >= 16 GROUP BY transport_name",
                    null
                )
                // finally closes the cursor even if recording a count through eventStore.l throws.
                try {
                    while (cursor.moveToNext()) {
                        val count = cursor.getInt(0)
                        val transportName = cursor.getString(1)
                        // Each transport's count of rows with 16 or more attempts is recorded
                        // against MAX_RETRIES_REACHED before the DELETE at 476 removes those rows.
                        eventStore.l(count.toLong(), Y2.c_2.MAX_RETRIES_REACHED, transportName)
                    }
                } finally {
                    cursor.close()
                }
                database.compileStatement("DELETE FROM events WHERE num_attempts >= 16").execute()
                return null
            }

            else -> {
                // Other tags load up to config.b events for the transport context, first at the
                // context's own priority and then at each other priority in declaration order
                // until the limit is met. For example, with a limit of 10 and 7 events found, the
                // next priority is asked for at most 3.
                val database = o as SQLiteDatabase
                val eventStore = this.first as c3.i
                val config = eventStore.d
                val limit = config.b
                val transportContext = this.second as V2.k_2
                val events = eventStore.i(database, transportContext, limit)
                for (priority in S2.c_2.values()) {
                    if (priority != transportContext.c) {
                        // remaining is recomputed from the growing list on each pass, so the loop
                        // stops as soon as the list is full.
                        val remaining = config.b - events.size
                        if (remaining <= 0) {
                            break
                        }
                        events.addAll(eventStore.i(database, transportContext.b(priority), remaining))
                    }
                }

                // Metadata for all loaded events is fetched in one query. Event ids 3, 8 and 12,
                // for example, give the selection event_id IN (3,8,12).
                val metadataByEventId = HashMap<Long, MutableSet<c3.h_2>>()
                val selection = StringBuilder("event_id IN (")
                for (i in 0 until events.size) {
                    selection.append((events[i] as c3.b_2).a)
                    if (i < events.size - 1) {
                        selection.append(',')
                    }
                }
                selection.append(')')

                val cursor = database.query(
                    "event_metadata", arrayOf("event_id", "name", "value"),
                    selection.toString(), null, null, null, null
                )
                try {
                    // Metadata rows are grouped into one HashSet per event id, created on first
                    // sight of that id.
                    while (cursor.moveToNext()) {
                        val eventId = cursor.getLong(0)
                        var metadata = metadataByEventId[eventId]
                        if (metadata == null) {
                            metadata = HashSet()
                            metadataByEventId[eventId] = metadata
                        }
                        metadata.add(c3.h_2(cursor.getString(1), cursor.getString(2)))
                    }
                } finally {
                    cursor.close()
                }

                // Each event with metadata is replaced by a copy whose payload builder received
                // every name and value pair of that event. Events without metadata keep their
                // original object.
                val iterator = events.listIterator()
                while (iterator.hasNext()) {
                    val event = iterator.next() as c3.b_2
                    if (!metadataByEventId.containsKey(event.a)) {
                        continue
                    }
                    val builder = event.c.c()
                    val eventId = event.a
                    for (metadata in metadataByEventId[eventId]!!) {
                        builder.a(metadata.a, metadata.b)
                    }
                    // iterator.set replaces in place, so the returned list keeps the order and
                    // size it was loaded with.
                    iterator.set(c3.b_2(eventId, event.b, builder.b()))
                }
                return events
            }
        }
    }

    /**
     * The AtomicBoolean is shared by a listener on completer.c and by the D5.d_2 task, which is
     * handed the same completer and the block from second.
     */
    override fun d(completer: androidx.concurrent.futures.k_2): Any? {
        val cancelled = AtomicBoolean(false)
        val cancellationListener = V0.o_2(cancelled, 1)
        val directExecutor = V0.l_2.INSTANCE
        val future = completer.c
        // When completer.c is null, no listener is attached to the flag, but the task is still
        // submitted.
        if (future != null) {
            future.addListener(cancellationListener, directExecutor)
        }
        // The listener is added on a direct executor before the task reaches the executor held in
        // first.
        val task = D5.d_2(cancelled, completer, this.second as y6.a)
        (this.first as Executor).execute(task)
        return Unit
    }

    /**
     * Tag 5 deletes events by id; other tags record payload counts per transport.
     */
    override fun execute(): Any? {
        when (tag) {
            5 -> {
                val eventStore = (this.first as b3.j_2).c as c3.i
                val eventIds = this.second as Iterable<*>
                // An empty id collection skips the statement entirely. Otherwise c3.i.q formats
                // the ids into the IN clause.
                if (eventIds.iterator().hasNext()) {
                    val sql = "DELETE FROM events WHERE _id in " + c3.i.q(eventIds)
                    eventStore.d().compileStatement(sql).execute()
                }
                return null
            }

            else -> {
                // Each entry of the map in second is a transport name mapped to an Int count,
                // recorded against INVALID_PAYLOD. The casts throw for any other key or value
                // type.
                val uploader = this.first as b3.j_2
                for ((key, value) in this.second as HashMap<*, *>) {
                    val count = (value as Int).toLong()
                    (uploader.i as c3.i).l(count, Y2.c_2.INVALID_PAYLOD, key as String)
                }
                return null
            }
        }
    }

    /**
     * Builds the info list for one track group. Tag 3 builds W3.n_2 entries with a pixel limit,
     * and other tags build W3.k_2 entries using the language string in first.
     */
    override fun g(rendererIndex: Int, trackGroup: c0_2, formatSupport: IntArray): U_2 {
        val firstArg = this.first
        val secondArg = this.second
        when (tag) {
            // Tag 3 first finds the smallest pixel count among tracks that nearly fill the
            // viewport, then marks each track by whether it stays within that count.
            3 -> {
                val mixedMimeTypeSupport = (secondArg as IntArray)[rendererIndex]
                val parameters = firstArg as W3.h_2
                val viewportWidth = parameters.i
                var maxVideoPixels = Integer.MAX_VALUE
                // If either viewport dimension is Integer.MAX_VALUE, no limit is computed and
                // every track later counts as within size.
                if (viewportWidth != Integer.MAX_VALUE) {
                    val viewportHeight = parameters.j
                    if (viewportHeight != Integer.MAX_VALUE) {
                        for (i in 0 until trackGroup.a) {
                            val format = trackGroup.d[i]
                            val width = format.q
                            if (width > 0) {
                                val height = format.r
                                if (height > 0) {
                                    // Swap the viewport when its orientation may follow the video's.
                                    var targetWidth = viewportWidth
                                    var targetHeight = viewportHeight
                                    if (parameters.k && (width > height) != (viewportWidth > viewportHeight)) {
                                        targetWidth = viewportHeight
                                        targetHeight = viewportWidth
                                    }
                                    // Cross-multiplying compares aspect ratios without division:
                                    // width*targetHeight >= height*targetWidth keeps the full
                                    // target width and derives the height through a4.y_2.f. For
                                    // example, 1920x1080 in 1280x720 gives 1382400 on both sides,
                                    // so the size is (1280, a4.y_2.f(1382400, 1920)).
                                    val scaledWidth = width * targetHeight
                                    val scaledHeight = height * targetWidth
                                    val maxVideoSize: Point
                                    if (scaledWidth >= scaledHeight) {
                                        maxVideoSize = Point(targetWidth, a4.y_2.f(scaledHeight, width))
                                    } else {
                                        maxVideoSize = Point(a4.y_2.f(scaledWidth, height), targetHeight)
                                    }
                                    val formatWidth = format.q
                                    val pixelCount = formatWidth * height
                                    // A track is a candidate only when it reaches 98% of the
                                    // fitted size in both directions, truncated to int. The
                                    // smallest candidate pixel count becomes the limit. For
                                    // example, a fit of 1280x720 accepts widths from 1254 and
                                    // heights from 705.
                                    if (formatWidth >= (maxVideoSize.x * 0.98f).toInt()
                                        && height >= (maxVideoSize.y * 0.98f).toInt()
                                        && pixelCount < maxVideoPixels
                                    ) {
                                        maxVideoPixels = pixelCount
                                    }
                                }
                            }
                        }
                    }
                }
                // O4.q_2.c is called with 4 and "initialCapacity" before a four-slot array is
                // made. The array grows through C_2.e when full, and F_2.i receives the filled
                // count with it.
                O4.q_2.c(4, "initialCapacity")
                var elements = arrayOfNulls<Any>(4)
                var size = 0
                for (i in 0 until trackGroup.a) {
                    val format = trackGroup.d[i]
                    // A track with either dimension at -1 gets pixel count -1 and counts as within
                    // size only when no limit was found.
                    val pixelCount = if (format.q != -1 && format.r != -1) format.q * format.r else -1
                    val isWithinMaxSize =
                        maxVideoPixels == Integer.MAX_VALUE || pixelCount != -1 && pixelCount <= maxVideoPixels
                    val trackInfo = W3.n_2(
                        rendererIndex, trackGroup, i, parameters, formatSupport[i], mixedMimeTypeSupport,
                        isWithinMaxSize
                    )
                    val newSize = size + 1
                    if (elements.size < newSize) {
                        elements = Arrays.copyOf(elements, C_2.e(elements.size, newSize))
                    }
                    elements[size] = trackInfo
                    size = newSize
                }
                return F_2.i(size, elements)
            }

            else -> {
                // Same list building as tag 3, but each entry is a W3.k_2 built from the language
                // in first and the parameters in second, with no size test.
                O4.q_2.c(4, "initialCapacity")
                var elements = arrayOfNulls<Any>(4)
                var size = 0
                for (i in 0 until trackGroup.a) {
                    val support = formatSupport[i]
                    val parameters = secondArg as W3.h_2
                    val language = firstArg as String
                    val trackInfo = W3.k_2(rendererIndex, trackGroup, i, parameters, support, language)
                    val newSize = size + 1
                    if (elements.size < newSize) {
                        elements = Arrays.copyOf(elements, C_2.e(elements.size, newSize))
                    }
                    elements[size] = trackInfo
                    size = newSize
                }
                return F_2.i(size, elements)
            }
        }
    }

    /**
     * Stores a format from the load data as pending on the listener, tagged with the session id
     * the manager returns for this event's timeline and period. Nothing happens when the event
     * time has no period id d.
     */
    override fun invoke(o: Any?) {
        val metricsListener = o as h3.j_2
        val eventTime = this.first as h3.a
        val mediaPeriodId = eventTime.d
        if (mediaPeriodId != null) {
            val loadData = this.second as K3.t_2
            // Throws if the load data has no format c.
            val format: N_2 = loadData.c!!
            val timeline: C0_2 = eventTime.b
            val sessionId = metricsListener.b.b(timeline, mediaPeriodId)
            val pendingFormat = e1.c_2(17, format, sessionId)
            // loadData.b selects the slot: 0 and 2 fill o, 1 fills p, 3 fills q, which a reads
            // back as video, audio and text. Any other value leaves all three unchanged.
            when (loadData.b) {
                0, 2 -> metricsListener.o = pendingFormat
                1 -> metricsListener.p = pendingFormat
                3 -> metricsListener.q = pendingFormat
            }
        }
    }

    override fun j(view: View, insets: t0_2): t0_2 {
        val secondArg = this.second
        val firstArg = this.first
        when (tag) {
            // Tag 15 applies insets to padding and margins; other tags store system bar insets and
            // run a callback.
            15 -> {
                val insetter = firstArg as e1.e_2
                val initialState = secondArg as h6.d_2
                t0_2(insets)
                if (Log.isLoggable("Insetter", 3)) {
                    view.toString()
                    initialState.toString()
                }
                // A side with type 0 keeps the view's current padding. A non-zero type adds that
                // side of e1.f_2.j(insets, type) to the initial padding, so repeated calls do not
                // accumulate. For example, an initial left of 16 and an inset left of 24 gives 40
                // every time.
                val paddingTypes = (insetter.b as h6.b_2).a(0)
                val leftType = paddingTypes.a
                // When all four padding types are 0, setPadding is not called.
                if ((paddingTypes.b or leftType or paddingTypes.c or paddingTypes.d) != 0) {
                    val initialPadding = initialState.a
                    val paddingLeft = if (leftType == 0) {
                        view.paddingLeft
                    } else {
                        e1.f_2.j(insets, leftType).a + initialPadding.a_4
                    }
                    val topType = paddingTypes.b
                    val paddingTop = if (topType == 0) {
                        view.paddingTop
                    } else {
                        e1.f_2.j(insets, topType).b + initialPadding.b
                    }
                    val rightType = paddingTypes.c
                    val paddingRight = if (rightType == 0) {
                        view.paddingRight
                    } else {
                        e1.f_2.j(insets, rightType).c + initialPadding.c
                    }
                    val bottomType = paddingTypes.d
                    val paddingBottom = if (bottomType == 0) {
                        view.paddingBottom
                    } else {
                        e1.f_2.j(insets, bottomType).d + initialPadding.d
                    }
                    view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
                }
                // Margins follow the same rule as padding, reading their types from insetter.c and
                // adding to the initial margins in initialState.b.
                val marginTypes = (insetter.c as h6.b_2).a(0)
                if ((marginTypes.a or marginTypes.b or marginTypes.c or marginTypes.d) != 0) {
                    val layoutParams = view.layoutParams
                    // Margin handling needs MarginLayoutParams; any other layout params type
                    // throws instead of being skipped.
                    if (layoutParams !is ViewGroup.MarginLayoutParams) {
                        throw IllegalArgumentException("Margin window insets handling requested but View's LayoutParams do not extend MarginLayoutParams")
                    }
                    val initialMargins = initialState.b
                    val leftType = marginTypes.a
                    val leftMargin = if (leftType == 0) {
                        layoutParams.leftMargin
                    } else {
                        e1.f_2.j(insets, leftType).a + initialMargins.a_4
                    }
                    val topType = marginTypes.b
                    val topMargin = if (topType == 0) {
                        layoutParams.topMargin
                    } else {
                        e1.f_2.j(insets, topType).b + initialMargins.b
                    }
                    val rightType = marginTypes.c
                    val rightMargin = if (rightType == 0) {
                        layoutParams.rightMargin
                    } else {
                        e1.f_2.j(insets, rightType).c + initialMargins.c
                    }
                    val bottomType = marginTypes.d
                    val bottomMargin = if (bottomType == 0) {
                        layoutParams.bottomMargin
                    } else {
                        initialMargins.d + e1.f_2.j(insets, bottomType).d
                    }
                    // The layout params are reassigned only when a margin actually changed, since
                    // setting them on the view requests a new layout.
                    if (leftMargin != layoutParams.leftMargin || topMargin != layoutParams.topMargin
                        || rightMargin != layoutParams.rightMargin || bottomMargin != layoutParams.bottomMargin
                    ) {
                        layoutParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin)
                        view.layoutParams = layoutParams
                    }
                }
                // The insets passed in are returned, not the copy made at 693.
                return insets
            }

            else -> {
                // The value g(7) of insets.a is stored into first's a field before the runnable in
                // second runs, so the runnable sees the new value.
                val systemBarInsets = insets.a.g(7)
                (firstArg as z_2).a = systemBarInsets
                (secondArg as com.applovin.impl.sdk.nativeAd.e_2).run()
                return insets
            }
        }
    }

    /**
     * Routes a completed Task to one of three static helpers by tag. Tag 10 passes the Date in
     * second, tag 11 the HashMap, and any other tag the Task in second. The helper's return
     * becomes the continuation's result.
     */
    override fun then(task: Task<Any?>): Any? {
        return when (tag) {
            10 -> ConfigFetchHandler.c(this.first as ConfigFetchHandler, this.second as Date, task)
            11 -> ConfigFetchHandler.d(this.first as ConfigFetchHandler, this.second as HashMap<*, *>, task)
            else -> ConfigRealtimeHttpClient.a(this.first as ConfigRealtimeHttpClient, this.second as Task<*>, task)
        }
    }
}
