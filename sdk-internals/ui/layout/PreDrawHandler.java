/*
 * Runs as a pre-draw listener in one of two modes set by the constructor. Kind 0 holds a
 * CoordinatorLayout strongly and calls q(0) on it before every draw. Kind 1 holds a SizeDeterminer
 * only weakly, so the listener does not keep that target alive. Before each draw it works out the
 * target view's width and height from its current size, its layout params and its padding. Once
 * both are usable, it notifies every pending callback once, unregisters the target's stored
 * listener and clears the callback list. Drawing always proceeds.
 */
package ui.layout;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

import target.SizeDeterminer;
import target.SizeReadyCallback;

public final class PreDrawHandler implements ViewTreeObserver.OnPreDrawListener {
    public final int kind;
    public final Object target;

    public PreDrawHandler(SizeDeterminer target) {
        kind = 1;
        // When the SizeDeterminer has been collected, get() returns null and each later pre-draw
        // does nothing.
        this.target = new WeakReference<>(target);
    }

    public PreDrawHandler(CoordinatorLayout layout) {
        kind = 0;
        target = layout;
    }

    @Override
    public final boolean onPreDraw() {
        switch (kind) {
            case 0:
                ((CoordinatorLayout)target).q(0);
                break;
            default:
                Log.isLoggable("ViewTarget", Log.VERBOSE);
                SizeDeterminer layoutTarget = ((WeakReference<SizeDeterminer>)target).get();
                if (layoutTarget != null) {
                    ArrayList cbs = layoutTarget.callbacks;
                    if (!cbs.isEmpty()) {
                        View view = layoutTarget.view;
                        int horizontalPadding = view.getPaddingLeft() + view.getPaddingRight();
                        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                        // Missing layout params count as a requested size of 0.
                        int targetWidth = layoutParams != null ? layoutParams.width : 0;
                        int currentWidth = view.getWidth();
                        int verticalPadding = view.getPaddingTop() + view.getPaddingBottom();
                        layoutParams = view.getLayoutParams();
                        int targetHeight = layoutParams != null ? layoutParams.height : 0;
                        int currentHeight = view.getHeight();
                        final int maybeWidth = layoutTarget.resolveDimension(currentWidth, targetWidth, horizontalPadding);
                        final int maybeHeight = layoutTarget.resolveDimension(currentHeight, targetHeight, verticalPadding);
                        // Integer.MIN_VALUE marks the original size
                        if ((maybeWidth > 0 || maybeWidth == Integer.MIN_VALUE) && (maybeHeight > 0 || maybeHeight == Integer.MIN_VALUE)) {
                            // Iterating over a copy lets a callback add to or remove from the list
                            // during onSizeReady without a ConcurrentModificationException.
                            for (Iterator i = new ArrayList<>(cbs).iterator(); i.hasNext(); ) {
                                ((SizeReadyCallback) i.next()).onSizeReady(maybeWidth, maybeHeight);
                            }
                            ViewTreeObserver observer = view.getViewTreeObserver();
                            // A ViewTreeObserver that is no longer alive throws on removal, so the
                            // listener is only removed while the observer is still alive.
                            if (observer.isAlive()) {
                                observer.removeOnPreDrawListener(layoutTarget.preDrawListener);
                            }
                            // With the list cleared and the listener dropped, a later pre-draw
                            // that still reaches this code finds no callbacks and does nothing.
                            layoutTarget.preDrawListener = null;
                            cbs.clear();
                        }
                    }
                }
        }
        // Returning true lets the current frame draw.
        return true;
    }
}
