/*
 * Holds one reward row's binding so the adapter can reach its views.
 */
package app.rewards

import androidx.recyclerview.widget.RecyclerView
import com.lb.lwp_plus.databinding.RewardItemBinding

internal class RewardViewHolder(val binding: RewardItemBinding) :
    RecyclerView.ViewHolder(binding.root)
