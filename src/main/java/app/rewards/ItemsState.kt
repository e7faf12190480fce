package app.rewards

import java.time.LocalDate

/**
 * Reward items with the stored donation date, or null when none is recorded.
 */
internal class ItemsState(
    val itemsList: Array<RewardItem>,
    val donationDate: LocalDate?
) : RewardState()
