package com.lb.lwp_plus.activities.current_wallpaper_chooser

import android.Manifest
import android.app.WallpaperManager
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.lb.lwp_plus.R
import tasks.DispatchRunnable
import wallpaper.WallpaperReadPermission
import wallpaper.chooser.WallpaperChooserViewModel

/**
 * Copies the current home (or, with EXTRA_IS_LOCK_WALLPAPER_NEEDED, lock screen) wallpaper into a
 * file of the app and returns its content Uri as the result's data, for the image cropper. Asks for
 * the storage permission first where reading the wallpaper needs it (DispatchRunnable kind 8 takes
 * the answer; denied without a dialog, the app's settings page opens).
 */
class CurrentLockWallpaperChooserActivity : AppCompatActivity() {

    companion object {
        const val EXTRA_IS_LOCK_WALLPAPER_NEEDED = "EXTRA_IS_LOCK_WALLPAPER_NEEDED"
        /** androidx.core's FileProvider of the manifest (res/xml/file_provider_paths.xml). */
        const val FILE_PROVIDER_AUTHORITY = "com.lb.lwp_plus.fileprovider"
    }

    lateinit var viewModel: WallpaperChooserViewModel

    /** The wallpaper to copy: WallpaperManager.FLAG_LOCK or FLAG_SYSTEM. */
    var copySource = WallpaperManager.FLAG_SYSTEM

    /** When the permission was asked for (elapsedRealtime): an answer within 500 ms came without a dialog. */
    var permissionRequestTime = 0L

    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { DispatchRunnable(this, 8).run() }

    /** The app's settings page opens in a task of its own; the return is seen in onRestart. */
    val settingsLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply {
            addView(ProgressBar(context), FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        })
        copySource = if (intent.getBooleanExtra(EXTRA_IS_LOCK_WALLPAPER_NEEDED, false)) WallpaperManager.FLAG_LOCK else WallpaperManager.FLAG_SYSTEM
        viewModel = ViewModelProvider(this)[WallpaperChooserViewModel::class.java]
        viewModel.copiedWallpaper.observe(this) { uri ->
            if (uri != null)
                setResult(RESULT_OK, Intent().setData(uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION))
            else
                Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show()
            finish()
        }
        // after a recreation the request or the copy is already under way
        if (savedInstanceState != null)
            return
        if (WallpaperReadPermission.canReadStorage(this)) {
            viewModel.startCopy(copySource)
        } else {
            permissionRequestTime = SystemClock.elapsedRealtime()
            permissionLauncher.launch(Manifest.permission.READ_EXTERNAL_STORAGE)
        }
    }

    override fun onRestart() {
        super.onRestart()
        // back from the settings page: copy if the permission was granted there, else give up
        if (viewModel.pendingRefresh == null)
            return
        viewModel.cancelRefresh()
        if (WallpaperReadPermission.canReadStorage(this))
            viewModel.startCopy(copySource)
        else
            finish()
    }
}
