/*
 * Inflates the rewards screen layout and wires its views into an ActivityRewardsBinding, acting as
 * a function from LayoutInflater to binding. Each required view is looked up in turn. The first
 * one that is missing ends the lookup, which then ends in an exception naming that view.
 */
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

object RewardsBindingFactory : (LayoutInflater) -> ActivityRewardsBinding {
    override fun invoke(layoutInflater: LayoutInflater): ActivityRewardsBinding {
        // Inflated with no parent and not attached, so the caller must place the root itself.
        val rootView: View = layoutInflater.inflate(R.layout.activity_rewards, null, false)
        // viewId always holds the ID currently being looked up, so after an early exit it names
        // the missing view in the message below.
        var viewId = R.id.showAdButton
        run {
            // return@run leaves only the run block, so a missing view falls through to the throw
            // instead of returning a binding.
            val showAdButton = rootView.findViewById<Button>(viewId) ?: return@run
            viewId = R.id.contentLayout
            val constraintLayout = rootView.findViewById<ConstraintLayout>(viewId) ?: return@run
            viewId = R.id.firstTextView
            val firstTextView = rootView.findViewById<TextView>(viewId) ?: return@run
            viewId = R.id.secondTextView
            val secondTextView = rootView.findViewById<TextView>(viewId) ?: return@run
            viewId = R.id.loadedLayout
            val loadedLayout = rootView.findViewById<LinearLayout>(viewId) ?: return@run
            viewId = R.id.loadingProgressIndicator
            val progressIndicator = rootView.findViewById<CircularProgressIndicator>(viewId) ?: return@run
            viewId = R.id.rewardsRecyclerView
            val rewardsList = rootView.findViewById<RecyclerView>(viewId) ?: return@run
            // The root itself must be a NestedScrollView and fills both the root and the
            // scroll-view slots of the binding; any other root type fails here with a cast error,
            // not the missing-view exception.
            val scrollView = rootView as NestedScrollView
            viewId = R.id.viewSwitcher
            val contentAnimator = rootView.findViewById<ViewAnimator>(viewId) ?: return@run
            viewId = R.id.tryAgainButton
            val secondButton = rootView.findViewById<Button>(viewId) ?: return@run
            viewId = R.id.errorLayout
            val errorLayout = rootView.findViewById<LinearLayout>(viewId) ?: return@run
            viewId = R.id.adViewAnimator
            val adAnimator = rootView.findViewById<ViewAnimator>(viewId) ?: return@run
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
        throw NullPointerException(
            "Missing required view with ID: ".plus(
                rootView.resources.getResourceName(viewId)
            )
        )
    }

}
