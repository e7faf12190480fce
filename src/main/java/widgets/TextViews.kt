package widgets

import android.view.View
import android.widget.TextView

object TextViews {
    /** Shows [text], or hides the view when there is none. */
    fun setTextOrHide(textView: TextView, text: CharSequence?) {
        textView.text = text
        textView.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}
