package app.billing

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.widget.LinearLayout
import android.widget.Toast
import androidx.core.graphics.Insets
import androidx.core.splashscreen.SplashScreen
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.preference.Preference
import ads.init.AdsInitializer
import app.backup.LiveDataObserverAdapter
import app.consent.CanRequestAdsState
import app.consent.ConsentInfoHolder
import app.consent.ConsentManager
import app.consent.ConsentNotObtainedState
import app.consent.ConsentUnknownState
import app.consent.ConsentStateBase
import app.core.PrefsHelper
import app.diagnostics.AdsReadiness
import app.diagnostics.AndroidUtils
import app.listeners.ActivityMenuHandler
import app.listeners.MainActivityCallback
import browser.BrowserFallback
import com.android.billingclient.api.Purchase
import mainscreen.MainScreenInsets
import preferences.ListPreferenceValueListener
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.ump.ConsentInformation
import com.lb.lwp_plus.App
import com.lb.lwp_plus.activities.main.MainActivity
import com.lb.lwp_plus.activities.tutorial.TutorialActivity
import com.lb.lwp_plus.activities.website_viewer.WebsiteViewerActivity
import java.io.Serializable
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicInteger
import kotlin.NoWhenBranchMatchedException
import kotlin.jvm.internal.Ref
import com.lb.lwp_plus.R

/**
 * One class behind many small callbacks, each interface method with its own body; [tag] names
 * the use each instance was built for.
 */
class TaggedDispatcher constructor(@JvmField val tag: Int, @JvmField val first: Any?, @JvmField val second: Any?) : OnCompleteListener<Any?>, Preference.OnPreferenceChangeListener, SplashScreen.KeepOnScreenCondition, Preference.OnPreferenceClickListener, BrowserFallback, ConsentInformation.OnConsentInfoUpdateSuccessListener {

    /**
     * The arguments come in the order (second, first, tag) and are swapped into the primary
     * constructor's (tag, first, second).
     */
    constructor(second: Any?, first: String?, tag: Int) : this(tag, first, second)

    override fun onPreferenceChange(preference: Preference, newValue: Any): Boolean {
        val key = this.first as String
        val value = newValue.toString()
        // Returns whatever onValueChanged gives for this key and the value's string form. That
        // result decides whether the preference change is accepted.
        return (this.second as ListPreferenceValueListener).onValueChanged(key, value)
    }

    override fun openUri(activity: Activity, uri: Uri) {
        val intent = Intent(activity, WebsiteViewerActivity::class.java)
        val title = this.second as String
        val url = this.first as String
        intent.putExtra("urlToOpen", url)
        intent.putExtra("EXTRA_TITLE", title)
        activity.startActivity(intent)
    }

    // After three quick clicks, tries to open one of the system easter eggs.
    override fun onPreferenceClick(preference: Preference): Boolean {
        val clickCount = this.first as AtomicInteger
        val count = clickCount.incrementAndGet()
        // Compares the counter's current value, which other clicks may already have raised past
        // count.
        if (clickCount.get() >= 3) {
            val fragment: Fragment = this.second as MainActivity.PrefsFragment
            val activity: FragmentActivity = fragment.activity!!
            Toast.makeText(activity, "\u00af\\_(\u30c4)_/\u00af", 0).show()
            val intents = ArrayList<Intent>()
            intents.add(
                Intent().setComponent(ComponentName("com.android.systemui", "com.android.systemui.egg.MLandActivity"))
            )
            intents.add(
                Intent().setComponent(ComponentName("com.android.systemui", "com.android.systemui.DessertCase"))
            )
            intents.add(
                Intent().setComponent(ComponentName("com.android.systemui", "com.android.systemui.BeanBag"))
            )
            // Tries each component in order and stops at the first that starts. Failures are only
            // logged, so a device with none of them shows just the toast.
            for (intent in intents) {
                try {
                    fragment.startActivity(intent)
                    return true
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
            return true
        }
        // When fewer than three clicks were seen, a task holding this click's count runs after
        // 1000 ms.
        // It starts the count again unless another click came in the meantime.
        Handler(Looper.getMainLooper()).postDelayed({ clickCount.compareAndSet(count, 0) }, 1000L)
        return true
    }

    // Keeps the splash screen while the app is not ready or the consent state is still pending.
    override fun shouldKeepOnScreen(): Boolean {
        // Returning true keeps waiting. Until App.isReady reports true the start time is not even
        // recorded.
        if (App.isReady.value as Boolean) {
            val startTime = this.first as Ref.ObjectRef<Any?>
            // The start time is taken on the first ready call only. Later calls measure from it.
            if (startTime.element == null) {
                startTime.element = SystemClock.elapsedRealtime()
            }
            val elapsedRealtime = SystemClock.elapsedRealtime()
            val elapsed = elapsedRealtime - (startTime.element as Number).toLong()
            val consentState = ConsentManager.consentStatus.value as ConsentStateBase
            // Example: the required state with 400 ms elapsed keeps waiting, and at 1000 ms or
            // more it proceeds. The other states proceed at once. Any other state throws.
            val ready = when {
                consentState == ConsentUnknownState -> elapsed >= 1000L
                consentState == CanRequestAdsState || consentState == ConsentNotObtainedState || consentState is ConsentInfoHolder -> true
                else -> throw NoWhenBranchMatchedException()
            }
            if (ready) {
                val activity = this.second as MainActivity
                // When the activity is already gone, waiting stops without any setup below.
                if (AndroidUtils.isActivityGone(activity)) {
                    return false
                }
                if (PrefsHelper.getPreferences(activity).getBoolean(activity.getString(R.string.pref_key__did_finish_tutorial), false)) {
                    val adsLiveData = AdsReadiness.ready
                    adsLiveData.observe(activity, LiveDataObserverAdapter(MainActivityCallback(activity, 0), 1))
                    ConsentManager.requestConsentUpdate(WeakReference(activity))
                    App.mainScreenShown = true
                    ConsentManager.showConsentFormIfRequired(activity, false)
                    activity.setContentView(activity.binding.root)
                    activity.setSupportActionBar(activity.binding.toolbar as MaterialToolbar)
                    activity.setTitle(R.string.settings)
                    val actionBar = activity.supportActionBar!!
                    actionBar.setDisplayHomeAsUpEnabled(false)
                    // Adds the PrefsFragment only when none with that tag exists, so a restored
                    // instance is not duplicated.
                    if (activity.supportFragmentManager.findFragmentByTag("PrefsFragment") == null) {
                        val fragmentManager: FragmentManager = activity.supportFragmentManager
                        val transaction = fragmentManager.beginTransaction()
                        transaction.add(R.id.fragment_container, MainActivity.PrefsFragment(), "PrefsFragment")
                        transaction.commitAllowingStateLoss()
                    }
                    activity.addMenuProvider(ActivityMenuHandler(activity, 1), activity)
                    val insetsRef = Ref.ObjectRef<Insets?>()
                    val insetsFlag = Ref.BooleanRef()
                    val layoutUpdater = MainScreenInsets(insetsRef, insetsFlag, activity)
                    val bannerLiveData = AdsInitializer.adPolicy
                    bannerLiveData.observe(activity, LiveDataObserverAdapter({ layoutUpdater.run() }, 1))
                    val root: LinearLayout = activity.binding.root
                    // Keeps the system bars' insets for the updater, then runs it.
                    ViewCompat.setOnApplyWindowInsetsListener(root) { _, insets ->
                        insetsRef.element = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                        insetsFlag.element = true
                        layoutUpdater.run()
                        insets
                    }
                    bannerLiveData.observe(activity, LiveDataObserverAdapter(MainActivityCallback(activity, 1), 1))
                } else {
                    activity.startActivity(Intent(activity, TutorialActivity::class.java))
                    activity.finish()
                }
            }
            return !ready
        }
        return true
    }

    // The acknowledge listener of PurchaseManager.processPurchases (first = token, second = purchase).
    fun h(billingResult: com.android.billingclient.api.BillingResult) {
        AndroidUtils.runOnMainThread(analytics.TaskRunnable(this.first as String, billingResult, this.second as Purchase, 1))
    }

    /**
     * The task is stored before the latch is released, so a thread waiting on the latch finds it
     * set.
     */
    override fun onComplete(task: Task<Any?>) {
        (this.first as Ref.ObjectRef<Any?>).element = task
        (this.second as CountDownLatch).countDown()
    }

    override fun onConsentInfoUpdateSuccess() {
        // The privacy option requirement is set only while it is still null. UNKNOWN and null
        // leave it unset.
        val privacyOptionsRequired = ConsentManager.privacyOptionsRequired
        val currentRequirement = privacyOptionsRequired.value
        val consentInformation = this.first as ConsentInformation
        if (currentRequirement == null) {
            when (consentInformation.privacyOptionsRequirementStatus) {
                null, ConsentInformation.PrivacyOptionsRequirementStatus.UNKNOWN -> {}
                ConsentInformation.PrivacyOptionsRequirementStatus.NOT_REQUIRED -> privacyOptionsRequired.value = false
                ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED -> privacyOptionsRequired.value = true
            }
        }
        val consentState = ConsentManager.consentStatus
        val currentState = consentState.value
        val canRequestAds: ConsentStateBase = CanRequestAdsState
        // Once ads may be requested the state is never replaced here. Otherwise it becomes a
        // ConsentInfoHolder wrapping the consent information when ads cannot be requested, or the
        // can-request-ads state when they can.
        if (currentState != canRequestAds) {
            consentState.value = if (!consentInformation.canRequestAds()) ConsentInfoHolder(consentInformation) else canRequestAds
        }
        (this.second as CountDownLatch).countDown()
    }
}
