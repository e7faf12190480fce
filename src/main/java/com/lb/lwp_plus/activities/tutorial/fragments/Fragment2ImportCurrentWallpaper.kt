package com.lb.lwp_plus.activities.tutorial.fragments

import android.os.Bundle
import android.view.View
import wallpaper.callbacks.CallbackDispatcher
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.lb.lwp_plus.R
import com.lb.lwp_plus.activities.tutorial.BaseTutorialFragment
import databinding.Fragment2ImportCurrentWallpaperBinding
import delegates.LifecycleHost
import tutorial.lifecycle.TutorialStateObserver
import app.tutorial.ActivityResultHandler
import app.tutorial.WallpaperImportClickListener
import app.diagnostics.AndroidUtils
import app.diagnostics.ThemeUtils

class Fragment2ImportCurrentWallpaper :
    BaseTutorialFragment(R.layout.fragment_2) {

    val binding: Fragment2ImportCurrentWallpaperBinding by LifecycleHost(
        this,
        Fragment2ImportCurrentWallpaperBinding::bind)

    /**
     * Registered at construction, so registration happens before onCreate, as the Activity Result
     * API requires.
     */
    @JvmField
    val primaryViewModel =
        AndroidUtils.registerActivityResultCallback(
            this,
            CallbackDispatcher(this, 11)
        )

    @JvmField
    val secondaryViewModel =
        AndroidUtils.registerActivityResultCallback(
            this,
            ActivityResultHandler(this)
        )

    /**
     * Moves on from this step to the content-choice step through the graph action.
     */
    override fun onConfigureFab(fab: FloatingActionButton) {
        fab.run {
            AndroidUtils.navigateToAction(
                lazyTarget = getLazyTarget(),
                destId = R.id.action_fragment_2_to_fragment_3,
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.scrollView.run {
            ThemeUtils.setupScrolling(this)
        }
        // The three buttons share one listener class and are told apart by index 0, 1 and 2.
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
        // Observer is tied to the view lifecycle and is re-added whenever the view is recreated.
        viewLifecycleOwner.lifecycle.addObserver(
            TutorialStateObserver(this, 1)
        )
    }

    companion object
}
