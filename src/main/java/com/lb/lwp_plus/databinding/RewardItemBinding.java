/*
 * Holds the views of one reward entry: a ConstraintLayout root with a text view and an image view.
 */
package com.lb.lwp_plus.databinding;

import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/** One item of the rewards grid (res/layout/reward_item.xml); RewardsAdapter finds its views. */
public final class RewardItemBinding implements ViewBinding {
    @NonNull private final ConstraintLayout rootView;
    @NonNull public final TextView textView;
    @NonNull public final ImageView imageView;

    /**
     * No lookup happens here. The caller finds the three views and passes them in, so whatever it
     * passes is exactly what getRoot and the fields return.
     */
    public RewardItemBinding(@NonNull ConstraintLayout rootView, @NonNull TextView textView,
            @NonNull ImageView imageView) {
        this.rootView = rootView;
        this.textView = textView;
        this.imageView = imageView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
