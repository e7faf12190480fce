// Third-party parts split out of the app class app.extractor.ExtractorConstructorProvider (src/main/java/app/extractor/ExtractorConstructorProvider.kt):
// the ExoPlayer extension-extractor lookup (kind 25 / else), the ID3 frame predicate and the player-event callback.
// Moved unchanged; not compiled.
package app.extractor

import app.callbacks.EventCallback
import app.media.MediaCallback
import app.parsing.StreamExtractor
import app.preferences.PreferenceCallback
import app.preferences.PreferenceValueCallback
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException

/** Shared callback implementation; [kind] selects which behaviour each callback runs. */
class ExtractorConstructorProvider(
    val kind: Int
) : MediaCallback, PreferenceValueCallback, PreferenceCallback, EventCallback {
    /**
     * Builds the constructor by class-name lookup at run time. Kind 25 yields a constructor taking
     * one int argument, or null when the library reports itself unavailable. Any other kind yields
     * the no-argument constructor. Missing classes or members throw the declared exceptions, and
     * asSubclass throws ClassCastException for a class that is not a StreamExtractor.
     */
    @Throws(
        ClassNotFoundException::class,
        IllegalAccessException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class
    )
    fun getExtractorConstructor(): Constructor<*>? {
        return when (kind) {
            25 -> {
                val flacLibraryClass = Class.forName("com.google.android.exoplayer2.ext.flac.FlacLibrary")
                // isAvailable is static, so it is invoked with a null receiver. A false, null or
                // non-Boolean result all lead to a null return.
                val isAvailable = flacLibraryClass.getMethod("isAvailable").invoke(null) == true
                if (isAvailable) {
                    Class.forName("com.google.android.exoplayer2.ext.flac.FlacExtractor")
                        .asSubclass(StreamExtractor::class.java)
                        .getConstructor(Integer.TYPE)
                } else {
                    null
                }
            }
            else -> {
                // No availability check is made on this path, so an absent class throws
                // ClassNotFoundException instead of returning null.
                Class.forName("com.google.android.exoplayer2.decoder.midi.MidiExtractor")
                    .asSubclass(StreamExtractor::class.java)
                    .getConstructor()
            }
        }
    }

    /**
     * True when bytes 1 to 3 match one of two fixed prefixes and byte 4 matches the value paired
     * with that prefix; code 2 accepts any byte 4. So the first prefix followed by 0 gives false
     * for code 1 and true for code 2, and any mismatch in the first three bytes gives false.
     */
    override fun evaluate(code: Int, nextByte1: Int, nextByte2: Int, nextByte3: Int, nextByte4: Int): Boolean {
        return (nextByte1 == 67 && nextByte2 == 79 && nextByte3 == 77 && (nextByte4 == 77 || code == 2))
                || (nextByte1 == 77 && nextByte2 == 76 && nextByte3 == 76 && (nextByte4 == 84 || code == 2))
    }

    override fun invoke(p1: Any?) {
        val j = p1 as PlayerEventListener
    }
}
