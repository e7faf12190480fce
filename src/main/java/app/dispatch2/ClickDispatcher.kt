package app.dispatch2

import android.content.Intent
import android.view.View
import android.widget.Toast
import app.billing.ProductDetailsItem
import app.billing.PurchaseManager
import app.core.PrefsHelper
import app.navigation.navigateTo
import app.tutorial.FillStyleListener
import app.tutorial.TutorialMessage
import app.tutorial.WallpaperScreenshotter
import com.google.android.gms.internal.play_billing.zzbe
import com.jaredrummler.android.colorpicker.ColorPickerDialog
import com.lb.lwp_plus.activities.remove_ads_activity.RemoveAdsFragment
import com.lb.lwp_plus.activities.tutorial.fragments.Fragment3ChooseContent
import com.lb.lwp_plus.activities.tutorial.fragments.Fragment4DynamicColorsCompatibility
import E0.r_2
import e1.c_2
import e1.e_2
import e1.f_2
import w1.d_2
import w1.k_2

/**
 * Click listener that performs one of several actions chosen by [type] on [target] and [payload].
 */
class ClickDispatcher(private val type: Int, private val target: Any, private val payload: Any?) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (type) {
            1 -> run {
                // Starts the billing flow for the SKU unless a purchase is already in progress
                val context = (target as RemoveAdsFragment).activity!!
                val sku = payload as String
                // Unknown SKUs are ignored, and so are clicks while a purchase is already running.
                if (!PurchaseManager.knownSkus.contains(sku) || PurchaseManager.purchaseInProgress.d() as Boolean) return@run

                // Nothing happens until details for this SKU have been loaded.
                val productDetailsItem = (PurchaseManager.skuFlows[sku]?.d() as? ProductDetailsItem) ?: return@run
                val productDetailsParamsList = listOf(
                    d_2(e_2(21, false).apply {
                        b = productDetailsItem.productDetails
                        // The offer token is copied only when both the offer and its token are
                        // present.
                        productDetailsItem.productDetails.a()?.let { it.b?.let { token -> c = token } }
                        zzbe.zzc(b as k_2, "ProductDetails is required for constructing ProductDetailsParams.")
                        // The token check runs only when h is set, which matches the subscription
                        // message.
                        if ((b as k_2).h != null) {
                            zzbe.zzc(
                                c as String?,
                                "offerToken is required for constructing ProductDetailsParams for subscriptions."
                            )
                        }
                    })
                )
                val billingResult = PurchaseManager.billingClient.g(
                    context,
                    c_2(23, false).apply {
                        b = ArrayList(productDetailsParamsList)
                        c = r_2().apply { b = true }
                    }.e()
                )
                // Only a result code of 0 marks a purchase as in progress, so a failed launch
                // leaves later clicks allowed.
                if (billingResult.a == 0) PurchaseManager.purchaseInProgress.k(true)
            }
            2 -> run {
                val fragment: Fragment3ChooseContent = target as Fragment3ChooseContent
                val activity = fragment.activity!!
                // Starts from the saved colour, or from the resource colour when none is saved.
                val color = PrefsHelper.getIntPref(2131952041, activity, fragment.resources.getColor(2131035119, null))
                val colorPicker = ColorPickerDialog.g().apply {
                    a = 2131952043
                    d = 2131951733
                    b = 2131951734
                    c = 2131951732
                    j = true
                    f = 1
                    h = color
                }.a().apply {
                    a = payload as FillStyleListener
                }
                colorPicker.show(fragment.childFragmentManager, "COLOR_PICKER_TAG")
            }
            3 -> run {
                val fragment: Fragment4DynamicColorsCompatibility = payload as Fragment4DynamicColorsCompatibility
                // Starts the first intent that can be launched
                for (intent in target as Array<Intent>) {
                    try {
                        fragment.startActivity(intent)
                        // Intents after the first one that starts are skipped. If every intent
                        // throws, the click does nothing.
                        break
                    } catch (e: Exception) {
                        // try the next intent
                    }
                }
            }
            4 -> {
                // Unlike type 2, this sets no starting colour and no titles.
                val colorPicker = ColorPickerDialog.g().apply {
                    j = true
                    f = 1
                }.a().apply {
                    a = target as WallpaperScreenshotter
                }
                colorPicker.show((payload as Fragment4DynamicColorsCompatibility).childFragmentManager, "COLOR_PICKER_TAG")
            }
            5 -> Toast.makeText((target as Fragment4DynamicColorsCompatibility).activity!!, (payload as TutorialMessage).message, Toast.LENGTH_SHORT).show()
            else -> f_2.g(target as RemoveAdsFragment).navigateTo(payload as e_2)
        }
    }
}
