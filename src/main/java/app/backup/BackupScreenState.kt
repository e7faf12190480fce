package app.backup

/**
 * Which sections the backup screen shows (BackupStateRenderer mode 0), from the wallpapers of the
 * home and lock screens: an image can be backed up, a live wallpaper has only its info.
 */
sealed class BackupScreenState {
    /** The lock screen shows the home screen's image: its backup button. */
    data object SharedImage : BackupScreenState()

    /** Home and lock screens have images of their own: a backup button for each. */
    data object SeparateImages : BackupScreenState()

    /** Home and lock screens have live wallpapers of their own: the info of each. */
    data object SeparateLiveWallpapers : BackupScreenState()

    /** The lock screen shows the home screen's live wallpaper: its info. */
    data object SharedLiveWallpaper : BackupScreenState()

    /**
     * One of the two screens has a live wallpaper, the other an image of its own: the live one's
     * info and the image's backup button. [homeIsLive]: the home screen's is the live one.
     */
    data class OneLiveWallpaper(val homeIsLive: Boolean) : BackupScreenState()

    /** The device has no wallpapers to read. */
    data object Unavailable : BackupScreenState()
}
