/*
 * Binds the choose-content layout by looking up each required child view by id and packing them
 * into Fragment3ChooseContentBinding. A missing child throws NullPointerException naming its
 * resource, so an incomplete layout fails at bind time rather than on later use. The root view
 * must itself be a NestedScrollView.
 */
package app.tutorial

import android.view.View
import android.widget.Button
import androidx.core.widget.NestedScrollView
import com.google.android.material.imageview.ShapeableImageView
import com.lb.lwp_plus.R
import com.lb.lwp_plus.databinding.Fragment3ChooseContentBinding
import com.lb.lwp_plus.utils.RadioButton

object ChooseContentBindingFunction : (View) -> Fragment3ChooseContentBinding {
	override fun invoke(view: View): Fragment3ChooseContentBinding {
			// Only a null lookup reaches the elvis; a view of the wrong type at an id throws
			// ClassCastException instead.
			val buttonNext = view.findViewById<View>(R.id.buttonNext) as RadioButton? ?: throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(R.id.buttonNext)))
			val buttonNextPreview = view.findViewById<View>(R.id.buttonNextPreview) as Button? ?: throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(R.id.buttonNextPreview)))
			val chooseAnimatedWallpaper = view.findViewById<View>(R.id.chooseAnimatedWallpaper) as Button? ?: throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(R.id.chooseAnimatedWallpaper)))
			val chooseColor = view.findViewById<View>(R.id.chooseColor) as Button? ?: throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(R.id.chooseColor)))
			val colorPreview = view.findViewById<View>(R.id.colorPreview) as ShapeableImageView? ?: throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(R.id.colorPreview)))
			val chooseLiveWallpaper = view.findViewById<View>(R.id.chooseLiveWallpaper) as RadioButton? ?: throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(R.id.chooseLiveWallpaper)))
			// The passed view is the root, and a root of any other type throws ClassCastException.
			val root = view as NestedScrollView
			val chooseImageWallpaper = view.findViewById<View>(R.id.chooseImageWallpaper) as RadioButton? ?: throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(R.id.chooseImageWallpaper)))
			// root is passed twice, as the binding root and as the slot after chooseLiveWallpaper;
			// the argument order must match the binding constructor.
			return Fragment3ChooseContentBinding(root, buttonNext, buttonNextPreview, chooseAnimatedWallpaper, chooseColor, colorPreview, chooseLiveWallpaper, root, chooseImageWallpaper)

	}
}
