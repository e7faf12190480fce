/*
 * Robolectric tests of the main screen's ad area. Each test starts from
 * AdsTestSupport.freshProcess, opens MainActivity with startMain, and polls with waitFor while the
 * main looper advances. The tests check which child the fragment's view switcher shows: the native
 * container after a good load, the house image after a no-fill failure, and the native ad again
 * after the retry delay. They also check the banner container when only the first native unit
 * fails, and that the whole area goes once a reward makes the policy DontShowAds. The MobileAds
 * test hooks are set before startMain, so the first loads see them.
 */
package com.lb.lwp_plus.ads

import ads.init.AdPolicy
import ads.init.AdsInitializer
import com.lb.lwp_plus.activities.main.ad_fragment.FailedAdState
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.rewards.ItemsState
import app.rewards.RewardStore
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.nativead.NativeAdView
import com.lb.lwp_plus.StartHarness
import com.lb.lwp_plus.activities.main.ad_fragment.AdFragment
import com.lb.lwp_plus.ads.AdsTestSupport.adFragment
import com.lb.lwp_plus.ads.AdsTestSupport.startMain
import com.lb.lwp_plus.ads.AdsTestSupport.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.greenrobot.eventbus.EventBus
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration
import java.time.LocalDate

/** The main screen's ad area. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
class AdAreaTest {
    /**
     * Runs before each test, so no test sees the singletons, observers or ad start-up state that
     * an earlier test left.
     */
    @Before
    fun setUp() = AdsTestSupport.freshProcess()

    @Test
    fun mainScreenShowsANativeAd() {
        val activity = startMain()
        // A non-null nativeAdHolder means the load has finished; waitFor gives up after 200 steps
        // of 50 ms of looper time.
        waitFor { activity.adFragment()?.nativeAdHolder != null }
        assertEquals(AdPolicy.NeedToShowAds, AdsInitializer.adPolicy.value)
        val binding = activity.adFragment()!!.binding!!
        // The switcher's current view tells which slot is shown, so comparing it to
        // nativeContainer shows that it flipped to the native ad.
        assertEquals(binding.nativeContainer, binding.fragmentAdViewSwitcher.currentView)
        val adView = binding.nativeContainer.getChildAt(0) as NativeAdView
        // A headline with text shows that the loaded ad's fields were bound into the NativeAdView.
        assertTrue((adView.headlineView as TextView).text.isNotEmpty())
        assertEquals(View.VISIBLE, activity.binding.adFragmentContainer.visibility)
    }

    @Test
    fun failedLoadsShowAHouseImageAndRetry() {
        // Loads keep failing with no fill until resetForTesting is called below, so the fragment
        // reaches FailedAdState.
        MobileAds.failNextLoadsWith(AdRequest.ERROR_CODE_NO_FILL)
        val activity = startMain()
        waitFor { activity.adFragment()?.viewModel?.state?.value is FailedAdState }
        val binding = activity.adFragment()!!.binding!!
        // The fallback drawable is set after the failed state, so the test waits for it before it
        // reads the switcher.
        waitFor { binding.fallbackImage.drawable != null }
        assertEquals(binding.fallbackContainer, binding.fragmentAdViewSwitcher.currentView)

        // The retry comes after AdFragment.retryDelayMillis and shows an ad once loads succeed.
        MobileAds.resetForTesting()
        // Moves the looper clock forward by exactly retryDelayMillis, so the scheduled retry runs;
        // waitFor then lets the new load finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AdFragment.retryDelayMillis))
        waitFor { activity.adFragment()!!.nativeAdHolder != null }
        assertEquals(binding.nativeContainer, binding.fragmentAdViewSwitcher.currentView)
    }

    @Test
    fun theBannerSlotAttachesABanner() {
        // The first native unit has no ad, so the next slot, the banner, is tried.
        MobileAds.failNextLoadsWith(AdRequest.ERROR_CODE_NO_FILL, 1)
        val activity = startMain()
        // With a count of 1, only the first request fails, so the banner slot fills
        // bannerAdHolder.
        waitFor { activity.adFragment()?.bannerAdHolder != null }
        val binding = activity.adFragment()!!.binding!!
        // The banner slot's switcher child is the root of the adContainer binding, not
        // nativeContainer.
        assertEquals(binding.adContainer.root, binding.fragmentAdViewSwitcher.currentView)
        // The banner's AdView is put as the first child of the ad card's container.
        assertTrue(binding.adCard.container.getChildAt(0) is AdView)
    }

    @Test
    fun anAdFreeRewardRemovesTheAdArea() {
        val activity = startMain()
        waitFor { activity.adFragment() != null }
        // The view model is kept here so it can still be checked after its fragment is removed.
        val viewModel = activity.adFragment()!!.viewModel
        assertTrue(EventBus.getDefault().isRegistered(viewModel))
        // A reward's ad-free date, as the rewards screen sets it.
        RewardStore.state.value = ItemsState(emptyArray(), LocalDate.now().plusDays(3))
        // Lets the reward change reach AdsInitializer's policy and the fragment's removal before
        // the assertions run.
        StartHarness.idle()
        assertEquals(AdPolicy.DontShowAds, AdsInitializer.adPolicy.value)
        // No fragment is found by its tag once the policy no longer shows ads.
        assertNull(activity.adFragment())
        assertEquals(View.GONE, activity.binding.adFragmentContainer.visibility)
        // The removed fragment's view model left the event bus when it was cleared.
        assertTrue(viewModel.destroyed)
        assertFalse(EventBus.getDefault().isRegistered(viewModel))
    }
}
