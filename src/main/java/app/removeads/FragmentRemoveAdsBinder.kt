package app.removeads

import android.view.View
import app.databinding.FragmentRemoveAdsBinding
import kotlin.jvm.internal.FunctionReferenceImpl

// Function reference to FragmentRemoveAdsBinding.bind, used as a view binding factory.
class FragmentRemoveAdsBinder(
    arity: Int,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int
) : FunctionReferenceImpl(arity, owner, name, signature, flags),
    (View) -> FragmentRemoveAdsBinding {

    /**
     * Binds a view that is already inflated rather than inflating one. Arity 1 matches the single
     * View parameter.
     */
    override fun invoke(p0: View): FragmentRemoveAdsBinding {

        return FragmentRemoveAdsBinding.bind(p0)
    }

    companion object {

        /**
         * Shared instance. Its owner, name and signature must describe
         * FragmentRemoveAdsBinding.bind(View).
         */
        @JvmField
        val INSTANCE: FragmentRemoveAdsBinder = FragmentRemoveAdsBinder(
            1,
            FragmentRemoveAdsBinding::class.java,
            "bind",
            "bind(Landroid/view/View;)Lcom/lb/lwp_plus/databinding/FragmentRemoveAdsBinding;",
            0
        )

    }

}
