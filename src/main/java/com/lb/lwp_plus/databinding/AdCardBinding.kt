/*
 * Binds the ad card layout. inflate inflates it and hands the root to bind, which casts the root
 * to FrameLayout and finds the container and the sponsor icon.
 */
package com.lb.lwp_plus.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.view.ViewCompat
import com.lb.lwp_plus.R

/** The card a banner is shown in (res/layout/ad_card.xml). */
class AdCardBinding(
    private val rootView: FrameLayout,
    @JvmField val container: FrameLayout,
    @JvmField val adDialogSponsorIcon: ImageView
) {
    val root: FrameLayout get() = rootView

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): AdCardBinding =
            bind(inflater.inflate(R.layout.ad_card, parent, attachToParent))

        /**
         * requireViewById throws IllegalArgumentException when an id is absent, so a layout
         * lacking either view fails here instead of leaving a field null.
         */
        @JvmStatic
        fun bind(view: View): AdCardBinding =
            AdCardBinding(view as FrameLayout, ViewCompat.requireViewById(view, R.id.container), ViewCompat.requireViewById(view, R.id.adDialogSponsorIcon))
    }
}
