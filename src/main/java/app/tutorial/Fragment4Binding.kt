package app.tutorial

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.google.android.flexbox.FlexboxLayout
import com.lb.lwp_plus.databinding.Fragment4DynamicColorsCompatibilityBinding

/**
 * Binds the layout. Throws NullPointerException naming the first required view that is missing.
 */
object Fragment4Binding : (View) -> Fragment4DynamicColorsCompatibilityBinding {
    override fun invoke(view: View): Fragment4DynamicColorsCompatibilityBinding {
        // [id] always holds the id being looked up, so the message names exactly the view that
        // failed.
        var id: Int = 2131296444
        val field: TextView? = view.findViewById<View>(2131296444) as TextView?
        if (field != null) {
            id = 2131296510
            val field2: Button? = view.findViewById<View>(2131296510) as Button?
            if (field2 != null) {
                id = 2131296564
                val flexbox: FlexboxLayout? = view.findViewById<View>(2131296564) as FlexboxLayout?
                if (flexbox != null) {
                    id = 2131296983
                    // These three TextViews must exist but are not kept in the binding.
                    if ((view.findViewById<View>(2131296983) as TextView?) != null) {
                        id = 2131296984
                        if ((view.findViewById<View>(2131296984) as TextView?) != null) {
                            id = 2131296985
                            if ((view.findViewById<View>(2131296985) as TextView?) != null) {
                                // The root itself must be a NestedScrollView, otherwise
                                // ClassCastException; it fills two binding slots.
                                val wallpaperPreview: NestedScrollView = view as NestedScrollView
                                id = 2131297135
                                val wallpaperTargetToggle: Button? = view.findViewById<View>(2131297135) as Button?
                                if (wallpaperTargetToggle != null) {
                                    return Fragment4DynamicColorsCompatibilityBinding(
                                        wallpaperPreview,
                                        field,
                                        field2,
                                        flexbox,
                                        wallpaperPreview,
                                        wallpaperTargetToggle
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
        val missingId: String = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $missingId")
    }
}
