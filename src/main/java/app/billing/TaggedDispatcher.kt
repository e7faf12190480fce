package app.billing

import S.K_2
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.widget.LinearLayout
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.h0_2
import androidx.preference.Preference
import com.android.billingclient.api.Purchase
import com.applovin.impl.Q0_2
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
import kotlin.jvm.internal.z_2

/**
 * One class behind many small callbacks; [tag] selects the behaviour where several callbacks share a method.
 */
class TaggedDispatcher constructor(@JvmField val tag: Int, @JvmField val first: Any?, @JvmField val second: Any?) : OnCompleteListener<Any?>, w0.h_2, P.d_2, w0.i, s5.a, ConsentInformation.OnConsentInfoUpdateSuccessListener {

    /**
     * The arguments come in the order (second, first, tag) and are swapped into the primary
     * constructor's (tag, first, second).
     */
    constructor(second: Any?, first: String?, tag: Int) : this(tag, first, second)

    override fun b(preference: Preference, newValue: Serializable): Boolean {
        val key = this.first as String
        val value = newValue.toString()
        // Returns whatever c5.f_2.a gives for this key and the value's string form. That result
        // decides whether the preference change is accepted.
        return (this.second as c5.f_2).a(key, value)
    }

    override fun c(activity: Activity, uri: Uri) {
        val intent = Intent(activity, WebsiteViewerActivity::class.java)
        val title = this.second as String
        val url = this.first as String
        intent.putExtra("urlToOpen", url)
        intent.putExtra("EXTRA_TITLE", title)
        activity.startActivity(intent)
    }

    // After three quick clicks, tries to open one of the system easter eggs.
    override fun e(preference: Preference) {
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
                    return
                } catch (e: Throwable) {
                    F4.a.m(e)
                }
            }
            return
        }
        // When fewer than three clicks were seen, a task holding this click's count runs after
        // 1000 ms.
        Handler(Looper.getMainLooper()).postDelayed(F4.c_2(clickCount, count, 10), 1000L)
    }

    // Keeps the splash screen while the app is not ready or the consent state is still pending.
    override fun f(): Boolean {
        // Returning true keeps waiting. Until App.b reports true the start time is not even
        // recorded.
        if (App.b.d() as Boolean) {
            val startTime = this.first as z_2
            // The start time is taken on the first ready call only. Later calls measure from it.
            if (startTime.a == null) {
                startTime.a = SystemClock.elapsedRealtime()
            }
            val elapsedRealtime = SystemClock.elapsedRealtime()
            val elapsed = elapsedRealtime - (startTime.a as Number).toLong()
            val consentState = z5.l_2.a.d() as z5.g_2
            // Example: state e_2 with 400 ms elapsed keeps waiting, and at 1000 ms or more it
            // proceeds. States c_2, d_2 and f_2 proceed at once. Any other state throws.
            val ready = when {
                consentState == z5.e_2.a -> elapsed >= 1000L
                consentState == z5.c_2.a || consentState == z5.d_2.a || consentState is z5.f_2 -> true
                else -> throw NoWhenBranchMatchedException()
            }
            if (ready) {
                val activity = this.second as MainActivity
                // When x5.u_2.f(activity) holds, waiting stops without any setup below.
                if (x5.u_2.f(activity)) {
                    return false
                }
                if (c5.g_2.a.b(activity).getBoolean(activity.getString(2131952063), false)) {
                    val adsLiveData = x5.p_2.a
                    adsLiveData.e(activity, e5.e_2(i5.b_2(activity, 0), 1))
                    z5.l_2.b(WeakReference(activity))
                    App.a = true
                    z5.l_2.d(activity, false)
                    w1.o_2.v(activity, activity.j())
                    activity.i(activity.j().c.d as MaterialToolbar)
                    activity.setTitle(2131952157)
                    val actionBar: W0.w_2 = activity.f()!!
                    actionBar.t0(false)
                    // Adds the PrefsFragment only when none with that tag exists, so a restored
                    // instance is not duplicated.
                    if (activity.supportFragmentManager.E("PrefsFragment") == null) {
                        val fragmentManager: h0_2 = activity.supportFragmentManager
                        val transaction = androidx.fragment.app.a(fragmentManager)
                        transaction.f(2131296576, MainActivity.PrefsFragment(), "PrefsFragment")
                        transaction.j(true, true)
                    }
                    activity.addMenuProvider(h5.e_2(activity, 1), activity)
                    val insetsRef = z_2()
                    val insetsFlag = kotlin.jvm.internal.v_2()
                    val layoutUpdater = Q0_2(insetsRef, insetsFlag, activity, 19)
                    val bannerLiveData = y5.i.d
                    bannerLiveData.e(activity, e5.e_2(C5.b_2(layoutUpdater, 4), 1))
                    val root: LinearLayout = activity.j().a
                    val insetsListener = O0.i(insetsFlag, insetsRef, layoutUpdater, 13)
                    K_2.j(root, insetsListener)
                    bannerLiveData.e(activity, e5.e_2(i5.b_2(activity, 1), 1))
                } else {
                    activity.startActivity(Intent(activity, TutorialActivity::class.java))
                    activity.finish()
                }
            }
            return !ready
        }
        return true
    }

    fun h(billingResult: w1.e_2) {
        x5.u_2.m(D5.d_2(this.first as String, billingResult, this.second as Purchase, 1))
    }

    /**
     * The task is stored before the latch is released, so a thread waiting on the latch finds it
     * set.
     */
    override fun onComplete(task: Task<Any?>) {
        (this.first as z_2).a = task
        (this.second as CountDownLatch).countDown()
    }

    override fun onConsentInfoUpdateSuccess() {
        // The privacy option requirement is set only while it is still null. UNKNOWN and null
        // leave it unset.
        val privacyOptionsRequired = z5.l_2.b
        val currentRequirement = privacyOptionsRequired.d()
        val consentInformation = this.first as ConsentInformation
        if (currentRequirement == null) {
            when (consentInformation.privacyOptionsRequirementStatus) {
                null, ConsentInformation.PrivacyOptionsRequirementStatus.UNKNOWN -> {}
                ConsentInformation.PrivacyOptionsRequirementStatus.NOT_REQUIRED -> privacyOptionsRequired.k(false)
                ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED -> privacyOptionsRequired.k(true)
            }
        }
        val consentState = z5.l_2.a
        val currentState = consentState.d()
        val canRequestAds: z5.g_2 = z5.c_2.a
        // Once the state is c_2 it is never replaced here. Otherwise it becomes f_2 wrapping the
        // consent information when ads cannot be requested, or c_2 when they can.
        if (currentState != canRequestAds) {
            consentState.k(if (!consentInformation.canRequestAds()) z5.f_2(consentInformation) else canRequestAds)
        }
        (this.second as CountDownLatch).countDown()
    }
}
