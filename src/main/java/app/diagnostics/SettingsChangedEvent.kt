package app.diagnostics

import org.greenrobot.eventbus.EventBus

/** Posted when a setting the wallpaper draws with has changed; [colorsChanged] when only its colour hints did. */
class SettingsChangedEvent(val colorsChanged: Boolean) {
    fun post() = EventBus.getDefault().post(this)
}
