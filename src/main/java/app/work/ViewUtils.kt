package app.work

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.ViewAnimator

object ViewUtils {
    /** Shows [child] of the animator, if it is not already the one shown. */
    fun setDisplayedChild(animator: ViewAnimator, child: View) {
        val index = animator.indexOfChild(child)
        if (index >= 0 && animator.displayedChild != index) animator.displayedChild = index
    }

    /** Shows the animator's child with the id [childId]. */
    fun setDisplayedChildById(animator: ViewAnimator, childId: Int) {
        setDisplayedChild(animator, animator.findViewById(childId) ?: return)
    }

    /** Sets the image, hiding the view when there is none. */
    fun setDrawable(imageView: ImageView, drawable: Drawable?) {
        imageView.setImageDrawable(drawable)
        imageView.visibility = if (drawable == null) View.GONE else View.VISIBLE
    }
}
