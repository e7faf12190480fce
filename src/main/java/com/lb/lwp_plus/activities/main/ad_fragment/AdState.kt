package com.lb.lwp_plus.activities.main.ad_fragment

import ads.loader.NativeAdHolder
import com.google.android.gms.ads.LoadAdError

/**
 * What the ad area shows: nothing yet, a load in progress, a failure (the last error, if any), a
 * loaded native ad, or a banner slot ([BannerAdState]) that the fragment loads itself.
 */
sealed class AdState

object InitialAdState : AdState()

object LoadingAdState : AdState()

class FailedAdState(val error: LoadAdError?) : AdState()

class NativeAdState(val holder: NativeAdHolder) : AdState()
