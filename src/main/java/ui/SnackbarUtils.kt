package ui

import android.view.View
import androidx.annotation.StringRes
import com.google.android.material.snackbar.Snackbar

/** Snackbars of the app. */
object SnackbarUtils {
    fun make(@StringRes textResId: Int, view: View): Snackbar = Snackbar.make(view, textResId, Snackbar.LENGTH_LONG)
}
