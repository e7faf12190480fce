package tasks

import android.content.Context
import android.graphics.ImageDecoder
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import app.diagnostics.DiagnosticsReporter
import app.listeners.CropperViewModel
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import gifcropper.FailedState
import gifcropper.LoadedState

/**
 * Decodes the animation at [uri] off the main thread and posts it (or the failure) to the view
 * model's uiState.
 */
class AnimationLoadTask(
    private val context: Context,
    private val uri: Uri,
    private val viewModel: CropperViewModel,
    private val kind: Int
) : Runnable {

    override fun run() {
        viewModel.animationUri = uri
        val state = try {
            val drawable: Drawable =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                    ImageDecoder.decodeDrawable(ImageDecoder.createSource(context.contentResolver, uri))
                else // before Android 9 the platform animates no GIF: Glide's GifDrawable does
                    Glide.with(context).load(uri).skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE).submit().get()
            LoadedState(drawable)
        } catch (e: Exception) {
            DiagnosticsReporter.recordError("failed to load the animation $uri", e)
            FailedState
        }
        viewModel.uiState.postValue(state)
    }
}
