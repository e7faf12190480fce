/*
 * Holds the rewards screen's views: a NestedScrollView root, the two buttons, two texts, a
 * progress indicator, a RecyclerView and two ViewAnimators. A ViewAnimator shows one child at a
 * time, so at most one view of each described pair is on screen. inflate passes the work to
 * RewardsBindingFactory, which builds the instance through the public constructor.
 */
package com.lb.lwp_plus.databinding;

import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import app.rewards.RewardsBindingFactory;
import com.google.android.material.progressindicator.CircularProgressIndicator;

/** The rewards screen (res/layout/activity_rewards.xml); RewardsBindingFactory finds its views. */
public final class ActivityRewardsBinding implements ViewBinding {
    /**
     * getRoot returns rootView. The constructor does not require scrollView to be this same view,
     * so a caller must not assume it is.
     */
    @NonNull private final NestedScrollView rootView;
    /** The privacy-options button. */
    @NonNull public final Button primaryButton;
    @NonNull public final ConstraintLayout contentLayout;
    @NonNull public final TextView titleText;
    @NonNull public final TextView secondTextView;
    /** Shown while an ad loads or shows. */
    @NonNull public final LinearLayout loadedLayout;
    @NonNull public final CircularProgressIndicator progressIndicator;
    @NonNull public final RecyclerView recyclerView;
    @NonNull public final NestedScrollView scrollView;
    /** The rewards' progress, then contentLayout. */
    @NonNull public final ViewAnimator contentAnimator;
    /** The show-ad button. */
    @NonNull public final Button secondaryButton;
    /** Holds the show-ad button: shown when no ad loads or shows. */
    @NonNull public final LinearLayout errorLayout;
    /** loadedLayout or errorLayout. */
    @NonNull public final ViewAnimator adAnimator;

    /**
     * The thirteen arguments follow the order of the fields. Swapping two of the same type still
     * compiles but binds the wrong views, for example the two buttons, the two TextViews, the two
     * LinearLayouts, the two NestedScrollViews or the two ViewAnimators.
     */
    public ActivityRewardsBinding(@NonNull NestedScrollView rootView, @NonNull Button primaryButton,
            @NonNull ConstraintLayout contentLayout, @NonNull TextView titleText,
            @NonNull TextView secondTextView, @NonNull LinearLayout loadedLayout,
            @NonNull CircularProgressIndicator progressIndicator, @NonNull RecyclerView recyclerView,
            @NonNull NestedScrollView scrollView, @NonNull ViewAnimator contentAnimator,
            @NonNull Button secondaryButton, @NonNull LinearLayout errorLayout,
            @NonNull ViewAnimator adAnimator) {
        this.rootView = rootView;
        this.primaryButton = primaryButton;
        this.contentLayout = contentLayout;
        this.titleText = titleText;
        this.secondTextView = secondTextView;
        this.loadedLayout = loadedLayout;
        this.progressIndicator = progressIndicator;
        this.recyclerView = recyclerView;
        this.scrollView = scrollView;
        this.contentAnimator = contentAnimator;
        this.secondaryButton = secondaryButton;
        this.errorLayout = errorLayout;
        this.adAnimator = adAnimator;
    }

    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityRewardsBinding inflate(@NonNull LayoutInflater inflater) {
        // RewardsBindingFactory.INSTANCE is called as a function of the inflater, so every view in
        // the binding comes from that factory.
        return RewardsBindingFactory.INSTANCE.invoke(inflater);
    }
}
