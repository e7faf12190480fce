/*
 * Handles a new double-tap operation chosen in the settings list by first checking that the
 * operation's requirement is in place: a root shell to turn the screen off, device admin to lock,
 * or the accessibility service for the accessibility lock. When the requirement is missing, it
 * starts the matching request and returns false, which skips the updates at the end. Otherwise it
 * shows or hides the timeout preference, sets the summary and returns true.
 */
package com.lb.lwp_plus.activities.main

import app.accessibility.LockScreenAccessibility
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Intent
import androidx.core.content.ContextCompat
import com.lb.lwp_plus.DeviceAdminReceiver
import com.lb.lwp_plus.R
import com.topjohnwu.superuser.Shell
import app.dialogs.show
import preferences.ListPreferenceValueListener
import mainscreen.DoubleTapOperation
import app.root.RootShellCallback

class DoubleTapChangeListener

    (private val prefsFragment: MainActivity.PrefsFragment)

    : ListPreferenceValueListener {

    override fun onValueChanged(key: String?, newValue: String): Boolean {

        // valueOf throws IllegalArgumentException for a string that is not a DoubleTapOperation
        // name.
        val operation = DoubleTapOperation.valueOf(newValue)

        when (operation) {

            DoubleTapOperation.TURN_OFF_SCREEN -> {
                // A cached root shell lets the change through at once. With no shell, or with a
                // non-root one, a new shell is requested instead.
                val shell = Shell.getCachedShell()

                if (shell == null  ||  !shell.isRoot) {

                    val context = prefsFragment.activity!!
                    val applicationContext = context.applicationContext
                    // request a root shell, the result is handled by the callback
                    Shell.getShell(RootShellCallback(applicationContext))

                    return false
                }
            }

            DoubleTapOperation.LOCK_SCREEN -> {
                val context = prefsFragment.activity!!
                val componentName = ComponentName(context, DeviceAdminReceiver::class.java)
                val devicePolicyManager = ContextCompat.getSystemService(context.applicationContext, DevicePolicyManager::class.java)!!
                // Without active admin, the system screen for adding this app's receiver is
                // launched, and its result comes back through deviceAdminLauncher.
                if (!devicePolicyManager.isAdminActive(componentName))
                {
                    val activity = prefsFragment.activity!!
                    Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN).let {

                        it.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, ComponentName(activity, DeviceAdminReceiver::class.java))
                        it.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, activity.getString(R.string.deviceAdminExplanation))
                        prefsFragment.deviceAdminLauncher.launch(it)
                    }

                    return false
                }
            }

            DoubleTapOperation.LOCK_SCREEN_USING_ACCESSIBILITY ->
                if (!LockScreenAccessibility.isEnabled(prefsFragment.activity!!))
                {
                    val preferences = prefsFragment.preferenceManager.sharedPreferences!!
                    // The explanation dialog appears only while the one-time flag is unset, which
                    // it is by default. After that, the accessibility settings open directly.
                    if (!preferences.getBoolean(prefsFragment.getString(R.string.pref_key__accessibility_showed_one_time_message), false))
                    {
                        val fragment = MainActivity.PrefsFragment.AccessibilityConfirmationDialogFragment()
                        fragment.show(prefsFragment.childFragmentManager)
                        return false
                    }
                    prefsFragment.openAccessibilitySettings()
                    return false
                }

            DoubleTapOperation.NONE -> {}
        }

        // The timeout setting is hidden only for NONE.
        prefsFragment.doubleTapTimeoutPreference.isVisible = (operation != DoubleTapOperation.NONE)
        prefsFragment.doubleTapOperationPreference.setSummary(operation.titleResId)

        return true
    }
}
