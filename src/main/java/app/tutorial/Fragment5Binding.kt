/*
 * Builds the view binding for the set-as-live-wallpaper tutorial page from an inflated root. It
 * checks three child views in order, recording in id which one is being looked up, and throws
 * naming the first one absent. The root must be a NestedScrollView and fills two binding slots.
 */
package app.tutorial

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.lb.lwp_plus.databinding.Fragment5SetAsLiveWallpaperBinding
import com.lb.lwp_plus.R

object Fragment5Binding : (View) -> Fragment5SetAsLiveWallpaperBinding {
    override fun invoke(view: View): Fragment5SetAsLiveWallpaperBinding {
        var id: Int = R.id.firstTextView
        val firstTextView: TextView? = view.findViewById<View>(R.id.firstTextView) as TextView?
        if (firstTextView != null) {
            id = R.id.descriptionTextView
            val descriptionTextView: TextView? = view.findViewById<View>(R.id.descriptionTextView) as TextView?
            if (descriptionTextView != null) {
                // Cast before the button lookup; a root of another type throws ClassCastException
                // instead of the missing-view error.
                val scrollView: NestedScrollView = view as NestedScrollView
                id = R.id.setLiveWallpaperButton
                val setLiveWallpaperButton: Button? = view.findViewById<View>(R.id.setLiveWallpaperButton) as Button?
                if (setLiveWallpaperButton != null) {
                    // Arguments are passed in a different order from the lookups; the scroll view
                    // is passed twice.
                    return Fragment5SetAsLiveWallpaperBinding(setLiveWallpaperButton, firstTextView, descriptionTextView, scrollView, scrollView)
                }
            }
        }
        val missingId: String = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $missingId")
    }
}
