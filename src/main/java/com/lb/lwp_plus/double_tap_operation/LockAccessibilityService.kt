package com.lb.lwp_plus.double_tap_operation

import android.accessibilityservice.AccessibilityService
import android.content.Intent
import android.os.Build
import android.view.accessibility.AccessibilityEvent

/**
 * Enabled by the user in the accessibility settings, it locks the screen when a double tap on the
 * wallpaper asks it to (Android 9 and later). It reads no window content.
 */
class LockAccessibilityService : AccessibilityService() {

    companion object {
        /** The running (connected) service, if any. */
        @Volatile
        private var instance: LockAccessibilityService? = null

        /** Asks the running service to lock the screen; false when it isn't running. */
        fun lockScreen(): Boolean {
            val service = instance ?: return false
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P &&
                    service.performGlobalAction(GLOBAL_ACTION_LOCK_SCREEN)
        }
    }

    override fun onServiceConnected() {
        super.onServiceConnected()
        instance = this
    }

    override fun onUnbind(intent: Intent?): Boolean {
        instance = null
        return super.onUnbind(intent)
    }

    override fun onDestroy() {
        instance = null
        super.onDestroy()
    }

    override fun onAccessibilityEvent(event: AccessibilityEvent?) {}

    override fun onInterrupt() {}
}
