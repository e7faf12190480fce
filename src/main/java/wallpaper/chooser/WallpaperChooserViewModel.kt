package wallpaper.chooser

import android.app.Application
import android.app.WallpaperManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Handler
import androidx.core.content.FileProvider
import androidx.core.graphics.drawable.toBitmap
import androidx.lifecycle.MutableLiveData
import app.core.TaskViewModel
import app.diagnostics.DiagnosticsReporter
import app.threading.WorkerThread
import com.lb.lwp_plus.activities.current_wallpaper_chooser.CurrentLockWallpaperChooserActivity
import tasks.DispatchRunnable
import wallpaper.WallpaperReadPermission
import java.io.File
import java.io.FileInputStream
import java.lang.ref.WeakReference

/** The current-wallpaper chooser's work: the copy, and the wait for a permission granted in the settings. */
class WallpaperChooserViewModel(application: Application) : TaskViewModel(application) {

    val handler: Handler = mainHandler

    /** The check that runs while the user is on the app's settings page (DispatchRunnable kind 9 cancels it). */
    var pendingRefresh: Runnable? = null

    /** The copy's content Uri once made; null when the wallpaper could not be copied. */
    val copiedWallpaper = MutableLiveData<Uri?>()

    private var copyStarted = false

    init {
        pendingTasks.add(DispatchRunnable(this, 9))
    }

    /** Copies the wallpaper [which] (WallpaperManager.FLAG_LOCK / FLAG_SYSTEM) in the background, once. */
    fun startCopy(which: Int) {
        if (copyStarted)
            return
        copyStarted = true
        WorkerThread { copiedWallpaper.postValue(copyWallpaper(which)) }.start()
    }

    /** Checks every second whether the permission was granted (in the settings page) and then copies. */
    fun scheduleRefresh(activityRef: WeakReference<CurrentLockWallpaperChooserActivity>) {
        cancelRefresh()
        val refresh = object : Runnable {
            override fun run() {
                val activity = activityRef.get() ?: return
                if (WallpaperReadPermission.canReadStorage(activity)) {
                    pendingRefresh = null
                    startCopy(activity.copySource)
                } else {
                    handler.postDelayed(this, 1000L)
                }
            }
        }
        pendingRefresh = refresh
        handler.postDelayed(refresh, 1000L)
    }

    fun cancelRefresh() {
        DispatchRunnable(this, 9).run()
        pendingRefresh = null
    }

    /**
     * The wallpaper's own file as it is (a lock screen without a wallpaper of its own shows the home
     * one); a built-in wallpaper without a file is saved as a PNG of what it draws.
     */
    private fun copyWallpaper(which: Int): Uri? = try {
        val manager = WallpaperManager.getInstance(appContext)
        val file = File(appContext.cacheDir, "current_wallpaper")
        val wallpaperFile = manager.getWallpaperFile(which) ?: manager.getWallpaperFile(WallpaperManager.FLAG_SYSTEM)
        if (wallpaperFile != null) {
            wallpaperFile.use {
                FileInputStream(it.fileDescriptor).use { input -> file.outputStream().use { output -> input.copyTo(output) } }
            }
        } else {
            val bitmap = manager.drawable!!.toBitmap()
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        FileProvider.getUriForFile(appContext, CurrentLockWallpaperChooserActivity.FILE_PROVIDER_AUTHORITY, file)
    } catch (e: Exception) {
        DiagnosticsReporter.recordError("failed to copy the current wallpaper ($which)", e)
        null
    }
}
