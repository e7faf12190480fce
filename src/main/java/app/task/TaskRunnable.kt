/*
 * Drives the ad area of AdFragment: run() dispatches on kind, and kind 19 waits until the fragment
 * root has a non-zero size before it registers observers. Those observers watch the ad policy, the
 * ads-enabled flag and the view model's ad state, and each feeds one kind-18 task whose payload is
 * that size. Kind 18 reads the current policy and state. It then switches the fragment's view
 * switcher between the empty, native, fallback-image and alternate views, builds a banner AdView
 * of the largest standard size that fits, or inflates and fills a native layout through
 * inflateNativeView. State shared across runs lives in AdFragment's companion (lastLoadTime,
 * reloadScheduled) and in FallbackImages (index, lastChangeTime), so repeated failures rotate the
 * fallback images and pace the alternate view.
 */
package app.task

import tasks.DispatchRunnable
import com.lb.lwp_plus.activities.main.ad_fragment.AdFragmentResumeObserver
import com.lb.lwp_plus.activities.main.ad_fragment.BannerAdListener
import com.lb.lwp_plus.activities.main.ad_fragment.BannerAdState
import com.lb.lwp_plus.activities.main.ad_fragment.ClickListener
import com.lb.lwp_plus.activities.main.ad_fragment.FailedAdState
import com.lb.lwp_plus.activities.main.ad_fragment.InitialAdState
import com.lb.lwp_plus.activities.main.ad_fragment.LoadingAdState
import com.lb.lwp_plus.activities.main.ad_fragment.NativeAdState
import com.lb.lwp_plus.activities.main.ad_fragment.UpdateTrigger
import ads.init.AdsInitializer
import ads.init.AdPolicy
import analytics.AdFormat
import common.AdsFlags
import app.diagnostics.DiagnosticsReporter
import app.consent.ConsentManager
import deferred.DeferredTask
import fallback.FallbackImageListener
import fallback.FallbackImages
import holders.Lookups
import images.FallbackImage
import ads.loader.NativeAdHolder
import observers.OnDestroyAction
import app.backup.LiveDataObserverAdapter
import app.work.ViewUtils
import units.DisplayUnits
import viewseq.ViewCallbacks
import widgets.TextViews
import util.AdViewHolder

import android.app.Activity
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.util.Size
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.Space
import android.widget.TextView

import androidx.appcompat.widget.AppCompatRatingBar
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.lifecycle.distinctUntilChanged

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MediaContent
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.lb.lwp_plus.R
import com.lb.lwp_plus.activities.main.ad_fragment.AdFragment

import me.zhanghai.android.materialratingbar.MaterialRatingBar

import java.util.NoSuchElementException
import kotlin.math.roundToInt
import kotlin.random.Random

import kotlin.math.abs


/**
 * Runnable that does one of many unrelated jobs, chosen by kind. Both fields are cast to the types
 * that kind expects, so a mismatched pairing fails with ClassCastException only when run()
 * executes.
 */
class TaskRunnable : Runnable {

    /**
     * Selects the job in run(): only 18 and 19 do anything, and any other value makes run() return
     * without effect.
     */
    @JvmField
    val kind: Int

    /**
     * Both handled kinds cast this to AdFragment, so it must be the fragment whose views and view
     * model are updated.
     */
    @JvmField
    var target: Any?

    @JvmField
    val payload: Any?

    constructor(kind: Int, target: Any?, payload: Any?) {
        this.kind = kind
        this.target = target
        this.payload = payload
    }

    /**
     * Reconciles the fragment's visible ad with the current policy and state. Policy ordinal 1
     * chooses among the loading, failed, initial and ad-carrying state cases. Ordinals 0 and 2
     * clear the ads and show the empty view, and any other ordinal throws.
     */
    private fun updateAdView() {
        // The flag's value is cast to a non-null Boolean, so a null value throws here instead of
        // returning.
        if (!(AdsFlags.enabled.value as Boolean)) return // early exit before any work
        val adFragment = target as AdFragment
        val viewModel = adFragment.viewModel
        // The state is read once, and every branch below works from this snapshot: object states
        // are compared by equality and the others by type.
        val state = viewModel.state.value
        when ((AdsInitializer.adPolicy.value as AdPolicy).ordinal) {
            1 -> {
                // Branches either clear this handler's pending callbacks or post the next retry on
                // it.
                val callbackHandler = adFragment.handler
                when {
                    // While loading, an ad that is already bound stays on screen instead of being
                    // blanked. A bound native ad wins over a banner, and with neither bound
                    // everything is reset and the empty view is shown.
                    state == LoadingAdState -> {
                        val nativeAdHolder = adFragment.nativeAdHolder
                        val existingNativeAd = nativeAdHolder?.nativeAd()
                        val existingBannerView = adFragment.bannerAdHolder?.adView
                        // Removes every pending callback and message, including the retry posted
                        // by the failed-state branch, so that retry cannot fire during a load.
                        callbackHandler.removeCallbacksAndMessages(null)
                        if (existingNativeAd != null) {
                            DiagnosticsReporter.logMessage("AdFragment already bound native ad while loading")
                            // The native ad is kept, so only the banner is destroyed and the
                            // native container is brought forward.
                            adFragment.destroyBannerAd()
                            adFragment.binding!!.let {
                                ViewUtils.setDisplayedChild(it.fragmentAdViewSwitcher, it.nativeContainer)
                            }
                        } else if (existingBannerView != null) {
                            DiagnosticsReporter.logMessage("AdFragment already bound banner ad while loading")
                            // The banner is kept and the native ad is dropped; the switcher is
                            // left on whatever it currently shows.
                            adFragment.destroyNativeAd()
                        } else {
                            DiagnosticsReporter.logMessage("AdFragment no ad while loading $state")
                            adFragment.resetAds()
                            adFragment.binding!!.let {
                                ViewUtils.setDisplayedChild(it.fragmentAdViewSwitcher, it.emptyView)
                            }
                        }
                    }
                    // Failed state: shows either the alternate view or a rotating fallback image,
                    // then posts a retry in both cases. The alternate view needs four things: a
                    // recent fallback, a scheduled reload, a fallback image that has stood for at
                    // least minInterval, and consent not given.
                    state is FailedAdState -> {
                        val lastFallbackTime = AdFragment.lastLoadTime
                        val now = SystemClock.elapsedRealtime()
                        // Clears any partly bound ads before either view is shown.
                        adFragment.resetAds()
                        var showedAlternate = false
                        // The recency test passes when no time is stored, when the clock reads
                        // earlier than the stored time, or when the gap is under minInterval.
                        // Example: with minInterval at 30000, a stored 100000 and now at 120000,
                        // the gap of 20000 counts as recent. reloadScheduled is set only by the
                        // fallback path below, so the first failure always shows a fallback image.
                        if ((lastFallbackTime == null || now < lastFallbackTime ||
                                    now - lastFallbackTime < NativeAdHolder.minInterval) && AdFragment.reloadScheduled
                        ) {
                            val lastImageChange = FallbackImages.lastChangeTime
                            // With no recorded image change, this run cannot pick the alternate
                            // view.
                            if (lastImageChange != null) {
                                val checkTime = SystemClock.elapsedRealtime()
                                // Requires the current fallback image to have been visible for at
                                // least minInterval. A clock earlier than the stored change time
                                // fails the first comparison.
                                if (checkTime > lastImageChange &&
                                    checkTime - lastImageChange >= NativeAdHolder.minInterval
                                ) {
                                    val context = adFragment.context!!
                                    if (!ConsentManager.isConsentGiven(context)) {
                                        adFragment.updatePrivacyOptionsButtonVisibility(null)
                                        adFragment.binding!!.let {
                                            ViewUtils.setDisplayedChild(it.fragmentAdViewSwitcher, it.alternateView)
                                        }
                                        // Stamping lastLoadTime restarts the recency window
                                        // checked on the next failure, so the alternate view can
                                        // be chosen again within minInterval.
                                        AdFragment.lastLoadTime = now
                                        showedAlternate = true
                                    }
                                }
                            }
                        }
                        // Fallback path: sets reloadScheduled, which a later failure needs before
                        // it can choose the alternate view. It then shows the fallback image frame
                        // inside the fallback container.
                        if (!showedAlternate) {
                            AdFragment.reloadScheduled = true
                            adFragment.binding!!.let {
                                ViewUtils.setDisplayedChild(it.fragmentAdViewSwitcher, it.fallbackContainer)
                            }
                            val binding = adFragment.binding!!
                            ViewUtils.setDisplayedChild(binding.fallbackSwitcher, binding.fallbackImageFrame)
                            val root = binding.root
                            val width = root.width
                            val height = root.height
                            val imageView = binding.fallbackImage
                            // rotate to the next image set once the interval has passed
                            val changeTime = SystemClock.elapsedRealtime()
                            val lastChange = FallbackImages.lastChangeTime
                            // The first run only stamps the time and keeps the index. A stamp at
                            // least minInterval old advances to the next set, and a stamp later
                            // than now (clock moved back) advances at once. The index wraps, so 5
                            // becomes (5 + 1) % 6 = 0.
                            if (lastChange == null) {
                                FallbackImages.lastChangeTime = changeTime
                            } else if (changeTime >= lastChange) {
                                if (changeTime - FallbackImages.lastChangeTime!! >= NativeAdHolder.minInterval) {
                                    FallbackImages.index = (FallbackImages.index + 1) % 6
                                    FallbackImages.lastChangeTime = changeTime
                                }
                            } else {
                                FallbackImages.index = (FallbackImages.index + 1) % 6
                                FallbackImages.lastChangeTime = changeTime
                            }
                            // NONE keeps Glide from writing these resource images to its disk
                            // cache.
                            val cacheStrategy = DiskCacheStrategy.NONE
                            val imageSets = FallbackImages.imageSets
                            // A zero height would make the ratio divide by zero, and a zero width
                            // gives no override size. Unmeasured views skip the fitting and load a
                            // random image from the set without an override size.
                            if (width > 0 && height > 0) {
                                val widthF = width.toFloat()
                                val heightF = height.toFloat()
                                // The view's width-to-height ratio; a 1080 x 540 view gives 2.0.
                                val ratio = widthF / heightF
                                // pick the image whose aspect ratio is closest to the view's
                                val candidates = imageSets[FallbackImages.index]
                                var bestImage: FallbackImage? = null
                                var bestDiff = 0.0f
                                // Keeps the candidate whose ratio is nearest the view's. The first
                                // candidate is always taken, and a later one replaces it only with
                                // a strictly smaller difference, so ties keep the earlier one.
                                // Example: for a view ratio of 2.0, a 16:9 image (diff about 0.22)
                                // beats a square one (diff 1.0).
                                for (candidate in candidates) {
                                    val diff = abs(candidate.width.toFloat() / candidate.height - ratio)
                                    if (bestImage != null && !(diff < bestDiff)) continue
                                    bestDiff = diff
                                    bestImage = candidate
                                }
                                // An empty set leaves bestImage null, so this throws
                                // NullPointerException.
                                val image = bestImage!!
                                val imageWidth = image.width
                                val imageHeight = image.height
                                val closeEnough: Boolean
                                // The cross-multiplied test is true when the image is relatively
                                // wider than the view. The view's width, scaled into image pixels
                                // by the height scale, is then compared with the image width;
                                // otherwise the heights are compared the same way. Example: view
                                // 1000 x 500 and image 1200 x 500 give 1000 / (500 / 500) = 1000,
                                // a gap of 200. That gap counts as close enough when
                                // widthTolerance is at least 100.
                                if (imageWidth * height > width * imageHeight) {
                                    val tolerance = image.widthTolerance * 2.0f
                                    closeEnough = abs(widthF / (heightF / imageHeight) - imageWidth) <= tolerance
                                } else {
                                    val tolerance = image.heightTolerance * 2.0f
                                    closeEnough = abs(heightF / (widthF / imageWidth) - imageHeight) <= tolerance
                                }
                                // Receives Glide's request callbacks for this load and is given
                                // the binding.
                                val listener = FallbackImageListener(binding)
                                // The override passes the measured pixel size directly, so Glide
                                // does not have to read the size from the target view.
                                val sized = Glide.with(imageView).load(image.resId).override(width, height)
                                // centerCrop fills the view and trims the small excess of a near
                                // match. fitCenter shows the whole image when the shapes differ
                                // more, and the ImageView's background color shows around it.
                                val transformed = if (closeEnough) {
                                    sized.centerCrop()
                                } else {
                                    sized.fitCenter()
                                }
                                transformed.diskCacheStrategy(cacheStrategy).listener(listener).into(imageView)
                                imageView.setBackgroundColor(image.backgroundColor)
                            } else {
                                // Unmeasured view: picks a uniformly random image from the current
                                // set, with no size override and no fit mode.
                                val candidates = imageSets[FallbackImages.index]
                                if (candidates.isEmpty()) {
                                    throw NoSuchElementException("Array is empty.")
                                }
                                val picked = candidates[Random.nextInt(candidates.size)]
                                val resId = picked.resId
                                Glide.with(imageView).load(resId).diskCacheStrategy(cacheStrategy).into(imageView)
                                imageView.setBackgroundColor(picked.backgroundColor)
                            }
                        }
                        // Posted in both the alternate and fallback cases, so a failed state
                        // retries every retryDelayMillis. The loading branch clears such a retry
                        // when it runs.
                        callbackHandler.postDelayed(DispatchRunnable(adFragment, 14), AdFragment.retryDelayMillis)
                    }
                    // The initial state shows the empty view and drops any ads before it asks the
                    // view model to start loading, so nothing stale is visible during the load.
                    state == InitialAdState -> {
                        adFragment.binding!!.let {
                            ViewUtils.setDisplayedChild(it.fragmentAdViewSwitcher, it.emptyView)
                        }
                        adFragment.resetAds()
                        adFragment.viewModel.restartLoading()
                    }
                    else -> {
                        // The remaining states carry an ad: either a banner to build or a native
                        // holder to bind. The payload is the root size in pixels that run() kind
                        // 19 supplied.
                        val isBanner: Boolean = state is BannerAdState
                        val adSize = payload as Size
                        if (isBanner) {
                            val existingNative = adFragment.nativeAdHolder
                            // A native ad already on screen stays visible while the banner loads;
                            // pending callbacks and any older banner are dropped first.
                            if (existingNative?.nativeAd() != null) {
                                adFragment.binding!!.let {
                                    ViewUtils.setDisplayedChild(it.fragmentAdViewSwitcher, it.nativeContainer)
                                }
                                callbackHandler.removeCallbacksAndMessages(null)
                                adFragment.destroyBannerAd()
                            }
                            val adUnit = (state as BannerAdState).adUnit
                            val context = adFragment.activity!!
                            // Standard sizes in dp. The loop keeps the largest-area size that fits
                            // the container in dp and covers at least half the container's area.
                            // Example: a 360 x 300 dp container has a half-area of 54000.
                            // FULL_BANNER and LEADERBOARD are too wide, and BANNER (16000) and
                            // LARGE_BANNER (32000) fall under half, so MEDIUM_RECTANGLE (75000) is
                            // chosen.
                            val standardSizes = arrayOf(
                                AdSize.BANNER, AdSize.LARGE_BANNER, AdSize.MEDIUM_RECTANGLE,
                                AdSize.FULL_BANNER, AdSize.LEADERBOARD
                            )
                            val dm = context.resources.displayMetrics
                            // The container size in pixels is converted to dp and rounded to the
                            // nearest whole dp, giving the limits for the loop.
                            val maxWidth = DisplayUnits.pxToDp(adSize.width, dm).roundToInt()
                            val maxHeight = DisplayUnits.pxToDp(adSize.height, dm).roundToInt()
                            var bestSize: AdSize? = null
                            var bestArea = 0

                            for (standardSize in standardSizes) {
                                if (standardSize.width > maxWidth) continue
                                if (standardSize.height > maxHeight) continue
                                val area = standardSize.width * standardSize.height
                                if (area <= bestArea) continue
                                if (area < maxWidth * maxHeight * 0.5f) continue
                                bestSize = standardSize
                                bestArea = area
                            }
                            var bannerHolder: AdViewHolder? = null
                            if (bestSize != null) {
                                val adView = AdView(context)
                                val ctx = context
                                // Ad unit per chosen size: LEADERBOARD uses largeBannerAd, and
                                // both LARGE_BANNER and FULL_BANNER fall through to
                                // normalBannerAd.
                                val adUnitId: String = when {
                                    bestSize == AdSize.BANNER -> ctx.getString(R.string.bannerAd)
                                    bestSize == AdSize.LEADERBOARD -> ctx.getString(R.string.largeBannerAd)
                                    bestSize == AdSize.MEDIUM_RECTANGLE -> ctx.getString(R.string.mediumRectAd)
                                    else -> ctx.getString(R.string.normalBannerAd)
                                }
                                adView.adUnitId = adUnitId
                                adView.setAdSize(bestSize)
                                adView.loadAd(AdRequest.Builder().build())
                                // expectedSize holds the chosen size in dp; the side-view check
                                // below converts it to pixels.
                                bannerHolder = AdViewHolder(
                                    adView,
                                    Point(bestSize.width, bestSize.height)
                                )
                            }

                            // No standard size fits, so the view model is told the banner failed,
                            // with no error and zero time, and it moves on.
                            if (bannerHolder == null) {
                                DiagnosticsReporter.logMessage("could not find a standard banner ad for the given sizes, so using the next ad")
                                adFragment.viewModel.onAdLoadFailed(null, 0L, AdFormat.BannerAd)
                            } else {
                                val loadTime = SystemClock.elapsedRealtime()
                                // The listener gets the fragment, the holder and the start time of
                                // this load.
                                val listener = BannerAdListener(adFragment, bannerHolder, loadTime)
                                val adView = bannerHolder.adView
                                adView.adListener = listener
                                // adLeft and adRight show only when the container's pixel width
                                // has room for the ad width plus adSidePadding on both sides.
                                // Example: a 1080 px container, 320 dp at density 3 = 960 px, and
                                // padding 2 x 24 = 48 leave 72 px, so both show.
                                val availableWidth = adSize.width.toFloat()
                                val adWidthPx = TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_DIP,
                                    bannerHolder.expectedSize.x.toFloat(),
                                    adFragment.activity!!.resources.displayMetrics
                                )
                                val sidePadding = adFragment.resources.getDimensionPixelSize(R.dimen.adSidePadding) * 2
                                val sideVisible = availableWidth - adWidthPx - sidePadding >= 0.0f
                                adFragment.binding!!.adContainer.adLeft.visibility =
                                    if (sideVisible) View.VISIBLE else View.GONE
                                adFragment.binding!!.adContainer.adRight.visibility =
                                    if (sideVisible) View.VISIBLE else View.GONE
                                // Gives the fragment the new AdView and marks a load as in
                                // progress on the view model.
                                adFragment.adView = adView
                                adFragment.viewModel.isLoading = true
                            }
                        } else {
                            if (state !is NativeAdState) {
                                throw NoWhenBranchMatchedException()
                            }
                            // Binding happens only when this holder differs from the one already
                            // bound, so a repeated emission of the same state leaves the views
                            // alone.
                            val newHolder = state.holder
                            if (adFragment.nativeAdHolder != newHolder) {
                                val nativeAd = newHolder.nativeAd()
                                val remainingDelayMillis = newHolder.remainingDelayMillis()
                                // Both values must be present to bind; otherwise loading restarts.
                                // remainingDelayMillis later sets when the next ad load is
                                // scheduled.
                                if (nativeAd != null && remainingDelayMillis != null) {
                                    adFragment.resetAds()
                                    adFragment.nativeAdHolder = newHolder
                                    adFragment.binding!!.let {
                                        ViewUtils.setDisplayedChild(it.fragmentAdViewSwitcher, it.nativeContainer)
                                    }
                                    DiagnosticsReporter.logMessage("AdFragment binding native ad")
                                    val activity1 = adFragment.activity!!
                                    val lifecycle = adFragment.viewLifecycleOwner.lifecycle
                                    val container = adFragment.binding!!.nativeContainer
                                    val childCount = container.childCount
                                    // Old ad views are destroyed before removal so they release
                                    // their ad; other child types are only removed.
                                    if (childCount > 0) {
                                        var idx = 0
                                        while (idx < container.childCount) {
                                            val child = container.getChildAt(idx)
                                                ?: throw IndexOutOfBoundsException()
                                            when {
                                                child is NativeAdView -> child.destroy()
                                                child is AdView -> child.destroy()
                                            }
                                            idx++
                                        }
                                        container.removeAllViews()
                                    }
                                    val layoutInflater = LayoutInflater.from(activity1)
                                    val mediaContent = nativeAd.mediaContent
                                    val adChoicesInfo = nativeAd.adChoicesInfo
                                    val adChoiceSize: Size
                                    // The AdChoices size is the largest intrinsic width and height
                                    // among its image drawables. inflateNativeView uses it as
                                    // margins, and missing info or images give 0 x 0. A drawable
                                    // with no intrinsic size reports -1 and so never raises the
                                    // maximum.
                                    if (adChoicesInfo != null) {
                                        val images = adChoicesInfo.images
                                        if (images != null) {
                                            var maxW = 0
                                            var maxH = 0
                                            for (image in images) {
                                                val drawable = image.drawable
                                                drawable?.let {
                                                    maxW = maxOf(maxW, it.intrinsicWidth)
                                                    maxH = maxOf(maxH, it.intrinsicHeight)
                                                }
                                            }
                                            adChoiceSize = Size(maxW, maxH)
                                        } else {
                                            adChoiceSize = Size(0, 0)
                                        }
                                    } else {
                                        adChoiceSize = Size(0, 0)
                                    }
                                    // A rating that is not above 0 or that exceeds 5 becomes null,
                                    // which hides the rating bar below.
                                    val starRating: Float? = nativeAd.starRating?.toFloat()
                                        ?.takeIf { !(it <= 0.0f) && !(it > 5.0f) }
                                    val nativeAdView = inflateNativeView(
                                        layoutInflater, container, mediaContent,
                                        adSize, adChoiceSize, starRating, nativeAd, activity1
                                    )
                                    // Each layout registers a different set of asset views, so
                                    // each one is filled only when registered. For the compact
                                    // layout this sets again the texts it already filled.
                                    val headlineView = nativeAdView.headlineView as TextView?
                                    if (headlineView != null) {
                                        TextViews.setTextOrHide(headlineView, nativeAd.headline)
                                    }
                                    val bodyView = nativeAdView.bodyView as TextView?
                                    if (bodyView != null) {
                                        TextViews.setTextOrHide(bodyView, nativeAd.body)
                                    }
                                    val callToActionView = nativeAdView.callToActionView as Button?
                                    if (callToActionView != null) {
                                        TextViews.setTextOrHide(callToActionView, nativeAd.callToAction)
                                    }
                                    val iconView = nativeAdView.iconView as ImageView?
                                    if (iconView != null) {
                                        ViewUtils.setDrawable(iconView, nativeAd.icon?.drawable)
                                    }
                                    val mediaView = nativeAdView.mediaView
                                    mediaView?.setMediaContent(mediaContent)
                                    val starRatingView = nativeAdView.starRatingView as RatingBar?
                                    if (starRatingView != null) {
                                        // A missing rating hides the bar and zeroes it, so an
                                        // earlier value cannot show through.
                                        if (starRating == null) {
                                            starRatingView.visibility = View.GONE
                                            starRatingView.rating = 0.0f
                                        } else {
                                            starRatingView.visibility = View.VISIBLE
                                            starRatingView.rating = starRating
                                        }
                                    }
                                    // Called after the asset views are registered and filled, so
                                    // the ad view is bound to those views.
                                    nativeAdView.setNativeAd(nativeAd)
                                    // The new ad view fills the container in both directions.
                                    container.addView(nativeAdView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                                    // Destroys the native view when the view lifecycle ends, so
                                    // the ad does not outlive the fragment's views.
                                    val destroyAction = Runnable { nativeAdView.destroy() }
                                    lifecycle.addObserver(OnDestroyAction(destroyAction, 1))
                                    // Schedules the next ad load after the holder's remaining
                                    // delay.
                                    AdFragment.loadAdAfter(adFragment, remainingDelayMillis)
                                } else {
                                    adFragment.viewModel.restartLoading()
                                }
                            }
                        }
                    }
                }
            }
            // These policy ordinals show no ad: everything is cleared and the empty view is shown.
            0, 2 -> {
                adFragment.resetAds()
                adFragment.binding!!.let {
                    ViewUtils.setDisplayedChild(it.fragmentAdViewSwitcher, it.emptyView)
                }
            }
            else -> throw NoWhenBranchMatchedException()
        }
    }

    // Looks up a required child the way a generated view binding does.
    private inline fun <reified T : View> requireChild(root: View, id: Int): T =
        Lookups.findChildViewById(id, root) as T?
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))

    /**
     * Chooses, inflates and wires one of five native layouts, registering its asset views on the
     * NativeAdView. Compact is used when the two height dimensions resolve equal, and no-media
     * when mediaContent is null. Otherwise the layout is wide, landscape or portrait, decided by
     * the media's aspect ratio and the container's shape. Only the compact path fills in texts
     * itself. A missing required child throws NullPointerException naming its resource.
     */
    private fun inflateNativeView(
        inflater: LayoutInflater,
        container: ViewGroup,
        mediaContent: MediaContent?,
        adSize: Size,
        adChoiceSize: Size,
        starRating: Float?,
        nativeAd: NativeAd,
        activity: Activity
    ): NativeAdView {
        val compactAdHeight = activity.resources.getDimensionPixelSize(R.dimen.native_ad_compact_height)
        val nativeAdHeight = activity.resources.getDimensionPixelSize(R.dimen.native_ad_height)
        // Equal values of the two dimension resources select the compact layout.
        if (compactAdHeight == nativeAdHeight) {
            // compact layout, texts are filled in here
            val root = inflater.inflate(R.layout.native_ad_compact, container, false)
            requireChild<ImageView>(root, R.id.native_compact_ad_choices_background)
            val spacer = requireChild<Space>(root, R.id.native_compact_ad_choices_spacer)
            val adChoicesButton = requireChild<ImageView>(root, R.id.ad_choices_button)
            val view = root as NativeAdView
            val secondLine = requireChild<TextView>(root, R.id.native_compact_second_line)
            val button = requireChild<Button>(root, R.id.native_compact_call_to_action)
            val headline = requireChild<TextView>(root, R.id.native_compact_headline)
            val icon = requireChild<ImageView>(root, R.id.native_compact_icon)
            val ratingBar = requireChild<AppCompatRatingBar>(root, R.id.native_compact_rating_bar)
            requireChild<Barrier>(root, R.id.native_barrier_bottom)
            adChoicesButton.setOnClickListener(ClickListener(1))
            // The spacer's start margin is set to the AdChoices width, which reserves room for
            // that icon.
            val params = spacer.layoutParams as ViewGroup.MarginLayoutParams
            params.marginStart = adChoiceSize.width
            spacer.layoutParams = params
            view.iconView = icon
            view.headlineView = headline
            view.callToActionView = button
            // Without a rating, the headline sits above the second line. That line shows the body
            // if it is non-blank, else the advertiser if that is non-blank, and is otherwise
            // hidden.
            if (starRating == null) {
                (headline.layoutParams as ConstraintLayout.LayoutParams).bottomToTop = R.id.native_compact_second_line
                ratingBar.visibility = View.GONE
                val body = nativeAd.body
                if (body != null && !body.isBlank()) {
                    view.bodyView = secondLine
                    TextViews.setTextOrHide(view.bodyView as TextView, nativeAd.body)
                } else {
                    val advertiser = nativeAd.advertiser
                    if (advertiser != null && !advertiser.isBlank()) {
                        view.advertiserView = secondLine
                        TextViews.setTextOrHide(view.advertiserView as TextView, nativeAd.advertiser)
                    } else {
                        secondLine.visibility = View.GONE
                    }
                }
            } else {
                (headline.layoutParams as ConstraintLayout.LayoutParams).bottomToTop = R.id.native_compact_rating_bar
                // With a rating, the headline is constrained above the rating bar and the second
                // line is hidden.
                secondLine.visibility = View.GONE
                view.starRatingView = ratingBar
                (view.starRatingView as RatingBar).rating = starRating
            }
            // These three are filled in for both rating cases; the caller sets them again
            // afterwards.
            TextViews.setTextOrHide(view.headlineView as TextView, nativeAd.headline)
            TextViews.setTextOrHide(view.callToActionView as Button, nativeAd.callToAction)
            ViewUtils.setDrawable(view.iconView as ImageView, nativeAd.icon?.drawable)
            return view
        }
        if (mediaContent == null) {
            val root = inflater.inflate(R.layout.native_ad_no_media, container, false)
            val adChoicesButton = requireChild<ImageView>(root, R.id.ad_choices_button)
            val view = root as NativeAdView
            requireChild<ImageView>(root, R.id.native_ad_choices_background)
            val body = requireChild<TextView>(root, R.id.native_body)
            val button = requireChild<Button>(root, R.id.native_call_to_action)
            val headline = requireChild<TextView>(root, R.id.native_headline)
            val icon = requireChild<ImageView>(root, R.id.native_icon)
            val ratingBar = requireChild<MaterialRatingBar>(root, R.id.native_rating_bar)
            requireChild<Barrier>(root, R.id.native_barrier_bottom)
            // No-media layout: the icon and rating bar get a bottom margin equal to the AdChoices
            // height.
            val iconParams = icon.layoutParams as ConstraintLayout.LayoutParams
            iconParams.bottomMargin = adChoiceSize.height
            icon.layoutParams = iconParams
            val ratingParams = ratingBar.layoutParams as ViewGroup.MarginLayoutParams
            ratingParams.bottomMargin = adChoiceSize.height
            ratingBar.layoutParams = ratingParams
            adChoicesButton.setOnClickListener(ClickListener(5))
            view.iconView = icon
            view.headlineView = headline
            view.bodyView = body
            view.starRatingView = ratingBar
            view.callToActionView = button
            return view
        }
        // Wide media means a ratio of at least 1, or one that is not positive and so treated as
        // unknown. Otherwise the layout is landscape when the container is at least as wide as
        // tall, else portrait. Example: a ratio of 0.75 in a 1080 x 600 container gives landscape,
        // while 1.78 is always wide.
        val aspectRatio = mediaContent.aspectRatio
        val isWideMedia = aspectRatio >= 1.0f || aspectRatio <= 0.0f
        val isLandscape = adSize.width >= adSize.height
        // Only negative ratios are reported; a ratio of zero takes the wide layout without a
        // report.
        if (aspectRatio < 0.0f) {
            DiagnosticsReporter.recordError("AdFragmentAdBinder got weird aspect ratio:$aspectRatio", null)
        }
        val view: NativeAdView
        if (isWideMedia) {
            val root = inflater.inflate(R.layout.native_ad_wide_media, container, false)
            val adChoicesButton = requireChild<ImageView>(root, R.id.ad_choices_button)
            Lookups.findChildViewById(R.id.native_barrier_top, root) as Barrier?
            view = root as NativeAdView
            requireChild<ImageView>(root, R.id.native_ad_choices_background)
            val body = requireChild<TextView>(root, R.id.native_body)
            val button = requireChild<Button>(root, R.id.native_call_to_action)
            val headline = requireChild<TextView>(root, R.id.native_headline)
            val icon = requireChild<ImageView>(root, R.id.native_icon)
            val mediaView = requireChild<MediaView>(root, R.id.native_media_view)
            val ratingBar = requireChild<RatingBar>(root, R.id.native_rating_bar)
            // Wide layout: the icon's bottom margin and the start margins of the headline and body
            // come from the AdChoices size.
            val iconParams = icon.layoutParams as ViewGroup.MarginLayoutParams
            iconParams.bottomMargin = adChoiceSize.height
            icon.layoutParams = iconParams
            val headlineParams = headline.layoutParams as ConstraintLayout.LayoutParams
            headlineParams.marginStart = adChoiceSize.width
            headline.layoutParams = headlineParams
            adChoicesButton.setOnClickListener(ClickListener(2))
            val bodyParams = body.layoutParams as ConstraintLayout.LayoutParams
            bodyParams.marginStart = adChoiceSize.width
            body.layoutParams = bodyParams
            view.iconView = icon
            view.headlineView = headline
            view.bodyView = body
            view.callToActionView = button
            view.mediaView = mediaView
            view.starRatingView = ratingBar
        } else if (isLandscape) {
            val root = inflater.inflate(R.layout.native_ad_landscape, container, false)
            requireChild<Guideline>(root, R.id.native_guideline)
            val adChoicesButton = requireChild<ImageView>(root, R.id.ad_choices_button)
            view = root as NativeAdView
            requireChild<ImageView>(root, R.id.native_ad_choices_background)
            val body = requireChild<TextView>(root, R.id.native_body)
            val button = requireChild<Button>(root, R.id.native_call_to_action)
            val headline = requireChild<TextView>(root, R.id.native_headline)
            val icon = requireChild<ImageView>(root, R.id.native_icon)
            val mediaView = requireChild<MediaView>(root, R.id.native_media_view)
            val ratingBar = requireChild<RatingBar>(root, R.id.native_rating_bar)
            // The landscape layout applies no AdChoices margins.
            adChoicesButton.setOnClickListener(ClickListener(3))
            view.iconView = icon
            view.headlineView = headline
            view.bodyView = body
            view.callToActionView = button
            view.mediaView = mediaView
            view.starRatingView = ratingBar
        } else {
            val root = inflater.inflate(R.layout.native_ad_portrait, container, false)
            val adChoicesButton = requireChild<ImageView>(root, R.id.ad_choices_button)
            view = root as NativeAdView
            requireChild<ImageView>(root, R.id.native_ad_choices_background)
            val body = requireChild<TextView>(root, R.id.native_body)
            val button = requireChild<Button>(root, R.id.native_call_to_action)
            val headline = requireChild<TextView>(root, R.id.native_headline)
            val icon = requireChild<ImageView>(root, R.id.native_icon)
            val mediaView = requireChild<MediaView>(root, R.id.native_media_view)
            val ratingBar = requireChild<MaterialRatingBar>(root, R.id.native_rating_bar)
            // Portrait layout: like the no-media one, the icon and rating bar take the AdChoices
            // height as their bottom margin.
            val iconParams = icon.layoutParams as ConstraintLayout.LayoutParams
            iconParams.bottomMargin = adChoiceSize.height
            icon.layoutParams = iconParams
            val ratingParams = ratingBar.layoutParams as ViewGroup.MarginLayoutParams
            ratingParams.bottomMargin = adChoiceSize.height
            ratingBar.layoutParams = ratingParams
            adChoicesButton.setOnClickListener(ClickListener(4))
            view.iconView = icon
            view.headlineView = headline
            view.bodyView = body
            view.callToActionView = button
            view.mediaView = mediaView
            view.starRatingView = ratingBar
        }
        // Video content starts muted, but only when custom controls are enabled.
        if ((mediaContent.hasVideoContent() || mediaContent.videoController.hasVideoContent()) &&
            mediaContent.videoController.isCustomControlsEnabled
        ) {
            mediaContent.videoController.mute(true)
        }
        return view
    }

    /**
     * Kind 18 updates the ad views and kind 19 sets up the observers; every other kind does
     * nothing.
     */
    override fun run() {
        when (this.kind) {
            18 -> {
                updateAdView()
            }
            19 -> {
                val adFragment = this.target as AdFragment
                // Kind 19 needs a measured root, because that size becomes the payload of every
                // kind-18 update.
                val width = adFragment.binding!!.root.width
                val height = adFragment.binding!!.root.height
                if (width > 0 && height > 0) {
                    // One task is shared by three sources. The policy and the enabled flag pass
                    // through distinctUntilChanged, so only real changes re-run it, while every
                    // state emission does.
                    val updateTask = TaskRunnable(18, adFragment, Size(width, height))
                    AdsInitializer.adPolicy.distinctUntilChanged().observe(
                        adFragment.viewLifecycleOwner,
                        LiveDataObserverAdapter(UpdateTrigger(updateTask, 0), 2)
                    )
                    val adState = adFragment.viewModel.state
                    val viewLifecycleOwner2 = adFragment.viewLifecycleOwner
                    adState.observe(viewLifecycleOwner2, LiveDataObserverAdapter(UpdateTrigger(updateTask, 1), 2))
                    AdsFlags.enabled.distinctUntilChanged().observe(
                        adFragment.viewLifecycleOwner,
                        LiveDataObserverAdapter(UpdateTrigger(updateTask, 2), 2)
                    )
                    adFragment.viewLifecycleOwner.lifecycle
                        .addObserver(AdFragmentResumeObserver(adFragment))
                    return
                }
                // The root is not measured yet: the payload must be a View, and DeferredTask is
                // given the fragment and this runnable for that view's next layout.
                val pendingView = this.payload as View
                ViewCallbacks.onNextLayout(pendingView, DeferredTask(adFragment, this))
            }
        }
    }

    /**
     * Every kind falls back to Object's toString.
     */
    override fun toString(): String {
        return when (this.kind) {
            else -> super.toString()
        }
    }
}
