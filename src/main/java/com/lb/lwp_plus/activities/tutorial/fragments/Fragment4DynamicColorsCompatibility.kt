package com.lb.lwp_plus.activities.tutorial.fragments

import android.app.WallpaperManager
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import app.binding.ViewBindingDelegate
import app.dispatch.ClickDispatcher
import app.diagnostics.ThemeUtils
import app.tutorial.Fragment4Binding
import app.tutorial.TutorialMessage
import app.tutorial.ColorWallpaperSetter
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.lb.lwp_plus.R
import com.lb.lwp_plus.activities.tutorial.BaseTutorialFragment
import com.lb.lwp_plus.activities.tutorial.TutorialActivity

/**
 * The last step where the system can't take its dynamic colours from a live wallpaper: a plain
 * wallpaper of a chosen colour is set for the system to take them from, and the system's colour
 * settings are opened.
 */
class Fragment4DynamicColorsCompatibility : BaseTutorialFragment(R.layout.fragment_4) {

    val binding by ViewBindingDelegate(this, Fragment4Binding)

    override fun onConfigureFab(fab: FloatingActionButton) {
        (activity as TutorialActivity).finishTutorial()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ThemeUtils.setupScrolling(binding.scrollView)
        // The colour picker's choice becomes the system wallpaper.
        binding.setWallpaperButton.setOnClickListener(
            ClickDispatcher(4, ColorWallpaperSetter(this, WallpaperManager.getInstance(activity!!)), this)
        )
        // Dynamic colours came with Android 12; before that there are no such settings to open.
        binding.dynamicColorsButton.setOnClickListener(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                ClickDispatcher(
                    3,
                    arrayOf(Intent(Intent.ACTION_SET_WALLPAPER), Intent(Settings.ACTION_DISPLAY_SETTINGS)),
                    this
                )
            else
                ClickDispatcher(5, this, TutorialMessage(getString(R.string.tutorial_dynamic_colors_unsupported)))
        )
    }
}
