/*
 * Wraps the rewards card's root so it can be handled as a ViewBinding. It exposes no child views,
 * only the card itself.
 */
package com.lb.lwp_plus.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import com.google.android.material.card.MaterialCardView;
import androidx.viewbinding.ViewBinding;

/** The remove-ads screen's rewards card (res/layout/rewards_card.xml, included as rewardsCard). */
public final class RewardsCardBinding implements ViewBinding {
    @NonNull private final MaterialCardView rootView;

    private RewardsCardBinding(@NonNull MaterialCardView rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public MaterialCardView getRoot() {
        return rootView;
    }

    @NonNull
    public static RewardsCardBinding bind(@NonNull View view) {
        // The cast throws ClassCastException unless the view is a MaterialCardView.
        return new RewardsCardBinding((MaterialCardView) view);
    }
}
