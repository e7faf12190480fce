/*
 * Lets one class act as the provider for many ServiceContainer entries, with kind choosing what
 * invoke builds or returns. Kinds 0 to 5 construct new objects, 6 to 8 return entries already in
 * the container, and any other kind builds an AdUnitHolder whose three inputs are lazies over
 * kinds 6, 7 and 8.
 */
package app.ads

import android.app.Application
import com.chartboost.sdk.impl.z2_2
import di.ServiceContainer
import app.work.ViewUtils

// Builds the service selected by kind from the container.
internal class ServiceFactory(private val container: ServiceContainer, private val kind: Int) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        0 -> createSdkContext()
        1 -> AdFragmentViewModel(
            container.sdkContext(),
            container.executorHolder.value as ExecutorHolder,
            container.contextHolder.value as ContextHolder,
            container.adUnitHolder(),
        )
        2 -> ViewModelBinder(container.sdkContext(), container.viewModel())
        3 -> ContextHolder(container.sdkContext(), container.adUnitHolder())
        4 -> ViewBinderHolder(container.sdkContext(), container.adUnitHolder())
        5 -> ViewBindingHolder(
            container.sdkContext(),
            container.executorHolder.value as ExecutorHolder,
            container.viewModel(),
            container.viewModelBinder.value as ViewModelBinder,
            container.adUnitHolder(),
        )
        6 -> container.sdkContext()
        7 -> container.viewModel()
        // Unwraps two levels of lazy: first the context holder, then its renderer holder.
        8 -> (container.contextHolder.value as ContextHolder).rendererHolder.value as AdUnitRendererHolder
        else -> AdUnitHolder(
            ViewUtils.lazyValue(ServiceFactory(container, 6)),
            ViewUtils.lazyValue(ServiceFactory(container, 7)),
            ViewUtils.lazyValue(ServiceFactory(container, 8)),
        )
    }

    private fun createSdkContext(): SdkContext {
        val applicationContext = requireApplication().applicationContext
        return SdkContext(requireApplication(), applicationContext)
    }

    /**
     * A null application is logged and then thrown as z2_2; createSdkContext calls this twice, so
     * the check runs each time.
     */
    private fun requireApplication(): Application =
        container.application as Application? ?: run {
            SdkLogger.error("Missing application. Cannot start Chartboost SDK.", null)
            throw z2_2()
        }
}
