package app.rewards

/**
 * One of the 16 items of the rewards grid: its picture, its weight in the
 * draw, the ad-free days it gives, and whether it was won already.
 */
class RewardItem(val imageRes: Int, val points: Int, val number: Int, val checked: Boolean)
