package com.lb.lwp_plus.activities.tutorial.fragments

import android.app.WallpaperManager
import android.content.Intent
import android.os.Bundle
import android.view.View
import app.binding.ViewBindingDelegate
import app.diagnostics.AndroidUtils
import app.diagnostics.ThemeUtils
import app.tutorial.Fragment5Binding
import app.wallpaper.WallpaperIntents
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.lb.lwp_plus.R
import com.lb.lwp_plus.activities.tutorial.BaseTutorialFragment
import com.lb.lwp_plus.activities.tutorial.TutorialActivity

/** The last step where the system takes its colours from the live wallpaper: setting it. */
class Fragment5SetAsLiveWallpaper : BaseTutorialFragment(R.layout.fragment_5) {

    val binding by ViewBindingDelegate(this, Fragment5Binding)

    override fun onConfigureFab(fab: FloatingActionButton) {
        (activity as TutorialActivity).finishTutorial()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ThemeUtils.setupScrolling(binding.scrollView)
        binding.setLiveWallpaperButton.setOnClickListener {
            // The same screens as the settings item, in the same order: this wallpaper's preview
            // (the chooser when a live wallpaper is already active), the chooser, then the first two
            // fallbacks; the first one that starts ends it.
            val chooserIntent = Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER)
            val intents =
                if (AndroidUtils.isLiveWallpaperActive(activity!!)) listOf(chooserIntent)
                else listOf(WallpaperIntents.createSetWallpaperIntent(), chooserIntent)
            (intents + WallpaperIntents.createFallbackIntents().take(2))
                .any { AndroidUtils.startFragmentActivitySafely(this, it) }
        }
    }
}
