package com.lb.lwp_plus.activities.tutorial.fragments

import android.os.Bundle
import android.view.View
import app.binding.ViewBindingDelegate
import com.lb.lwp_plus.databinding.Fragment1IntroBinding
import app.diagnostics.AndroidUtils
import app.diagnostics.ThemeUtils
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.lb.lwp_plus.R
import com.lb.lwp_plus.activities.tutorial.BaseTutorialFragment

/** The tutorial's first step: what the app does. */
class Fragment1Intro : BaseTutorialFragment(R.layout.fragment_1) {

    val binding by ViewBindingDelegate(this, Fragment1IntroBinding::bind)

    /** On to the import step, or straight to the content step when there is nothing to import. */
    override fun onConfigureFab(fab: FloatingActionButton) {
        AndroidUtils.navigateToAction(
            getNavController(),
            if (Fragment2ImportCurrentWallpaper.canImportCurrentWallpaper(activity!!))
                R.id.action_fragment_1_to_fragment_2
            else
                R.id.action_fragment_1_to_fragment_3
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ThemeUtils.setupScrolling(binding.scrollView)
    }
}
