// Third-party branches split out of the app class ads.ActionRunnable (src/main/java/ads/ActionRunnable.kt):
// kinds 1-15 and 17-23 (Room invalidation tracker with checkUpdatedTables, AndroidX / Material widgets, LiveData,
// ExoPlayer, Glide, Pangle, OkHttp task runner, Play Billing) and the kind-22 constructor. Moved unchanged; not compiled.
package ads

import android.database.Cursor
import android.database.sqlite.SQLiteException
import android.os.SystemClock
import android.util.Log
import android.view.MotionEvent
import android.view.animation.AnimationUtils
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.LiveData
import androidx.preference.EditTextPreferenceDialogFragmentCompat
import androidx.preference.PreferenceFragmentCompat
import androidx.viewpager.widget.ViewPager
import callbacks.CompletionCallback
import com.bytedance.sdk.openadsdk.core.NXR.ZU.lk
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.textfield.TextInputLayout
import events.AdEventReporter
import h.A_2
import handlers.CompletionHandler
import java.lang.ref.ReferenceQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.logging.Level
import K3.O_2
import manager.AdManagerImpl
import n.t0_2
import w1.E_2
import w1.t_2

/**
 * Runs one of several unrelated actions on target, picked by kind, and casts target to the type
 * that branch expects. A kind with no branch, such as 16, does nothing. A target of the wrong type
 * fails with ClassCastException when run is called.
 */
class ActionRunnable(val target: Any, val kind: Int) : Runnable {
    /**
     * Stores the billing client as target and fixes the kind at 22, so run takes the branch that
     * reports E_2.l for that client.
     */
    constructor(billingClient: w1.b_2, listener: E3.g_2) : this(billingClient, 22)

    // Collects the ids of the tables marked as invalidated.
    fun checkUpdatedTables(): Set<Int> {
        // Called from the kind-2 branch while that branch holds the database read lock and has an
        // open h()/l() bracket on the writable database.
        val tracker = target as E0.m_2
        // Column 0 of each log row is read as a table id, so flagged rows 3 and 7 give the set {3,
        // 7}. The use block closes the cursor even when reading throws.
        val tableIds = buildSet {
            (tracker.a.m(J0.a("SELECT * FROM room_table_modification_log WHERE invalidated = 1;", 0)) as Cursor).use { cursor ->
                while (cursor.moveToNext()) {
                    add(cursor.getInt(0))
                }
            }
        }
        // Statement h runs only when at least one table was found. A null h fails at checkNotNull
        // with IllegalStateException, which the kind-2 caller catches and logs.
        if (tableIds.isNotEmpty()) {
            checkNotNull((target as E0.m_2).h)
            val statement = (target as E0.m_2).h
            requireNotNull(statement)
            statement.d()
        }
        // An empty set means no rows were flagged and no statement ran.
        return tableIds
    }

    override fun run() {
        when (kind) {
            // Calls p(0) on the client, then records E_2.l through x with codes 24 and 6, then
            // passes the same result to the connection's a.
            23 -> {
                val connection = target as t_2
                val client = connection.b
                client.p(0)
                val result = E_2.l
                client.x(24, 6, result)
                connection.a(result)
            }
            // Sends the same report as kind 23 but with code 7, then gives the result to E3.g_2.g
            // together with an empty list.
            22 -> {
                val client = target as w1.b_2
                val result = E_2.l
                client.x(24, 7, result)
                E3.g_2.g(result, ArrayList())
            }
            21 -> {
                (target as AdManagerImpl).update()
            }
            20 -> {
                // The container passes itself as the view that became focusable.
                val container = (target as PreferenceFragmentCompat).c
                container.focusableViewAvailable(container)
            }
            19 -> {
                (target as EditTextPreferenceDialogFragmentCompat).g()
            }
            18 -> {
                (target as Toolbar).v()
            }
            17 -> {
                val listView = target as t0_2
                // l is cleared before drawableStateChanged, so the recomputed drawable state no
                // longer includes it.
                listView.l = null
                listView.drawableStateChanged()
            }
            15 -> {
                // Flag c is reset first, so a later caller can post this runnable again. While the
                // drag helper still reports settling through f(), tracker.b is called again with
                // target b. Otherwise, a behavior left in state N == 2 is moved to b through D.
                val tracker = target as F4.f_2
                tracker.c = false
                val behavior = tracker.e as BottomSheetBehavior<*>
                val dragHelper = behavior.O
                if (dragHelper != null && dragHelper.f()) tracker.b(tracker.b)
                else if (behavior.N == 2) behavior.D(tracker.b)
            }
            14 -> {
                // Drains the runner: each pass takes the next task under the runner's lock and
                // stops when c() returns null. Timing and the starting, finished and failed
                // messages happen only when the logger allows FINE; otherwise startNs stays -1 and
                // is never read.
                while (true) {
                    val runner = target as i7.c_2
                    val task = synchronized(runner) {
                        runner.c()
                    } ?: break
                    val queue = task.c!!
                    val taskRunner = target as i7.c_2
                    val isDebug = i7.c_2.i.isLoggable(Level.FINE)
                    var startNs = -1L
                    if (isDebug) {
                        startNs = System.nanoTime()
                        AdEventReporter.log(task, queue, "starting")
                    }
                    try {
                        i7.c_2.a(taskRunner, task)
                    } catch (e: Throwable) {
                        // On failure, this runnable is first handed to the thread pool again so
                        // that another thread keeps draining. The error is then rethrown, which
                        // ends this thread's loop. The finally block logs the failed run before
                        // the throw leaves.
                        try {
                            (taskRunner.a.b as ThreadPoolExecutor).execute(this)
                            throw e
                        } finally {
                            if (isDebug) {
                                val elapsed = AdEventReporter.formatDuration(System.nanoTime() - startNs)
                                AdEventReporter.log(task, queue, "failed a run in $elapsed")
                            }
                        }
                    }

                    if (isDebug) {
                        val elapsed = AdEventReporter.formatDuration(System.nanoTime() - startNs)
                        AdEventReporter.log(task, queue, "finished run in $elapsed")
                    }
                }
            }
            13 -> {
                // Rebuilds the panel menu: the menu is cleared, then filled by onCreatePanelMenu.
                // onPreparePanel is asked only if creation returned true, and if either returns
                // false the menu is cleared again so no half-built items remain.
                val actionBar = target as A_2
                val callback = actionBar.c
                val menu = actionBar.M0()
                val menuBuilder = if (menu is m.l_2) menu else null
                // When the menu is an m.l_2, w() before the rebuild and v() in the finally bracket
                // it, so v() runs even if a callback throws.
                menuBuilder?.w()
                try {
                    menu.clear()
                    if (!callback.onCreatePanelMenu(0, menu) || !callback.onPreparePanel(0, null, menu)) menu.clear()
                } finally {
                    menuBuilder?.v()
                }
            }
            12 -> {
                // Compares the current position with the last one stored. While it has not moved,
                // stall time ZU grows by JXs on each run. A run that finds ZU already at 400 or
                // more reports 701 once and sets flag lk. With JXs at 200, ZU goes 0, 200, 400,
                // and the third stalled run reports. Any move resets ZU and the flag, and a
                // flagged stall first reports 702.
                val controller = target as lk
                if (e2.g_2.Lxb(controller) != null) {
                    val position = controller.kqm()
                    if (position > 0L && controller.lc() && e2.g_2.LD(controller) != Long.MIN_VALUE) {
                        try {
                            if (e2.g_2.LD(controller) == position) {
                                if (!e2.g_2.lk(controller) && e2.g_2.ZU(controller) >= 400L) {
                                    e2.g_2.Lxb(controller, 701, 800)
                                    e2.g_2.Lxb(controller, true)
                                }
                                e2.g_2.Lxb(controller, e2.g_2.ZU(controller) + e2.g_2.JXs(controller))
                            } else {
                                if (e2.g_2.lk(controller)) {
                                    e2.g_2.LD(controller, e2.g_2.lc(controller) + e2.g_2.ZU(controller))
                                    e2.g_2.Lxb(controller, 702, 800)
                                    e2.g_2.lc(controller)
                                    e2.g_2.ebl(controller)
                                }
                                e2.g_2.Lxb(controller, 0L)
                                e2.g_2.Lxb(controller, false)
                            }
                        } catch (e: Throwable) {
                            e.message
                        }
                    }
                    // With a positive VVE, a changed position is reported along with VVE. The
                    // position is then stored as the last one seen, for the next comparison.
                    if (controller.VVE() > 0L) {
                        if (e2.g_2.LD(controller) != position) e2.g_2.Lxb(controller, position, controller.VVE())
                        e2.g_2.lk(controller, position)
                    }
                    // Reposts itself after JXs milliseconds until controller.LD() is true. It
                    // reposts only when handler OY exists. Once LD() is true, a final report with
                    // VVE in both places is sent and no repost follows.
                    if (!controller.LD()) {
                        if (e2.g_2.OY(controller) != null) e2.g_2.OY(controller).postDelayed(this, e2.g_2.JXs(controller))
                    } else e2.g_2.Lxb(controller, controller.VVE(), controller.VVE())
                }
            }
            11 -> {
                val requestManager = target as com.bumptech.glide.l_2
                requestManager.c.b(requestManager)
            }
            10 -> {
                // Scroll state 0 is set before populate, so the pager lays out its pages as idle.
                val pager = target as ViewPager
                pager.setScrollState(0)
                pager.populate()
            }
            9 -> {
                // Takes the pending value and resets the slot to NOT_SET under mDataLock, then
                // sets the value outside the lock. If several posts happen before this runs, only
                // the last is delivered.
                val liveData = target as LiveData<Any?>
                val pending = synchronized(liveData.mDataLock) {
                    val value = liveData.mPendingData
                    liveData.mPendingData = LiveData.NOT_SET
                    value
                }
                liveData.setValue(pending)
            }
            8 -> {
                (target as Z.e_2).n(0)
            }
            7 -> {
                // Releases every sample queue and its session, then the extractor. Each field is
                // nulled after release, so a second run does not release the session or extractor
                // again.
                val mediaPeriod = target as O_2
                mediaPeriod.s.forEach { queue ->
                    queue.l(true)
                    val session = queue.h
                    if (session != null) {
                        session.A(queue.e)
                        queue.h = null
                        queue.g = null
                    }
                }
                val holder = mediaPeriod.l
                val extractor = holder.c as m3.j_2?
                if (extractor != null) {
                    extractor.release()
                    holder.c = null
                }
                holder.d = null
            }
            6 -> {
                // Auto-scroll step, reposted on each animation frame while o stays true.
                val helper = target as V.d_2
                if (!helper.o) return
                val needsReset = helper.m
                val scroller = helper.a
                // On the first frame after m is set, timing restarts: e and f become now, g
                // becomes -1 and h becomes 0.5.
                if (needsReset) {
                    helper.m = false
                    scroller.e = AnimationUtils.currentAnimationTimeMillis()
                    scroller.g = -1L
                    scroller.f = scroller.e
                    scroller.h = 0.5f
                }
                // Stops when g is positive and now is past g + i, or when helper.e() returns
                // false. A g of -1 skips the time test.
                if ((scroller.g > 0L && AnimationUtils.currentAnimationTimeMillis() > scroller.g + scroller.i) || !helper.e()) helper.o = false
                else {
                    val needsCancel = helper.n
                    val view = helper.c
                    // n is cleared first, so the synthetic ACTION_CANCEL reaches the view only
                    // once.
                    if (needsCancel) {
                        helper.n = false
                        val uptimeMillis = SystemClock.uptimeMillis()
                        val event = MotionEvent.obtain(uptimeMillis, uptimeMillis, MotionEvent.ACTION_CANCEL, 0f, 0f, 0)
                        view.onTouchEvent(event)
                        event.recycle()
                    }
                    if (scroller.f == 0L) throw RuntimeException("Cannot compute scroll delta before calling start()")
                    val currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis()
                    val value = scroller.a(currentAnimationTimeMillis)
                    val elapsed = currentAnimationTimeMillis - scroller.f
                    scroller.f = currentAnimationTimeMillis
                    // delta = elapsed × (4v − 4v²) × d, where v comes from scroller.a. With v 0.5,
                    // elapsed 16 and d 10, this is 16 × 1 × 10 = 160; a v of 0 or 1 gives 0.
                    val delta = (elapsed * (value * 4 + -4 * value * value) * scroller.d).toInt()
                    helper.q.scrollListBy(delta)
                    view.postOnAnimation(this)
                }
            }
            4 -> (target as CompletionCallback).complete(null)
            5 -> (target as CompletionHandler).complete(null)
            3 -> {
                val iconView = (target as TextInputLayout).c.g
                iconView.performClick()
                iconView.jumpDrawablesToCurrentState()
            }
            2 -> {
                // Refreshes invalidated tables under the database read lock, which the finally
                // releases on every path, including the early return. It returns early if
                // tracker.a() is false, if r() is true on the writable database, or if f was not
                // true. compareAndSet turns f from true to false, so concurrent runs do only one
                // refresh per request.
                val tracker = target as E0.m_2
                val lock = tracker.a.h.readLock()
                lock.lock()
                val invalidated: Set<Int> = try {
                    if (!tracker.a() || !tracker.f.compareAndSet(true, false)
                        || tracker.a.h().writableDatabase.r()) {
                        return
                    }
                    val writableDatabase = tracker.a.h().writableDatabase
                    // checkUpdatedTables runs between h() and l(). v() is reached only when it
                    // returns normally, while l() runs in every case.
                    writableDatabase.h()
                    try {
                        val tableIds = checkUpdatedTables()
                        writableDatabase.v()
                        tableIds
                    } finally {
                        writableDatabase.l()
                    }
                } catch (e: IllegalStateException) {
                    Log.e("ROOM", "Cannot run invalidation tracker. Is the db closed?", e)
                    emptySet()
                } catch (e: SQLiteException) {
                    Log.e("ROOM", "Cannot run invalidation tracker. Is the db closed?", e)
                    emptySet()
                } finally {
                    lock.unlock()
                }
                // Each observer in j receives the same set while j's lock is held.
                if (invalidated.isNotEmpty()) {
                    synchronized(tracker.j) {
                        val iterator = tracker.j.iterator()
                        while (iterator.hasNext()) {
                            ((iterator.next() as Map.Entry<*, *>).value as E0.l_2).a(invalidated)
                        }
                    }
                }
            }
            1 -> {
                // Blocks on the reference queue and passes each dequeued reference to cleaner.e,
                // with no exit. An interrupt only restores the thread's interrupt flag, and the
                // loop continues.
                val cleaner = target as e1.n_2
                while (true) {
                    try {
                        while (true) {
                            cleaner.e((cleaner.c as ReferenceQueue<*>).remove() as D1.c_2)
                        }
                    } catch (e: InterruptedException) {
                        Thread.currentThread().interrupt()
                    }
                }
            }
        }
    }
}
