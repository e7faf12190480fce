package app.removeads

import android.view.LayoutInflater
import app.databinding.ActivityRemoveAdsBinding
import kotlin.jvm.internal.FunctionReferenceImpl

// Function reference to ActivityRemoveAdsBinding.inflate, used as a view binding factory.
class ActivityRemoveAdsInflater(
    arity: Int,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int
) : FunctionReferenceImpl(arity, owner, name, signature, flags),
    (LayoutInflater) -> ActivityRemoveAdsBinding {

    /**
     * Arity 1 matches the single LayoutInflater parameter; the call inflates a new binding each
     * time.
     */
    override fun invoke(p0: LayoutInflater): ActivityRemoveAdsBinding {

        return ActivityRemoveAdsBinding.inflate(p0)
    }

    companion object {

        /**
         * Shared instance. Its owner, name and signature must describe
         * ActivityRemoveAdsBinding.inflate(LayoutInflater).
         */
        @JvmField
        val INSTANCE: ActivityRemoveAdsInflater = ActivityRemoveAdsInflater(
            1,
            ActivityRemoveAdsBinding::class.java,
            "inflate",
            "inflate(Landroid/view/LayoutInflater;)Lcom/lb/lwp_plus/databinding/ActivityRemoveAdsBinding;",
            0
        )

    }

}
