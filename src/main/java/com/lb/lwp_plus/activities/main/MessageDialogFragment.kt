/*
 * Builds a dialog whose title, HTML body, OK-button link and message id all come from Firebase
 * Remote Config. Closing the dialog, except during a configuration change, stores the current
 * message id in preferences under the key for the message to hide.
 */
package com.lb.lwp_plus.activities.main

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.lb.lwp_plus.R
import com.lb.lwp_plus.utils.DialogFragmentEx
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.lb.lwp_plus.databinding.MessageDialogBinding
import app.core.PrefsHelper
import app.listeners.DialogClickListener
import app.diagnostics.DiagnosticsReporter

/**
 * A fragment that shows and handles the message dialog.
 */
class MessageDialogFragment : DialogFragmentEx() {

    companion object {

        @JvmField
        val canonicalName = MessageDialogFragment::class.java.canonicalName!!
    }

    override fun onCreateDialog(savedInstanceState: Bundle?) : Dialog {

        val activity = activity!!

        val builder = MaterialAlertDialogBuilder(activity)

        val remoteConfig = Firebase.remoteConfig

        val messageText = remoteConfig.getString("IMPORTANT_MESSAGE_CONTENT")
        val messageTitle = remoteConfig.getString("IMPORTANT_MESSAGE_TITLE")

        builder.apply {

            setTitle(messageTitle)

            with (MessageDialogBinding.inflate(LayoutInflater.from(activity))) {

                setView(root)

                // FROM_HTML_MODE_LEGACY parses the remote text as HTML, so tags such as links
                // become spans.
                val spanned = Html.fromHtml(messageText, Html.FROM_HTML_MODE_LEGACY)

                with(messageTextView) {

                    text = spanned
                    // makes the links of the message clickable
                    movementMethod = LinkMovementMethod.getInstance()
                }
            }
        }

        val buttonLink = remoteConfig.getString("IMPORTANT_MESSAGE_OK_BUTTON_LINK")
        // With a blank link, OK only closes the dialog; otherwise DialogClickListener receives the
        // link along with this fragment.
        if (buttonLink.isBlank()) {
            builder.setPositiveButton(android.R.string.ok, null)
        }
        else {
            builder.setPositiveButton(android.R.string.ok, DialogClickListener(0, this, buttonLink))
        }
        builder.setNegativeButton(android.R.string.cancel, null)

        DiagnosticsReporter.logMessage("MessageDialogFragment create")

        return builder.create()
    }

    override fun onDismiss(dialog: DialogInterface) {

        super.onDismiss(dialog)

        val activity = activity
        // Nothing is recorded when the dismiss comes from a recreation such as a rotation, or when
        // the fragment no longer has an activity.
        if (activity != null  &&  !activity.isChangingConfigurations)
        {
            val remoteConfig = Firebase.remoteConfig
            // The stored id is whatever Remote Config holds at the moment of dismissal.
            val messageId = remoteConfig.getLong("IMPORTANT_MESSAGE_ID")

            PrefsHelper.putLongPref(activity, R.string.pref_key__important_message_id_to_hide, messageId)
        }
    }
}
