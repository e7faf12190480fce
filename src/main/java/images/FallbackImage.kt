package images

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes

/**
 * A house image shown when no ad loads: its size in pixels, how far (in pixels) its width or
 * height may be off the view's shape for it to be cropped instead of fitted, and the colour behind
 * it.
 */
class FallbackImage(
    @DrawableRes val resId: Int,
    val width: Int,
    val height: Int,
    val widthTolerance: Int,
    val heightTolerance: Int,
    @ColorInt val backgroundColor: Int
)
