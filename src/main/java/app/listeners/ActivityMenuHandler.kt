package app.listeners

import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.widget.ImageView
import androidx.core.view.MenuProvider
import app.scaling.ScaleMode
import com.lb.lwp_plus.activities.gif_animation_cropper.GifAnimationCropperActivity
import com.lb.lwp_plus.activities.main.MainActivity
import com.lb.lwp_plus.activities.tutorial.TutorialActivity
import com.lb.lwp_plus.activities.tutorial.fragments.Fragment2ImportCurrentWallpaper
import com.lb.lwp_plus.activities.tutorial.fragments.Fragment3ChooseContent

class ActivityMenuHandler @JvmOverloads constructor(
    val target: Any,
    val kind: Int
) : MenuProvider {

    override fun onCreateMenu(menu: Menu, inflater: MenuInflater) {
        val target = target
        when (kind) {
            1 -> {
                val target2 = target as MainActivity
                // Kind 1 adds an item whose click handler is MenuItemClickHandler kind 2, which
                // opens the tutorial and finishes this activity.
                val actionToAdd = menu.add(2131952296)
                actionToAdd.setIcon(2131165389)
                actionToAdd.setOnMenuItemClickListener(
                    MenuItemClickHandler(
                        target2,
                        2
                    )
                ).setShowAsAction(1)
            }
            2 -> {
                val target3 = target as TutorialActivity
                // Kind 2 pairs with MenuItemClickHandler kind 3, which stores the preference and
                // returns to MainActivity.
                val actionToAdd2 = menu.add(2131952157)
                actionToAdd2.setIcon(2131165459)
                actionToAdd2.setOnMenuItemClickListener(
                    MenuItemClickHandler(
                        target3,
                        3
                    )
                ).setShowAsAction(2)
            }
            0 -> {
                // The menu resource must be inflated before the findItem calls. Each !! throws if
                // the resource lacks that item.
                inflater.inflate(2131623936, menu)
                val target4 = target as GifAnimationCropperActivity
                val findItem = menu.findItem(2131297188)
                // MenuItemClickHandler kind 1 hides the toolbar.
                findItem.setOnMenuItemClickListener(
                    MenuItemClickHandler(target4, 1)
                )
                val findItem2 = menu.findItem(2131296558)!!
                // Each of the three items is tied to its own ScaleMode and matching
                // ImageView.ScaleType.
                GifAnimationCropperActivity.bindScaleMenuItem(
                    ScaleMode.FIT_CENTER,
                    findItem2,
                    ImageView.ScaleType.FIT_CENTER,
                    target4
                )
                val findItem3 = menu.findItem(2131296436)!!
                GifAnimationCropperActivity.bindScaleMenuItem(
                    ScaleMode.CENTER_CROP,
                    findItem3,
                    ImageView.ScaleType.CENTER_CROP,
                    target4
                )
                val findItem4 = menu.findItem(2131296438)!!
                GifAnimationCropperActivity.bindScaleMenuItem(
                    ScaleMode.CENTER_INSIDE,
                    findItem4,
                    ImageView.ScaleType.CENTER_INSIDE,
                    target4
                )
            }
        }
    }

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        val z = true
        val target = target
        when (kind) {
            1 -> {
                // Kinds 1 and 0 report every item as handled. They finish the activity only for
                // this one id.
                if (menuItem.itemId == 16908332) {
                    val target2 = target as MainActivity
                    target2.finish()
                }
                return true
            }
            2 -> {
                // Kind 2 leaves handling to the activity's own onOptionsItemSelected.
                return (target as TutorialActivity).onOptionsItemSelected(menuItem)
            }
            0 -> {
                if (menuItem.itemId == 16908332) {
                    val target3 = target as GifAnimationCropperActivity
                    target3.finish()
                }
                return true
            }
            else -> {
                if (menuItem.itemId == 16908332) {
                    val target4 = target as Fragment3ChooseContent
                    val context = target4.context!!
                    // Navigation happens only for this id, and only when the current wallpaper
                    // cannot be imported.
                    if (!Fragment2ImportCurrentWallpaper.canImportCurrentWallpaper(context)) {
                        target4.getLazyTarget().popBackStack(2131296571, false)
                        return z
                    }
                }
                // Returning false lets other handlers process the item.
                return false
            }
        }
    }
}
