/*
 * Observes a lifecycle and acts only on destroy, with the kind deciding how target is used. Kind 0
 * treats target as an AppAdLoader. Unless the activity is being recreated for a configuration
 * change, it clears the loader's activity reference and, in the state with ordinal 2, reschedules
 * dropStaleAdTask. Any other kind unregisters target as a preference change listener from the
 * activity's preferences.
 */
package ads;

import android.os.Handler;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import app.core.PrefsHelper;
import app.listeners.PrefsChangeListener;

import com.lb.lwp_plus.activities.main.MainActivity;

import kotlin.NoWhenBranchMatchedException;

public final class DestroyObserver implements DefaultLifecycleObserver {
    public final int kind;
    public final FragmentActivity activity;
    public final Object target;

    public DestroyObserver(FragmentActivity activity, Object target, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.target = target;
    }

    @Override
    public final void onDestroy(LifecycleOwner owner) {
        switch (kind) {
            case 0:
                // A destroy caused by a configuration change leaves the loader untouched.
                if (!activity.isChangingConfigurations()) {
                    AppAdLoader adLoader = ((AppAdLoader)target);
                    adLoader.activityRef.clear();
                    // branches by the ordinal of the current AdState
                    switch (adLoader.state.getValue().ordinal()) {
                        case 0:
                        case 1:
                            break;
                        case 2:
                            {
                                Handler handler = adLoader.handler;
                                ActionRunnable r = adLoader.dropStaleAdTask;
                                // Removing before posting leaves at most one pending dropStaleAdTask,
                                // which runs CACHE_MILLIS later.
                                handler.removeCallbacks(r);
                                handler.postDelayed(r, FullScreenAdLoader.CACHE_MILLIS);
                                break;
                            }
                        case 3:
                        case 4:
                            break;
                        default:
                            throw new NoWhenBranchMatchedException();
                    }
                }
                break;
            default:
                // The casts require an observer of this kind to be built with a MainActivity and a
                // PrefsChangeListener target; otherwise destroy throws ClassCastException.
                PrefsHelper.INSTANCE.getPreferences((MainActivity) activity)
                        .unregisterOnSharedPreferenceChangeListener((PrefsChangeListener) target);
        }
    }
}
