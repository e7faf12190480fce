/*
 * Menu click listener whose kind picks both the class that activity is cast to and the action run.
 * Every branch returns true, so the click is always consumed. Kind 0 forwards the item to
 * MenuItemAction, and kind 2 moves from MainActivity to TutorialActivity. Any other kind besides 1
 * marks the tutorial finished and moves back to MainActivity.
 */
package app.listeners

import android.view.MenuItem
import android.view.View
import com.lb.lwp_plus.activities.gif_animation_cropper.GifAnimationCropperActivity
import com.lb.lwp_plus.activities.main.MainActivity
import com.lb.lwp_plus.activities.tutorial.TutorialActivity
import app.core.PrefsHelper
import android.content.Intent
import com.lb.lwp_plus.R

class MenuItemClickHandler @JvmOverloads constructor(
    val activity: Any,
    val kind: Int
) : MenuItem.OnMenuItemClickListener {
    override fun onMenuItemClick(menuItem: MenuItem): Boolean {
        when (kind) {
            1 -> {
                // This reverses CropperClickListener kind 0: it hides the toolbar and the button.
                val activity2 = activity as GifAnimationCropperActivity
                activity2.binding.toolbar.visibility = View.GONE

                activity2.binding.fab.hide()
                return true
            }
            0 -> {
                (activity as MenuItemAction).invoke(menuItem)
                return true
            }
            2 -> {
                val activity4 = activity as MainActivity
                activity4.startActivity(Intent(activity4, TutorialActivity::class.java))
                // Finishing removes the current activity from the back stack, so Back does not
                // return to it.
                activity4.finish()
                return true
            }
            else -> {
                val activity3 = activity as TutorialActivity
                PrefsHelper.putBooleanPref(activity3, true, R.string.pref_key__did_finish_tutorial)

                activity3.startActivity(Intent(activity3, MainActivity::class.java))
                activity3.finish()
                return true
            }
        }
    }
}
