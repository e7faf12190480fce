/*
 * Holds the ad state for the ad fragment and walks an ordered list of ad units, falling back from
 * one unit to the next when a load fails. loadAd is the entry point: it checks the ads policy,
 * moves the state to loading, and then either publishes a BannerAdState or starts a native
 * request. For a native request, NativeAdLoadedCallback and NativeAdListener later clear isLoading
 * and either publish a NativeAdState or call onAdLoadFailed. currentAdIndex and isLoading are
 * shared with those callbacks and with the fragment observers, and nextAdIndex picks the unit to
 * try. Policy changes and the consent-dialog event both re-enter loadAd.
 */
package com.lb.lwp_plus.activities.main.ad_fragment

import android.app.Activity
import android.app.Application
import android.os.SystemClock
import androidx.lifecycle.Observer
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.lb.lwp_plus.R
import java.lang.ref.WeakReference
import kotlin.math.max
import analytics.AdEventReporter
import analytics.AdEventThread
import analytics.AdFormat
import app.core.MemoryStats
import app.core.TaskViewModel
import app.diagnostics.AdConsentOptionsDismissedEvent
import app.diagnostics.AdLiveData
import app.diagnostics.AndroidUtils
import app.diagnostics.DiagnosticsReporter
import ads.init.AdPolicy
import ads.init.AdsInitializer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AdFragmentViewModel(application: Application) : TaskViewModel(application) {
    /**
     * Points at the current [AdUnitSlot].
     */
    var currentAdIndex: Int = 0
    /**
     * Set once a native or banner request starts, and cleared by its callbacks (a banner's also by
     * the view's onDestroy).
     */
    var isLoading: Boolean = false

    //weakly held activity, used as context for AdLoader.Builder while it is still alive
    var activityRef = WeakReference<Activity>(null)

    /**
     * Starts at InitialAdState; loadAd, the callbacks and the observers all read and replace it.
     */
    val state = AdLiveData<AdState>(InitialAdState)
    /**
     * Built from app resources on first use. The array order is the fallback order, walked from
     * index 0. Index 1 is the only banner, sized by the ad_width and ad_height dimensions.
     */
    val slots by lazy {
        appContext.run {
            arrayOf(
                NativeAdSlot(unitId = "YOUR_NATIVE_AD_UNIT_ID_1"),
                BannerAdSlot(
                    unitId = "YOUR_BANNER_AD_UNIT_ID",
                    size = resources.run {
                        AdSize(
                            getDimensionPixelSize(R.dimen.ad_width),
                            getDimensionPixelSize(R.dimen.ad_height)
                        )
                    },
                    shimmer = BannerShimmer.Static
                ),
                NativeAdSlot(unitId = "YOUR_NATIVE_AD_UNIT_ID_2"),
                NativeAdSlot(unitId = "YOUR_NATIVE_AD_UNIT_ID_3"),
                NativeAdSlot(unitId = "YOUR_NATIVE_AD_UNIT_ID_4"),
                NativeAdSlot(unitId = "YOUR_NATIVE_AD_UNIT_ID_5"),
            )
        }
    }

    /**
     * Native unit ids that nextAdIndex steps over, checked only when the two width dimensions
     * match.
     */
    val blockedUnitIds = HashSet<String>()

    /**
     * observeForever delivers the current policy at once if one is already set, so loadAd can run
     * during construction; the fields above are already initialized by then.
     */
    init {
        // Any policy change re-runs loadAd. observeForever has no owner, so the removal is queued
        // in pendingTasks, as is the event bus unregistration.
        val adPolicyObserver = Observer<AdPolicy> { loadAd(false) }
        AdsInitializer.adPolicy.observeForever(adPolicyObserver)
        EventBus.getDefault().register(this)
        //remove the observer to avoid memory leak
        pendingTasks.add {
            AdsInitializer.adPolicy.removeObserver(adPolicyObserver)
            EventBus.getDefault().unregister(this)
        }

    }


    /**
     * Finds the index of the next ad unit to use to load an ad, or -1 if there is none left.
     */
    fun nextAdIndex(lastSucceeded: Boolean): Int {
        // A success moves one past the current unit and a failure retries it; max clamps a
        // negative index to 0. Example: currentAdIndex 2 with lastSucceeded true gives 3, and with
        // false gives 2.
        var i = if (lastSucceeded) max(currentAdIndex, 0) + 1 else max(currentAdIndex, 0)
        if (i < slots.size) {
            val minimumWidthForThreeAds: Int
            val adBannerWidth: Int
            appContext.run {
                minimumWidthForThreeAds =
                    resources.getDimensionPixelSize(R.dimen.ad_minimum_width_for_three_ads)
                adBannerWidth = resources.getDimensionPixelSize(R.dimen.ad_width)
            }
            //skip native ad units that are blocked
            if (minimumWidthForThreeAds == adBannerWidth) {
                while (i < slots.size) {
                    when (val slot = slots[i]) {
                        is BannerAdSlot -> break
                        is NativeAdSlot -> if (slot.unitId !in blockedUnitIds) break
                    }
                    ++i
                }
            }
        }
        // Going past the last slot gives -1, which loadAd treats as out of range.
        return if (i < slots.size) {
            i
        } else {
            -1
        }
    }

    /**
     * Loads a new ad if it was not already loaded or loading right now
     */
    fun loadAd(isFromAdClick: Boolean) {
        // A request already in flight or a destroyed view model ends the call before any state
        // changes.
        if (isLoading || destroyed) {
            //don't go further with loading another ad
            return
        }
        val indexToUse = currentAdIndex
        val failedState = FailedAdState(null)
        val state = state
        // An out-of-range index, such as -1 from nextAdIndex after slot 5, ends the fallback
        // chain: the index returns to 0 and the state becomes a failure with no error.
        if (indexToUse < 0 || (indexToUse >= slots.size)
        ) {
            currentAdIndex = 0
            state.value = failedState
            return
        }
        // adPolicy must already hold a value; null throws here.
        when (AdsInitializer.adPolicy.value!!) {
            // Only this policy loads anything; every other value falls to the else branch.
            AdPolicy.NeedToShowAds -> {
                when (state.value) {
                    is NativeAdState -> {
                        // An ad click skips the delay check. Otherwise a remaining delay of 3000
                        // ms returns early, while 0, a negative value or null goes on to load.
                        if (!isFromAdClick) {
                            //reload the native ad only if it is time to do so
                            if (((state.value) as NativeAdState).holder.remainingDelayMillis()
                                    ?.let { it <= 0L } == false
                            ) {
                                //cannot load yet
                                return
                            }
                        }
                        //show loading
                        state.value = LoadingAdState
                    }

                    InitialAdState, is BannerAdState, is FailedAdState, null -> state.value =
                        LoadingAdState

                    // isLoading was already false at the top, so the state stays LoadingAdState
                    // and a request starts below.
                    LoadingAdState -> {
                        if (isLoading) {
                            return
                        }
                    }
                }
                // Any branch above that did not return has left the state at LoadingAdState.
                when (val adUnit = slots[indexToUse]) {
                    is BannerAdSlot -> {
                        DiagnosticsReporter.logMessage("AdFragmentViewModel loadAd banner indexToUse:$indexToUse ")
                        // No request is sent here and isLoading is not set; the banner is handled
                        // by whatever observes BannerAdState.
                        this.state.value = BannerAdState(adUnit)
                    }

                    is NativeAdSlot -> {
                        DiagnosticsReporter.logMessage("AdFragmentViewModel loadAd native indexToUse:$indexToUse ")
                        val adUnitId = adUnit.unitId
                        try {
                            DiagnosticsReporter.logMessage("AdFragmentViewModel loadAd memStats:" + MemoryStats.getHeapMemStats().toString())
                        } catch (e: Throwable) {
                            DiagnosticsReporter.logMessage("AdFragmentViewModel loadAd")
                            DiagnosticsReporter.recordError("could not generate heap mem stats", e)
                        }
                        try {
                            val startTime = SystemClock.elapsedRealtime()
                            // A live activity is preferred as the builder context; a null or gone
                            // one falls back to the application context.
                            val adLoader = AdLoader.Builder(
                                activityRef.get().run {
                                    if (this == null || AndroidUtils.isActivityGone(this)) {
                                        appContext
                                    } else {
                                        this
                                    }
                                },
                                adUnitId
                            )
                                .forNativeAd(
                                    NativeAdLoadedCallback(
                                        adIndex = indexToUse,
                                        requestStartTime = startTime,
                                        viewModel = this
                                    )
                                )
                                .withAdListener(
                                    NativeAdListener(
                                        adIndex = indexToUse,
                                        startTime = startTime,
                                        viewModel = this,
                                    )
                                )
                                .withNativeAdOptions(
                                    NativeAdOptions.Builder()

                                        //@AdChoicesPlacement int: Sets the preferred location of the AdChoices icon.
                                        // Allowed values are NativeAdOptions.ADCHOICES_TOP_LEFT, NativeAdOptions.ADCHOICES_TOP_RIGHT,
                                        // NativeAdOptions.ADCHOICES_BOTTOM_RIGHT, and NativeAdOptions.ADCHOICES_BOTTOM_LEFT.
                                        // If not set then ad choices is rendered in the top right corner by default
                                        .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_BOTTOM_LEFT)
                                        //Sets the VideoOptions for videos included in ads.
                                        .setVideoOptions(
                                            VideoOptions.Builder()
                                                //Sets whether or not the ad video (if present) will start muted.
                                                .setStartMuted(true).build()
                                        )
                                        .build()
                                )
                                .build()
                            val request = AdRequest.Builder()
                                .build()
                            adLoader.loadAd(request)
                            // Set only after loadAd returns without throwing, so a failed start
                            // leaves isLoading false and the catch below can call loadAd again.
                            isLoading = true
                        } catch (t: Throwable) {
                            DiagnosticsReporter.logMessage("AdFragmentViewModel failed to start to load native ad: $t")
                            // Falling back advances to the next unit and recurses into loadAd; the
                            // recursion stops at the range check once nextAdIndex returns -1.
                            when (val currentState = this.state.value) {
                                InitialAdState, LoadingAdState, is BannerAdState, null -> {
                                    currentAdIndex = nextAdIndex(true)
                                    loadAd(false)
                                }

                                is NativeAdState -> {
                                    // with nobody observing, an expired native ad is dropped instead of trying the next unit
                                    if (!this.state.hasObservers()) {
                                        val remainingDelayMillis =
                                            currentState.holder.remainingDelayMillis()
                                        if ((remainingDelayMillis == null) || (remainingDelayMillis <= 0L)) {
                                            currentState.holder.destroy()
                                            this.state.value = InitialAdState
                                            return
                                        }
                                    }
                                    currentAdIndex = nextAdIndex(true)
                                    loadAd(false)
                                    return
                                }

                                is FailedAdState -> currentAdIndex = 0

                            }
                        }
                    }
                }
            }

            else -> {
                // Any other policy goes back to the first unit and InitialAdState without making a
                // request.
                currentAdIndex = 0
                state.value = InitialAdState
            }
        }.let {}
    }

    /**
     * Destroys the held native ad, if there is one, before the state is replaced, so the dropped
     * ad is released.
     */
    fun resetState() {
        ((state.value) as? NativeAdState)?.holder?.destroy()
        state.value = InitialAdState
    }

    /**
     * Does nothing while a request is in flight. Resetting to 0 and calling nextAdIndex(false)
     * starts at slot 0, or at the first unblocked slot when skipping applies. loadAd(true)
     * bypasses the native reload delay.
     */
    fun restartLoading() {
        if (isLoading) return
        currentAdIndex = 0
        currentAdIndex = nextAdIndex(false)
        loadAd(true)
    }

    /**
     * Moves on to the next ad unit after a failed load, or gives up with a [FailedAdState].
     * */
    fun onAdLoadFailed(e: LoadAdError?, elapsed: Long, adFormat: AdFormat) {
        // Ignored while isLoading is set; the native listener clears the flag before calling here.
        if (isLoading) {
            return
        }
        val nextAdIndex = nextAdIndex(true)
        val errorCode = e?.code
        AdEventReporter.reportLoadFailed(
            context = appContext,
            thread = AdEventThread.Main,
            elapsed = elapsed,
            adFormat = adFormat,
            errorCode = errorCode
        )
        // Moves on unless no unit is left (-1) or the error is a network error. Example: a no-fill
        // on slot 2 tries slot 3, while a network error on slot 2 publishes FailedAdState at once.
        if (nextAdIndex in 0..slots.size && errorCode != AdRequest.ERROR_CODE_NETWORK_ERROR) {
            currentAdIndex = nextAdIndex
            loadAd(false)
        } else {
            if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
                AdEventReporter.reportNoFill(
                    context = appContext,
                    thread = AdEventThread.Main,
                    elapsed = elapsed,
                    adFormat = adFormat
                )
            }
            // Giving up resets to the first unit for the next restart and publishes the error,
            // which may be null.
            currentAdIndex = 0
            val newState = FailedAdState(e)
            state.value = newState
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Releases any held native ad when the view model is cleared.
        resetState()
    }

    /**
     * MAIN_ORDERED delivers on the main thread, queued rather than inline, so the state is written
     * from the main thread. Dismissing the consent options retries the load.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onAdConsentOptionsDialogDismissed(event: AdConsentOptionsDismissedEvent) {
        loadAd(false)
    }
}
