/*
 * Marks the given banner slot as the one to show.
 */
package com.lb.lwp_plus.activities.main.ad_fragment

class BannerAdState(val adUnit: BannerAdSlot) : AdState()
