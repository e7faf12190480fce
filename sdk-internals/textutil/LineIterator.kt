/*
 * Splits text into lines lazily, treating \n, \r and \r\n each as one separator. hasNext scans
 * from currentIndex, stores the pending line's end in lineStart and its separator length, and
 * marks state as ready. next takes that slice and moves currentIndex past the separator. Empty
 * text yields one empty line.
 */
package textutil

class LineIterator(val text: String): Iterator<String> {
    var state = 0 // 0: not computed, 1: next line ready, 2: done
    var currentIndex=0
    var lineStart=0
    var separatorLength=0 // -1 once the last line has been found
    override fun hasNext(): Boolean {
        if (state != 0) return state == 1
        if (separatorLength<0) {
            state = 2
            return false
        }
        var index: Int = -1
        var separatorLength2 = -1
        val startIndex: Int=currentIndex
        var i = startIndex
        val shouldEnd: Int = text.length
        while (i < shouldEnd) {
            val char = text[i]
            if (char == '\n' || char == '\r') {
                separatorLength2 =
                    if (char == '\r' && i + 1 < text.length && text[i + 1] == '\n') 2 else 1
                index = i
                break
            }
            i++
        }
        // With no separator left, the line runs to the end and separatorLength stays -1, so the
        // following hasNext reports done. For example, "a\r\nb" yields "a", then "b".
        if (index<0) index=text.length
        state = 1
        separatorLength = separatorLength2
        lineStart=index
        return true
    }
    override fun next(): String {
        if (this.hasNext()) {
            state = 0
            val result = text.subSequence(currentIndex, lineStart).toString()
            currentIndex = lineStart + separatorLength
            return result
        }
        throw  NoSuchElementException()
    }
}
