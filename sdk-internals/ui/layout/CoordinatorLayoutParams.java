/*
 * Holds per-child layout settings for a coordinator layout: margins, gravity, anchor, keyline,
 * inset edges and an optional Behavior, plus runtime fields for dependent and anchor views and for
 * interaction blocking. The constructor that takes attributes reads them from a TypedArray and
 * builds the Behavior by reflection. It caches each Behavior constructor by class name in a map
 * kept per thread, then attaches the new Behavior to these params. setBehavior keeps the same
 * attach and detach pairing for behaviors set later. The copy constructors carry over only what
 * the superclass copies; the coordinator-specific fields start from their defaults.
 */
package ui.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import strings.StringHelper;
import styles.Styleables;

public final class CoordinatorLayoutParams extends ViewGroup.MarginLayoutParams {
	/**
	 * The {@link Behavior} attached to these params, or null.
	 */
	public Behavior behavior;

	/**
	 * True once a behavior was declared in the attributes or set through {@link #setBehavior}.
	 */
	public boolean hasBehaviorSet = false;

	public final Rect insetsRect;

	/**
	 * Resource id of the anchor view, -1 when none.
	 */
	public int anchorId;

	public int anchorGravity;

	public int gravity;

	public int dodgeInsetEdges;

	public int insetEdge;

	public int keyline;

	public int insetOffsetX;
	public int insetOffsetY;

	public void setBehavior(Behavior behavior) {
		// Identity check: passing the behavior already held does nothing, so it is never detached
		// and reattached to itself.
		if (this.behavior != behavior) {
			if (this.behavior != null)
				this.behavior.onDetachedFromLayoutParams();

			// Set whenever the behavior changes, including a change to null, so it records an
			// explicit choice rather than whether a behavior is present.
			hasBehaviorSet = true;
			this.behavior = behavior;
			if (behavior != null)
				behavior.onAttachedToLayoutParams(this);
		}
	}


	public View dependentView, anchorView;
	public boolean blockingTouch, blockingNestedScroll, didBlockInteraction;

	/**
	 * @param type 0 for touch, 1 for nested scroll
	 * @return the flag stored for that type, false for any other type
	 */
	public boolean isBlockingInteraction(int type) {
		switch (type) {
			case 0: return blockingTouch;
			case 1: return blockingNestedScroll;
		}
		return false;
	}

	public CoordinatorLayoutParams() {
		// -2 is WRAP_CONTENT, so default params wrap content in both directions.
		super(-2, -2);

		gravity = 0;
		anchorGravity = 0;
		keyline = -1;
		anchorId = -1;
		insetEdge = 0;
		dodgeInsetEdges = 0;
		insetsRect = new Rect();
	}

	public CoordinatorLayoutParams(Context context, AttributeSet attrs) {
		super(context, attrs);
		gravity = 0;
		anchorGravity = 0;
		keyline = -1;
		anchorId = -1;
		insetEdge = 0;
		dodgeInsetEdges = 0;
		insetsRect = new Rect();
		// The integer arguments to the getters below are positions in COORDINATOR_LAYOUT_PARAMS,
		// so they must stay in step with that array's order.
		TypedArray ta = context.obtainStyledAttributes(attrs, Styleables.COORDINATOR_LAYOUT_PARAMS);
		gravity = ta.getInteger(0, 0);
		anchorId = ta.getResourceId(1, -1);
		anchorGravity = ta.getInteger(2, 0);
		keyline = ta.getInteger(6, -1);
		insetEdge = ta.getInt(5, 0);
		dodgeInsetEdges = ta.getInt(4, 0);
		// hasValue is true even for an empty string, which leaves hasBehaviorSet true with a null
		// behavior.
		hasBehaviorSet = ta.hasValue(3);
		if (hasBehaviorSet) {
			String className = ta.getString(3);
			Behavior b;
			if (TextUtils.isEmpty(className)) {
				b = null;
			} else {
				// a leading dot is relative to the app package, a bare name to the layout's default package
				if (className.startsWith(".")) {
					// With package name p, the value ".X" becomes "p.X".
					className = context.getPackageName() + className;
				} else if (className.indexOf('.') < 0) {
					String packageName = CoordinatorLayout.t;
					if (!TextUtils.isEmpty(packageName)) className = packageName + '.' + className;
				}
				try {
					// Each thread gets its own HashMap, so the unsynchronized map is never shared
					// between threads.
					ThreadLocal constructorCache = CoordinatorLayout.v;
					Map<String, Constructor<Behavior>> constructors = (Map<String, Constructor<Behavior>>) constructorCache.get();
					if (constructors == null) {
						constructors = new HashMap<>();
						constructorCache.set(constructors);
					}
					Constructor<Behavior> c =  constructors.get(className);
					if (c == null) {
						// Passing false to forName defers static initialization of the class until
						// the constructor runs.
						c = (Constructor<Behavior>) (Class.forName(className, false, context.getClassLoader()).getConstructor(CoordinatorLayout.u));
						c.setAccessible(true);
						constructors.put(className, c);
					}
					b = c.newInstance(context, attrs);
				} catch (Exception e) {
					throw new RuntimeException(StringHelper.concat("Could not inflate Behavior subclass ", className), e);
				}
			}
			this.behavior = b;
		}
		// The TypedArray is recycled once all reads are done. The attach call below uses only the
		// built behavior, not the array.
		ta.recycle();
		if (this.behavior != null) this.behavior.onAttachedToLayoutParams(this);
	}

	/**
	 * Only width, height and margins come from p through super; gravity, anchor, keyline and
	 * behavior are reset, not copied.
	 */
	public CoordinatorLayoutParams(CoordinatorLayoutParams p) {
		super(p);
		gravity = 0;
		anchorGravity = 0;
		keyline = -1;
		anchorId = -1;
		insetEdge = 0;
		dodgeInsetEdges = 0;
		insetsRect = new Rect();
	}

	public CoordinatorLayoutParams(ViewGroup.MarginLayoutParams p) {
		super(p);
		gravity = 0;
		anchorGravity = 0;
		keyline = -1;
		anchorId = -1;
		insetEdge = 0;
		dodgeInsetEdges = 0;
		insetsRect = new Rect();
	}

	/**
	 * Plain LayoutParams carry no margins, so only width and height come from p.
	 */
	public CoordinatorLayoutParams(ViewGroup.LayoutParams p) {
		super(p);
		gravity = 0;
		anchorGravity = 0;
		keyline = -1;
		anchorId = -1;
		insetEdge = 0;
		dodgeInsetEdges = 0;
		insetsRect = new Rect();
	}
}
