package app.rewards

/** What is known of the rewards: RewardStore.state. */
sealed class RewardState

/** Block Store is not available: nothing can be stored, so there are no rewards. */
object Empty : RewardState()

/** Not read from Block Store yet. */
object Loading : RewardState()
