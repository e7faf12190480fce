/*
 * Shows the activity's reward items in a RecyclerView, one row per item. Each row has the item's
 * image and a caption with its day number and its share of the activity's total points. Rows are
 * inflated and bound by hand into RewardItemBinding. One StringBuilder and one formatter are
 * reused across all binds.
 */
package app.rewards

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.lb.lwp_plus.activities.rewards_activity.RewardsActivityBase
import com.lb.lwp_plus.databinding.RewardItemBinding
import java.math.RoundingMode
import java.text.DecimalFormat
import com.lb.lwp_plus.R

class RewardsAdapter(private val activity: RewardsActivityBase) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val textBuilder: StringBuilder = StringBuilder()
    /**
     * Prints up to two decimals, drops trailing zeros and rounds half up, so 11.184 becomes 11.18
     * and 12.50 becomes 12.5.
     */
    private val formatter = DecimalFormat("0.##")

    init {
        formatter.roundingMode = RoundingMode.HALF_UP
    }

    override fun getItemCount(): Int {
        // A null item array gives an empty list instead of failing.
        val items = activity.rewardItems
        return if (items == null) 0 else items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        val rewardViewHolder = holder as RewardViewHolder
        // Relies on rewardItems being non-null whenever the count was non-zero.
        val rewardItem = activity.rewardItems!![i]
        val rewardItemBinding = rewardViewHolder.binding
        rewardItemBinding.imageView.setImageResource(rewardItem.imageRes)
        // Unchecked items are dimmed to 40% opacity.
        rewardItemBinding.imageView.alpha = if (rewardItem.checked) 1.0f else 0.4f
        textBuilder.setLength(0)
        textBuilder.append(activity.getString(R.string.reward_item_days, rewardItem.number)).append(
            "\n(" + formatter.format((rewardItem.points * 100.0f) / activity.totalPoints) + "%)"
        )
        rewardItemBinding.textView.text = textBuilder
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(activity).inflate(R.layout.reward_item, viewGroup, false)
        var viewId = R.id.rewardTextView
        val textView = view.findViewById<TextView>(viewId)
        if (textView != null) {
            viewId = R.id.rewardImageView
            val imageView = view.findViewById<ImageView>(viewId)
            if (imageView != null) {
                val rewardItemBinding = RewardItemBinding(view as ConstraintLayout, textView, imageView)
                return RewardViewHolder(
                    rewardItemBinding
                )
            }
        }
        // Reached only when a required view is absent; viewId then holds the ID of the last one
        // looked up.
        throw NullPointerException(
            "Missing required view with ID: ".plus(
                view.resources.getResourceName(viewId)
            )
        )
    }

}
