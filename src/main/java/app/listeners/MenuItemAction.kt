package app.listeners

import android.view.MenuItem
import android.widget.ImageView
import app.scaling.ScaleMode
import com.lb.lwp_plus.activities.gif_animation_cropper.GifAnimationCropperActivity

/** A scale item of the GIF cropper's menu: applies [target] (shown as [newState]) and checks the item. */
class MenuItemAction(
    private val target: ScaleMode,
    private val menuItem: MenuItem,
    private val newState: ImageView.ScaleType,
    private val activity: GifAnimationCropperActivity
) : (MenuItem) -> Unit {

    override fun invoke(item: MenuItem) {
        activity.scaleType = target
        activity.viewModel.scaleMode = target
        menuItem.isChecked = true
        activity.binding.imageView.scaleType = newState
    }
}
