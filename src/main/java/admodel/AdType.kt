package admodel

/** The full-screen ad formats the rewards screen loads. */
enum class AdType {
    Interstitial,
    RewardedInterstitial,
    Rewarded,
}
