/*
 * Builds the view binding for the dynamic-colours tutorial page from an already inflated root
 * view. Each required child is looked up in a fixed order, and the variable id always holds the ID
 * currently being checked. The first lookup that returns null therefore stops the chain and is
 * reported by its resource name. The root itself must be a NestedScrollView; it is passed to the
 * binding twice, as the root and as the scroll view.
 */
package app.tutorial

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.google.android.flexbox.FlexboxLayout
import com.lb.lwp_plus.databinding.Fragment4DynamicColorsCompatibilityBinding
import com.lb.lwp_plus.R

object Fragment4Binding : (View) -> Fragment4DynamicColorsCompatibilityBinding {
    override fun invoke(view: View): Fragment4DynamicColorsCompatibilityBinding {
        // Set before each lookup, so when the nesting falls through to the throw at the end, it
        // names the first view that was not found.
        var id: Int = R.id.description
        val description: TextView? = view.findViewById<View>(R.id.description) as TextView?
        if (description != null) {
            id = R.id.dynamicColorsButton
            val dynamicColorsButton: Button? = view.findViewById<View>(R.id.dynamicColorsButton) as Button?
            if (dynamicColorsButton != null) {
                id = R.id.flexbox
                val flexbox: FlexboxLayout? = view.findViewById<View>(R.id.flexbox) as FlexboxLayout?
                if (flexbox != null) {
                    id = R.id.step1TextView
                    // The three step text views are only checked for presence; none of them is
                    // stored in the binding.
                    if ((view.findViewById<View>(R.id.step1TextView) as TextView?) != null) {
                        id = R.id.step2TextView
                        if ((view.findViewById<View>(R.id.step2TextView) as TextView?) != null) {
                            id = R.id.step3TextView
                            if ((view.findViewById<View>(R.id.step3TextView) as TextView?) != null) {
                                // The root is cast only after the step checks. A root that is not
                                // a NestedScrollView throws ClassCastException here rather than
                                // the missing-view error.
                                val scrollView: NestedScrollView = view as NestedScrollView
                                id = R.id.setWallpaperButton
                                val setWallpaperButton: Button? = view.findViewById<View>(R.id.setWallpaperButton) as Button?
                                if (setWallpaperButton != null) {
                                    return Fragment4DynamicColorsCompatibilityBinding(
                                        scrollView,
                                        description,
                                        dynamicColorsButton,
                                        flexbox,
                                        scrollView,
                                        setWallpaperButton
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName returns the full package:type/entry name, so the message identifies the
        // view without looking up the raw number.
        val missingId: String = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $missingId")
    }
}
