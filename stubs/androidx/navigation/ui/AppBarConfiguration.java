/*
 * Stand-in for AndroidX Navigation UI (androidx.navigation:navigation-ui, not served by the
 * registry here): which destinations are top-level (no Up button) and what Up does at one of
 * them. Built from a NavGraph, whose (nested) start destination is the top-level one.
 */
package androidx.navigation.ui;

import androidx.navigation.NavDestination;
import androidx.navigation.NavGraph;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class AppBarConfiguration {
    public interface OnNavigateUpListener {
        /** Handles Up where the NavController cannot go up; true when handled. */
        boolean onNavigateUp();
    }

    private final Set<Integer> topLevelDestinations;
    private final OnNavigateUpListener fallbackOnNavigateUpListener;

    /** Same as new Builder(navGraph).build() (the real library's Kotlin factory function). */
    public AppBarConfiguration(NavGraph navGraph) {
        this(new Builder(navGraph));
    }

    private AppBarConfiguration(Builder builder) {
        this.topLevelDestinations = Collections.unmodifiableSet(new HashSet<>(builder.topLevelDestinations));
        this.fallbackOnNavigateUpListener = builder.fallbackOnNavigateUpListener;
    }

    public OnNavigateUpListener getFallbackOnNavigateUpListener() {
        return fallbackOnNavigateUpListener;
    }

    /** True when the destination, or a graph it is in, is a top-level destination. */
    public boolean isTopLevelDestination(NavDestination destination) {
        for (NavDestination d = destination; d != null; d = d.getParent()) {
            if (topLevelDestinations.contains(d.getId())) return true;
        }
        return false;
    }

    public static final class Builder {
        private final Set<Integer> topLevelDestinations = new HashSet<>();
        private OnNavigateUpListener fallbackOnNavigateUpListener;

        public Builder(NavGraph navGraph) {
            topLevelDestinations.add(NavGraph.findStartDestination(navGraph).getId());
        }

        public Builder setFallbackOnNavigateUpListener(OnNavigateUpListener listener) {
            this.fallbackOnNavigateUpListener = listener;
            return this;
        }

        public AppBarConfiguration build() {
            return new AppBarConfiguration(this);
        }
    }
}
