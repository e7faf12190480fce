package app.tasks

import android.content.Context
import app.core.PrefsHelper
import app.diagnostics.DiagnosticsReporter
import app.diagnostics.ImageFileType
import app.listeners.CropperViewModel
import com.lb.lwp_plus.R
import gifcropper.FailedState
import gifcropper.SavedState

/**
 * Saves the GIF cropper's animation as the wallpaper's: its bytes as they are into
 * WALLPAPER_GIF_ANIMATION_FILE, the chosen scale into R.string.gif_scale_mode_key; then posts
 * SavedState (or FailedState).
 */
class SaveAnimationTask(
    private val context: Context,
    private val viewModel: CropperViewModel,
    private val kind: Int
) : Runnable {

    override fun run() {
        val state = try {
            val file = ImageFileType.WALLPAPER_GIF_ANIMATION_FILE.getFile(context)
            context.contentResolver.openInputStream(viewModel.animationUri!!)!!.use { input ->
                file.outputStream().use { input.copyTo(it) }
            }
            PrefsHelper.putEnumPref(context, R.string.gif_scale_mode_key, viewModel.scaleMode)
            SavedState
        } catch (e: Exception) {
            DiagnosticsReporter.recordError("failed to save the animation", e)
            FailedState
        }
        viewModel.uiState.postValue(state)
    }
}
