/*
 * Gathers the ad SDK's dependencies at construction and passes them to a function supplied by the
 * caller's factory. The init block reads a component graph, builds the loader and renderer from
 * its services and deps, and takes the poster, executor, session, encoder and callback sender from
 * DependencyContainer. Only sdkConfig is kept as a Lazy until later. createAdSdk then calls the
 * function that factory returns with those nine values in a fixed order.
 */
package app.ads

import com.google.ads.mediation.chartboost.i
import component.CallbackComponent
import providers.ExecutorSetup
import setup.DeferredSetup
import app.work.ViewUtils
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.atomic.AtomicReference

internal class AdSdkLoader(
    app: AppBootstrap,
    private val factory: () -> Any?,
    private val mediationConfig: i,
) {
    private val dependencyContainer: DependencyContainer = DependencyContainer
    private val adUnitLoader: AdUnitLoader
    private val adUnitRenderer: AdUnitRenderer
    private val uiPoster: UiPoster
    private val sdkConfig: Lazy<AtomicReference<SdkConfig>>
    private val backgroundExecutor: ScheduledExecutorService
    private val session: Session
    private val base64Wrapper: Base64Wrapper
    private val adApiCallbackSender: AdApiCallbackSender

    init {
        // Reading value here forces the graph during construction, so any failure in its setup
        // surfaces from this constructor.
        val graphLazy = ViewUtils.lazyValue(DeferredSetup(11, this, app))
        val graph = graphLazy.value as ComponentGraph
        val viewModel = graph.viewModel
        val loadService = viewModel.loadService()
        val cacheService = viewModel.cacheService()
        val requestService = viewModel.requestService()
        val adUnitLoaderDeps = graph.adUnitLoaderDeps.value as AdUnitLoaderDeps
        val adUnitRendererDeps = graph.adUnitRendererDeps.value as AdUnitRendererDeps
        val sdkDeps = graph.sdkDeps.value as SdkDeps
        val eventTracker = graph.adUnitHolder.eventTracker()
        val bootstrap = graph.appBootstrap
        val mediation = graph.mediation
        adUnitLoader = AdUnitLoader(bootstrap, loadService, cacheService, requestService, adUnitLoaderDeps, adUnitRendererDeps, sdkDeps, mediation, eventTracker)
        // Reads the same lazy again; every other renderer argument comes from this graph, not from
        // DependencyContainer.
        val rendererGraph = graphLazy.value as ComponentGraph
        val rendererViewModel = rendererGraph.viewModel
        adUnitRenderer = AdUnitRenderer(
            rendererGraph.appBootstrap,
            rendererViewModel.cacheService(),
            rendererViewModel.loadService(),
            rendererViewModel.requestService(),
            rendererGraph.configDeps.value as ConfigDeps,
            rendererGraph.rendererDeps.value as RendererDeps,
            rendererGraph.sessionDeps.value as SessionDeps,
            rendererGraph.loaderDeps.value as LoaderDeps,
            rendererGraph.adTypeProvider.config.value as AdTypeConfig,
            rendererGraph.viewDeps.value as ViewDeps,
            rendererGraph.viewSupportDeps.value as ViewSupportDeps,
            rendererGraph.mediation,
            rendererGraph.adUnitHolder.eventTracker(),
            rendererViewModel.renderService(),
        )
        val services = dependencyContainer.serviceContainer
        uiPoster = services.sdkContext().uiPoster()
        // Stored as a Lazy and read only in createAdSdk.
        sdkConfig = ViewUtils.lazyValue(ExecutorSetup(this, 24))
        // Each as cast throws ClassCastException if the container holds a different type.
        backgroundExecutor = (services.executorHolder.value as ExecutorHolder).backgroundExecutor.value as ScheduledExecutorService
        session = services.viewModel().session.value as Session
        base64Wrapper = services.sdkContext().base64Wrapper.value as Base64Wrapper
        adApiCallbackSender = CallbackComponent(services.sdkContext()).callbackSender.value as AdApiCallbackSender
    }

    fun createAdSdk(): Any? {
        // At runtime this cast checks only that the object is a nine-argument function; wrong
        // parameter types show up as ClassCastException once the function is invoked.
        val loaderName = factory.invoke() as (
            AdUnitLoader,
            AdUnitRenderer,
            UiPoster,
            AtomicReference<SdkConfig>,
            ScheduledExecutorService,
            AdApiCallbackSender,
            Session,
            Base64Wrapper,
            EventTracker,
        ) -> Any?
        val config = sdkConfig.value as AtomicReference<SdkConfig>
        // Fetched on every call from the service container, not from the graph used for the loader
        // and renderer.
        val eventTracker = dependencyContainer.serviceContainer.adUnitHolder().eventTracker()
        val s = session
        val base64 = base64Wrapper
        // Argument order must match the function type cast above; the function's result is
        // returned unchanged.
        return loaderName(adUnitLoader, adUnitRenderer, uiPoster, config, backgroundExecutor, adApiCallbackSender, s, base64, eventTracker)
    }
}
