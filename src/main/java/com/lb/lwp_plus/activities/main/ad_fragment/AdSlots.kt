package com.lb.lwp_plus.activities.main.ad_fragment

import com.google.android.gms.ads.AdSize

/** One entry of the view model's waterfall: a native ad unit or a banner. */
sealed class AdUnitSlot

class NativeAdSlot(val unitId: String) : AdUnitSlot()

class BannerAdSlot(val unitId: String, val size: AdSize, val shimmer: BannerShimmer) : AdUnitSlot()

/** How the banner's place looks while it loads. */
enum class BannerShimmer { Static }
