package callbacks

import android.graphics.drawable.Drawable
import com.lb.lwp_plus.activities.gif_animation_cropper.GifAnimationCropperActivity

/**
 * Shows the AnimationPlayer's drawable (null: none) in the cropper's image view.
 */
class PlayerListener(
    private val activity: GifAnimationCropperActivity,
    private val kind: Int
) : (Drawable?) -> Unit {

    override fun invoke(drawable: Drawable?) {
        activity.binding.imageView.setImageDrawable(drawable)
    }
}
