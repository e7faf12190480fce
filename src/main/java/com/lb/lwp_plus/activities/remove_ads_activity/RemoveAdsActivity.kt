/*
 * Hosts RemoveAdsFragment inside a bound activity drawn edge-to-edge, padding the root
 * horizontally and the app bar at the top from the system bar insets.
 */
package com.lb.lwp_plus.activities.remove_ads_activity

import android.os.Build
import android.os.Bundle
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.fragment.app.commit
import app.diagnostics.ThemeUtils
import com.lb.common_utils.BoundActivity
import com.lb.lwp_plus.R
import com.lb.lwp_plus.databinding.ActivityRemoveAdsBinding

class RemoveAdsActivity : BoundActivity<ActivityRemoveAdsBinding>(ActivityRemoveAdsBinding::inflate){
    companion object {
        const val requestCode=0
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On API 35 and above, default edge-to-edge styling is used; older versions get a dark
        // status bar style tinted with the theme's colorPrimary.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            enableEdgeToEdge()
        } else {
            val color = ThemeUtils.getThemeColor(this, R.attr.colorPrimary)
            enableEdgeToEdge(
                statusBarStyle = SystemBarStyle.dark(color),
            )
        }

        // Adds the fragment only on first creation, because after recreation the fragment manager
        // restores it, and adding it again would create a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager.commit(allowStateLoss = true) {
                replace(R.id.nav_fragment, RemoveAdsFragment(), null)
            }
        }

        // Keeps the latest insets so that the paddings can be re-applied from them.
        var lastInsets: WindowInsetsCompat? = null
        // Reads the latest stored insets; nothing is applied until the listener has received
        // insets at least once.
        val applyInsets = {
            lastInsets?.getInsets(WindowInsetsCompat.Type.systemBars())?.let { insets ->
                binding.root.updatePadding(
                    left=insets.left,
                    right=insets.right,
                )
                binding.appbarLayout.updatePadding(
                    top = insets.top,
                )
            }
        }
        // The listener sits on the app bar and returns the insets unconsumed, so other views still
        // receive them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.appbarLayout) { _, windowInsets ->
            lastInsets = windowInsets
            applyInsets()
            windowInsets
        }
    }

}
