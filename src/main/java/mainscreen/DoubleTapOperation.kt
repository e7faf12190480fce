package mainscreen

import com.lb.lwp_plus.R

/** What a double tap on the wallpaper does; the names are the values stored in the settings. */
enum class DoubleTapOperation(val titleResId: Int) {
    NONE(R.string.double_tap_operation_summary_none),
    LOCK_SCREEN_USING_ACCESSIBILITY(R.string.double_tap_operation_summary_lock_using_accessibility),
    LOCK_SCREEN(R.string.double_tap_operation_summary_lock),
    TURN_OFF_SCREEN(R.string.double_tap_operation_summary_turn_off_screen)
}
