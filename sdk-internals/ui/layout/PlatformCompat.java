/*
 * Static one-line wrappers over platform calls: WindowInsets.Builder creation and setters, View
 * transition visibility, accessibility recommended timeouts, and saving attribute data for a
 * styleable. Each forwards its arguments unchanged, except that the timeout and attribute-saving
 * helpers add fixed values of their own.
 */
package ui.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Insets;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowInsets;
import android.view.accessibility.AccessibilityManager;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public abstract class PlatformCompat {
	public static void setSystemGestureInsets(WindowInsets.Builder builder, Insets insets) {
		builder.setSystemGestureInsets(insets);
	}

	public static void setMandatorySystemGestureInsets(WindowInsets.Builder builder, Insets insets) {
		builder.setMandatorySystemGestureInsets(insets);
	}

	public static void setTappableElementInsets(WindowInsets.Builder builder, Insets insets) {
		builder.setTappableElementInsets(insets);
	}

	public static int recommendedTimeoutLong(AccessibilityManager accessibilityManager) {
		// Starts from a 10000 ms default and flags the content as holding text and controls, so
		// the user's accessibility timeout preference can lengthen the result.
		return accessibilityManager.getRecommendedTimeoutMillis(10000, AccessibilityManager.FLAG_CONTENT_TEXT|AccessibilityManager.FLAG_CONTENT_CONTROLS);
	}

	public static WindowInsets.Builder newBuilder() {
		return new WindowInsets.Builder();
	}

	public static WindowInsets.Builder newBuilderFrom(WindowInsets windowInsets) {
		return new WindowInsets.Builder(windowInsets);
	}

	/**
	 * Takes the visibility before the view, the reverse of the call it forwards to.
	 */
	public static void setTransitionVisibility(int visibility, View view) {
		view.setTransitionVisibility(visibility);
	}

	public static void setSystemWindowInsets(WindowInsets.Builder builder, Insets insets) {
		builder.setSystemWindowInsets(insets);
	}

	/**
	 * Passes 0 as the default style resource.
	 */
	public static void saveAttributeData(CoordinatorLayout coordinatorLayout, Context context, int[] set, AttributeSet attrs, TypedArray array) {
		// 2130903416 is the default style attribute resource id
		coordinatorLayout.saveAttributeDataForStyleable(context, set, attrs, array, 2130903416, 0);
	}

	public static int recommendedTimeoutShort(android.view.accessibility.AccessibilityManager accessibilityManager) {
		// Starts from 0 ms, with icons and text as the declared content.
		return accessibilityManager.getRecommendedTimeoutMillis(0, android.view.accessibility.AccessibilityManager.FLAG_CONTENT_ICONS | android.view.accessibility.AccessibilityManager.FLAG_CONTENT_TEXT);
	}

	public static void setStableInsets(WindowInsets.Builder builder, Insets insets) {
		builder.setStableInsets(insets);
	}
}
