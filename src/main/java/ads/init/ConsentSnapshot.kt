package ads.init

/** The consent facts handed to the main thread before the ad SDK starts. */
class ConsentSnapshot(val isProbablyPersonalizedAd: Boolean, val usPrivacyString: String?)
