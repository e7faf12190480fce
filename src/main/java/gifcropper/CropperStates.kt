package gifcropper

import android.graphics.drawable.Drawable

// The GIF cropper's UI states (CropperViewModel.uiState).

/** The animation is being read. */
object LoadingState

/** The animation is ready to play. */
class LoadedState(@JvmField val drawable: Drawable)

/** The chosen animation is being saved. */
object ProcessingState

/** The animation was saved: the cropper returns OK. */
object SavedState

/** Reading or saving failed: the cropper closes without a result. */
object FailedState
