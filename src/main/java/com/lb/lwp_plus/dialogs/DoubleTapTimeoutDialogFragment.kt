package com.lb.lwp_plus.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import app.core.PrefsHelper
import app.listeners.DialogClickListener
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.lb.lwp_plus.R
import com.lb.lwp_plus.databinding.DoubleTapTimeoutDialogBinding
import com.lb.lwp_plus.utils.DialogFragmentEx

/**
 * Sets the double-tap sensitivity: the percent (10..100) of the system's double-tap timeout that
 * the second tap of a double tap on the wallpaper must come within; 100 takes any double tap.
 */
class DoubleTapTimeoutDialogFragment : DialogFragmentEx() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = requireActivity()
        val binding = DoubleTapTimeoutDialogBinding.inflate(LayoutInflater.from(activity))
        binding.seekBar.value =
            PrefsHelper.getIntPref(R.string.pref_key__double_tap_timeout, activity, 100).coerceIn(10, 100).toFloat()
        return MaterialAlertDialogBuilder(activity)
            .setTitle(R.string.double_tap_timeout_title)
            .setView(binding.root)
            .setPositiveButton(android.R.string.ok, DialogClickListener(1, binding, activity))
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }
}
