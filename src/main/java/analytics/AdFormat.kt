package analytics

/** The kind of ad an ad event is about. */
enum class AdFormat { NativeAd, BannerAd, InterstitialAd, RewardedInterstitialAd, RewardedAd }
