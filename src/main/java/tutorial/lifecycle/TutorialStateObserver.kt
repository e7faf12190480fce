package tutorial.lifecycle

import androidx.core.view.isVisible
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.lb.lwp_plus.activities.tutorial.fragments.Fragment2ImportCurrentWallpaper

/**
 * Each time the import step is resumed, it shows only the import buttons of wallpapers
 * that can be imported, as the settings' import items do.
 */
class TutorialStateObserver(private val fragment: Fragment2ImportCurrentWallpaper, private val kind: Int) :
    DefaultLifecycleObserver {

    override fun onResume(owner: LifecycleOwner) {
        val context = fragment.context!!
        fragment.binding.secondaryButton.isVisible =
            Fragment2ImportCurrentWallpaper.canImportHomeWallpaper(context)
        fragment.binding.tertiaryButton.isVisible =
            Fragment2ImportCurrentWallpaper.canImportLockWallpaper(context)
    }
}
