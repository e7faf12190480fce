/*
 * Shows the usage help as a Material alert built from a title and a message string resource. The
 * OK button's null listener leaves it only dismissing the dialog.
 */
package com.lb.lwp_plus.dialogs

import android.app.Dialog
import android.os.Bundle
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.lb.lwp_plus.R
import com.lb.lwp_plus.utils.DialogFragmentEx

/** The help about how to use the app. */
class HowToUseHelpDialogFragment : DialogFragmentEx() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        MaterialAlertDialogBuilder(requireActivity())
            .setTitle(R.string.how_to_use_title)
            .setMessage(R.string.how_to_use_message)
            .setPositiveButton(android.R.string.ok, null)
            .create()
}
