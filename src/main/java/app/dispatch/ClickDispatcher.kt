/*
 * Handles a view click by switching on the type code and casting target and payload to whatever
 * that case needs, so a mismatched pairing throws ClassCastException at click time. Code 1 starts
 * a purchase through PurchaseManager, 2 and 4 open a color picker dialog, 3 launches the first
 * workable intent, 5 shows a short toast, and any other code navigates with the payload
 * directions. Cases 1, 2 and 5 read the fragment's activity with !!, so the fragment must be
 * attached.
 */
package app.dispatch

import android.content.Intent
import android.view.View
import android.widget.Toast
import app.billing.ProductDetailsItem
import app.billing.PurchaseManager
import app.core.PrefsHelper
import app.tutorial.SolidColorPickerListener
import app.tutorial.TutorialMessage
import app.tutorial.ColorWallpaperSetter
import com.jaredrummler.android.colorpicker.ColorPickerDialog
import com.lb.lwp_plus.activities.remove_ads_activity.RemoveAdsFragment
import com.lb.lwp_plus.activities.tutorial.fragments.Fragment3ChooseContent
import com.lb.lwp_plus.activities.tutorial.fragments.Fragment4DynamicColorsCompatibility
import androidx.navigation.NavDirections
import androidx.navigation.fragment.NavHostFragment
import com.android.billingclient.api.BillingFlowParams
import com.lb.lwp_plus.R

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
                // An unknown SKU is ignored too. Checking the shared in-progress flag first stops
                // a second tap from opening another billing flow.
                if (!PurchaseManager.knownSkus.contains(sku) || PurchaseManager.purchaseInProgress.value as Boolean) return@run

                // If the SKU's details have not arrived yet, or the flow holds something else, the
                // click does nothing.
                val productDetailsItem = (PurchaseManager.skuFlows[sku]?.value as? ProductDetailsItem) ?: return@run
                val productDetailsParamsList = listOf(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetailsItem.productDetails)
                        .build()
                )
                val billingResult = PurchaseManager.billingClient.launchBillingFlow(
                    context,
                    BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(productDetailsParamsList)
                        .build()
                )
                // Response code 0 is the billing library's OK code. A failed launch leaves the
                // flag false, so a later click can retry.
                if (billingResult.responseCode == 0) PurchaseManager.purchaseInProgress.value = true
            }
            2 -> run {
                val fragment: Fragment3ChooseContent = target as Fragment3ChooseContent
                val activity = fragment.activity!!
                // Preselects the saved solid color, falling back to the default background color
                // resource when no preference is stored.
                val color = PrefsHelper.getIntPref(R.string.solid_color_key, activity, fragment.resources.getColor(R.color.default_background_color, null))
                val colorPicker = ColorPickerDialog.newBuilder()
                    .setDialogTitle(R.string.pref_key__choose_color_title)
                    .setPresetsButtonText(R.string.color_picker_presets)
                    .setSelectedButtonText(R.string.color_picker_select)
                    .setCustomButtonText(R.string.color_picker_custom)
                    .setAllowCustom(true)
                    .setDialogType(ColorPickerDialog.TYPE_PRESETS)
                    .setColor(color)
                    .create().apply {
                        setColorPickerDialogListener(payload as SolidColorPickerListener)
                    }
                colorPicker.show(fragment.childFragmentManager, "COLOR_PICKER_TAG")
            }
            3 -> run {
                val fragment: Fragment4DynamicColorsCompatibility = payload as Fragment4DynamicColorsCompatibility
                // Starts the first intent that can be launched
                for (intent in target as Array<Intent>) {
                    try {
                        fragment.startActivity(intent)
                        break
                    } catch (e: Exception) {
                        // try the next intent
                    }
                }
            }
            4 -> {
                // Unlike case 2, this picker sets no title, button texts or starting color, and
                // the target itself is the listener.
                val colorPicker = ColorPickerDialog.newBuilder()
                    .setAllowCustom(true)
                    .setDialogType(ColorPickerDialog.TYPE_PRESETS)
                    .create().apply {
                        setColorPickerDialogListener(target as ColorWallpaperSetter)
                    }
                colorPicker.show((payload as Fragment4DynamicColorsCompatibility).childFragmentManager, "COLOR_PICKER_TAG")
            }
            5 -> Toast.makeText((target as Fragment4DynamicColorsCompatibility).activity!!, (payload as TutorialMessage).message, Toast.LENGTH_SHORT).show()
            else -> NavHostFragment.findNavController(target as RemoveAdsFragment).navigate(payload as NavDirections)
        }
    }
}
