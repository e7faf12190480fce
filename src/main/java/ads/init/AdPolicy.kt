package ads.init

import adsinit.InitState

/** Whether the app shows ads: not known yet, yes (the ad SDK is started), or no (ad-free user). */
enum class AdPolicy {
    Loading, NeedToShowAds, DontShowAds;

    companion object {
        fun from(loadingState: ConsentLoadState?, initState: InitState?): AdPolicy = when (loadingState) {
            ConsentLoadState.Donated -> DontShowAds
            ConsentLoadState.NotDonated -> if (initState == InitState.Initialized) NeedToShowAds else Loading
            ConsentLoadState.Loading, null -> Loading
        }
    }
}
