/*
 * Binds the main screen: a LinearLayout root that holds the toolbar, the container for the
 * screen's fragments and a separate container for the ad fragment.
 */
package com.lb.lwp_plus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.appbar.MaterialToolbar;
import com.lb.lwp_plus.R;

/** The main screen (res/layout/activity_main.xml). */
public final class ActivityMainBinding implements ViewBinding {
    @NonNull private final LinearLayout rootView;
    @NonNull public final MaterialToolbar toolbar;
    @NonNull public final FrameLayout fragmentContainer;
    @NonNull public final FrameLayout adFragmentContainer;

    private ActivityMainBinding(@NonNull LinearLayout rootView, @NonNull MaterialToolbar toolbar,
            @NonNull FrameLayout fragmentContainer, @NonNull FrameLayout adFragmentContainer) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.fragmentContainer = fragmentContainer;
        this.adFragmentContainer = adFragmentContainer;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        // There is no parent, so the root's layout attributes from the XML take effect only once
        // the view is added to a window or a parent.
        return bind(inflater.inflate(R.layout.activity_main, null, false));
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View view) {
        // The lookups are stored as findViewById returns them, with no check. An id that is not in
        // the layout leaves its field null even though it is marked @NonNull, and a root that is
        // not a LinearLayout fails the cast.
        return new ActivityMainBinding((LinearLayout) view, view.findViewById(R.id.toolbar),
                view.findViewById(R.id.fragment_container), view.findViewById(R.id.adFragmentContainer));
    }
}
