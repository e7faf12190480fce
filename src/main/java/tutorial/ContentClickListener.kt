package tutorial

import android.view.View
import com.lb.lwp_plus.activities.tutorial.fragments.Fragment3ChooseContent

/**
 * The options buttons of the content step pick again: action 0 another animation, any other value
 * another image.
 */
class ContentClickListener(private val fragment: Fragment3ChooseContent, private val action: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            0 -> fragment.launchAnimationPicker()
            else -> fragment.launchGalleryPicker()
        }
    }
}
