/*
 * Binds the remove-ads screen. The static bind casts the root to LinearLayout, and the private
 * constructor fills each public field through findViewById on that same view. The rewards card is
 * wrapped in its own RewardsCardBinding. Callers inflate the layout themselves and pass its root
 * to bind.
 */
package com.lb.lwp_plus.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.appbar.MaterialToolbar;
import com.lb.lwp_plus.R;

/** RemoveAdsFragment (res/layout/fragment_remove_ads.xml). */
public final class FragmentRemoveAdsBinding implements ViewBinding {
    @NonNull private final LinearLayout rootView;
    @NonNull public final MaterialToolbar toolbar;
    /** loadingView, productsView or unavailableView. */
    @NonNull public final ViewAnimator viewSwitcher;
    @NonNull public final View loadingView;
    @NonNull public final LinearLayout productsView;
    @NonNull public final TextView unavailableView;
    @NonNull public final TextView subscriptionTitle;
    @NonNull public final Button subscriptionOfferButton1;
    @NonNull public final Button subscriptionOfferButton2;
    @NonNull public final Button subscriptionOfferButton3;
    @NonNull public final Button manageSubscriptionButton;
    @NonNull public final TextView productTitle;
    @NonNull public final Button buyProductButton;
    @NonNull public final RewardsCardBinding rewardsCard;

    /**
     * The root and the search view are the same object. It is passed once as a LinearLayout for
     * getRoot and once as a View for the lookups.
     */
    private FragmentRemoveAdsBinding(@NonNull LinearLayout rootView, @NonNull View view) {
        this.rootView = rootView;
        // findViewById searches the whole tree below the root, so each id should be unique there.
        // With duplicates, the first match found in the traversal is used.
        toolbar = view.findViewById(R.id.toolbar);
        viewSwitcher = view.findViewById(R.id.viewSwitcher);
        loadingView = view.findViewById(R.id.loadingView);
        productsView = view.findViewById(R.id.productsView);
        unavailableView = view.findViewById(R.id.unavailableView);
        subscriptionTitle = view.findViewById(R.id.subscriptionTitle);
        subscriptionOfferButton1 = view.findViewById(R.id.subscriptionOfferButton1);
        subscriptionOfferButton2 = view.findViewById(R.id.subscriptionOfferButton2);
        subscriptionOfferButton3 = view.findViewById(R.id.subscriptionOfferButton3);
        manageSubscriptionButton = view.findViewById(R.id.manageSubscriptionButton);
        productTitle = view.findViewById(R.id.productTitle);
        buyProductButton = view.findViewById(R.id.buyProductButton);
        // RewardsCardBinding.bind casts the found view to MaterialCardView, so the view with the
        // rewardsCard id must be a card view.
        rewardsCard = RewardsCardBinding.bind(view.findViewById(R.id.rewardsCard));
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentRemoveAdsBinding bind(@NonNull View view) {
        // The cast throws ClassCastException if the layout's root is not a LinearLayout.
        return new FragmentRemoveAdsBinding((LinearLayout) view, view);
    }
}
