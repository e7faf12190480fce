package com.lb.lwp_plus.billing

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import app.billing.DonationManager
import app.billing.DonationState
import app.blockstore.BlockstoreStore
import app.rewards.Loading
import app.rewards.RewardStore
import com.lb.lwp_plus.App
import org.robolectric.Shadows.shadowOf

/** Waits for the app's start-up reads and puts Play services (so Block Store) on the device. */
object BillingTestSupport {
    val app: App get() = RuntimeEnvironment.getApplication() as App

    /** Idles the main looper until [done]: background work posts its results there. */
    fun idleUntil(done: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    /**
     * App start read Block Store (and billing) without Play services; once that is done, Play
     * services is installed as a system app and the cached availability is dropped.
     */
    fun installPlayServices() {
        idleUntil { RewardStore.state.value != Loading && DonationManager.donationState.value != DonationState.Unknown }
        val gms = PackageInfo().apply {
            packageName = "com.google.android.gms"
            longVersionCode = 17895000L
            applicationInfo = ApplicationInfo().apply {
                packageName = "com.google.android.gms"
                flags = ApplicationInfo.FLAG_SYSTEM
            }
        }
        shadowOf(app.packageManager).installPackage(gms)
        BlockstoreStore.blockstoreAvailable = null
    }
}
