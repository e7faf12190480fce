/*
 * Groups Android helpers in one object: wallpaper queries, bitmap memory estimates, activity and
 * fragment liveness checks, guarded navigation, activity launching, main-thread dispatch and
 * system-bar control. Both main-thread helpers share one main-looper Handler and run the work
 * inline when the caller is already on the main thread. navigateToAction acts only from a resumed
 * back-stack entry whose source and target destinations both resolve to class names. It then
 * resolves the id as an action or destination before calling navigate. The launch and wallpaper
 * helpers catch failures and log or report them, returning false or a fallback value.
 */
package app.diagnostics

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
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.navigation.ActivityNavigator
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.NavGraph
import androidx.navigation.NavOptions
import androidx.navigation.fragment.DialogFragmentNavigator
import androidx.navigation.fragment.FragmentNavigator
import com.lb.common_utils.BoundActivity
import com.lb.lwp_plus.LiveWallpaperService
import java.util.concurrent.CountDownLatch

object AndroidUtils {

/**
 * Shared handler on the main looper; runOnMainThread and runOnMainThreadBlocking post to it, so
 * their queued runnables run in posting order on the UI thread.
 */
@JvmField
val mainHandler = Handler(Looper.getMainLooper())

/**
 * @return [WallpaperInfo] for the wallpaper of the given type, or null if it is not available.
 *
 * @param wallpaperType one of [WallpaperManager.FLAG_SYSTEM] or [WallpaperManager.FLAG_LOCK]
 */
fun getWallpaperInfoCompat(wallpaperManager: WallpaperManager, wallpaperType: Int): WallpaperInfo? = with(wallpaperManager) {
    // From Android 14 the per-type query is used; if it throws, FLAG_SYSTEM falls back to the
    // parameterless getter and any other type gives null.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
        return@with try {
            getWallpaperInfo(wallpaperType)
        } catch (ex: Exception) {
            DiagnosticsReporter.recordError("could not use getWallpaperInfo(int) of Android 14", ex)
            if (wallpaperType == WallpaperManager.FLAG_SYSTEM) {
                wallpaperInfo
            } else {
                null
            }
        }
    }

    // Before Android 14 only the system wallpaper can be queried, so FLAG_LOCK or any other type
    // yields null.
    if (wallpaperType == WallpaperManager.FLAG_SYSTEM) {
        wallpaperInfo
    } else {
        null
    }
}

/**
 * Other destination kinds, such as a nested NavGraph, give null, and navigateToAction then returns
 * without navigating.
 */
private fun NavDestination.getDestinationClassName(): String? {
    return if (this is FragmentNavigator.Destination) {
        className
    } else if (this is ActivityNavigator.Destination) {
        intent?.component?.className
    } else if (this is DialogFragmentNavigator.Destination) {
        className
    } else {
        null
    }
}

/**
 * Estimates the memory needed for a bitmap decoded with the given options.
 */
fun getBitmapByteCount(options: BitmapFactory.Options): Long {
    // Example: 1000 x 2000 ARGB_8888 with inSampleSize 2 gives 2,000,000 x 4 / (2 x 2) =
    // 2,000,000 bytes: both dimensions shrink by the sample size.
    val pixelCount: Long = (options.outHeight * options.outWidth).toLong()
    val config: Bitmap.Config = options.outConfig
    // Configs not listed, such as RGBA_F16, are costed at 8 bytes per pixel.
    val bytesPerPixel: Long = when (config) {
        Bitmap.Config.ALPHA_8 -> 1L
        Bitmap.Config.ARGB_4444, Bitmap.Config.RGB_565 -> 2L
        Bitmap.Config.ARGB_8888, Bitmap.Config.HARDWARE -> 4L
        else -> 8L
    }
    val sampleSize = options.inSampleSize
    // A sample size of 0 or 1 means no downsampling, so the divisor stays 1.
    return pixelCount * bytesPerPixel / (if (sampleSize > 1) sampleSize.toLong() * sampleSize else 1)
}

fun Context.getMemoryInfo(): ActivityManager.MemoryInfo {
    val memoryInfo = ActivityManager.MemoryInfo()
    // Fills a fresh MemoryInfo from ActivityManager; the !! throws if the service cannot be
    // obtained.
    ContextCompat.getSystemService(applicationContext, ActivityManager::class.java)!!.getMemoryInfo(memoryInfo)
    return memoryInfo
}

fun getPackageInfo(context: Context, flags: Int): PackageInfo =
    context.packageManager.getPackageInfo(context.packageName, flags)!!

/**
 * A null, finishing or destroyed activity all count as gone, so callers can skip UI work with one
 * check.
 */
@JvmStatic
fun isActivityGone(activity: Activity?): Boolean =
    activity == null || activity.isFinishing || activity.isDestroyed

/**
 * @return true if this app's live wallpaper is the current wallpaper or the service reports itself as active.
 */
fun isLiveWallpaperActive(context: Context): Boolean {
    val wallpaperInfo = WallpaperManager.getInstance(context).wallpaperInfo
    // && binds tighter than ||. The cast throws if stateLiveData holds a non-Boolean.
    return wallpaperInfo != null && wallpaperInfo.packageName == context.packageName
            || LiveWallpaperService.stateLiveData.value as Boolean
}

/**
 * A fragment that is detached, or whose host activity is gone, counts as gone.
 */
fun isFragmentGone(fragment: Fragment): Boolean =
    !fragment.isAdded || isActivityGone(fragment.activity)

fun isOnMainThread(): Boolean = Looper.getMainLooper().isCurrentThread

fun navigateToAction(navController: NavController, navigationActionId: Int): Unit = with(navController) {
    val currentNavBackStackEntry = currentBackStackEntry

    // A second call made while a transition is under way finds the entry below RESUMED and does
    // nothing, which keeps a destination from being pushed twice.
    if (currentNavBackStackEntry == null || currentNavBackStackEntry.lifecycle.currentState < Lifecycle.State.RESUMED) {
        return
    }

    val oldNavDestination: NavDestination = currentNavBackStackEntry.destination

    // Each early return here ends the call quietly when the action, parent graph, target node or
    // either class name cannot be resolved.
    val navAction = oldNavDestination.getAction(navigationActionId) ?: return

    val graph: NavGraph = oldNavDestination.parent ?: return

    val newNavDestination = graph.findNode(navAction.destinationId) ?: return
    val newDestinationClassName = newNavDestination.getDestinationClassName() ?: return

    val oldDestinationClassName = oldNavDestination.getDestinationClassName() ?: return

    // Logged before navigating, so any exception thrown by navigate is preceded by this context in
    // diagnostics.
    DiagnosticsReporter.logMessage("NavController try to navigate using navigationActionId from:$oldDestinationClassName navigatorName:${oldNavDestination.navigatorName} newDestinationClassName:$newDestinationClassName")

    // An empty back stack falls back to the graph. A null result throws.
    val currentNode: NavDestination =
        (currentDestination ?: navController.graph)
            ?: throw IllegalStateException(
                "No current destination found. Ensure a navigation graph has been " + "set for NavController $this."
            )

    // The id is first treated as an action on the current node; when no action matches, it is used
    // directly as a destination id.
    val navAction2 = currentNode.getAction(navigationActionId)

    val combinedArgs: Bundle?
    val navOptions: NavOptions?
    val destId: Int
    if (navAction2 != null) {
        navOptions = navAction2.navOptions
        destId = navAction2.destinationId
        val defaultArgs = navAction2.defaultArguments
        // Default arguments are copied into a new Bundle so navigation never writes into the
        // action's own bundle.
        combinedArgs = if (defaultArgs != null) Bundle().apply { putAll(defaultArgs) } else null
    } else {
        destId = navigationActionId
        navOptions = null
        combinedArgs = null
    }
    // Id 0 with popUpTo set (not -1) only pops the back stack and skips any destination lookup.
    if (destId == 0 && navOptions != null && navOptions.popUpToId != -1) {
        popBackStack(navOptions.popUpToId, navOptions.isPopUpToInclusive())
        return
    }
    // Id 0 without a usable popUpTo fails here with IllegalArgumentException.
    require(destId != 0) { "Destination id == 0 can only be used in conjunction with a valid navOptions.popUpTo" }

    val node: NavDestination? = navController.graph.findNode(destId)
    if (node == null) {
        // The error text differs by whether the missing destination was reached through an action
        // or was the id itself.
        val dest = NavDestination.getDisplayName(context, destId)
        if (navAction2 == null) {
            throw IllegalArgumentException(
                "Navigation action/destination $dest" + " cannot be found from the current destination $currentNode"
            )
        } else {
            val toDest = NavDestination.getDisplayName(context, navigationActionId)
            throw IllegalArgumentException(
                "Navigation destination $dest referenced from " + "action $toDest cannot be found from the current destination $currentNode"
            )
        }
    }

    // Navigates by the resolved node's id with the action's options and copied default arguments.
    navigate(node.id, combinedArgs, navOptions)
}

/**
 * Registration must happen before the fragment is started, so this belongs in field initialisation
 * or onCreate.
 */
fun registerActivityResultCallback(fragment: Fragment, customCallback: ActivityResultListener) =
    fragment.registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        // Only a result the started activity confirmed reaches the callback: a cancelled
        // picker or cropper leaves everything as it was.
        if (it.resultCode == Activity.RESULT_OK) customCallback.onResult(it)
    }

/**
 * When called from the main thread the runnable runs inline, since waiting on the latch there
 * would block the very thread that must run it.
 */
fun runOnMainThreadBlocking(r: Runnable) {
    if (isOnMainThread()) {
        r.run()
    } else {
        val latch = CountDownLatch(1)
        mainHandler.post {
            try {
                r.run()
            } finally {
                // Counting down in finally keeps the caller from waiting forever when the runnable
                // throws; the exception itself surfaces on the main thread, not in the caller.
                latch.countDown()
            }
        }
        latch.await()
    }
}

/**
 * Unlike the blocking variant, an off-main call returns at once and the runnable runs later.
 */
fun runOnMainThread(r: Runnable) {
    if (isOnMainThread()) {
        r.run()
    } else {
        mainHandler.post(r)
    }
}


fun setupWindowInsets(activity: BoundActivity<*>) = with(activity) {
    setSystemBarsVisible(this, false)
    // Hides the bars, then sets a listener that returns the insets unchanged, replacing any
    // listener set earlier on the decor view.
    ViewCompat.setOnApplyWindowInsetsListener(window.decorView) { _, windowInsets ->
        windowInsets
    }
}

fun setSystemBarsVisible(activity: Activity, isVisible: Boolean): Unit = with(activity) {
    if (isActivityGone(this)) {
        return
    }
    // Passing false when hiding lets content draw edge to edge beneath where the bars were.
    WindowCompat.setDecorFitsSystemWindows(this.window, isVisible)
    val window = this.window
    val insetsController = WindowInsetsControllerCompat(window, window.decorView)
    // show or hide the system bars
    if (isVisible) {
        insetsController.show(WindowInsetsCompat.Type.systemBars())
        return
    }
    insetsController.hide(WindowInsetsCompat.Type.systemBars())
    // A swipe from the edge then shows the bars briefly before they hide again.
    insetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
}

/**
 * Try launch the intents in the sequence, logging each failure.
 *
 * @return true when an intent was launched. Otherwise, return false.
 */
fun launchFirstSuccessful(launcher: ActivityResultLauncher<Intent>, intents: Array<Intent>): Boolean {
    // The return inside onSuccess leaves the whole function; with two intents where the first
    // throws, the failure is logged as index:0/2 and index 1 is tried next.
    intents.forEachIndexed { index, intent ->
        runCatching { launcher.launch(intent) }
            .onSuccess { return true }
            .onFailure { DiagnosticsReporter.recordError("index:$index/${intents.size} intent:$intent", it) }
    }
    return false
}

/**
 * A null intent returns false without an attempt; any Throwable from startActivity is printed and
 * turned into false.
 */
fun startActivitySafely(activity: Activity, intent: Intent?): Boolean = with(activity) {
    if (intent != null) try {
        startActivity(intent)
        true
    } catch (th: Throwable) {
        th.printStackTrace()
        false
    } else {
        false
    }
}

/**
 * Behaves like startActivitySafely, but also reports the failing intent through
 * DiagnosticsReporter.
 */
fun startFragmentActivitySafely(fragment: Fragment, intent: Intent?): Boolean = with(fragment) {
    if (intent != null) try {
        startActivity(intent)
        true
    } catch (th: Throwable) {
        th.printStackTrace()
        DiagnosticsReporter.recordError("intent:$intent", th)
        false
    } else {
        false
    }
}
}
