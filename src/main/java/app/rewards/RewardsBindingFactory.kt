package app.rewards

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ViewAnimator
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.lb.lwp_plus.R
import com.lb.lwp_plus.databinding.ActivityRewardsBinding

/**
 * Inflates the rewards layout and binds its views; throws if any required view is missing.
 */
object RewardsBindingFactory : (LayoutInflater) -> ActivityRewardsBinding {
    override fun invoke(layoutInflater: LayoutInflater): ActivityRewardsBinding {
        val rootView: View = layoutInflater.inflate(R.layout.activity_rewards, null, false)
        // viewId always holds the ID being looked up, so the exception names the first missing
        // view.
        var viewId = 2131296341
        run {
            val showAdButton = rootView.findViewById<Button>(viewId) ?: return@run
            viewId = 2131296472
            val constraintLayout = rootView.findViewById<ConstraintLayout>(viewId) ?: return@run
            viewId = 2131296502
            val firstTextView = rootView.findViewById<TextView>(viewId) ?: return@run
            viewId = 2131296550
            val secondTextView = rootView.findViewById<TextView>(viewId) ?: return@run
            viewId = 2131296652
            val loadedLayout = rootView.findViewById<LinearLayout>(viewId) ?: return@run
            viewId = 2131296653
            val progressIndicator = rootView.findViewById<CircularProgressIndicator>(viewId) ?: return@run
            viewId = 2131297007
            val rewardsList = rootView.findViewById<RecyclerView>(viewId) ?: return@run
            // The root view must itself be a NestedScrollView; any other root type throws
            // ClassCastException.
            val scrollView = rootView as NestedScrollView
            viewId = 2131297189
            val contentAnimator = rootView.findViewById<ViewAnimator>(viewId) ?: return@run
            viewId = 2131297200
            val secondButton = rootView.findViewById<Button>(viewId) ?: return@run
            viewId = 2131297201
            val errorLayout = rootView.findViewById<LinearLayout>(viewId) ?: return@run
            viewId = 2131297202
            val adAnimator = rootView.findViewById<ViewAnimator>(viewId) ?: return@run
            // scrollView is passed twice, once as the root and once as the scroll view field.
            return ActivityRewardsBinding(
                scrollView, showAdButton,
                constraintLayout,
                firstTextView,
                secondTextView,
                loadedLayout,
                progressIndicator,
                rewardsList,
                scrollView,
                contentAnimator,
                secondButton,
                errorLayout,
                adAnimator
            )
        }
        // Reached only when a lookup returned null and left the run block early.
        throw NullPointerException(
            "Missing required view with ID: ".plus(
                rootView.resources.getResourceName(viewId)
            )
        )
    }

}
