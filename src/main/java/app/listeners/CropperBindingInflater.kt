/*
 * Inflates the animation cropper layout and wraps its views in an ActivityAnimationCropperBinding.
 * Extending FunctionReferenceImpl and the function type lets the single BINDING_INFLATER instance
 * be passed wherever a LayoutInflater-to-binding function is expected, carrying metadata that
 * names ActivityAnimationCropperBinding.inflate. Required views are looked up one by one in a
 * fixed order, and the first absent one ends the search with an exception.
 */
package app.listeners

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ViewSwitcher
import androidx.appcompat.widget.AppCompatImageView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.lb.lwp_plus.databinding.ActivityAnimationCropperBinding
import kotlin.jvm.internal.FunctionReferenceImpl
import com.lb.lwp_plus.R

class CropperBindingInflater(
    arity: Int,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int
) : FunctionReferenceImpl(arity, owner, name, signature, flags), (LayoutInflater) -> Any? {

    override fun invoke(layoutInflater: LayoutInflater): ActivityAnimationCropperBinding {
        // With a null parent and attachToRoot false, the root view is returned on its own and not
        // added to any hierarchy.
        val inflate: View = layoutInflater.inflate(R.layout.activity_animation_cropper, null as ViewGroup?, false)
        // Id reported in the exception when a required view is missing.
        var missingId = R.id.imageView
        val imageView = inflate.findViewById<View>(R.id.imageView) as AppCompatImageView?
        if (imageView != null) {
            // missingId is advanced before each lookup, so it always names the view that failed.
            // For example, if imageView and appBarLayout are found but fab is not, it holds
            // R.id.fab.
            missingId = R.id.appBarLayout
            // appBarLayout must exist but is not passed to the binding.
            if ((inflate.findViewById<View>(R.id.appBarLayout) as AppBarLayout?) != null) {
                missingId = R.id.fab
                val fab = inflate.findViewById<View>(R.id.fab) as FloatingActionButton?
                if (fab != null) {
                    missingId = R.id.progressLayout
                    val layout = inflate.findViewById<View>(R.id.progressLayout) as LinearLayout?
                    if (layout != null) {
                        missingId = R.id.toolbar
                        val toolbar = inflate.findViewById<View>(R.id.toolbar) as MaterialToolbar?
                        if (toolbar != null) {
                            missingId = R.id.viewSwitcher
                            val switcher = inflate.findViewById<View>(R.id.viewSwitcher) as ViewSwitcher?
                            if (switcher != null) {
                                // The root must be a FrameLayout, or the cast throws
                                // ClassCastException.
                                return ActivityAnimationCropperBinding(
                                    inflate as FrameLayout,
                                    imageView,
                                    fab,
                                    layout,
                                    toolbar,
                                    switcher
                                )
                            }
                        }
                    }
                }
            }
        }
        // getResourceName puts the package:type/entry form of the id into the message.
        throw NullPointerException(
            "Missing required view with ID: " + inflate.resources.getResourceName(missingId)
        )
    }

    companion object {
        @JvmField
        val BINDING_INFLATER: CropperBindingInflater = CropperBindingInflater(
            1,
            ActivityAnimationCropperBinding::class.java,
            "inflate",
            "inflate(Landroid/view/LayoutInflater;)Lcom/lb/lwp_plus/databinding/ActivityAnimationCropperBinding;",
            0
        )
    }
}
