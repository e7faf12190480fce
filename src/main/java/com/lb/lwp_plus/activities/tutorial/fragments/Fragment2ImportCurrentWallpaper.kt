/*
 * Tutorial step that offers to import the wallpaper currently set on the device. Two
 * activity-result launchers are registered while the fragment is constructed. Three buttons each
 * get a WallpaperImportClickListener, and the view lifecycle gets a TutorialStateObserver.
 * onConfigureFab moves on to step 3. The companion checks compare wallpaper ids to decide whether
 * there is anything to import at all.
 */
package com.lb.lwp_plus.activities.tutorial.fragments

import android.app.WallpaperManager
import android.content.Context
import android.os.Bundle
import android.view.View
import wallpaper.callbacks.CallbackDispatcher
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.lb.lwp_plus.R
import com.lb.lwp_plus.activities.tutorial.BaseTutorialFragment
import com.lb.lwp_plus.databinding.Fragment2ImportCurrentWallpaperBinding
import app.binding.ViewBindingDelegate
import tutorial.lifecycle.TutorialStateObserver
import app.tutorial.ActivityResultHandler
import app.tutorial.WallpaperImportClickListener
import app.diagnostics.AndroidUtils
import app.diagnostics.ThemeUtils

class Fragment2ImportCurrentWallpaper :
    BaseTutorialFragment(R.layout.fragment_2) {

    val binding: Fragment2ImportCurrentWallpaperBinding by ViewBindingDelegate(
        this,
        Fragment2ImportCurrentWallpaperBinding::bind)

    /**
     * Registered as field initializers, that is during construction. The Activity Result API
     * requires a fragment to register before it is created.
     */
    @JvmField
    val imageCropperLauncher =
        AndroidUtils.registerActivityResultCallback(
            this,
            CallbackDispatcher(this, 11)
        )

    @JvmField
    val wallpaperChooserLauncher =
        AndroidUtils.registerActivityResultCallback(
            this,
            ActivityResultHandler(this)
        )

    /**
     * The fab is only the receiver of run and is not used. Calling this method navigates from step
     * 2 to step 3 immediately.
     */
    override fun onConfigureFab(fab: FloatingActionButton) {
        fab.run {
            AndroidUtils.navigateToAction(
                getNavController(),
                R.id.action_fragment_2_to_fragment_3,
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.scrollView.run {
            ThemeUtils.setupScrolling(this)
        }
        binding.primaryButton.setOnClickListener(
            WallpaperImportClickListener(
                this,
                0
            )
        )
        binding.secondaryButton.setOnClickListener(
            WallpaperImportClickListener(
                this,
                1
            )
        )
        binding.tertiaryButton.setOnClickListener(
            WallpaperImportClickListener(
                this,
                2
            )
        )
        // Tied to the view lifecycle, so the observer follows each view instance rather than the
        // fragment.
        viewLifecycleOwner.lifecycle.addObserver(
            TutorialStateObserver(this, 1)
        )
    }

    companion object {
        /** Whether this step applies: the home or the lock screen has a wallpaper to import. */
        @JvmStatic
        fun canImportCurrentWallpaper(context: Context): Boolean =
            canImportHomeWallpaper(context) || canImportLockWallpaper(context)

        /** A home wallpaper is set (a negative id means none), and it isn't this live wallpaper. */
        @JvmStatic
        fun canImportHomeWallpaper(context: Context): Boolean =
            0 <= WallpaperManager.getInstance(context).getWallpaperId(WallpaperManager.FLAG_SYSTEM) &&
                !AndroidUtils.isLiveWallpaperActive(context)

        /** The lock screen has a wallpaper of its own (equal ids mean it shows the home one). */
        @JvmStatic
        fun canImportLockWallpaper(context: Context): Boolean {
            // Example: home id 5 and lock id 5 mean the lock screen mirrors the home wallpaper, so
            // the result is false. A lock id of 7 gives true, and a lock id of -1 gives false.
            val manager = WallpaperManager.getInstance(context)
            val lockWallpaperId = manager.getWallpaperId(WallpaperManager.FLAG_LOCK)
            return 0 <= lockWallpaperId && manager.getWallpaperId(WallpaperManager.FLAG_SYSTEM) != lockWallpaperId
        }
    }
}
