// Third-party parts split out of the app class app.tutorial.MediaCodecHelper (src/main/java/app/tutorial/MediaCodecHelper.kt):
// preference summary providers, EventBus logger, ExoPlayer codec / extractor parts, CardView padding, Play Billing, and
// the companion's navigation, public-suffix, Okio ByteString, HTTP and view-tag helpers. Moved unchanged; not compiled.
package app.tutorial

import adapters.CodecWrapper
import android.app.Activity
import android.content.Context
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.preference.EditTextPreference
import androidx.preference.ListPreference
import androidx.preference.Preference
import bytes.ByteString
import cardview.CardViewDelegate
import cardview.RoundRectDrawable
import cardview.RoundRectHelper
import codeclist.CapabilityChecker
import com.bumptech.glide.d_2
import com.google.android.gms.internal.play_billing.zzlk
import encoding.HexUtil
import extractor.ConstantSeekMap
import extractor.ExtractorInput
import extractor.SeekMap
import functions.CharHasSetProperty
import listeners.SafeVideoViewFactory
import media.AndroidVersion
import media.CodecUtil
import media.Trace2
import mediacodec.CodecFactory
import mediacodec.CodecProvider
import mediacodec.CodecRequest
import mediacodec.CodecResult
import navigation.BackStackEntry
import navigation.NavDestination
import navigation.ViewModelHolder
import network.HttpResponse
import strings.LineBuilder
import viewtags.ViewTag
import views.AdViewHolder
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.StandardCharsets
import java.util.UUID
import java.util.logging.Level
import kotlin.math.ceil

/**
 * The constructor's variant chooses the branch inside provideSummary, logError, logMessage and
 * createAdapter. All other members behave the same for every variant.
 */
class MediaCodecHelper(val variant: Int) : CapabilityChecker,
                                           CharHasSetProperty,
                                           CodecProvider,
                                           CodecFactory {
    /**
     * Variant 10 expects an EditTextPreference and any other variant a ListPreference. A
     * preference of the wrong type throws ClassCastException at the cast. An empty result falls
     * back to the string resource.
     */
    fun provideSummary(pref: Preference): CharSequence? = when (variant) {
        10 -> {
            pref as EditTextPreference
            if (TextUtils.isEmpty(pref.text)) {
                pref.context.getString(2131952016)
            } else {
                pref.text
            }
        }

        else -> {
            pref as ListPreference
            var entry: CharSequence? = null
            run {
                // findIndexOfValue returns -1 when the current value is not among the entry
                // values. entry then stays null and the fallback string is shown.
                val index: Int = pref.findIndexOfValue(pref.value)
                if (index >= 0 && pref.entries != null) {
                    entry = pref.entries[index]
                }
            }
            if (TextUtils.isEmpty(entry)) {
                pref.context.getString(2131952016)
            } else {
                // The index is looked up again. The value has not changed since the first lookup,
                // so this returns the same entry that was just found non-empty.
                val index: Int = pref.findIndexOfValue(pref.value)
                if (index >= 0 && pref.entries != null) {
                    pref.entries[index]
                } else {
                    null
                }
            }
        }
    }

    /**
     * Variant 16 prints the level and message to standard output, followed by the stack trace.
     * Other variants write one Android log record tagged EventBus.
     */
    fun logError(lvl: Level?, msg: String?, error: Throwable?) = when (variant) {
        16 -> {
            println("[$lvl] $msg")
            error!!.printStackTrace(System.out)
        }

        else -> {
            // Level.OFF has the largest intValue and would otherwise map to ERROR; skipping it
            // makes OFF suppress the record.
            if (lvl != Level.OFF) {
                val priority: Int = toAndroidLogPriority(lvl)
                // The stack trace text is appended to the message through LineBuilder, using a
                // newline separator, so message and trace go out in a single log call.
                Log.println(priority, "EventBus", LineBuilder.withSeparator(msg, "\n").append(Log.getStackTraceString(error)).toString())
            }
        }
    }

    /**
     * Rejects every MIME type and capability set.
     */
    override fun isCodecSupported(mimeType: String?, capabilities: MediaCodecInfo.CodecCapabilities?): Boolean = false

    /**
     * Same split as logError, without a stack trace.
     */
    fun logMessage(lvl: Level?, msg: String?): Unit = when (variant) {
        16 -> {
            println("[$lvl] $msg")
        }

        else -> {
            if (lvl != Level.OFF) {
                val priority: Int = toAndroidLogPriority(lvl)
                Log.println(priority, "EventBus", msg)
            }
        }
    }

    override fun getTimestampOffset(input: ExtractorInput?): Long {
        // Returns -1 for any input without reading from it.
        return -1
    }

    override fun secureDecodersExplicit(): Boolean {
        return false
    }

    /**
     * Any input that is not a zzlk throws ClassCastException at the cast.
     */
    override fun apply(input: Any?): Any? = (input as zzlk).zzh()

    /**
     * First copies the corner radius and the delegate's two padding flags onto the background
     * drawable, then sets the view's own padding from the drawable.
     */
    fun updateCardPadding(cardView: AdViewHolder, cornerRadius: Float) {
        val roundRectDrawableWithShadow: RoundRectDrawable = cardView.drawable as RoundRectDrawable
        val delegate: CardViewDelegate = cardView.cardView as CardViewDelegate
        val useCompatPadding: Boolean = delegate.useCompatPadding
        val preventCornerOverlap: Boolean = delegate.preventCornerOverlap
        // The drawable is updated and redrawn only when one of the three values differs, so
        // repeated calls with the same arguments do not invalidate it.
        if (cornerRadius != roundRectDrawableWithShadow.cornerRadius || roundRectDrawableWithShadow.compatPadding != useCompatPadding || roundRectDrawableWithShadow.preventCornerOverlap != preventCornerOverlap) {
            roundRectDrawableWithShadow.cornerRadius = cornerRadius
            roundRectDrawableWithShadow.compatPadding = useCompatPadding
            roundRectDrawableWithShadow.preventCornerOverlap = preventCornerOverlap
            // Called only after all three fields are assigned, so the recomputation sees the new
            // radius and flags.
            roundRectDrawableWithShadow.updatePadding(null)
            roundRectDrawableWithShadow.invalidateSelf()
        }
        // Without compat padding the view gets no padding at all, whatever the shadow size.
        if (!delegate.useCompatPadding) {
            cardView.setPadding(0, 0, 0, 0)
        } else {
            // The drawable is read again after the update above, so the radius used here is the
            // new one.
            val maxShadowArea: RoundRectDrawable = cardView.drawable as RoundRectDrawable
            val cornerRadius: Float = maxShadowArea.cornerRadius
            val padding: Float = maxShadowArea.padding
            // Rounding up keeps the integer padding at least the computed float. For example, 3.2
            // becomes 4, where truncation would give 3 and cut into the shadow area.
            val hp: Int = ceil(RoundRectHelper.calculateHorizontalPadding(cornerRadius, padding, delegate.preventCornerOverlap).toDouble()).toInt()
            val vp: Int = ceil(RoundRectHelper.calculateVerticalPadding(cornerRadius, padding, delegate.preventCornerOverlap).toDouble()).toInt()
            cardView.setPadding(hp, vp, hp, vp)
        }
    }

    /**
     * Seeking needs no state here, so the call does nothing.
     */
    override fun startSeek(i: Long) {}

    override fun createSeekMap(): SeekMap = ConstantSeekMap(-9223372036854775807L)

    /**
     * True only for the exact pair of the name "secure-playback" and the type "video/avc";
     * capabilities are ignored.
     */
    override fun isSecureAvcSupported(name: String?, mimeType: String?, capabilities: MediaCodecInfo.CodecCapabilities?): Boolean {
        return "secure-playback" == name && "video/avc" == mimeType
    }

    override fun getCodecCount(): Int = MediaCodecList.getCodecCount()

    /**
     * index must lie in 0 until getCodecCount().
     */
    override fun getCodecInfoAt(index: Int): MediaCodecInfo = MediaCodecList.getCodecInfoAt(index)

    @Throws(IOException::class)
    override fun createAdapter(request: CodecRequest): CodecResult {
        when (variant) {
            19 -> {
                // On API 31 and newer the adapter is built per track type, otherwise variant 21 builds it.
                val sdkInt: Int = AndroidVersion.sdkInt
                // Both tests together pass only at SDK 31 or higher. For example, 30 takes the
                // else branch.
                return if (sdkInt >= 23 && sdkInt >= 31) {
                    val secureDecoderCount: Int = CodecUtil.getSecureDecoderCount(request.config.mimeType)
                    AndroidVersion.applySecureDecoderMode(secureDecoderCount)
                    Trace2.markSecure()
                    AdViewHolder(secureDecoderCount).createAdapter(request)
                } else {
                    // A fresh helper with variant 21 takes the else branch of this method.
                    MediaCodecHelper(21).createAdapter(request)
                }
            }

            else -> {
                // Declared outside the try so the catch can release a codec that was created
                // before a later step failed.
                var codec: MediaCodec? = null
                try {
                    codec = createCodec(request)
                    // A MediaCodec must be configured before start. Each step runs in its own
                    // trace section, closed before the next one opens.
                    Trace2.beginSection("configureCodec")
                    codec.configure(request.format, request.surface, request.crypto, 0)
                    Trace2.endSection()
                    Trace2.beginSection("startCodec")
                    codec.start()
                    Trace2.endSection()
                    val codecWrapper = CodecWrapper()
                    codecWrapper.codec = codec
                    // The buffer arrays are stored only below API 21; on newer levels they stay
                    // unset in the wrapper.
                    if (AndroidVersion.sdkInt < 21) {
                        codecWrapper.inputBuffers = codec.inputBuffers
                        codecWrapper.outputBuffers = codec.outputBuffers
                    }
                    return codecWrapper
                } catch (e: Exception) {
                    // If createCodec itself throws, codec is still null and nothing is released.
                    // Either way the original exception is rethrown.
                    codec?.release()
                    throw e
                }
            }
        }
    }

    companion object {

        /**
         * Each entry gets a new random UUID string as its identifier, so two entries built from
         * equal arguments still differ. The last constructor argument is always null.
         */
        fun createBackStackEntry(
            context: Context?,
            destination: NavDestination,
            arguments: Bundle?,
            hostLifecycleState: Lifecycle.State,
            viewModel: ViewModelHolder?
        ): BackStackEntry = BackStackEntry(
            context, destination, arguments, hostLifecycleState, viewModel, UUID.randomUUID().toString(), null
        )

        var instance: MediaCodecHelper? = null

        var fallbackInstance: MediaCodecHelper? = null

        // Binary search over the newline-separated entries in [domain] for the labels starting at [exceptionRules].
        fun lookupPublicSuffix(domain: ByteArray, rules: Array<ByteArray>, exceptionRules: Int): String? {
            // low and high are byte offsets into domain, not entry indexes. Every probe is
            // realigned to the start of an entry.
            var low = 0
            var high = domain.size
            while (low < high) {
                // Step back to the newline before the midpoint, then find the end of that entry.
                var lineBreak = (low + high) / 2
                // Walks back to the newline before the midpoint. Reaching -1 means the midpoint
                // was inside the first entry, which then starts at 0.
                while (lineBreak > -1 && domain[lineBreak] != 10.toByte()) {
                    lineBreak--
                }
                val start = lineBreak + 1
                var end = 1
                // Scans forward to the entry's closing newline, so every entry, including the
                // last, must end with a newline byte.
                while (domain[start + end] != 10.toByte()) {
                    end++
                }
                val lineEnd = start + end
                val entryLength = lineEnd - start

                // Labels before exceptionRules take no part in the comparison.
                var labelIndex = exceptionRules
                var expectDot = false
                var labelByteIndex = 0
                var entryByteIndex = 0
                var compareResult: Int
                while (true) {
                    val labelByte: Int
                    if (expectDot) {
                        // A '.' byte is compared between consecutive labels, so the labels are
                        // matched as if joined with dots.
                        labelByte = 46
                        expectDot = false
                    } else {
                        // Masking with 0xff compares bytes as unsigned values, matching the byte
                        // order in which the entries are sorted.
                        labelByte = rules[labelIndex][labelByteIndex].toInt() and 0xff
                    }
                    val entryByte: Int = domain[start + entryByteIndex].toInt() and 0xff
                    compareResult = labelByte - entryByte
                    if (compareResult != 0) {
                        break
                    }
                    entryByteIndex++
                    labelByteIndex++
                    if (entryByteIndex == entryLength) {
                        // The entry ran out first; which side is longer is settled after the loop.
                        break
                    }
                    if (rules[labelIndex].size != labelByteIndex) {
                        continue
                    }
                    if (labelIndex == rules.size - 1) {
                        break
                    }
                    labelIndex++
                    expectDot = true
                    // -1 because the index is incremented right after the dot is compared, so the
                    // next label's first byte is read at index 0.
                    labelByteIndex = -1
                }

                // A negative difference means the labels sort before this entry, so the search
                // continues in the bytes before its newline.
                if (compareResult < 0) {
                    high = lineBreak
                } else if (compareResult > 0) {
                    low = lineEnd + 1
                } else {
                    // All compared bytes are equal, so the shorter side sorts first. For labels
                    // ["co","uk"] against entry "co", the entry has 0 bytes left and the labels
                    // have 2, so the search moves past that entry. Dots are not counted on either
                    // side.
                    val entryBytesLeft = entryLength - entryByteIndex
                    var labelBytesLeft = rules[labelIndex].size - labelByteIndex
                    for (i in labelIndex + 1 until rules.size) {
                        labelBytesLeft += rules[i].size
                    }
                    if (labelBytesLeft < entryBytesLeft) {
                        high = lineBreak
                    } else if (labelBytesLeft > entryBytesLeft) {
                        low = lineEnd + 1
                    } else {
                        // Exact match: the whole entry is returned as decoded UTF-8.
                        return String(domain, start, entryLength, StandardCharsets.UTF_8)
                    }
                }
            }
            // The range closed without an exact match.
            return null
        }

        @Throws(IOException::class)
        fun createCodec(request: CodecRequest): MediaCodec {
            // The codec is created by the exact name in codecInfo, inside a trace section labelled
            // with that name.
            val name: String = request.codecInfo.name
            Trace2.beginSection("createCodec:$name")
            val codec: MediaCodec = MediaCodec.createByCodecName(name)
            Trace2.endSection()
            return codec
        }

        /**
         * Accepts both the standard alphabet ('+' '/') and the URL-safe one ('-' '_'). Whitespace
         * is allowed anywhere. It returns null for any other character, or when one character is
         * left over after the last full group of four.
         */
        fun decodeBase64(base64: String): ByteString? {
            // Ignore trailing padding and whitespace.
            var limit = base64.length
            while (limit > 0) {
                val last = base64[limit - 1]
                if (last != '=' && last != '\n' && last != '\r' && last != ' ' && last != '\t') {
                    break
                }
                limit--
            }

            // This is an upper bound on the output size. For example, 8 characters give 6 bytes.
            // The product is taken as a Long so very long inputs do not overflow before dividing.
            val out = ByteArray((limit * 6L / 8L).toInt())
            var outCount = 0
            var inCount = 0
            var word = 0
            charLoop@ for (pos in 0 until limit) {
                val c = base64[pos].code
                // 'A'..'Z' map to 0..25, 'a'..'z' to 26..51 (97 - 71 = 26) and '0'..'9' to 52..61
                // (48 + 4 = 52).
                val bits: Int = when (c) {
                    in 65..90 -> {
                        c - 65
                    }
                    in 97..122 -> {
                        c - 71
                    }
                    in 48..57 -> {
                        c + 4
                    }
                    43, 45 -> {
                        62
                    }
                    47, 95 -> {
                        63
                    }
                    // Whitespace inside the text is skipped and does not count towards the groups
                    // of four.
                    10, 13, 32, 9 -> {
                        continue@charLoop
                    }
                    else -> {
                        // Invalid base64 character.
                        return null
                    }
                }

                // Append this char to the accumulator.
                word = word shl 6 or bits
                // Bits above the low 24 are never read: each byte is taken with shr and toByte,
                // which keep only 8 bits.
                inCount++

                // If we've accumulated 4 chars, write 3 bytes to out.
                if (inCount % 4 == 0) {
                    out[outCount++] = (word shr 16).toByte()
                    out[outCount++] = (word shr 8).toByte()
                    out[outCount++] = word.toByte()
                }
            }

            when (inCount % 4) {
                1 -> {
                    // A single leftover char cannot form a byte.
                    return null
                }
                2 -> {
                    // Two '=' padding chars. Emit one byte.
                    out[outCount++] = (word shl 12 shr 16).toByte()
                }
                3 -> {
                    // One '=' padding char. Emit two bytes.
                    word = word shl 6
                    out[outCount++] = (word shr 16).toByte()
                    out[outCount++] = (word shr 8).toByte()
                }
            }

            // When the bound was met exactly, the array is used without copying.
            if (outCount == out.size) {
                return ByteString(out)
            }
            // Return an array that's exactly the size of the output.
            return ByteString(out.copyOf(outCount))
        }

        fun decodeHex(hex: String): ByteString {
            // An odd length throws IllegalArgumentException before anything is decoded.
            require(hex.length % 2 == 0) { "Unexpected hex string: $hex" }

            val result = ByteArray(hex.length / 2)
            for (i in result.indices) {
                // The first character of each pair gives the high four bits. For example, "a5"
                // gives 10 << 4 + 5 = 165, stored as the byte -91.
                val d1 = HexUtil.getDigitValue(hex[i * 2]) shl 4
                val d2 = HexUtil.getDigitValue(hex[i * 2 + 1])
                result[i] = (d1 + d2).toByte()
            }
            return ByteString(result)
        }

        @Throws(IOException::class)
        fun openHttpConnection(url: String): HttpResponse {
            // The cast assumes an http or https URL. connect() opens the connection, and the open
            // connection goes into the HttpResponse.
            val connection = URL(url).openConnection() as HttpURLConnection
            connection.requestMethod = "GET"
            connection.connect()

            return HttpResponse(connection, 1)
        }

        fun bindClickListener(contributorsText: TextView, activity: Activity) {
            ViewTag.of(contributorsText).listener = SafeVideoViewFactory(activity, 14)
        }

        fun toAndroidLogPriority(log: Level?): Int {
            // A null level throws NullPointerException at !!.
            val level = log!!.intValue()
            // The thresholds follow java.util.logging values: FINEST 300 and FINE 500 map to
            // VERBOSE and DEBUG, CONFIG 700 to DEBUG, INFO 800 to INFO, WARNING 900 to WARN, and
            // SEVERE 1000 and above to ERROR.
            return when {
                level < 500 -> Log.VERBOSE
                level < 800 -> Log.DEBUG
                level < 900 -> Log.INFO
                level < 1000 -> Log.WARN
                else -> Log.ERROR
            }
        }

        fun wrapBytes(array: ByteArray): ByteString {
            val length = array.size
            d_2.h(array.size, 0, length)
            // copyOfRange makes a new array, so later changes to the caller's array do not reach
            // the ByteString.
            val bytes = array.copyOfRange(0, length)
            return ByteString(bytes)
        }

        fun toByteString(c: String): ByteString {
            val encoded: ByteArray = c.toByteArray(Charsets.UTF_8)
            val result = ByteString(encoded)
            // The source string is stored in utf8 next to its encoded bytes.
            result.utf8 = c
            return result
        }

    }
}
