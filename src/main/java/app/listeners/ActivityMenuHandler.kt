/*
 * Provides the options menu for three activities and one fragment. The kind decides both which
 * class target is cast to and what is built or handled, so a kind that does not fit the target
 * throws ClassCastException. onCreateMenu adds items and attaches a MenuItemClickHandler whose own
 * kind is mapped from this one (1 to 2, 2 to 3, 0 to 1), while onMenuItemSelected deals with the
 * up button. onCreateMenu adds nothing for kinds other than 0, 1 and 2, whereas onMenuItemSelected
 * sends those kinds to the fragment branch.
 */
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
import com.lb.lwp_plus.R

class ActivityMenuHandler @JvmOverloads constructor(
    val target: Any,
    val kind: Int
) : MenuProvider {

    override fun onCreateMenu(menu: Menu, inflater: MenuInflater) {
        when (kind) {
            1 -> {
                val target2 = target as MainActivity
                // The tutorial item's handler, kind 2, opens TutorialActivity and finishes
                // MainActivity. With IF_ROOM the item may end up in the overflow menu.
                val actionToAdd = menu.add(R.string.tutorial)
                actionToAdd.setIcon(R.drawable.ic_tutorial)
                actionToAdd.setOnMenuItemClickListener(
                    MenuItemClickHandler(
                        target2,
                        2
                    )
                ).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
            }
            2 -> {
                val target3 = target as TutorialActivity
                val actionToAdd2 = menu.add(R.string.settings)
                actionToAdd2.setIcon(R.drawable.ic_settings)
                // Handler kind 3 records the tutorial as finished and returns to MainActivity.
                // ALWAYS keeps the item on the app bar.
                actionToAdd2.setOnMenuItemClickListener(
                    MenuItemClickHandler(
                        target3,
                        3
                    )
                ).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            }
            0 -> {
                // The resource must be inflated first because the lookups below need its items.
                // The !! calls throw if the menu resource lacks any of the three scale items.
                inflater.inflate(R.menu.menu_animation_cropper, menu)
                val target4 = target as GifAnimationCropperActivity
                val findItem = menu.findItem(R.id.menu_full_screen)
                // Handler kind 1 hides the toolbar and the floating button.
                findItem.setOnMenuItemClickListener(
                    MenuItemClickHandler(target4, 1)
                )
                val findItem2 = menu.findItem(R.id.menu_scale_fit_center)!!
                // Each scale item is bound with a ScaleMode and the ImageView.ScaleType of the
                // same name.
                GifAnimationCropperActivity.bindScaleMenuItem(
                    ScaleMode.FIT_CENTER,
                    findItem2,
                    ImageView.ScaleType.FIT_CENTER,
                    target4
                )
                val findItem3 = menu.findItem(R.id.menu_scale_center_crop)!!
                GifAnimationCropperActivity.bindScaleMenuItem(
                    ScaleMode.CENTER_CROP,
                    findItem3,
                    ImageView.ScaleType.CENTER_CROP,
                    target4
                )
                val findItem4 = menu.findItem(R.id.menu_scale_center_inside)!!
                GifAnimationCropperActivity.bindScaleMenuItem(
                    ScaleMode.CENTER_INSIDE,
                    findItem4,
                    ImageView.ScaleType.CENTER_INSIDE,
                    target4
                )
            }
        }
    }

    /**
     * Kinds 1 and 0 return true for every item, so any selection is reported as handled, and only
     * the up button finishes the activity. Kind 2 leaves the decision to the activity's own
     * onOptionsItemSelected.
     */
    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        when (kind) {
            1 -> {
                if (menuItem.itemId == android.R.id.home) {
                    val target2 = target as MainActivity
                    target2.finish()
                }
                return true
            }
            2 -> {
                return (target as TutorialActivity).onOptionsItemSelected(menuItem)
            }
            0 -> {
                if (menuItem.itemId == android.R.id.home) {
                    val target3 = target as GifAnimationCropperActivity
                    target3.finish()
                }
                return true
            }
            else -> {
                // Up is intercepted only when the current wallpaper cannot be imported. In that
                // case the back stack is popped to fragment_1_intro, which stays on screen because
                // inclusive is false. In every other case false is returned, so the item passes on
                // to other handlers.
                if (menuItem.itemId == android.R.id.home) {
                    val target4 = target as Fragment3ChooseContent
                    // Throws if the fragment is not attached to a context.
                    val context = target4.context!!
                    if (!Fragment2ImportCurrentWallpaper.canImportCurrentWallpaper(context)) {
                        target4.getNavController().popBackStack(R.id.fragment_1_intro, false)
                        return true
                    }
                }
                return false
            }
        }
    }
}
