package app.listeners

import android.view.MenuItem
import android.widget.ImageView
import app.scaling.ScaleMode
import com.lb.lwp_plus.activities.gif_animation_cropper.GifAnimationCropperActivity

/** A scale item of the GIF cropper's menu: applies [scaleMode] (shown as [scaleType]) and checks the item. */
class MenuItemAction(
    private val scaleMode: ScaleMode,
    private val menuItem: MenuItem,
    private val scaleType: ImageView.ScaleType,
    private val activity: GifAnimationCropperActivity
) : (MenuItem) -> Unit {

    override fun invoke(item: MenuItem) {
        activity.scaleType = scaleMode
        activity.viewModel.scaleMode = scaleMode
        menuItem.isChecked = true
        activity.binding.imageView.scaleType = scaleType
    }
}
