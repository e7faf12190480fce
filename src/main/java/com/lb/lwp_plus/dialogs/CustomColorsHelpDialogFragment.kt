/*
 * Shows a plain help dialog. onCreateDialog builds a Material alert from a title and a message
 * string resource. Its OK button has a null listener, so it only closes the dialog.
 */
package com.lb.lwp_plus.dialogs

import android.app.Dialog
import android.os.Bundle
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.lb.lwp_plus.R
import com.lb.lwp_plus.utils.DialogFragmentEx

/** The help about the colours the system reads from the wallpaper. */
class CustomColorsHelpDialogFragment : DialogFragmentEx() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        MaterialAlertDialogBuilder(requireActivity())
            .setTitle(R.string.custom_colors_help_title)
            .setMessage(R.string.custom_colors_help_message)
            .setPositiveButton(android.R.string.ok, null)
            .create()
}
