/*
 * Picks one dependency to return from a single invoke() according to the index fixed at
 * construction, and the companion holds thirty prebuilt instances to hand out as no-argument
 * providers. A few branches return an existing instance property, while most construct a fresh
 * object on every call, so a caller wanting one shared object must keep the first result. The
 * other branches build preconfigured thread pools, collections and an event list.
 */
package app.ads

import android.os.Build
import com.chartboost.sdk.impl.ImplModule
import wallpaper.callbacks.i
import java.util.TreeSet
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import kotlin.jvm.internal.Lambda
import sorting.SortComparator
import threading.NamedThreadFactory

// Several provider lambdas merged into one class; index selects the value that invoke() builds.
class ComponentFactory2(arity: Int, @JvmField val index: Int) : Lambda<Any?>(arity), () -> Any? {
    /**
     * Nothing is cached here: each call re-runs its branch, so two calls on factory23 give two
     * separate maps.
     */
    override fun invoke(): Any? {
        when (this.index) {
            0 -> {
                return AdManager.instance
            }
            1 -> {
                return SessionStore()
            }
            2 -> {
                return RequestQueue()
            }
            3 -> {
                return UrlResolver()
            }
            4 -> {
                return MediaPlayerFactory()
            }
            5 -> {
                return AdTypeRegistry()
            }
            6 -> {
                return DeviceInfo.current
            }
            7 -> {
                // Indexes 7, 8, 14 and 19 all return the same device API level, boxed as an Int.
                return Build.VERSION.SDK_INT
            }
            8 -> {
                return Build.VERSION.SDK_INT
            }
            9 -> {
                return TimeProvider()
            }
            10 -> {
                return TemplateCache()
            }
            11 -> {
                return ImplModule()
            }
            12 -> {
                // Index 12 runs only for its side effect: it logs and returns Unit, not a
                // component.
                Logger.log("Video replay command is run", null)
                return Unit
            }
            13 -> {
                return ReplayHandler()
            }
            14 -> {
                return Build.VERSION.SDK_INT
            }
            15 -> {
                return JSONObject()
            }
            16 -> {
                return CallbackRegistry.instance
            }
            17 -> {
                return EnvironmentDefaults.instance
            }
            18 -> {
                return PrivacyStore.instance
            }
            19 -> {
                return Build.VERSION.SDK_INT
            }
            20 -> {
                // Joins the entries of all eight enums, in the order listed, into one flat List,
                // so an entry's position depends on the sizes of the enums before it.
                return arrayOf(
                    EventCategory.entries.toTypedArray(),
                    CacheEvent.entries.toTypedArray(),
                    ShowEvent.entries.toTypedArray(),
                    ClickEvent.entries.toTypedArray(),
                    LoadEvent.entries.toTypedArray(),
                    DismissEvent.entries.toTypedArray(),
                    VideoEvent.entries.toTypedArray(),
                    MiscEvent.entries.toTypedArray()
                ).flatten()
            }
            21 -> {
                // Both core threads start at once instead of on the first scheduled task, and the
                // thread factory receives the CBAsync- prefix.
                return ScheduledThreadPoolExecutor(2, NamedThreadFactory("CBAsync-")).apply(ThreadPoolExecutor::prestartAllCoreThreads)
            }
            22 -> {
                // Core and maximum size are both 4 and the queue is unbounded, so the pool never
                // grows past four threads and the 10 second keep-alive has no effect. The queue
                // has no comparator, so tasks given to execute must be Comparable and run in that
                // order, not in arrival order.
                val threadPoolExecutor = ThreadPoolExecutor(4, 4, 10L, TimeUnit.SECONDS, PriorityBlockingQueue())
                threadPoolExecutor.prestartAllCoreThreads()
                return threadPoolExecutor
            }
            23 -> {
                // Indexes 23 and 24 each build a new, empty, thread-safe map; neither returns a
                // shared one.
                return ConcurrentHashMap<Any, Any>()
            }
            24 -> {
                return ConcurrentHashMap<Any, Any>()
            }
            25 -> {
                return NetworkMonitor()
            }
            26 -> {
                return FileCache()
            }
            27 -> {
                return ViewabilityTracker()
            }
            28 -> {
                // The TreeSet orders and deduplicates by the comparator alone, so two elements it
                // ranks equal are kept only once.
                return TreeSet(SortComparator(19))
            }
            else -> {
                // Reached by factory29 and by any index above 28 or below 0. It makes five i.a
                // calls with pairs of buffer setting names, then builds an i from Y3.n_2() and
                // three values of 500.
                i.a(500, 0, "bufferForPlaybackMs", "0")
                i.a(500, 0, "bufferForPlaybackAfterRebufferMs", "0")
                i.a(500, 500, "minBufferMs", "bufferForPlaybackMs")
                i.a(500, 500, "minBufferMs", "bufferForPlaybackAfterRebufferMs")
                i.a(50000, 500, "maxBufferMs", "minBufferMs")
                return i(Y3.n_2(), 500, 500, 500)
            }
        }
    }

    /**
     * Every instance passes arity 0 to match the no-argument invoke, and its index equals the
     * number in its name.
     */
    companion object {
        @JvmField val factory0: ComponentFactory2 = ComponentFactory2(0, 0)
        @JvmField val factory1: ComponentFactory2 = ComponentFactory2(0, 1)
        @JvmField val factory2: ComponentFactory2 = ComponentFactory2(0, 2)
        @JvmField val factory3: ComponentFactory2 = ComponentFactory2(0, 3)
        @JvmField val factory4: ComponentFactory2 = ComponentFactory2(0, 4)
        @JvmField val factory5: ComponentFactory2 = ComponentFactory2(0, 5)
        @JvmField val factory6: ComponentFactory2 = ComponentFactory2(0, 6)
        @JvmField val factory7: ComponentFactory2 = ComponentFactory2(0, 7)
        @JvmField val factory8: ComponentFactory2 = ComponentFactory2(0, 8)
        @JvmField val factory9: ComponentFactory2 = ComponentFactory2(0, 9)
        @JvmField val factory10: ComponentFactory2 = ComponentFactory2(0, 10)
        @JvmField val factory11: ComponentFactory2 = ComponentFactory2(0, 11)
        @JvmField val factory12: ComponentFactory2 = ComponentFactory2(0, 12)
        @JvmField val factory13: ComponentFactory2 = ComponentFactory2(0, 13)
        @JvmField val factory14: ComponentFactory2 = ComponentFactory2(0, 14)
        @JvmField val factory15: ComponentFactory2 = ComponentFactory2(0, 15)
        @JvmField val factory16: ComponentFactory2 = ComponentFactory2(0, 16)
        @JvmField val factory17: ComponentFactory2 = ComponentFactory2(0, 17)
        @JvmField val factory18: ComponentFactory2 = ComponentFactory2(0, 18)
        @JvmField val factory19: ComponentFactory2 = ComponentFactory2(0, 19)
        @JvmField val factory20: ComponentFactory2 = ComponentFactory2(0, 20)
        @JvmField val factory21: ComponentFactory2 = ComponentFactory2(0, 21)
        @JvmField val factory22: ComponentFactory2 = ComponentFactory2(0, 22)
        @JvmField val factory23: ComponentFactory2 = ComponentFactory2(0, 23)
        @JvmField val factory24: ComponentFactory2 = ComponentFactory2(0, 24)
        @JvmField val factory25: ComponentFactory2 = ComponentFactory2(0, 25)
        @JvmField val factory26: ComponentFactory2 = ComponentFactory2(0, 26)
        @JvmField val factory27: ComponentFactory2 = ComponentFactory2(0, 27)
        @JvmField val factory28: ComponentFactory2 = ComponentFactory2(0, 28)
        @JvmField val factory29: ComponentFactory2 = ComponentFactory2(0, 29)
    }
}
