package app.backup

/** Where a backup of the wallpaper is (BackupStateRenderer mode 1). */
enum class BackupState {
    Idle, Saving, Success, FailedFetching
}
