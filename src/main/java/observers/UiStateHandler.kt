/*
 * Each cropper state shows a view in the activity's switcher or ends the activity. The state
 * objects match by identity and LoadedState by type; any other value, null included, changes
 * nothing.
 */
package observers

import android.app.Activity
import android.widget.Toast
import app.work.ViewUtils
import com.lb.lwp_plus.R
import com.lb.lwp_plus.activities.gif_animation_cropper.GifAnimationCropperActivity
import gifcropper.FailedState
import gifcropper.LoadedState
import gifcropper.LoadingState
import gifcropper.ProcessingState
import gifcropper.SavedState

/**
 * Shows the GIF cropper's UI state (CropperViewModel.uiState): progress while loading or saving,
 * the playing animation once loaded; a save returns OK, a failure closes the screen.
 */
class UiStateHandler(
    private val activity: GifAnimationCropperActivity,
    private val kind: Int
) : (Any?) -> Unit {

    override fun invoke(state: Any?) {
        val binding = activity.binding
        when (state) {
            LoadingState, ProcessingState -> ViewUtils.setDisplayedChild(binding.viewSwitcher, binding.progressLayout)
            is LoadedState -> {
                ViewUtils.setDisplayedChild(binding.viewSwitcher, binding.imageView)
                // Skips replaying when the player already shows this drawable, so a LoadedState
                // delivered again doesn't restart the animation.
                if (activity.animationPlayer?.frameDrawable !== state.drawable)
                    activity.animationPlayer?.play(state.drawable)
            }
            SavedState -> {
                // The result is set before finish so that the caller receives RESULT_OK.
                activity.setResult(Activity.RESULT_OK)
                activity.finish()
            }
            FailedState -> {
                // No result is set on this path, so the caller gets whatever result was set
                // before, or the default.
                Toast.makeText(activity, R.string.something_went_wrong, Toast.LENGTH_SHORT).show()
                activity.finish()
            }
        }
    }
}
