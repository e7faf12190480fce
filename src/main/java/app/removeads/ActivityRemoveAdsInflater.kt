package app.removeads

import android.view.LayoutInflater
import com.lb.lwp_plus.databinding.ActivityRemoveAdsBinding

// ActivityRemoveAdsBinding.inflate as a view binding factory.
object ActivityRemoveAdsInflater : (LayoutInflater) -> ActivityRemoveAdsBinding {

    /**
     * The call inflates a new binding each time.
     */
    override fun invoke(p0: LayoutInflater): ActivityRemoveAdsBinding {

        return ActivityRemoveAdsBinding.inflate(p0)
    }

}
