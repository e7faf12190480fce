package screens

import androidx.navigation.ui.AppBarConfiguration

/** Up from where the navigation graph can't go up: left to the activity (not handled here). */
class NavigateUpFallback : AppBarConfiguration.OnNavigateUpListener {
    override fun onNavigateUp(): Boolean = false
}
