/*
 * Click listener for the cropper activity. Kind 0 shows the toolbar and floating button again,
 * reversing MenuItemClickHandler kind 1. Any other kind marks uiState as processing and then
 * starts SaveAnimationTask on a WorkerThread.
 */
package app.listeners

import android.view.View
import app.threading.WorkerThread
import app.tasks.SaveAnimationTask
import com.lb.lwp_plus.activities.gif_animation_cropper.GifAnimationCropperActivity
import gifcropper.ProcessingState

class CropperClickListener @JvmOverloads constructor(
    val activity: GifAnimationCropperActivity,
    val kind: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                activity.binding.toolbar.visibility = View.VISIBLE

                activity.binding.fab.show()
            }
            else -> {
                val viewModel = activity.viewModel
                viewModel.uiState.value = ProcessingState
                WorkerThread(SaveAnimationTask(viewModel.appContext, viewModel, 1)).start()
            }
        }
    }
}
