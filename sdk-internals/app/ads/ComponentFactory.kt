/*
 * Builds one component per call, and the id fixed at construction chooses which one. Each
 * component's dependencies are drawn from the shared container. Most branches create a new object
 * on every invoke, while id 6 returns a mediator the container already holds. Many dependencies
 * are read from container holders through value and cast to the expected type. Callers receive Any
 * and must cast the result to the type that matches the id.
 */
package app.ads

import android.content.Context
import android.content.SharedPreferences
import java.util.concurrent.atomic.AtomicReference

// id selects which component invoke() builds
class ComponentFactory(private val container: ComponentContainer, val id: Int) : AdCallback {
    /**
     * The `as` casts in each branch throw ClassCastException if a container holder's value has a
     * different type. A bad wiring therefore surfaces only when that id is invoked.
     */
    override fun invoke(): Any {
        return when (id) {
            0 -> {
                // The session store and token manager are read from the container rather than
                // built here. The bid manager therefore uses whatever instances those holders
                // return.
                BidManager(
                    container.config,
                    container.viewModel.adRepository(),
                    container.sessionStore.value as AdSessionStore,
                    container.viewModel.repository(),
                    AppInfoWrapper(container.contextHolder.appInfo.value as AppInfo),
                    container.tokenStore.value as TokenManager,
                    container.mediation.eventManager.value as EventManager,
                    container.trackerProvider.tracker(),
                    container.viewModel.endpointUrls()
                )
            }

            1 -> {
                AdReporter(
                    container.viewModel.repository(),
                    container.viewModel.sessionStore(),
                    container.trackerProvider.tracker()
                )
            }

            2 -> {
                AdLoader(
                    container.viewModel.adList.value as AdList,
                    container.viewModel.prefsLazy.value as AdPrefs,
                    container.viewModel.configStore(),
                    container.config
                )
            }

            3 -> {
                ImpressionTracker(container.trackerProvider.tracker())
            }

            4 -> {
                // This branch takes the most dependencies. It reads its mediator from
                // container.mediator, not from the mediation object that id 6 reads.
                AdController(
                    container.viewModel.adRepository(),
                    container.viewModel.adList.value as AdList,
                    container.deviceInfo.value as DeviceInfo,
                    container.viewModel.metrics.value as AdMetrics,
                    container.config,
                    container.viewModel.repository(),
                    container.viewModel.sessionStore(),
                    container.adapter,
                    container.mediation.eventManager.value as EventManager,
                    container.policy.value as AdPolicy,
                    container.mediator.value as AdMediator,
                    container.sdkCore.sdk,
                    container.trackerProvider.tracker(),
                    container.viewModel.endpointUrls()
                )
            }

            5 -> {
                ReportingHelper(
                    container.contextHolder.uiPoster(),
                    container.reporter.value as Reporter
                )
            }

            6 -> {
                // This branch builds nothing; it hands back the mediator held by the container's
                // mediation object.
                container.mediation.mediator.value as AdMediator
            }

            7 -> {
                TokenManager(container.contextHolder.appInfo.value as AppInfo)
            }

            8 -> AdBridge(
                container.config,
                container.viewModel.adList.value as AdList,
                container.tokenStore.value as TokenManager,
                container.trackerProvider.tracker()
            )
            // The context, pending requests and preferences are cast here as well. A holder
            // carrying the wrong type fails when the session store is built, not later when it is
            // used.
            9 -> AdSessionStore(
                container.contextHolder.context as Context,
                container.viewModel.callbackRegistry.value as CallbackRegistry,
                container.viewModel.publisher(),
                container.viewModel.pendingRequests() as AtomicReference<*>,
                container.contextHolder.prefs() as SharedPreferences,
                container.viewModel.prefsLazy.value as AdPrefs,
                container.viewModel.eventReceiver.value as AdEventReceiver,
                container.viewModel.session.value as Session,
                container.viewModel.settingsLazy.value as AdSettings,
                container.adapter,
                container.viewModel.sinkLazy.value as AdMetricsSink
            )

            10 -> ViewTracker(container.trackerProvider.tracker())
            11 -> DeviceInfo(container.deviceSource.value as com.chartboost.sdk.impl.a)
            else -> {
                // Any id outside 0 to 11, negatives included, falls through to this branch. An
                // unknown id therefore returns a dispatcher rather than failing.
                AdDispatcher(
                    container.contextHolder.context,
                    container.contextHolder.uiPoster(),
                    container.viewModel.adRepository(),
                    container.impressionTracker.value as ImpressionTracker,
                    container.viewModel.configStore(),
                    container.adapter,
                    container.viewModel.repository(),
                    container.mediator.value as AdMediator,
                    container.trackerProvider.tracker()
                )
            }
        }
    }
}
