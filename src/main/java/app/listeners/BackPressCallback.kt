package app.listeners

import androidx.activity.OnBackPressedCallback
import com.lb.lwp_plus.R
import com.lb.lwp_plus.activities.main.MainActivity
import com.lb.lwp_plus.activities.tutorial.fragments.Fragment2ImportCurrentWallpaper
import com.lb.lwp_plus.activities.tutorial.fragments.Fragment3ChooseContent
import com.lb.lwp_plus.activities.website_viewer.WebsiteViewerActivity

class BackPressCallback @JvmOverloads constructor(private val target: Any, private val kind: Int, enabled: Boolean = true) : OnBackPressedCallback(enabled){

    override fun handleOnBackPressed()
    {
        when(kind) {
            0 ->     {
            val activity = target as MainActivity
            val suppressed = activity.moveTaskToBack(false)
            // Only when the task was not moved back: the dispatcher's default back runs while this
            // callback is disabled, and it is enabled again afterwards.
            if (!suppressed) {
                isEnabled = false
                activity.onBackPressedDispatcher.onBackPressed()
                isEnabled = true
            }    }
            1 ->     {val fragment = (target as Fragment3ChooseContent)
// context!! throws if the fragment is detached.
val canImport = Fragment2ImportCurrentWallpaper.canImportCurrentWallpaper(fragment.context!!)
            if (!canImport) {
                fragment.getNavController().popBackStack(R.id.fragment_3_choose_content, true)
            }
            else
                fragment.getNavController().popBackStack()    }
            2 ->     {val webView = (target as WebsiteViewerActivity).binding.webViewLayout.webView

            // Back goes through the page history, then closes the viewer.
            if (webView.canGoBack()) webView.goBack() else target.finish()    }
        }
    }
}
