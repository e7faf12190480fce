/*
 * Stand-in for AndroidX Navigation UI (androidx.navigation:navigation-ui, not served by the
 * registry here): ties an activity's action bar to a NavController (title from the
 * destination's label, Up button away from top-level destinations) and handles Up.
 */
package androidx.navigation.ui;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.FloatingWindow;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;

public final class NavigationUI {
    private NavigationUI() {
    }

    /**
     * Goes up in the NavController; where it cannot, the configuration's fallback listener
     * decides. True when Up was handled.
     */
    public static boolean navigateUp(NavController navController, AppBarConfiguration configuration) {
        if (navController.navigateUp()) return true;
        AppBarConfiguration.OnNavigateUpListener fallback = configuration.getFallbackOnNavigateUpListener();
        return fallback != null && fallback.onNavigateUp();
    }

    /**
     * On every destination change: the action bar's title becomes the destination's label (its
     * {argument} placeholders filled from the arguments) and the Up button shows unless the
     * destination is top-level. Dialog (floating window) destinations leave the bar alone. The
     * activity should still route onSupportNavigateUp() to navigateUp().
     */
    public static void setupActionBarWithNavController(final AppCompatActivity activity,
                                                       NavController navController,
                                                       final AppBarConfiguration configuration) {
        navController.addOnDestinationChangedListener(new NavController.OnDestinationChangedListener() {
            @Override
            public void onDestinationChanged(NavController controller, NavDestination destination, Bundle arguments) {
                if (destination instanceof FloatingWindow) return;
                ActionBar actionBar = activity.getSupportActionBar();
                if (actionBar == null) {
                    throw new IllegalStateException("Activity " + activity
                            + " does not have an ActionBar set via setSupportActionBar()");
                }
                if (destination.getLabel() != null) {
                    actionBar.setTitle(destination.fillInLabel(activity, arguments));
                }
                actionBar.setDisplayHomeAsUpEnabled(!configuration.isTopLevelDestination(destination));
            }
        });
    }
}
