/*
 * Binds a dialog body whose root is a ScrollView wrapping the message text, so text taller than
 * the dialog scrolls inside it.
 */
package com.lb.lwp_plus.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.lb.lwp_plus.R

/** The important message's body (res/layout/message_dialog.xml). */
class MessageDialogBinding(
    private val rootView: ScrollView,
    @JvmField val messageTextView: TextView,
) : ViewBinding {
    override fun getRoot(): ScrollView = rootView

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false) =
            bind(inflater.inflate(R.layout.message_dialog, parent, attachToParent))

        @JvmStatic
        fun bind(view: View) = MessageDialogBinding(view as ScrollView, view.findViewById<TextView>(R.id.messageTextView)!!)
    }
}
