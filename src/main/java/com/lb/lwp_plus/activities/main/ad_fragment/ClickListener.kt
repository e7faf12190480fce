package com.lb.lwp_plus.activities.main.ad_fragment

import android.view.View

/**
 * Takes the clicks on the ad area's labels and the AdChoices places of the native layouts, so
 * that they do nothing (and are not taken as clicks on the ad); [kind] tells the places apart.
 */
class ClickListener(val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
    }
}
