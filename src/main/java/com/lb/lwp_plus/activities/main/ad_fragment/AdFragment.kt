/*
 * Hosts banner and native ads in a fragment, with a view model that outlives view recreation and a
 * main-thread handler that schedules delayed ad loads. loadAdAfter first cancels everything
 * pending on that handler, so at most one scheduled load exists at a time, and then returns early
 * if the fragment is gone or ads are disabled by policy. resetAds cancels pending work and then
 * destroys both ad kinds along with their container views. Methods that use binding!! may only run
 * between onCreateView and onDestroyView, because onDestroyView drops the binding.
 */
package com.lb.lwp_plus.activities.main.ad_fragment

import ads.ActionRunnable
import ads.init.AdPolicy
import ads.init.AdsInitializer
import ads.loader.BannerAdHolder
import ads.loader.NativeAdHolder
import app.backup.LiveDataObserverAdapter
import app.consent.ConsentManager
import app.diagnostics.AndroidUtils
import app.diagnostics.DiagnosticsReporter
import app.task.TaskRunnable
import app.work.ViewUtils
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.ump.ConsentInformation
import com.google.android.ump.UserMessagingPlatform
import com.lb.lwp_plus.databinding.AdFragmentBinding
import config.AdConfig
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import kotlin.math.max

/**
 * A fragment which displays a banner ad where the placeholder is at.
 */
class AdFragment : Fragment(){

    companion object {
        val CLASS_NAME = AdFragment::class.java.canonicalName!!

        /**
         * 15 seconds converted to milliseconds, i.e. 15000.
         */
        val retryDelayMillis = TimeUnit.SECONDS.toMillis(15)
        var lastLoadTime: Long? = null

        @JvmStatic
        fun loadAdAfter(fragment: AdFragment, delayMillis: Long): Unit = with(fragment) {
            // Cancels first, before the early returns, so that even a call that loads nothing
            // still replaces any previously scheduled load.
            handler.removeCallbacksAndMessages(null)
            if (AndroidUtils.isFragmentGone(this)) return
            if(AdsInitializer.adPolicy.value==AdPolicy.DontShowAds)  return
            // Negative delays clamp to zero; for example, -500 becomes 0, which takes the
            // immediate path below.
            val delay = max(0L, delayMillis)
            val task = ActionRunnable(this, 16)
            // A zero delay runs the task synchronously on the calling thread rather than posting
            // it to the handler.
            if (delay == 0L) task.run() else handler.postDelayed(task, delay)
        }

        /** A banner made its impression [timeToImpressionMs] after loading: the next load comes a refresh interval later. */
        @JvmStatic
        fun handleAdImpression(fragment: AdFragment, timeToImpressionMs: Long) {
            DiagnosticsReporter.logMessage("AdFragment banner ad impression after ${timeToImpressionMs}ms")
            loadAdAfter(fragment, AdConfig.refreshIntervalMs)
        }

        var reloadScheduled = false

    }

    lateinit var viewModel: AdFragmentViewModel

    var bannerAdHolder: BannerAdHolder? = null

    var binding: AdFragmentBinding? = null

    var adView :AdView ?=null

    /**
     * A handler for loading the ad at a given time.
     */
    val handler = Handler(Looper.getMainLooper())

    var nativeAdHolder: NativeAdHolder? = null

    /**
     * Pending callbacks are removed first, so that no scheduled load task fires after the ad
     * objects are destroyed.
     */
    fun resetAds() {
        handler.removeCallbacksAndMessages(null)
        destroyBannerAd()
        destroyNativeAd()
    }
    /**
     * Destroys the AdView, then the holder, and nulls both so that a second call does nothing;
     * container views are cleared only while a binding exists.
     */
    fun destroyBannerAd() {
        adView?.destroy()
        adView= null

        bannerAdHolder?.destroy()
        bannerAdHolder= null

        binding?.run {
            adCard.container.removeAllViews()
        }
    }
    fun destroyNativeAd() {
        nativeAdHolder?.destroy()
        nativeAdHolder= null

        binding?.run {
            nativeContainer.removeAllViews()
        }
    }

    // The privacy options button is only offered when the last ad request failed with no fill.
    fun updatePrivacyOptionsButtonVisibility(value:Boolean?){
        // Any state other than a FailedAdState, or any error code other than ERROR_CODE_NO_FILL
        // (including a null error), hides the button.
        val state = viewModel.state.value as? FailedAdState
        if(state==null||state.error?.code!=AdRequest.ERROR_CODE_NO_FILL) {
            binding!!.privacyOptionsButton.visibility= View.GONE
            return
        }

        // Once consent is given, the button stays hidden whatever value is passed; this line
        // requires the fragment to be attached.
        if(ConsentManager.isConsentGiven(context!!)){
            binding!!.privacyOptionsButton.visibility= View.GONE
            return
        }

        // A non-null value wins; null falls back to asking UMP whether privacy options are
        // REQUIRED, and only then is the button shown.
        val show = value
            ?: (UserMessagingPlatform.getConsentInformation(activity!!).privacyOptionsRequirementStatus
                    == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED)
        binding!!.privacyOptionsButton.visibility= if(show){
            View.VISIBLE
        }else{
            View.GONE
        }
    }

    /**
     * override the onCreateView method to initialize the binding and the view model.
     * @param inflater the [LayoutInflater] to inflate the layout with.
     * @param container the [ViewGroup] to attach the view to.
     * @param savedInstanceState a Bundle holding the data to restore the activity to its most recent prior state.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Scoped to this fragment, so the same view model instance survives configuration changes
        // and view recreation.
        viewModel = ViewModelProvider(this)[AdFragmentViewModel::class.java]

        // A retained view model can still report loading even though its state already holds a
        // banner; the flag is cleared in that case.
        if(viewModel.isLoading && (viewModel.state.value is BannerAdState)){
            viewModel.isLoading=false
        }

        // Held weakly because the view model outlives the activity, so it does not keep a
        // destroyed activity alive.
        viewModel.activityRef=WeakReference(activity!!)

        binding = AdFragmentBinding.inflate(inflater, container,false)

        binding!!.privacyOptionsButton.setOnClickListener(AdFragmentClickListener(this, 0))
        binding!!.adDialogHideAds.setOnClickListener(AdFragmentClickListener(this, 1))
        binding!!.adDialogHideAd.setOnClickListener(AdFragmentClickListener(this, 2))

        // One listener instance is shared by the title and both sponsor icons.
        ClickListener(0).let{
            binding!!.adDialogTitle.setOnClickListener(it)
            binding!!.adDialogSponsorIcon.setOnClickListener(it)
            binding!!.adCard.adDialogSponsorIcon.setOnClickListener(it)
        }

        // Tied to the view lifecycle, so the observer goes away together with the binding's views.
        viewLifecycleOwner.lifecycle.addObserver(AdFragmentLifecycleObserver(this))

        AdFragmentClickListener(this, 3).let {
            binding!!.adDialogRevokeConsent.setOnClickListener(it)
            binding!!.adDialogModifyConsent.setOnClickListener(it)
        }

        ViewUtils.setDisplayedChild(binding!!.fragmentAdViewSwitcher,binding!!.adRootDivider)

        return binding!!.root;
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // Both consent observers are bound to viewLifecycleOwner, so they stop before
        // onDestroyView nulls the binding.
        ConsentManager.consentStatus.observe(viewLifecycleOwner,LiveDataObserverAdapter(LiveDataObserver(this, 0), 2))
        ConsentManager.privacyOptionsRequired.observe(viewLifecycleOwner,LiveDataObserverAdapter(LiveDataObserver(this, 1), 2))

        TaskRunnable(19, this, view).run()

    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
