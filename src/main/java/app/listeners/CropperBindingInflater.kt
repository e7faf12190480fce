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

class CropperBindingInflater(
    arity: Int,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int
) : FunctionReferenceImpl(arity, owner, name, signature, flags), (LayoutInflater) -> Any? {

    override fun invoke(layoutInflater: LayoutInflater): ActivityAnimationCropperBinding {
        val layoutInflater2 = layoutInflater
        val inflate: View = layoutInflater2.inflate(2131492892, null as ViewGroup?, false)
        // Id reported in the exception when a required view is missing.
        var missingId = 2131296359
        val imageView = inflate.findViewById<View>(2131296359) as AppCompatImageView?
        if (imageView != null) {
            missingId = 2131296363
            // The AppBarLayout must exist, but it is not kept in the binding.
            if ((inflate.findViewById<View>(2131296363) as AppBarLayout?) != null) {
                missingId = 2131296552
                val fab = inflate.findViewById<View>(2131296552) as FloatingActionButton?
                if (fab != null) {
                    missingId = 2131297000
                    val layout = inflate.findViewById<View>(2131297000) as LinearLayout?
                    if (layout != null) {
                        missingId = 2131297159
                        val toolbar = inflate.findViewById<View>(2131297159) as MaterialToolbar?
                        if (toolbar != null) {
                            missingId = 2131297189
                            val switcher = inflate.findViewById<View>(2131297189) as ViewSwitcher?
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
