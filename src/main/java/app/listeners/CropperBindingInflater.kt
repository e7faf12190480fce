package app.listeners

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ViewSwitcher
import androidx.appcompat.widget.AppCompatImageView
import app.binding.ViewBindingFunction
import app.views.ViewFinder
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.lb.lwp_plus.databinding.ActivityAnimationCropperBinding
import kotlin.jvm.internal.FunctionReferenceImpl

class CropperBindingInflater(
    arity: Int,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int
) : FunctionReferenceImpl(arity, owner, name, signature, flags), ViewBindingFunction {

    override fun invoke(layoutInflater: Any?): Any {
        val layoutInflater2 = layoutInflater as LayoutInflater
        val inflate: View = layoutInflater2.inflate(2131492892, null as ViewGroup?, false)
        // Id reported in the exception when a required view is missing.
        var missingId = 2131296359
        val imageView = ViewFinder.findChildById(2131296359, inflate) as AppCompatImageView?
        if (imageView != null) {
            missingId = 2131296363
            // The AppBarLayout must exist, but it is not kept in the binding.
            if ((ViewFinder.findChildById(2131296363, inflate) as AppBarLayout?) != null) {
                missingId = 2131296552
                val fab = ViewFinder.findChildById(2131296552, inflate) as FloatingActionButton?
                if (fab != null) {
                    missingId = 2131297000
                    val layout = ViewFinder.findChildById(2131297000, inflate) as LinearLayout?
                    if (layout != null) {
                        missingId = 2131297159
                        val toolbar = ViewFinder.findChildById(2131297159, inflate) as MaterialToolbar?
                        if (toolbar != null) {
                            missingId = 2131297189
                            val switcher = ViewFinder.findChildById(2131297189, inflate) as ViewSwitcher?
                            if (switcher != null) {
                                // The inflated root must be a FrameLayout, or the cast throws.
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
        // This is reached only when one of the lookups returned null.
        throw NullPointerException(
            "Missing required view with ID: " + inflate.resources.getResourceName(missingId)
        )
    }

    companion object {
        /**
         * This is a single shared arity-1 function reference. The signature string must match the
         * binding's static inflate(LayoutInflater) method.
         */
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
