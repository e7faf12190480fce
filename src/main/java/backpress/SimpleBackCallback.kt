package backpress

import androidx.activity.OnBackPressedCallback

/**
 * A back callback that swallows back presses while enabled: the rewards screen enables it
 * while an ad loads or shows.
 */
class SimpleBackCallback(enabled: Boolean, private val kind: Int) : OnBackPressedCallback(enabled) {
    override fun handleOnBackPressed() {}
}
