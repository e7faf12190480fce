/*
 * Maps an AdType to its display name; the when has no else branch, so every AdType subtype needs
 * its own case.
 */
package app.ads

import adtypes.AdType
import adtypes.BannerType
import adtypes.InterstitialType
import adtypes.RewardedType

internal class AdApiCallbackSender(val uiPoster: UiPoster) {
    fun describeAdType(adType: AdType): String = when (adType) {
        is BannerType -> "Banner"
        is InterstitialType -> "Interstitial"
        is RewardedType -> "Rewarded"
    }
}
