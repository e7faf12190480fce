// Third-party parts split out of the app class app.callbacks.MultiCallback (src/main/java/app/callbacks/MultiCallback.kt):
// AppLovin (a, apply), transitions (notifyListener), ExoPlayer bundles (fromBundle, checkSource), error / range /
// feature callbacks, and the InMobi else branch of onQueryPurchasesResponse. Moved unchanged; not compiled.
package app.callbacks

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.Layout
import app.ads.AdGroup
import app.ads.AdPlaybackState
import app.base.Mapper
import app.billingclient.BillingResult
import app.billingclient.PurchaseUpdateListener
import app.collect.RegularImmutableList
import app.convert.Converter
import app.errors.ErrorListener
import app.filter.RangeEvaluator
import app.media.BundleCreator
import app.media.BundleSerializable
import app.media.MediaFormat
import app.source.SourceEntry
import app.source.TrackGroup
import app.source.TrackGroupArray
import app.text.Cue
import app.transition.ListenerNotification
import app.transition.Transition
import app.transition.TransitionListener
import app.util.BundleUtils
import app.video.ColorInfo
import com.applovin.impl.d3_2
import com.applovin.impl.k3_2
import com.applovin.impl.m3_2
import com.applovin.impl.y4
import com.inmobi.media.Y9

/**
 * Implements several callback interfaces at once; [type] selects the behaviour of each callback.
 */
class MultiCallback(
    @JvmField val type: Int
) : FeatureCheck, PurchaseUpdateListener, Mapper, BundleCreator, ListenerNotification, Converter, ErrorListener,
    RangeEvaluator, k3_2.a {

    /**
     * Ignores type: every instance casts o to Long and passes it to m3_2.c, so a null or non-Long
     * argument throws before the call is made.
     */
    override fun a(o: Any?): Any? {
        return m3_2.c(o as Long)
    }

    /**
     * Errors are dropped for every type; nothing is logged, stored or rethrown.
     */
    override fun onError(e: Exception) {}

    /**
     * The cast to y4 comes before the type switch, so a wrong argument fails whatever type is.
     * Types 23 and 25 to 28 each pick their own function. Every other value, including 24, falls
     * through to b_2.B.
     */
    override fun apply(o: Any?): Any? {
        val item = o as y4
        return when (type) {
            23 -> d3_2.i(item)
            25 -> com.applovin.impl.sdk.ad.b_2.O(item)
            26 -> com.applovin.impl.sdk.ad.b_2.J(item)
            27 -> com.applovin.impl.sdk.ad.b_2.P(item)
            28 -> com.applovin.impl.sdk.ad.b_2.I(item)
            else -> com.applovin.impl.sdk.ad.b_2.B(item)
        }
    }

    /**
     * Types 12 to 15 map to start, end, cancel and pause, and any other type resumes. Only start,
     * end and cancel receive the transition. isReverse is never read.
     */
    override fun notifyListener(listener: TransitionListener, transition: Transition, isReverse: Boolean) {
        when (type) {
            12 -> listener.onStart(transition)
            13 -> listener.onEnd(transition)
            14 -> listener.onCancel(transition)
            15 -> listener.onPause()
            else -> listener.onResume()
        }
    }

    /**
     * Rebuilds a media object from a Bundle. Types 7 to 11 build, in order, a track group, a track
     * group array, an ad playback state, an ad group and a cue, and any other type builds
     * ColorInfo. Missing keys fall back to defaults instead of throwing.
     */
    override fun fromBundle(bundle: Bundle): BundleSerializable {
        return when (type) {
            7 -> {
                val formatBundles = bundle.getParcelableArrayList<Bundle>(TrackGroup.FIELD_FORMATS)
                val formats = if (formatBundles == null) {
                    // An absent formats key gives a group with no formats rather than an error.
                    RegularImmutableList.EMPTY
                } else {
                    BundleUtils.fromBundleList(MediaFormat.CREATOR, formatBundles)
                }
                // An absent id becomes the empty string given as the default.
                val id = bundle.getString(TrackGroup.FIELD_ID, "")
                // The list is spread into varargs. The unchecked cast relies on fromBundleList
                // returning MediaFormat items.
                TrackGroup(id, *(formats as List<MediaFormat>).toTypedArray())
            }
            8 -> {
                val groupBundles = bundle.getParcelableArrayList<Bundle>(TrackGroupArray.FIELD_GROUPS)
                if (groupBundles == null) {
                    // With no groups key, the result is an empty array instead of a failure.
                    TrackGroupArray()
                } else {
                    TrackGroupArray(
                        *(BundleUtils.fromBundleList(TrackGroup.CREATOR, groupBundles) as List<TrackGroup>).toTypedArray()
                    )
                }
            }
            9 -> {
                val groupBundles = bundle.getParcelableArrayList<Bundle>(AdPlaybackState.FIELD_AD_GROUPS)
                val adGroups: Array<AdGroup?>
                if (groupBundles == null) {
                    // An absent ad groups key gives an array of length zero.
                    adGroups = arrayOfNulls(0)
                } else {
                    adGroups = arrayOfNulls(groupBundles.size)
                    for (i in 0 until groupBundles.size) {
                        // Entries keep bundle order: index i of adGroups is decoded from index i
                        // of the list.
                        adGroups[i] = AdGroup.CREATOR.fromBundle(groupBundles[i]) as AdGroup
                    }
                }
                val adResumePositionUs = bundle.getLong(AdPlaybackState.FIELD_AD_RESUME_POSITION_US, 0L)
                // A missing content duration falls back to this fixed value, not to 0 as the
                // resume position does.
                val contentDurationUs = bundle.getLong(AdPlaybackState.FIELD_CONTENT_DURATION_US, -9223372036854775807L)
                val removedAdGroupCount = bundle.getInt(AdPlaybackState.FIELD_REMOVED_AD_GROUP_COUNT, 0)
                AdPlaybackState(adGroups, adResumePositionUs, contentDurationUs, removedAdGroupCount)
            }
            10 -> {
                // These reads pass no default, so absent keys give Bundle's own defaults of 0 or
                // false.
                val timeUs = bundle.getLong(AdGroup.FIELD_TIME_US)
                val count = bundle.getInt(AdGroup.FIELD_COUNT)
                val originalCount = bundle.getInt(AdGroup.FIELD_ORIGINAL_COUNT)
                // The three arrays come back null when absent. The constructor call below replaces
                // each null with an empty array.
                val uris = bundle.getParcelableArrayList<Uri>(AdGroup.FIELD_URIS)
                val states = bundle.getIntArray(AdGroup.FIELD_STATES)
                val durationsUs = bundle.getLongArray(AdGroup.FIELD_DURATIONS_US)
                val contentResumeOffsetUs = bundle.getLong(AdGroup.FIELD_CONTENT_RESUME_OFFSET_US)
                val isServerSideInserted = bundle.getBoolean(AdGroup.FIELD_IS_SERVER_SIDE_INSERTED)
                AdGroup(
                    timeUs,
                    count,
                    originalCount,
                    states ?: IntArray(0),
                    uris?.toTypedArray() ?: arrayOf<Uri>(),
                    durationsUs ?: LongArray(0),
                    contentResumeOffsetUs,
                    isServerSideInserted
                )
            }
            11 -> {
                val text = bundle.getCharSequence(Cue.FIELD_TEXT)
                val textAlignment = bundle.getSerializable(Cue.FIELD_TEXT_ALIGNMENT) as Layout.Alignment?
                val multiRowAlignment = bundle.getSerializable(Cue.FIELD_MULTI_ROW_ALIGNMENT) as Layout.Alignment?
                val bitmap = bundle.getParcelable<Bitmap>(Cue.FIELD_BITMAP)
                // Line and line type are read only as a pair. If either key is missing, both keep
                // their sentinels. For example, a bundle with FIELD_LINE = 0.5 but no
                // FIELD_LINE_TYPE yields line -3.4028235E38 and lineType Int.MIN_VALUE.
                var line = -3.4028235E38f
                var lineType = Int.MIN_VALUE
                if (bundle.containsKey(Cue.FIELD_LINE) && bundle.containsKey(Cue.FIELD_LINE_TYPE)) {
                    line = bundle.getFloat(Cue.FIELD_LINE)
                    lineType = bundle.getInt(Cue.FIELD_LINE_TYPE)
                }
                val lineAnchor = if (bundle.containsKey(Cue.FIELD_LINE_ANCHOR)) {
                    bundle.getInt(Cue.FIELD_LINE_ANCHOR)
                } else {
                    Int.MIN_VALUE
                }
                val position = if (bundle.containsKey(Cue.FIELD_POSITION)) {
                    bundle.getFloat(Cue.FIELD_POSITION)
                } else {
                    -3.4028235E38f
                }
                val positionAnchor = if (bundle.containsKey(Cue.FIELD_POSITION_ANCHOR)) {
                    bundle.getInt(Cue.FIELD_POSITION_ANCHOR)
                } else {
                    Int.MIN_VALUE
                }
                // Same pairing as line: textSize is read only when its type key is also present,
                // otherwise both stay at their sentinels.
                var textSize = -3.4028235E38f
                var textSizeType = Int.MIN_VALUE
                if (bundle.containsKey(Cue.FIELD_TEXT_SIZE) && bundle.containsKey(Cue.FIELD_TEXT_SIZE_TYPE)) {
                    textSize = bundle.getFloat(Cue.FIELD_TEXT_SIZE)
                    textSizeType = bundle.getInt(Cue.FIELD_TEXT_SIZE_TYPE)
                }
                val size = if (bundle.containsKey(Cue.FIELD_SIZE)) {
                    bundle.getFloat(Cue.FIELD_SIZE)
                } else {
                    -3.4028235E38f
                }
                val bitmapHeight = if (bundle.containsKey(Cue.FIELD_BITMAP_HEIGHT)) {
                    bundle.getFloat(Cue.FIELD_BITMAP_HEIGHT)
                } else {
                    -3.4028235E38f
                }
                // windowColorSet ends true only when the color key exists and
                // FIELD_WINDOW_COLOR_SET is also true. For example, a stored color with a missing
                // flag gives windowColorSet false, while windowColor keeps the stored value.
                var windowColorSet = true
                val windowColor: Int
                if (bundle.containsKey(Cue.FIELD_WINDOW_COLOR)) {
                    windowColor = bundle.getInt(Cue.FIELD_WINDOW_COLOR)
                } else {
                    // This is the color used when none is stored; it is paired with windowColorSet
                    // false.
                    windowColor = -16777216
                    windowColorSet = false
                }
                if (!bundle.getBoolean(Cue.FIELD_WINDOW_COLOR_SET, false)) {
                    windowColorSet = false
                }
                val verticalType = if (bundle.containsKey(Cue.FIELD_VERTICAL_TYPE)) {
                    bundle.getInt(Cue.FIELD_VERTICAL_TYPE)
                } else {
                    Int.MIN_VALUE
                }
                val shearDegrees = if (bundle.containsKey(Cue.FIELD_SHEAR_DEGREES)) {
                    bundle.getFloat(Cue.FIELD_SHEAR_DEGREES)
                } else {
                    // Shear defaults to 0, unlike the other optional floats, which default to the
                    // -3.4028235E38 sentinel.
                    0.0f
                }
                // Arguments are passed in the Cue constructor's order, which puts textSizeType
                // ahead of textSize.
                Cue(
                    text,
                    textAlignment,
                    multiRowAlignment,
                    bitmap,
                    line,
                    lineType,
                    lineAnchor,
                    position,
                    positionAnchor,
                    textSizeType,
                    textSize,
                    size,
                    bitmapHeight,
                    windowColorSet,
                    windowColor,
                    verticalType,
                    shearDegrees
                )
            }
            else -> ColorInfo(
                bundle.getInt(ColorInfo.FIELD_COLOR_SPACE, -1),
                bundle.getInt(ColorInfo.FIELD_COLOR_RANGE, -1),
                bundle.getInt(ColorInfo.FIELD_COLOR_TRANSFER, -1),
                bundle.getByteArray(ColorInfo.FIELD_HDR_STATIC_INFO)
            )
        }
    }

    /**
     * The class reference is discarded. The only effect is the cast and dereference, which throw
     * if o is null or not a SourceEntry.
     */
    fun checkSource(o: Any?) {
        (o as SourceEntry).source.javaClass
    }

    /**
     * Every type returns false; all five arguments are ignored.
     */
    override fun evaluate(i: Int, i1: Int, i2: Int, i3: Int, i4: Int): Boolean {
        return false
    }

    /**
     * Reports disabled for every type value.
     */
    override fun isEnabled(): Boolean {
        return false
    }

    /**
     * The when has only an else branch, so every type forwards both arguments unchanged to Y9.a.
     */
    fun onQueryPurchasesResponse(billingResult: BillingResult, list: List<*>) {
        when (type) {
            else -> Y9.a(billingResult, list)
        }
    }
}
