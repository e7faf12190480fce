package ads2

/**
 * Holds only the chosen banner slot. The fragment does the banner loading itself.
 */
class BannerAdState(val adUnit: BannerAdSlot) : AdState()
