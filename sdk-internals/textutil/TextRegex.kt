/*
 * Wraps a compiled java.util.regex Pattern for whole-text matching and for replacement through a
 * callback. replace walks the matches in order and copies the text between them unchanged. It
 * appends whatever the transform returns for each match, then copies the tail after the last
 * match. If nothing matches, the text is returned as it is.
 */
package textutil

import callback.Transform
import app.work.ViewUtils
import java.io.Serializable
import java.util.regex.Pattern

class TextRegex(pattern: String) : Serializable {
    val pattern: Pattern = Pattern.compile(pattern)

    fun matches(text: String) = pattern.matcher(text).matches()

    fun replace(text:String,transform:Transform ):String{
        val matcher = pattern.matcher(text)
        // When find from 0 fails, the elvis branch returns the input at once, so the loop below
        // always starts with a match.
        var match: MatchResultImpl? = if (matcher.find(0)) {
            MatchResultImpl(matcher,text)
        } else null ?: return text.toString()

        // Initial requirements
        // match != null

        var repEnd = 0
        val length = text.length
        val sb = StringBuilder(length)
        do {
            val m=match!!
            val matcher=m.matcher
            // Copies the unmatched stretch from the previous match end up to this match's start.
            sb.append(text, repEnd, ViewUtils.rangeUntil(
                matcher.start(),
                matcher.end()
            ).first)
            sb.append(transform.invoke(m) as CharSequence)
            repEnd = ViewUtils.rangeUntil(
                matcher.start(),
                matcher.end()
            ).last+1

            // Move one past an empty match so the same position is not matched again
            matcher.end().let { if (matcher.end()==matcher.start()) 1 else 0 }.let { matcher.end() + it }.let {
                // The next search may start exactly at the input length, so an empty match at the
                // very end is still found. For example, pattern "x*" on "ab" matches empty at 0,
                // then at 1, then at 2.
                if (it <= m.input.length) {
                    // Each later match comes from a fresh matcher on the same pattern that
                    // searches from the computed index.
                    match = matcher.pattern().matcher(m.input).let { m1 ->
                        if (m1.find(it)) {
                            MatchResultImpl(m1, m.input)
                        } else null
                    }
                } else {
                    match = null
                }
            }
        } while (repEnd < length && match != null)

        // Appends the text after the last replaced match, if any is left.
        if (repEnd < length) {
            sb.append(text, repEnd, length)
        }

        return sb.toString()
    }

    override fun toString():String = pattern.toString()
}
