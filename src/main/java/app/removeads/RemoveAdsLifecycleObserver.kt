/*
 * Enables the fragment's rewards card on each lifecycle start when the availability check passes,
 * attaching a listener that opens RewardsActivity, and disables the card otherwise. The check
 * queries PackageManager only while BlockstoreStore holds no cached result, then stores it so
 * later starts reuse it.
 */
package app.removeads

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import androidx.core.content.pm.PackageInfoCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.blockstore.BlockstoreStore
import com.lb.lwp_plus.activities.remove_ads_activity.RemoveAdsFragment

class RemoveAdsLifecycleObserver(private val fragment: RemoveAdsFragment) : DefaultLifecycleObserver {

    override fun onStart(owner: LifecycleOwner) {

        val activity = fragment.activity!!

        // Cached check: Google Play services must be installed as a system app, at version 17895000 or newer
        val isBlockstoreAvailable: Boolean = BlockstoreStore.blockstoreAvailable ?: run {

            val packageManager = activity.packageManager
            // A missing package is caught and treated as null, which makes the result false.
            val info: PackageInfo? = try {
                packageManager.getPackageInfo("com.google.android.gms", 0)
            } catch (e: PackageManager.NameNotFoundException) {
                null
            }
            // The && chain stops at a null info, so the !! below is only reached for an installed
            // package; for example a system package at version 17895000 passes, one at 17894999
            // does not.
            val available = info != null &&
                (info.applicationInfo!!.flags and ApplicationInfo.FLAG_SYSTEM) != 0 &&
                PackageInfoCompat.getLongVersionCode(info) >= 17895000L
            BlockstoreStore.blockstoreAvailable = available
            available

        }

        // The rewards card only works when the check above passes
        if (isBlockstoreAvailable) {

            fragment.binding.rewardsCard.root.isEnabled = true
            fragment.binding.rewardsCard.root.setOnClickListener(
                RemoveAdsClickListener(
                    fragment,
                    OPEN_REWARDS_ACTIVITY
                )
            )

        } else {

            fragment.binding.rewardsCard.root.isEnabled = false

        }

    }

    private companion object {

        const val OPEN_REWARDS_ACTIVITY: Int = 1

    }

}
