package com.lb.lwp_plus.utils

import android.content.Context
import android.util.AttributeSet
import app.diagnostics.RadioCheckListener
import com.google.android.material.radiobutton.MaterialRadioButton

/**
 * A radio button that asks its listener before a click changes it: the listener returns false to
 * keep the old state (for example while the user still has to pick a file first). Changes made in
 * code ([selectOption], a RadioGroup unchecking it) are not asked.
 */
class RadioButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : MaterialRadioButton(context, attrs) {

    private var onTestIfAllowedCheckedChangedListener: RadioCheckListener? = null

    fun setOnTestIfAllowedCheckedChangedListener(listener: RadioCheckListener?) {
        onTestIfAllowedCheckedChangedListener = listener
    }

    override fun toggle() {
        // A radio button only toggles from unchecked to checked.
        if (!isChecked && onTestIfAllowedCheckedChangedListener?.onCheckedChanged(this, true) == false) {
            return
        }
        super.toggle()
    }

    companion object {
        /** Checks [radioButton] without asking its listener; its RadioGroup unchecks the others. */
        @JvmStatic
        fun selectOption(radioButton: RadioButton) {
            radioButton.isChecked = true
        }
    }
}
