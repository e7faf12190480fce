package app.ui.handlers

import android.view.View
import androidx.navigation.fragment.NavHostFragment
import com.lb.lwp_plus.R
import com.lb.lwp_plus.activities.tutorial.BaseTutorialFragment
import com.lb.lwp_plus.activities.tutorial.TutorialActivity

/** The tutorial's floating action button hands the click to the step on screen. */
class ClickHandler(private val activity: TutorialActivity, private val kind: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        val navHostFragment =
            activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_container) as NavHostFragment
        // The navigator makes the step on screen the nav host's primary navigation fragment.
        (navHostFragment.childFragmentManager.primaryNavigationFragment as? BaseTutorialFragment)
            ?.onConfigureFab(activity.binding.fab)
    }
}
