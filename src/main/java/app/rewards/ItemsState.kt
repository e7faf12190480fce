/*
 * Loaded rewards state: the reward items and an optional donation date.
 */
package app.rewards

import java.time.LocalDate

class ItemsState(
    val items: Array<RewardItem>,
    val donationDate: LocalDate?
) : RewardState()
