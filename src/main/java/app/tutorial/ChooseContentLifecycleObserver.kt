/*
 * Ties the choose-content fragment's preference listener and menu to the start and stop callbacks:
 * on start it refreshes the selection and color preview and then registers both, and on stop it
 * removes both.
 */
package app.tutorial

import android.content.SharedPreferences
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.lb.lwp_plus.activities.tutorial.fragments.Fragment3ChooseContent
import app.listeners.ActivityMenuHandler
import app.listeners.PrefsChangeListener

class ChooseContentLifecycleObserver(private val fragment: Fragment3ChooseContent, private val preferences: SharedPreferences, private val preferenceListener: PrefsChangeListener, private val menuProvider: ActivityMenuHandler) : DefaultLifecycleObserver {

	override fun onStart(source: LifecycleOwner) {
		fragment.apply {
			// Refreshing first shows preference changes made while stopped, when no listener was
			// registered to react to them.
			updateContentSelection()
			updateColorPreview()
			preferences.registerOnSharedPreferenceChangeListener(preferenceListener)
			activity!!.addMenuProvider(menuProvider)
		}
	}
	/**
	 * Undoes exactly what onStart registered, so the listener and menu are not added twice.
	 */
	override fun onStop(source: LifecycleOwner) {
		preferences.unregisterOnSharedPreferenceChangeListener(preferenceListener)
		fragment.activity!!.removeMenuProvider(menuProvider)
	}
}
