package app.diagnostics

import android.content.Context
import android.content.Intent
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.core.content.ContextCompat

object ThemeUtils {

    /** The colour that the context's theme gives [attr] (a colour value or a colour resource). */
    fun getThemeColor(context: Context, @AttrRes attr: Int): Int {
        val value = TypedValue()
        context.theme.resolveAttribute(attr, value, true)
        return if (value.resourceId != 0) ContextCompat.getColor(context, value.resourceId) else value.data
    }

    /**
     * The intents that pick a file, in groups: each group's intents are tried in order until one
     * starts. [kind] 8 picks an animation (GIF or WebP), 12 an image.
     */
    fun getCandidateIntents(kind: Int, context: Context): List<Array<Intent>> {
        val mimeTypes = if (kind == 8) arrayOf("image/gif", "image/webp") else arrayOf("image/*")
        val type = if (kind == 8) "image/gif" else "image/*"
        return listOf(
            arrayOf(
                Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType(type)
                    .putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes),
                Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType(type)
                    .putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
            ),
            arrayOf(Intent(Intent.ACTION_PICK).setType(type))
        )
    }

    /**
     * Lets a tutorial step's scroll view scroll its content clear of the navigation bar, as the
     * screen is drawn edge to edge.
     */
    fun setupScrolling(scrollView: android.view.ViewGroup) {
        scrollView.clipToPadding = false
        androidx.core.view.ViewCompat.setOnApplyWindowInsetsListener(scrollView) { view, insets ->
            val bars = insets.getInsets(androidx.core.view.WindowInsetsCompat.Type.systemBars())
            view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, bars.bottom)
            insets
        }
    }
}
