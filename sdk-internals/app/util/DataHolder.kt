// Third-party parts split out of the app class app.util.DataHolder (src/main/java/app/util/DataHolder.kt):
// every kind but 27 (GIF picked): Glide loaders, AppCompat menus, kind 28 (Play Billing's own QueryProductDetailsParams
// constructor, inlined; the app builds the params through the library's public builder),
// ContentInfoCompat, NestedScrollView, ExoPlayer, DataStore, Pangle, Mintegral, rewards, Lottie, WorkManager,
// and the interfaces they implement. Moved unchanged; not compiled.
package app.util

import app.billing.BillingClientHolder

import android.content.ClipData
import android.content.ContentResolver
import android.content.Context
import android.content.res.AssetManager
import android.content.res.Resources
import android.net.Uri
import android.util.Log
import android.view.ContentInfo
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.datastore.core.CorruptionException
import androidx.work.impl.WorkDatabase
import app.aderrors.AdErrors
import app.ads.InterstitialAdapter
import app.anim.CompositionLoader
import app.anim.CompositionResult
import app.billing.ClientOptions
import app.bytes.ByteReader
import app.cache.LoaderCache
import app.concurrent.WorkerThreadFactory
import app.datastore.CorruptionFallback
import app.emoji.TextViewHelper
import app.engine.FlagSet
import app.engine.LoadJob
import app.engine.LoadJobFactory
import app.extractor.StreamDescriptor
import app.format.FormatBuilder
import app.format.MediaConstants
import app.format.MediaFormat
import app.loader.AssetFetcherSource
import app.loader.AssetResourceLoader
import app.loader.ContentUriLoader
import app.loader.DataLoader
import app.loader.IdentityLoader
import app.loader.LoaderFactory
import app.loader.LoaderRegistry
import app.loader.UriFetcherSource
import app.log.AppLog
import app.media.DrmEventDispatcher
import app.media.SequencedLoader
import app.menu.MenuCallback
import app.menu.MenuModel
import app.menu.SubMenuModel
import app.pool.PoolFactory
import app.result.ResultCallback
import app.reward.RewardData
import app.stream.UrlStreamLoader
import app.text.Encodings
import app.view.ContentInfoSource
import app.view.FlingTarget
import app.widget.ActionMenuController
import app.widget.PopupCallback
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionListener
import com.google.ads.mediation.mintegral.MintegralMediationAdapter
import com.google.android.exoplayer2.drm.DrmSession
import com.google.android.gms.ads.mediation.InitializationCompleteCallback
import com.google.android.gms.ads.rewarded.RewardItem
import com.mbridge.msdk.out.SDKInitStatusListener
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.text.NumberFormat
import java.util.ArrayDeque
import java.util.ArrayList
import java.util.Collections
import java.util.Locale
import java.util.UUID
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.zip.GZIPInputStream
import java.util.zip.ZipInputStream

/**
 * Each constructor fixes kind to a number and stores in value the object that role works on. Each
 * interface method casts value to the type its role expects, so calling a method on an instance of
 * another kind fails at that cast.
 */
class DataHolder : PoolFactory, LoaderFactory, AssetFetcherSource, UriFetcherSource, SDKInitStatusListener,
        SequencedLoader, PAGInterstitialAdInteractionListener, ContentInfoSource, FlingTarget,
        CorruptionFallback, RewardItem, PopupCallback, MenuCallback, ResultCallback {

    constructor(workDatabase: WorkDatabase) {
        kind = 19
        value = workDatabase
    }

    constructor(cache: NetworkFileCache, options: ClientOptions?) {
        kind = 0
        value = cache
    }

    /**
     * Kind 16: value is the function onCorruption uses to turn a CorruptionException into
     * replacement data.
     */
    constructor(produceNewData: (CorruptionException) -> Any?) {
        kind = 16
        value = produceNewData
    }

    /**
     * Kind 8 gets the LoaderCache that createLoader's fallback branch needs, 17 a number format,
     * 20 the FlagSet that setFlagged adds to, 9 leaves value untouched, and any other number gets
     * an empty ArrayDeque.
     */
    constructor(type: Int) {
        kind = type
        when (type) {
            8-> {
                value = LoaderCache(2)
            }
            9 -> {}
            17-> {
                // Locale.ENGLISH fixes a decimal point and comma grouping whatever the device
                // locale; with 0 to 2 fraction digits, 2.0 formats as 2, 1.234 as 1.23 and 1234.5
                // as 1,234.5.
                val n = NumberFormat.getNumberInstance(Locale.ENGLISH)
                n.maximumFractionDigits = 2
                n.minimumFractionDigits = 0
                value = n
            }
            20-> {
                value = FlagSet(3, false)
            }
            else->{
                value = ArrayDeque<Any>()
            }
        }
    }

    constructor(v : TextView){
        kind = 23
        value = TextViewHelper(v)
    }

    constructor(threadFactory: WorkerThreadFactory) {
        kind = 24
        // Core size 0 and a SynchronousQueue mean no task ever waits in a queue: each submit goes
        // to an idle thread or starts a new one, with no upper bound. Threads idle for 60 seconds
        // end, so an unused pool shrinks to none.
        value = ThreadPoolExecutor(0, Int.MAX_VALUE, 60L, TimeUnit.SECONDS, SynchronousQueue<Runnable>(), threadFactory)
    }

    /**
     * Kind 13: getClipData, getContentInfo, getSource, getFlags and toString all read this
     * ContentInfo.
     */
    constructor(v : ContentInfo){
        kind = 13
        value = v
    }

    /**
     * The root menu is never removable. Any other item must be a SubMenuModel with a non-null
     * item, or the cast and !! below throw; the controller's callback then decides, and with no
     * callback the answer is false.
     */
    override fun canRemove(item: MenuModel): Boolean {
        val presenter = value as ActionMenuController
        if (item === presenter.menu) {
            return false
        }
        (item as SubMenuModel).item!!
        val callback = presenter.callback
        if (callback != null) {
            return callback.canRemove(item)
        }
        return false
    }

    override fun onItemChanged(item: MenuModel, isFetching: Boolean) {
        // A change inside a submenu closes the whole menu tree from its root before the
        // controller's callback, if set, is told.
        if (item is SubMenuModel) {
            item.parentMenu.getRootMenu().close(false)
        }
        val callback = (value as ActionMenuController).callback
        callback?.onItemChanged(item, isFetching)
    }

    override fun getClipData(): ClipData?{

        return (value!! as ContentInfo).clip
    }

    /**
     * Kind 4 reads from an AssetManager in value and passes this as its asset stream source. Kind
     * 5 reads from Resources through the identity loader. Kind 6 passes this, so openContentStream
     * must find a ContentResolver in value. Every other kind needs a LoaderCache in value.
     */
    override fun createLoader(registry: LoaderRegistry): DataLoader {
        when (kind) {
            4 -> {
                return AssetResourceLoader(0, value as AssetManager, this)
            }
            5 -> {
                val loader = IdentityLoader.INSTANCE
                return AssetResourceLoader(value as Resources, loader)
            }
            6 -> return ContentUriLoader(this)
            else -> return UrlStreamLoader(value as LoaderCache)
        }
    }

    fun acquire(dispatcher: DrmEventDispatcher?) {
    }

    fun release(dispatcher: DrmEventDispatcher?) {
    }

    override fun getContentInfo(): ContentInfo{
        return value as ContentInfo
    }

    /**
     * Each call builds a new LoadJob, and all jobs built from one factory share its executors,
     * listeners and pool.
     */
    override fun buildResult(): Any{
        val factory = value as LoadJobFactory
        return LoadJob(factory.diskCacheExecutor, factory.sourceExecutor, factory.sourceUnlimitedExecutor,
                factory.animationExecutor, factory.jobListener, factory.resourceListener, factory.jobPool)
    }

    override fun openAssetStream(assets: AssetManager, asset: String): com.bumptech.glide.load.data.e_2 {
        return com.bumptech.glide.load.data.j_2(assets, asset, 1)
    }

    override fun openContentStream(contentUri: Uri): com.bumptech.glide.load.data.e_2 {
        return com.bumptech.glide.load.data.a(value as ContentResolver, contentUri, 1)
    }

    override fun flingScroll(velocityY: Float): Boolean {
            // Zero velocity returns false and leaves a running fling alone. Otherwise the running
            // fling is stopped first so the new one replaces it, and the velocity is truncated, so
            // 1234.9 becomes 1234.
            if(velocityY == 0f){
                return false
            }
        stopFling()

            (value!! as NestedScrollView).fling(velocityY.toInt())
            return true
        }

        override fun getScrollFactor(): Float {
            return -(value!! as NestedScrollView).verticalScrollFactorCompat
        }

        // Stops the scroller of the wrapped view.
        override fun stopFling(){
            (value!! as NestedScrollView).d.abortAnimation()
        }

    fun setFlagged(position: Int, flagged: Boolean) {
        val value = this.value as FlagSet
        // Only true changes the set; false never removes an earlier flag.
        if (flagged) {
            value.add(position)
        }
    }

    /**
     * Repeats passes over the child loaders in value until a pass makes no progress. Each pass
     * finds the earliest next-load position, then calls every child at that position or at or
     * behind positionUs. Example: children at 5000 and 8000 with positionUs 6000 call only the
     * first; with positionUs 9000 both are called. Returns true if any pass made progress.
     */
    override fun continueLoading(positionUs: Long): Boolean {
        var madeProgress = false
        var madeProgressThisIteration: Boolean
        do {
            val nextLoadPositionUs = getNextLoadPositionUs()
            // Long.MIN_VALUE means no child has more to load, or there are no children.
            if (nextLoadPositionUs == Long.MIN_VALUE) {
                return madeProgress
            }
            val loaders = value as Array<SequencedLoader>
            madeProgressThisIteration = false
            for (loader in loaders) {
                val loaderNextLoadPositionUs = loader.getNextLoadPositionUs()
                if (loaderNextLoadPositionUs == nextLoadPositionUs
                        || (loaderNextLoadPositionUs != Long.MIN_VALUE && loaderNextLoadPositionUs <= positionUs)) {
                    // A plain or, unlike ||, still calls the remaining loaders after one has
                    // reported progress.
                    madeProgressThisIteration = madeProgressThisIteration or loader.continueLoading(positionUs)
                }
            }
            madeProgress = madeProgress or madeProgressThisIteration
        } while (madeProgressThisIteration)
        return madeProgress
    }

    /**
     * Takes the minimum over children and skips those reporting Long.MIN_VALUE: 3000, MIN_VALUE
     * and 7000 give 3000. If every child reports MIN_VALUE, or there are none, MAX_VALUE is left
     * over and MIN_VALUE is returned instead.
     */
    override fun getBufferedPositionUs(): Long {
        val loaders = value as Array<SequencedLoader>
        var position = Long.MAX_VALUE
        for (loader in loaders) {
            val bufferedPositionUs = loader.getBufferedPositionUs()
            if (bufferedPositionUs != Long.MIN_VALUE) {
                position = Math.min(position, bufferedPositionUs)
            }
        }
        if (position == Long.MAX_VALUE) {
            return Long.MIN_VALUE
        }
        return position
    }

    /**
     * Follows the same rule as getBufferedPositionUs; continueLoading uses this value both to stop
     * and to choose which children to call.
     */
    override fun getNextLoadPositionUs(): Long {
        val loaders = value as Array<SequencedLoader>
        var position = Long.MAX_VALUE
        for (loader in loaders) {
            val nextLoadPositionUs = loader.getNextLoadPositionUs()
            if (nextLoadPositionUs != Long.MIN_VALUE) {
                position = Math.min(position, nextLoadPositionUs)
            }
        }
        if (position == Long.MAX_VALUE) {
            return Long.MIN_VALUE
        }
        return position
    }

    override fun isLoading(): Boolean {
        val loaders = value as Array<SequencedLoader>
        for (loader in loaders) {
            if (loader.isLoading()) {
                return true
            }
        }
        return false
    }

    override fun reevaluateBuffer(positionUs: Long) {
        val loaders = value as Array<SequencedLoader>
        for (loader in loaders) {
            loader.reevaluateBuffer(positionUs)
        }
    }

    override fun getAmount(): Int {
        return (value as RewardData).amount
    }

    override fun getType(): String {
        return ""
    }

    override fun getSource(): Int {
        return (value as ContentInfo).source
    }

    override fun getFlags(): Int {
        return (value as ContentInfo).flags
    }

    /**
     * Anything the stored function throws reaches the caller unchanged.
     */
    override fun onCorruption(e: CorruptionException): Any? {
        return (value as (CorruptionException) -> Any?).invoke(e)
    }

    override fun onAdClicked() {
        (value as InterstitialAdapter).adCallback?.reportAdClicked()
    }

    override fun onAdDismissed() {
        (value as InterstitialAdapter).adCallback?.onAdClosed()
    }

    override fun onAdShowed() {
        val ad = value as InterstitialAdapter
        val callback = ad.adCallback
        if (callback != null) {
            callback.onAdOpened()
            ad.adCallback.reportAdImpression()
        }
    }

    /**
     * Wraps the message in an adapter error with code 105. The initialization callback gets only
     * the error's message, and the full error is logged under the mediation adapter's tag.
     */
    override fun onInitFail(message: String) {
        val error = AdErrors.createAdapterError(105, message)
        (value as InitializationCompleteCallback).onInitializationFailed(error.message)
        Log.w(MintegralMediationAdapter.TAG, error.toString())
    }

    override fun onInitSuccess() {
        (value as InitializationCompleteCallback).onInitializationSucceeded()
    }

    override fun toString(): String {
        when (kind) {
            13 -> return "ContentInfoCompat{" + (value as ContentInfo) + "}"
        }
    }

    companion object {
        @JvmStatic
        fun formatByteCount(unit: Int, s: String): String{
            val s_ = StringBuilder(s.length+4)
            s_.append(s)
            s_.append("BKMGTPE"[unit])
            if(unit > 0) {
                s_.append("iB")
            }
            return s_.toString()
        }
    }

    @Throws(IOException::class)
    fun parseAnimation(context: Context, urlStr: String, body: InputStream, contentType: String?, cacheKey: String?): CompositionResult{
        val contentType_ = contentType ?: "application/json"
        // A content type that is missing is read as JSON. Zip is also chosen when the URL path,
        // cut at the first ?, ends in .lottie, so anim.lottie?v=2 is read as zip.
        val isZip = contentType_.contains("application/zip") ||
            contentType_.contains("application/x-zip") ||
            contentType_.contains("application/x-zip-compressed") ||
            urlStr.split("?")[0].endsWith(".lottie")

        val cache = value as NetworkFileCache
        val fileType: CacheFileType
        val result: CompositionResult
        // With a cache key, each branch first writes the whole body to a temp file of its type and
        // parses that file, with urlStr as the loader key. Without one it parses the body directly
        // and passes no key. Gzip, chosen by type or a .tgs path, is JSON once unzipped.
        if (isZip) {
            AppLog.debug()
            fileType = CacheFileType.ZIP
            result = if (cacheKey != null) {
                val file = cache.writeTempCacheFile(urlStr, body, fileType)
                CompositionLoader.fromZipStream(context, ZipInputStream(FileInputStream(file)), urlStr)
            } else {
                CompositionLoader.fromZipStream(context, ZipInputStream(body), null)
            }
        } else if (contentType_.contains("application/gzip") ||
            contentType_.contains("application/x-gzip") ||
            urlStr.split("?")[0].endsWith(".tgs")) {
            AppLog.debug()
            fileType = CacheFileType.GZIP
            result = if (cacheKey != null) {
                val file = cache.writeTempCacheFile(urlStr, body, fileType)
                CompositionLoader.fromJsonStream(GZIPInputStream(FileInputStream(file)), urlStr)
            } else {
                CompositionLoader.fromJsonStream(GZIPInputStream(body), null)
            }
        } else {
            AppLog.debug()
            fileType = CacheFileType.JSON
            result = if (cacheKey != null) {
                val file = cache.writeTempCacheFile(urlStr, body, fileType)
                CompositionLoader.fromJsonStream(FileInputStream(file.absolutePath), urlStr)
            } else {
                CompositionLoader.fromJsonStream(body, null)
            }
        }

        // Move the finished temp file to its final cache name.
        if (cacheKey != null && result.value != null) {
            // The temp file's path is derived again from urlStr and fileType, and its final name
            // is that path with .temp removed.
            val fileName = NetworkFileCache.filenameForUrl(urlStr, fileType, true)
            val file = File(cache.cacheDir, fileName)
            val newFile = File(file.absolutePath.replace(".temp", ""))
            val renamed = file.renameTo(newFile)
            newFile.toString()
            AppLog.debug()
            // A failed rename only logs a warning; the parsed result is returned either way.
            if (!renamed) {
                AppLog.warning("Unable to rename cache file " + file.absolutePath + " to " + newFile.absolutePath + ".")
            }
        }
        return result
    }

    /**
     * Starts from the list held in value and reads descriptors as tag, length and body. Each
     * tag-134 descriptor replaces the result with a new list of caption formats, so the last one
     * wins. If there is none, the held list, possibly null, is returned.
     */
    fun parseCaptions(esInfo: StreamDescriptor): List<*>? {
        val reader = ByteReader(esInfo.descriptorBytes)
        var ret : List<*>? = value as List<*>?
        while (reader.bytesLeft() > 0) {
            val descriptorTag = reader.readUnsignedByte()
            val descriptorLength = reader.readUnsignedByte()
            // Saved before the body is read, so the reader can jump past unknown tags or unread
            // bytes.
            val nextDescriptorPosition = reader.position + descriptorLength
            if (descriptorTag == 134) {
                val list = ArrayList<MediaFormat>()
                ret = list
                // The low five bits limit this to 31 services. Each service takes six bytes: three
                // for the language, then one type byte, one flags byte and one skipped byte.
                val numberOfServices = reader.readUnsignedByte() and 0x1f
                for (i in 0 until numberOfServices) {
                    val language = reader.readString(3, Encodings.LANGUAGE_CODE)
                    val captionTypeByte = reader.readUnsignedByte()
                    // Type byte 0x85 has the high bit set, so it is CEA-708 on channel 5 from its
                    // low six bits. 0x15 has that bit clear, so it is CEA-608 with the channel
                    // fixed at 1.
                    val isDigital = (captionTypeByte and 0x80) != 0
                    val channel: Int
                    val mimeType: String
                    if (isDigital) {
                        channel = captionTypeByte and 0x3f
                        mimeType = "application/cea-708"
                    } else {
                        mimeType = "application/cea-608"
                        channel = 1
                    }
                    val flags = reader.readUnsignedByte().toByte()
                    reader.skipBytes(1)
                    // Only CEA-708 services get initialization data: a single byte, 1 if flags bit
                    // 0x40 is set and 0 otherwise.
                    val initData: List<ByteArray>? = if (isDigital)
                        Collections.singletonList(if ((flags.toInt() and 0x40) != 0) byteArrayOf(1) else byteArrayOf(0))
                    else null
                    val builder = FormatBuilder()
                    builder.sampleMimeType = mimeType
                    builder.language = language
                    builder.accessibilityChannel = channel
                    builder.initializationData = initData
                    list.add(MediaFormat(builder))
                }
            }
            reader.setPosition(nextDescriptorPosition)
        }

        return ret
    }



    fun getDrmException(): DrmSession.DrmSessionException? {
        return value as DrmSession.DrmSessionException?
    }

    fun getUuid(): UUID{

        return MediaConstants.SCHEME_UUID
    }

    fun getVersion(): Int{

        return 1

    }




    constructor(holder: BillingClientHolder) {
        kind = 28
        value = holder.client
    }
}
