package admodel

/** The full-screen ad formats the rewards screen loads (= advertising.AdType). */
enum class AdType {
    Interstitial,
    RewardedInterstitial,
    Rewarded,
}
