package com.lb.lwp_plus.activities.backup_current_wallpaper

import android.app.WallpaperInfo
import android.app.WallpaperManager
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import app.backup.BackupClickListener
import app.backup.BackupResultCallback
import app.backup.BackupScreenState
import app.backup.BackupStateRenderer
import app.backup.BackupViewModel
import app.backup.LiveDataObserverAdapter
import app.diagnostics.AndroidUtils
import com.lb.common_utils.BoundActivity
import com.lb.lwp_plus.R
import com.lb.lwp_plus.databinding.ActivityBackupCurrentWallpaperBinding
import settings.SettingsResult

/**
 * Backs up the current home- or lock-screen wallpaper image into a folder the user picks; a live
 * wallpaper has no image, so its info is offered instead.
 */
class BackupCurrentWallpaperActivity :
    BoundActivity<ActivityBackupCurrentWallpaperBinding>(ActivityBackupCurrentWallpaperBinding::inflate) {

    val viewModel: BackupViewModel by viewModels()

    /** Which wallpaper the folder being picked is for (true: the lock screen's); null when none. */
    var pendingIsLockWallpaper: Boolean? = null

    // BackupResultCallback serves every launcher; its kind says which result type it gets.
    private val appDetailsLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), callback<ActivityResult>(0))
    val storagePermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission(), callback<Boolean>(1))
    val allFilesAccessLauncher =
        registerForActivityResult(SettingsResult.AllFilesAccessContract(), callback<SettingsResult>(2))
    private val backupFolderLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), callback<ActivityResult>(3))

    @Suppress("UNCHECKED_CAST")
    private fun <O> callback(kind: Int) = BackupResultCallback(this, kind) as ActivityResultCallback<O>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setSupportActionBar(binding.toolbar)
        setTitle(R.string.backup_title)
        binding.previewButton.setOnClickListener(BackupClickListener(this, 0))
        binding.backupLockWallpaperButton.setOnClickListener(BackupClickListener(this, 1))
        binding.backupSystemWallpaperButton.setOnClickListener(BackupClickListener(this, 2))
        binding.lockLiveWallpaperInfoButton.setOnClickListener(BackupClickListener(this, 3))
        binding.systemLiveWallpaperInfoButton.setOnClickListener(BackupClickListener(this, 4))
        viewModel.screenState.observe(this, LiveDataObserverAdapter(BackupStateRenderer(this, 0), 1))
        viewModel.backupState.observe(this, LiveDataObserverAdapter(BackupStateRenderer(this, 1), 1))
    }

    override fun onResume() {
        super.onResume()
        // The wallpapers may have changed while the screen was away.
        refreshState()
    }

    /** Lets the user pick the folder to save the pending wallpaper into. */
    fun pickBackupFolder() {
        AndroidUtils.launchFirstSuccessful(backupFolderLauncher, arrayOf(Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)))
    }

    /** Opens the app info of the live wallpaper's app. */
    fun showLiveWallpaperInfo(info: WallpaperInfo) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", info.packageName, null))
        AndroidUtils.launchFirstSuccessful(appDetailsLauncher, arrayOf(intent))
    }

    /** Shows the sections that fit the current home- and lock-screen wallpapers. */
    fun refreshState() {
        val wallpaperManager = WallpaperManager.getInstance(this)
        if (!wallpaperManager.isWallpaperSupported) {
            viewModel.screenState.value = BackupScreenState.Unavailable
            return
        }
        val homeIsLive = AndroidUtils.getWallpaperInfoCompat(wallpaperManager, WallpaperManager.FLAG_SYSTEM) != null
        val lockIsLive = AndroidUtils.getWallpaperInfoCompat(wallpaperManager, WallpaperManager.FLAG_LOCK) != null
        // A lock screen without a wallpaper of its own (id -1) shows the home screen's.
        val lockHasOwnWallpaper = lockIsLive || wallpaperManager.getWallpaperId(WallpaperManager.FLAG_LOCK) > 0
        viewModel.screenState.value = when {
            !lockHasOwnWallpaper ->
                if (homeIsLive) BackupScreenState.SharedLiveWallpaper else BackupScreenState.SharedImage
            homeIsLive && lockIsLive -> BackupScreenState.SeparateLiveWallpapers
            homeIsLive || lockIsLive -> BackupScreenState.OneLiveWallpaper(homeIsLive)
            else -> BackupScreenState.SeparateImages
        }
    }
}
