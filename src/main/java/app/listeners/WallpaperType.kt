package app.listeners

import com.lb.lwp_plus.R

/** What the wallpaper draws; the names are the values stored in the settings. */
enum class WallpaperType(val titleResId: Int) {
    SOLID(R.string.image_type_summary_solid),
    CROPPED_IMAGE(R.string.image_type_summary_cropped_image),
    ANIMATED(R.string.image_type_summary_animated)
}
