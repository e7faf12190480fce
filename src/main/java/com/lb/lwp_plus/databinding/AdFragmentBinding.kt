/*
 * Binds the main screen's ad area by looking up its views by id from one inflated root and packing
 * them into a single object. The banner row and the ad card each get a nested binding. The ad
 * switcher, the native container, the empty and alternate views, the consent and hide buttons and
 * the fallback image views all come from the same tree. A caller therefore gets the whole area
 * from one inflate or bind call.
 */
package com.lb.lwp_plus.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ViewAnimator
import androidx.core.view.ViewCompat
import com.lb.lwp_plus.R

/** The main screen's ad area (res/layout/ad_fragment.xml). */
class AdFragmentBinding(
    private val rootView: FrameLayout,
    @JvmField val fragmentAdViewSwitcher: ViewAnimator,
    @JvmField val adRootDivider: View,
    @JvmField val nativeContainer: FrameLayout,
    @JvmField val adContainer: AdContainerBinding,
    @JvmField val adCard: AdCardBinding,
    @JvmField val emptyView: FrameLayout,
    @JvmField val alternateView: LinearLayout,
    @JvmField val adDialogSponsorIcon: ImageView,
    @JvmField val adDialogTitle: TextView,
    @JvmField val adDialogHideAds: Button,
    @JvmField val adDialogHideAd: Button,
    @JvmField val adDialogRevokeConsent: Button,
    @JvmField val adDialogModifyConsent: ImageButton,
    @JvmField val fallbackContainer: FrameLayout,
    @JvmField val fallbackSwitcher: ViewAnimator,
    @JvmField val fallbackImageFrame: FrameLayout,
    @JvmField val fallbackImage: ImageView,
    @JvmField val privacyOptionsButton: Button
) {
    val root: FrameLayout get() = rootView

    /** The banner's row (id bannerAdContainer): the side views around [adCard]. */
    class AdContainerBinding(private val rootView: LinearLayout, @JvmField val adLeft: View, @JvmField val adRight: View) {
        /**
         * Returns the row that bind found by the id bannerAdContainer.
         */
        val root: LinearLayout get() = rootView
    }

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): AdFragmentBinding =
            bind(inflater.inflate(R.layout.ad_fragment, parent, attachToParent))

        @JvmStatic
        fun bind(view: View): AdFragmentBinding {
            // The banner row is looked up first because its side views are searched inside it
            // rather than in the whole tree.
            val banner = ViewCompat.requireViewById<LinearLayout>(view, R.id.bannerAdContainer)
            // The card has a sponsor icon of the same id, so the alternate view's is looked up in it.
            val alternate = ViewCompat.requireViewById<LinearLayout>(view, R.id.alternateView)
            // Arguments are positional and must follow the constructor's order. Several of them
            // share a type (FrameLayout, Button, ViewAnimator), so a swapped pair still compiles
            // but binds the wrong view. Some field names differ from their ids: nativeContainer
            // comes from nativeAdContainer and emptyView from emptyAdView.
            return AdFragmentBinding(
                view as FrameLayout,
                ViewCompat.requireViewById(view, R.id.fragmentAdViewSwitcher),
                ViewCompat.requireViewById(view, R.id.adRootDivider),
                ViewCompat.requireViewById(view, R.id.nativeAdContainer),
                AdContainerBinding(banner, ViewCompat.requireViewById(banner, R.id.adLeft), ViewCompat.requireViewById(banner, R.id.adRight)),
                AdCardBinding.bind(ViewCompat.requireViewById(view, R.id.adCard)),
                ViewCompat.requireViewById(view, R.id.emptyAdView),
                alternate,
                ViewCompat.requireViewById(alternate, R.id.adDialogSponsorIcon),
                ViewCompat.requireViewById(view, R.id.adDialogTitle),
                ViewCompat.requireViewById(view, R.id.adDialogHideAds),
                ViewCompat.requireViewById(view, R.id.adDialogHideAd),
                ViewCompat.requireViewById(view, R.id.adDialogRevokeConsent),
                ViewCompat.requireViewById(view, R.id.adDialogModifyConsent),
                ViewCompat.requireViewById(view, R.id.fallbackContainer),
                ViewCompat.requireViewById(view, R.id.fallbackSwitcher),
                ViewCompat.requireViewById(view, R.id.fallbackImageFrame),
                ViewCompat.requireViewById(view, R.id.fallbackImage),
                ViewCompat.requireViewById(view, R.id.privacyOptionsButton)
            )
        }
    }
}
