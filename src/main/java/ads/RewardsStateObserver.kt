package ads

import android.annotation.SuppressLint
import app.rewards.Empty
import app.rewards.ItemsState
import app.rewards.Loading
import app.work.ViewUtils
import com.lb.lwp_plus.activities.rewards_activity.RewardsActivityBase

/**
 * The rewards screen follows the rewards (its ViewModel's stateUpdates): progress while
 * they are read, then the grid of items with their claimed state.
 */
class RewardsStateObserver(private val activity: RewardsActivityBase, private val kind: Int) : (Any?) -> Unit {
    @SuppressLint("NotifyDataSetChanged")
    override fun invoke(value: Any?) {
        val binding = activity.binding
        when (value) {
            // The first child is the progress.
            Loading -> binding.contentAnimator.displayedChild = 0
            Empty -> {
                activity.rewardItems = null
                binding.recyclerView.adapter?.notifyDataSetChanged()
                ViewUtils.setDisplayedChild(binding.contentAnimator, binding.contentLayout)
            }
            is ItemsState -> {
                activity.rewardItems = value.items
                // The items' share of the draw is their points over this total.
                activity.totalPoints = value.items.sumOf { it.points }
                binding.recyclerView.adapter?.notifyDataSetChanged()
                ViewUtils.setDisplayedChild(binding.contentAnimator, binding.contentLayout)
            }
        }
    }
}
