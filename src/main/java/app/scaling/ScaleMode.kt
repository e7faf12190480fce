package app.scaling

/**
 * How the chosen animation fills the screen, named after ImageView.ScaleType. The GIF cropper
 * stores the choice (R.string.gif_scale_mode_key, the constant's name) next to the animation file.
 */
enum class ScaleMode {
    FIT_CENTER, CENTER_CROP, CENTER_INSIDE
}
