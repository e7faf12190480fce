package app.removeads

import android.view.View
import com.lb.lwp_plus.databinding.FragmentRemoveAdsBinding

// FragmentRemoveAdsBinding.bind as a view binding factory.
object FragmentRemoveAdsBinder : (View) -> FragmentRemoveAdsBinding {

    /**
     * Binds a view that is already inflated rather than inflating one.
     */
    override fun invoke(p0: View): FragmentRemoveAdsBinding {

        return FragmentRemoveAdsBinding.bind(p0)
    }

}
