package textutil

import sequences.RegexInput
import app.work.ViewUtils

class MatchSequenceIterator(val matcher: RegexInput) : Iterator<IntRange> {
    var state = -1 // -1: not computed, 0: no more ranges, 1: next range ready
    var nextMatch: IntRange? = null
    var lastEnd: Int = ViewUtils.clamp(0, 0, (matcher.input as CharSequence).length)
    var searchIndex: Int = lastEnd
    // - lastEnd is an end of the last found match (exclusive)
    // - searchIndex points to current position at input from which to start searching the next match
    fun computeNext() {
        // A value of -1 means the tail after the last match was already returned, so iteration
        // ends.
        if (searchIndex < 0) {
            state = 0
            nextMatch = null
            return
        }
        val input = matcher.input as CharSequence
        if (searchIndex > input.length) {
            nextMatch = IntRange(lastEnd, input.lastIndex)
            searchIndex = -1
            state = 1
            return
        }
        val match =
            (matcher.finder as (CharSequence, Int) -> Any?).invoke(input, searchIndex) as Pair<Int, Int>?
        if (match == null) {
            // The text after the last match is yielded once as the final range, which is empty
            // when the input ends with a match.
            nextMatch = IntRange(lastEnd, input.lastIndex)
            searchIndex = -1
        } else {
            val (index, length) = match
            // Yields the text between the previous match and this one.
            nextMatch = ViewUtils.rangeUntil(lastEnd, index)
            lastEnd = index + length
            // An empty match moves the search on by one so the same position is not matched again.
            // An empty match at 3 gives lastEnd 3 and searchIndex 4.
            searchIndex = lastEnd + if (length == 0) 1 else 0
        }
        state = 1
    }

    override fun hasNext(): Boolean {
        if (state == -1) computeNext()
        return state == 1
    }

    override fun next(): IntRange {
        if (state == -1) computeNext()
        if (state == 0) throw NoSuchElementException()
        val result = nextMatch as IntRange
        nextMatch = null
        // Resetting to -1 defers the next search until hasNext or next is called.
        state = -1
        return result
    }
}
