/*
 * Shows the licence text in a Material alert that is rebuilt from string resources each time
 * onCreateDialog runs. Its OK button has no listener, so it just dismisses.
 */
package com.lb.lwp_plus.dialogs

import android.app.Dialog
import android.os.Bundle
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.lb.lwp_plus.R
import com.lb.lwp_plus.utils.DialogFragmentEx

/** The licences of the libraries the app uses. */
class LicenseDialogFragment : DialogFragmentEx() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        MaterialAlertDialogBuilder(requireActivity())
            .setTitle(R.string.licenses_title)
            .setMessage(R.string.licenses_message)
            .setPositiveButton(android.R.string.ok, null)
            .create()
}
