package com.lb.lwp_plus.utils

import androidx.annotation.StringRes
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat

/** The base of the settings screen: preferences are looked up by the resource of their key. */
abstract class BasePreferenceFragment : PreferenceFragmentCompat() {
    fun <T : Preference> findPreference(@StringRes keyResId: Int): T = findPreference<T>(getString(keyResId))!!
}
