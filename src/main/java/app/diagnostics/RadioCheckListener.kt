package app.diagnostics

import com.lb.lwp_plus.utils.RadioButton

/** Asked by [RadioButton] before a click changes it; returns whether the change may happen. */
interface RadioCheckListener {
    fun onCheckedChanged(view: RadioButton?, checked: Boolean): Boolean
}
