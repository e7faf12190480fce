// Third-party branches split out of the app class app.billing.DispatchTask (src/main/java/app/billing/DispatchTask.kt):
// kinds 3-28 and the else branch (AppCompat recreate, Material side sheet / slider / text field, libsu, InMobi).
// Moved unchanged; not compiled.
package app.billing

import android.app.Activity
import android.net.Network
import android.os.Build
import android.webkit.WebView
import app.compat.LifecycleCallbacks
import app.compat.RecreateCompat
import app.results.ResultCallback
import app.sheet.SheetState
import app.shell.ShellJob
import app.shell.ShellProvider
import app.shell.ShellResult
import app.shell.ShellSession
import app.task.TaskRunnable
import app.ui.handlers.PopupDropdown
import app.ui.handlers.PopupHolder
import com.google.android.material.sidesheet.SideSheetBehavior
import com.google.android.material.slider.Slider
import com.google.android.material.textfield.TextInputLayout
import com.inmobi.ads.InMobiAudio
import com.inmobi.media.Ca
import com.inmobi.media.I6_2
import com.inmobi.media.Ic
import com.inmobi.media.J2_2
import com.inmobi.media.K1_2
import com.inmobi.media.K9
import com.inmobi.media.N_2
import com.inmobi.media.O0_2
import com.inmobi.media.P_2
import com.inmobi.media.S2_2
import com.inmobi.media.a2_2
import com.inmobi.media.cd
import com.inmobi.media.d4_2
import com.inmobi.media.dd
import com.inmobi.media.f1_2
import com.topjohnwu.superuser.NoShellException
import java.io.IOException
import java.util.Objects
import org.json.JSONObject

/**
 * The payload's type must match kind, or the cast in the chosen method throws ClassCastException.
 * Any kind outside 0–28 runs run29, which expects a com.inmobi.media.k_2.
 */
class DispatchTask(@JvmField val payload: Any?, @JvmField val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            3 -> run3()
            4 -> run4()
            5 -> run5()
            6 -> run6()
            7 -> run7()
            8 -> run8()
            9 -> run9()
            10 -> run10()
            11 -> run11()
            12 -> run12()
            13 -> run13()
            14 -> run14()
            15 -> run15()
            16 -> run16()
            17 -> run17()
            18 -> run18()
            19 -> run19()
            20 -> run20()
            21 -> run21()
            22 -> run22()
            23 -> run23()
            24 -> run24()
            25 -> run25()
            26 -> run26()
            27 -> run27()
            28 -> run28()
            else -> run29()
        }
    }

    private fun run3() {
        val activity = payload as Activity
        if (activity.isFinishing) return
        if (Build.VERSION.SDK_INT >= 28) {
            activity.recreate()
        } else if (!relaunchActivity(activity)) {
            activity.recreate()
        }
    }

    // Recreates the activity through the activity thread's token; false when that route is unavailable or fails
    private fun relaunchActivity(activity: Activity): Boolean {
        val isApi27 = Build.VERSION.SDK_INT == 27
        val relaunchMethod = RecreateCompat.requestRelaunchMethod
        if (isApi27 && relaunchMethod == null) return false
        if (RecreateCompat.legacyPerformStopMethod == null && RecreateCompat.performStopMethod == null) return false
        try {
            val token = RecreateCompat.tokenField.get(activity) ?: return false
            val activityThread = RecreateCompat.mainThreadField.get(activity) ?: return false
            val application = activity.application
            val callbacks = LifecycleCallbacks(activity)
            application.registerActivityLifecycleCallbacks(callbacks)
            val handler = RecreateCompat.mainHandler
            // Posted before the relaunch, so it runs on the main handler ahead of the task posted
            // in finally.
            handler.post(TaskRunnable(1, callbacks, token))
            try {
                if (isApi27) {
                    // Arguments are positional and must match the reflected method's parameters,
                    // or invoke throws and the method returns false.
                    relaunchMethod!!.invoke(activityThread, token, null, null, 0, false, null, null, false, false)
                } else {
                    activity.recreate()
                }
            } finally {
                // Posted in finally, so this second task is queued even when the relaunch call
                // throws.
                handler.post(TaskRunnable(2, application, callbacks))
            }
            return true
        } catch (t: Throwable) {
            // Any failure, reflection errors included, returns false, so run3 falls back to a
            // plain recreate even after the callbacks were registered.
            return false
        }
    }

    private fun run4() {
        val sheetState = payload as SheetState
        // Cleared before any settling call below, so the flag already reads false while they run.
        sheetState.isSettlingPosted = false
        val behavior = sheetState.behavior as SideSheetBehavior<*>
        val dragHelper = behavior.i
        if (dragHelper != null && dragHelper.continueSettling()) {
            sheetState.settleToState(sheetState.targetState)
        } else if (behavior.h == 2) {
            behavior.s(sheetState.targetState)
        }
    }

    private fun run5() {
        val slider = payload as Slider
        // Index -1 leaves no thumb active, and invalidate redraws the slider in that state.
        slider.setActiveThumbIndex(-1)
        slider.invalidate()
    }

    private fun run6() {
        (payload as PopupHolder).animateIcon(true)
    }

    private fun run7() {
        val dropdown = payload as PopupDropdown
        val popupShowing = dropdown.autoCompleteTextView.isPopupShowing
        dropdown.setEndIconChecked(popupShowing)
        dropdown.wasPopupShowing = popupShowing
    }

    private fun run8() {
        (payload as TextInputLayout).e.requestLayout()
    }

    private fun run9() {
        val job = payload as ShellJob
        val session = try {
            ShellProvider.getShell()
        } catch (e: NoShellException) {
            // With no shell, the callbacks are only null-checked and never called, and the job
            // gets ShellResult(0) without running.
            for (callback in job.callbacks) {
                Objects.requireNonNull(callback)
            }
            val result = ShellResult(0)
            job.resultHolder?.result = result
            return
        }
        try {
            // An IOException from exec is dropped, and no result is set here.
            session.exec(job)
        } catch (e: IOException) {
        }
    }

    // Runs queued tasks until the session has none left
    private fun run10() {
        while (true) {
            val session = payload as ShellSession
            // The loop ends only when pollTask returns null. An IOException from one task is
            // dropped and the next task is polled.
            val task = session.pollTask(false) ?: return
            try {
                session.execTask(task)
            } catch (e: IOException) {
            }
        }
    }

    /**
     * A null payload does nothing; otherwise onResult receives null.
     */
    private fun run11() {
        (payload as ResultCallback?)?.onResult(null)
    }

    private fun run12() {
        InMobiAudio.a(payload as InMobiAudio)
    }

    private fun run13() {
        Ca.a(payload as Ca)
    }

    private fun run14() {
        I6_2.a(payload as I6_2)
    }

    private fun run15() {
        Ic.a(payload as Ic)
    }

    private fun run16() {
        J2_2.a(payload as J2_2)
    }

    private fun run17() {
        K1_2.a(payload as K1_2)
    }

    private fun run18() {
        K9.b(payload as JSONObject)
    }

    private fun run19() {
        N_2.a(payload as N_2)
    }

    private fun run20() {
        O0_2.a(payload as O0_2)
    }

    private fun run21() {
        P_2.b(payload as com.inmobi.media.d_2)
    }

    private fun run22() {
        P_2.a(payload as com.inmobi.media.c_2)
    }

    private fun run23() {
        S2_2.b(payload as Network)
    }

    private fun run24() {
        a2_2.a(payload as WebView)
    }

    private fun run25() {
        com.inmobi.media.b_2.b(payload as com.inmobi.media.b_2)
    }

    private fun run26() {
        cd.a(payload as dd)
    }

    private fun run27() {
        d4_2.a(payload as d4_2)
    }

    private fun run28() {
        f1_2.b(payload as String)
    }

    private fun run29() {
        f1_2.b(payload as com.inmobi.media.k_2)
    }
}

// From the app's kind 1 (billing setup finished): Play Billing's own builder code, inlined by the
// shrinker into the product-details query. The app now calls QueryProductDetailsParams.Product /
// QueryProductDetailsParams builders, which run these checks. Moved unchanged; not compiled.
/*
                        val productList = pidLits.map { productId ->
                            val product = ProductDetailsParams(23, 0.toChar()).apply {
                                this.productId = productId
                                this.productType = productType
                            }
                            if ("first_party" == productType) {
                                throw IllegalArgumentException("Serialized doc id must be provided for first party products.")
                            }
                            if (product.productId == null) {
                                throw IllegalArgumentException("Product id must be provided.")
                            }
                            if (product.productType == null) {
                                throw IllegalArgumentException("Product type must be provided.")
                            }
                            QueryProduct(product)
                        }

                        val client = PurchaseManager.billingClient
                        val queryProductDetailsParams = ActivityResultHandler()
                        if (productList.isEmpty()) {
                            throw IllegalArgumentException("Product list cannot be empty.")
                        }
                        val productTypes = HashSet<String?>()
                        for (product in productList) {
                            // play_pass_subs is left out of the type set, so it does not count
                            // toward the single-type limit.
                            if ("play_pass_subs" != product.productType) {
                                productTypes.add(product.productType)
                            }
                        }
                        if (productTypes.size > 1) {
                            throw IllegalArgumentException("All products should be of the same product type.")
                        }
                        queryProductDetailsParams.productList = zzco.zzk(productList)
                        if (queryProductDetailsParams.productList == null) {
                            throw IllegalArgumentException("Product list must be set to a non empty list.")
                        }

                        client.queryProductDetailsAsync(DataHolder(queryProductDetailsParams), MultiCallback(4))
*/
