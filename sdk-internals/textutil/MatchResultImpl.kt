/*
 * Pairs a Matcher with the input it searched, for a replacement transform.
 */
package textutil

import java.util.regex.Matcher

class MatchResultImpl(val matcher: Matcher,val input: CharSequence) {
    var groups: MatchGroups? = null
}
