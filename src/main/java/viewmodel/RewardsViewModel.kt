package viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import app.rewards.RewardState
import app.rewards.RewardStore

/** The rewards screen's ViewModel: the rewards it shows, as RewardStore keeps them. */
class RewardsViewModel : ViewModel() {
    val stateUpdates: LiveData<RewardState> = RewardStore.state
}
