package app.root

import org.greenrobot.eventbus.EventBus
import utils.GotRootEvent

/** Tells the settings screen that a root shell was granted for the double tap. */
class RootSetup {
    fun start() {
        EventBus.getDefault().post(GotRootEvent())
    }
}
