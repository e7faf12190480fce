package app.diagnostics

import S.K_2
import S.u0_2
import S.v0_2
import S.w0_2
import W0.w_2
import android.app.Activity
import android.app.ActivityManager
import android.app.WallpaperInfo
import android.app.WallpaperManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.b0
import androidx.lifecycle.Lifecycle
import com.lb.common_utils.BoundActivity
import com.lb.lwp_plus.LiveWallpaperService
import e.c_2
import java.util.concurrent.CountDownLatch
import s0.B_2
import s0.D_2
import s0.F_2
import s0.j_2
import s0.z_2

internal val mainHandler = Handler(Looper.getMainLooper())

/**
 * @return [WallpaperInfo] for the wallpaper of the given type, or null if it is not available.
 *
 * @param wallpaperType one of [WallpaperManager.FLAG_SYSTEM] or [WallpaperManager.FLAG_LOCK]
 */
internal fun WallpaperManager.getWallpaperInfoCompat(wallpaperType: Int): WallpaperInfo? {
    // getWallpaperInfo(int) exists from API 34. Before that, or if it throws, only system
    // wallpaper info is reachable, so lock queries yield null.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
        return try {
            getWallpaperInfo(wallpaperType)
        } catch (ex: Exception) {
            AdTimeoutTask.logException("could not use getWallpaperInfo(int) of Android 14", ex)
            if (wallpaperType == WallpaperManager.FLAG_SYSTEM) {
                wallpaperInfo
            } else {
                null
            }
        }
    }

    return if (wallpaperType == WallpaperManager.FLAG_SYSTEM) {
        wallpaperInfo
    } else {
        null
    }
}

fun z_2.getDestinationClassName(): String? {
    return if (this is u0.g_2) {
        k ?: throw IllegalStateException("Fragment class was not set")
    } else if (this is s0.a) {
        k?.component?.className
    } else if (this is u0.b_2) {
        h()
    } else {
        null
    }
}

/**
 * Estimates the memory needed for a bitmap decoded with the given options.
 */
fun getBitmapByteCount(options: BitmapFactory.Options): Long {
    // Example: 1000 x 2000 ARGB_8888 with inSampleSize 2 gives 2,000,000 x 4 / 2 = 4,000,000
    // bytes.
    val pixelCount: Long = (options.outHeight * options.outWidth).toLong()
    val config: Bitmap.Config = options.outConfig
    // Any config not listed counts as 8 bytes per pixel.
    val bytesPerPixel: Long = when (config) {
        Bitmap.Config.ALPHA_8 -> 1L
        Bitmap.Config.ARGB_4444, Bitmap.Config.RGB_565 -> 2L
        Bitmap.Config.ARGB_8888, Bitmap.Config.HARDWARE -> 4L
        else -> 8L
    }
    // A sample size of 0 or 1 divides by 1, so the divisor is never zero.
    val sampleSize = options.inSampleSize
    return pixelCount * bytesPerPixel / (if (sampleSize > 1) sampleSize else 1)
}

fun Context.getMemoryInfo(): ActivityManager.MemoryInfo {
    val memoryInfo = ActivityManager.MemoryInfo()
    // Throws NullPointerException if the activity service is unavailable.
    G.c_2.getSystemService(applicationContext, ActivityManager::class.java)!!.getMemoryInfo(memoryInfo)
    return memoryInfo
}

fun Context.getPackageInfo(flags: Int): PackageInfo =
    packageManager.getPackageInfo(packageName, flags)!!

/**
 * A null activity counts as gone.
 */
val Activity?.isActivityGone: Boolean
    get() = this == null || isFinishing || isDestroyed

/**
 * @return true if this app's live wallpaper is the current wallpaper or the service reports itself as active.
 */
fun isLiveWallpaperActive(context: Context): Boolean {
    val wallpaperInfo = WallpaperManager.getInstance(context).wallpaperInfo
    // && binds tighter than ||. The cast throws if isActive holds a non-Boolean.
    return wallpaperInfo != null && wallpaperInfo.packageName == context.packageName
            || LiveWallpaperService.isActive.value as Boolean
}

val Fragment.isFragmentGone: Boolean
    get() = !isAdded || activity.isActivityGone

fun isOnMainThread(): Boolean = Looper.getMainLooper().isCurrentThread

internal fun D_2.navigateToAction(navigationActionId: Int) {
    val navBackStackEntryQueue = this.g
    val currentNavBackStackEntry: j_2? = navBackStackEntryQueue.h()

    // Does nothing unless the top entry is at least RESUMED, so calls made during a transition are
    // dropped.
    if (currentNavBackStackEntry == null || currentNavBackStackEntry.h.d < Lifecycle.State.RESUMED) {
        return
    }

    val oldNavDestination: z_2 = currentNavBackStackEntry.b

    // Each unresolved lookup below returns silently rather than throwing.
    val navAction = oldNavDestination.e(navigationActionId) ?: return

    val graph: B_2 = oldNavDestination.b ?: return

    val newNavDestination = graph.i(navAction.a, graph, null, false) ?: return
    val newDestinationClassName = newNavDestination.getDestinationClassName() ?: return

    val oldDestinationClassName = oldNavDestination.getDestinationClassName() ?: return

    AdTimeoutTask.log("NavController try to navigate using navigationActionId from:$oldDestinationClassName navigatorName:${oldNavDestination.d} newDestinationClassName:$newDestinationClassName")

    // An empty back stack falls back to c. A null result throws.
    val currentNode: z_2 =
        (if (navBackStackEntryQueue.isEmpty()) c else navBackStackEntryQueue.last().b)
            ?: throw IllegalStateException(
                "No current destination found. Ensure a navigation graph has been " + "set for NavController $this."
            )

    val navAction2 = currentNode.e(navigationActionId)

    val combinedArgs: Bundle?
    val navOptions: F_2?
    val destId: Int
    if (navAction2 != null) {
        navOptions = navAction2.b
        destId = navAction2.a
        val defaultArgs = navAction2.c
        // Defaults are copied into a new Bundle, so later additions leave the action's own
        // defaults untouched.
        combinedArgs = if (defaultArgs != null) Bundle().apply { putAll(defaultArgs) } else null
    } else {
        // Without a matching action, the id is used directly as a destination id.
        destId = navigationActionId
        navOptions = null
        combinedArgs = null
    }
    // Id 0 with popUpTo set (not -1) goes to n alone and skips any destination lookup.
    if (destId == 0 && navOptions != null && navOptions.c != -1) {
        n(navOptions.c, navOptions.d)
        return
    }
    require(destId != 0) { "Destination id == 0 can only be used in conjunction with a valid navOptions.popUpTo" }

    val node: z_2? = c(destId, null)
    if (node == null) {
        val dest = F4.a.r(destId, a_4)
        if (navAction2 == null) {
            throw IllegalArgumentException(
                "Navigation action/destination $dest" + " cannot be found from the current destination $currentNode"
            )
        } else {
            val toDest = F4.a.r(navigationActionId, a_4)
            throw IllegalArgumentException(
                "Navigation destination $dest referenced from " + "action $toDest cannot be found from the current destination $currentNode"
            )
        }
    }

    l(node, combinedArgs, navOptions)
}

internal fun Fragment.registerActivityResultCallback(customCallback: CD) =
    registerForActivityResult(
        b0(3)
    ) {
        customCallback.handleCallback()
    }

internal fun runOnMainThreadBlocking(r: Runnable) {
    if (isOnMainThread()) {
        r.run()
    } else {
        // The finally block releases the latch even if r throws, so the caller never waits
        // forever. The exception surfaces on the main thread, not here.
        val latch = CountDownLatch(1)
        mainHandler.post {
            try {
                r.run()
            } finally {
                latch.countDown()
            }
        }
        // Must not be called while the main thread waits on this thread, or neither proceeds.
        latch.await()
    }
}

internal fun runOnMainThread(r: Runnable) {
    // On the main thread, r runs at once, ahead of runnables already posted.
    if (isOnMainThread()) {
        r.run()
    } else {
        mainHandler.post(r)
    }
}


internal fun BoundActivity.setupWindowInsets() {
    this.setSystemBarsVisible(false)
    K_2.j(window.decorView) { _, windowInsets ->
        windowInsets
    }
}

internal fun Activity.setSystemBarsVisible(isVisible: Boolean) {
    // No-op for a finishing or destroyed activity.
    if (this.isActivityGone) {
        return
    }
    R4.a.y(this.window, isVisible)
    val window = this.window
    val decorViewController = e1.l_2(window.decorView)
    val insetsController: w_2 = when {
        Build.VERSION.SDK_INT >= 35 -> w0_2(window, decorViewController)
        Build.VERSION.SDK_INT >= 30 -> v0_2(window, decorViewController)
        else -> u0_2(window, decorViewController)
    }
    // show or hide the system bars
    if (isVisible) {
        insetsController.E0(7)
        return
    }
    insetsController.c0(7)
    insetsController.z0()
}

/**
 * Try launch the intents in the sequence, logging each failure.
 *
 * @return true when an intent was launched. Otherwise, return false.
 */
fun c_2<Any>.launchFirstSuccessful(intents: Array<Any>): Boolean {
    // return true is a non-local return (forEachIndexed is inline), so the first intent that does
    // not throw ends the loop.
    intents.forEachIndexed { index, intent ->
        runCatching { a(intent) }
            .onSuccess { return true }
            .onFailure { AdTimeoutTask.logException("index:$index/${intents.size} intent:$intent", it) }
    }
    return false
}

internal fun Activity.startActivitySafely(intent: Intent?): Boolean {
    // A null intent or any Throwable yields false.
    return if (intent != null) try {
        startActivity(intent)
        true
    } catch (th: Throwable) {
        th.printStackTrace()
        false
    } else {
        false
    }
}

internal fun Fragment.startFragmentActivitySafely(intent: Intent?): Boolean {
    // Same as startActivitySafely, but the failure is also logged with the intent.
    return if (intent != null) try {
        startActivity(intent)
        true
    } catch (th: Throwable) {
        th.printStackTrace()
        AdTimeoutTask.logException("intent:$intent", th)
        false
    } else {
        false
    }
}
