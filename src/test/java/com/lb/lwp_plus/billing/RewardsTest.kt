/*
 * Robolectric tests of RewardsActivity and RewardStore. Watching an ad claims exactly one item and
 * stores it in Block Store. A load that fails on all ad units gives no reward. ScheduleUpdater
 * does not hold RewardStore's monitor while it waits for the main thread. Before each test, the ad
 * and UMP fakes are reset, Play services is installed, the rewards are read again from Block
 * Store, and the ad loader is set idle.
 */
package com.lb.lwp_plus.billing

import admodel.AdState
import ads.AppAdLoader
import ads.ScheduleUpdater
import android.os.Looper
import app.blockstore.BlockstoreStore
import app.blockstore.DonatedSource
import app.consent.ConsentManager
import app.rewards.ItemsState
import app.rewards.RewardStore
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.ump.UserMessagingPlatform
import com.lb.lwp_plus.R
import com.lb.lwp_plus.StartHarness
import com.lb.lwp_plus.activities.rewards_activity.RewardsActivity
import com.lb.lwp_plus.billing.BillingTestSupport.app
import com.lb.lwp_plus.billing.BillingTestSupport.idleUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import kotlin.concurrent.thread
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class RewardsTest {

    @Before
    fun setUp() {
        MobileAds.resetForTesting()
        UserMessagingPlatform.resetForTesting()
        BillingTestSupport.installPlayServices()
        // App start found no Block Store; the rewards are read again now that there is one.
        RewardStore.state.value = RewardStore.loadState(app)
        // The loader's state is static and outlives a test, so it is set back to Idle by hand.
        AppAdLoader.state.value = AdState.Idle
    }

    @After
    fun forgetBlockStore() {
        BlockstoreStore.blockstoreAvailable = null
    }

    private fun openRewards(): RewardsActivity {
        val activity = Robolectric.buildActivity(RewardsActivity::class.java).setup().get()
        idleUntil { ConsentManager.consentReady.value }
        // The list shows 16 items, and the ad area starts on errorLayout before any load.
        assertEquals(16, activity.binding.recyclerView.adapter!!.itemCount)
        assertEquals(activity.binding.errorLayout, activity.binding.adAnimator.currentView)
        return activity
    }

    @Test
    fun watchingAnAdClaimsOneItem() {
        val activity = openRewards()
        // The secondary button starts a rewarded ad; the wait ends when an item is checked and the
        // loader is idle again.
        activity.binding.secondaryButton.performClick()
        idleUntil { (RewardStore.state.value as ItemsState).items.any { it.checked } && AppAdLoader.state.value == AdState.Idle }

        val state = RewardStore.state.value as ItemsState
        val claimed = state.items.withIndex().filter { it.value.checked }
        assertEquals(1, claimed.size)
        val today = LocalDate.now()
        // The ad-free date is today plus the claimed item's number in days; an item numbered 3
        // gives today plus 3.
        assertEquals(today.plusDays(claimed.single().value.number.toLong()), state.donationDate)
        // Block Store keeps the claimed item, the ad-free date and the day of the draw.
        val stored = (BlockstoreStore.retrieveBytes(app, listOf("c", "d", "t")) as DonatedSource).dataByKey
        // Key "c" holds the claimed item's index as a decimal string, "d" the ad-free date and "t"
        // the day of the draw.
        assertEquals(claimed.single().index.toString(), String(stored.getValue("c").bytes))
        assertEquals(state.donationDate.toString(), String(stored.getValue("d").bytes))
        assertEquals(today.toString(), String(stored.getValue("t").bytes))
        assertEquals(activity.binding.errorLayout, activity.binding.adAnimator.currentView)
    }

    @Test
    fun theUpdaterHoldsNoLockWhileItWaitsForTheMainThread() {
        // Runs the queued main-looper work first, so the loop below waits only for the updater's
        // post.
        shadowOf(Looper.getMainLooper()).idle()
        val updater = thread { ScheduleUpdater().invoke() }
        // Off the main thread, the updater posts its copy of the state there and waits for it.
        while (shadowOf(Looper.getMainLooper()).isIdle) Thread.sleep(5)
        // If the updater held RewardStore's monitor while it waited for the main thread, this
        // thread would block, because nothing idles the looper during the join.
        val locker = thread { synchronized(RewardStore) {} }
        // Gives the locker up to two seconds before it counts as blocked.
        locker.join(2000)
        val lockFree = !locker.isAlive
        // Only now is the main looper idled, which lets the updater's posted work run and the
        // updater end.
        idleUntil { !updater.isAlive && !locker.isAlive }
        assertTrue(lockFree)
        // The update leaves exactly one checked item.
        assertEquals(1, (RewardStore.state.value as ItemsState).items.count { it.checked })
    }

    @Test
    fun aFailingAdLoadShowsTheErrorAndGivesNoReward() {
        // Every load fails with no fill, so each ad unit is tried in turn.
        MobileAds.failNextLoadsWith(AdRequest.ERROR_CODE_NO_FILL)
        val activity = openRewards()
        activity.binding.secondaryButton.performClick()
        idleUntil { AppAdLoader.state.value == AdState.Error }

        // Every one of the six ad units was tried.
        assertEquals(6, MobileAds.requestedAdUnitIdsForTesting().size)
        assertEquals(activity.binding.errorLayout, activity.binding.adAnimator.currentView)
        val message = app.getString(R.string.could_not_load_ad)
        // The error message is found among the texts of the screen's views.
        assertTrue(StartHarness.texts(activity.window.decorView).contains(message))
        assertFalse((RewardStore.state.value as ItemsState).items.any { it.checked })
        // No claimed-item key was written to Block Store.
        assertFalse((BlockstoreStore.retrieveBytes(app, listOf("c")) as DonatedSource).dataByKey.containsKey("c"))
    }
}
