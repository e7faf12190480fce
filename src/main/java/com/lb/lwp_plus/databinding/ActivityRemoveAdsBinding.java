/*
 * Binds the remove-ads screen: a LinearLayout root and the AppBarLayout it holds.
 */
package com.lb.lwp_plus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.appbar.AppBarLayout;
import com.lb.lwp_plus.R;

/** The remove-ads screen (res/layout/activity_remove_ads.xml; = databinding.RemoveAdsBinding). */
public final class ActivityRemoveAdsBinding implements ViewBinding {
    @NonNull private final LinearLayout rootView;
    @NonNull public final AppBarLayout appbarLayout;

    private ActivityRemoveAdsBinding(@NonNull LinearLayout rootView, @NonNull AppBarLayout appbarLayout) {
        this.rootView = rootView;
        this.appbarLayout = appbarLayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityRemoveAdsBinding inflate(@NonNull LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_remove_ads, null, false));
    }

    @NonNull
    public static ActivityRemoveAdsBinding bind(@NonNull View view) {
        // The field is found by the id appBarLayout. The result is stored unchecked, so if that id
        // is absent appbarLayout is null, and a root of any other type fails the LinearLayout
        // cast.
        return new ActivityRemoveAdsBinding((LinearLayout) view, view.findViewById(R.id.appBarLayout));
    }
}
