package permissions

/** Whether the app may read the wallpaper's file. */
enum class PermissionState {
    Granted, NotGranted
}
