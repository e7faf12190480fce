package app.tutorial

import app.diagnostics.ImageFileType
import com.lb.lwp_plus.activities.tutorial.fragments.Fragment3ChooseContent

/**
 * Actions 0 and 1 keep one file type and delete the others; any other value deletes the file of every ImageFileType.
 */
class ChooseContentAction(private val fragment: Fragment3ChooseContent, private val action: Int) : () -> Unit {

	override fun invoke() {
		fragment.apply {
			when (action) {
				0 -> {
					ImageFileType.WALLPAPER_IMAGE_FILE.deleteOtherFiles(activity!!)
				}
				1 -> {
					ImageFileType.WALLPAPER_GIF_ANIMATION_FILE.deleteOtherFiles(activity!!)
				}
				else ->  ImageFileType.entries.forEach {
					it.getFile(activity!!).delete()
				}
			}
		}
	}
}
