/*
 * Shows the remove-ads screen: it sets up the toolbar's back navigation for the context the
 * fragment runs in, shows a loading view, and routes purchase data for the no-ads subscription and
 * the one-time product into one ProductsUpdater. Four observers, one for each flow or state of
 * each product, all feed that same updater and are bound to the view lifecycle. A lifecycle
 * observer is attached to the fragment's own lifecycle, not the view's.
 */
package com.lb.lwp_plus.activities.remove_ads_activity

import app.backup.LiveDataObserverAdapter
import app.binding.ViewBindingDelegate
import app.billing.PurchaseManager
import app.billing.PurchaseProduct.NO_ADS_PRODUCT
import app.billing.PurchaseProduct.NO_ADS_SUBSCRIPTION
import com.lb.lwp_plus.databinding.FragmentRemoveAdsBinding
import app.removeads.ProductsUpdater
import app.removeads.PurchaseStateObserver
import app.removeads.RemoveAdsLifecycleObserver
import app.work.ViewUtils
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.navigateUp
import com.lb.lwp_plus.R

class RemoveAdsFragment : Fragment(R.layout.fragment_remove_ads){
    val binding by ViewBindingDelegate(this, FragmentRemoveAdsBinding::bind)
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val toolbar = binding.toolbar
        //Configure the navigation icon.
        try {
            // findNavController throws IllegalStateException when no NavController is found; the
            // catch below handles that case.
            val navController = findNavController()
            val appBarConfiguration = AppBarConfiguration(navController.graph)
            val currentDestination = navController.currentDestination
            // A back arrow is shown only when the current destination is not a top-level
            // destination of the graph; otherwise the icon is removed.
            if (currentDestination != null && !appBarConfiguration.isTopLevelDestination(currentDestination)) {
                toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
                toolbar.setNavigationOnClickListener {
                    findNavController().navigateUp(appBarConfiguration)
                }
            }else{
                toolbar.navigationIcon=null
            }
        }catch (e:IllegalStateException){
            // Without navigation, a task-root activity has nothing to go back to, so no icon is
            // shown; otherwise back is routed through the activity's back-press dispatcher.
            if(activity?.isTaskRoot == true){
                toolbar.navigationIcon=null
            }else{
                toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
                toolbar.setNavigationOnClickListener {
                    activity?.onBackPressedDispatcher?.onBackPressed()
                }
            }
        }

        val subscriptionId = NO_ADS_SUBSCRIPTION.productId
        val productId = NO_ADS_PRODUCT.productId
        // The loading view is displayed first, before any purchase data has been observed.
        ViewUtils.setDisplayedChild(binding.viewSwitcher, binding.loadingView)

        run {
            //Create the observers.
            val productObserver = ProductsUpdater(subscriptionId, this, productId)
            // Both maps are keyed by product id; if an id has no entry, the ?. skips that observer
            // silently.
            PurchaseManager.skuFlows.let {
                it[subscriptionId]?.observe(viewLifecycleOwner, LiveDataObserverAdapter(PurchaseStateObserver(productObserver, 0), 3))
                it[productId]?.observe(viewLifecycleOwner, LiveDataObserverAdapter(PurchaseStateObserver(productObserver, 1), 3))

            }
            PurchaseManager.skuStates.let {
                it[subscriptionId]?.observe(viewLifecycleOwner, LiveDataObserverAdapter(PurchaseStateObserver(productObserver, 2), 3))
                it[productId]?.observe(viewLifecycleOwner, LiveDataObserverAdapter(PurchaseStateObserver(productObserver, 3), 3))
            }
        }


        // Registered on the fragment lifecycle, so it lives beyond a single view instance.
        lifecycle.addObserver(RemoveAdsLifecycleObserver(this@RemoveAdsFragment))

    }
}
