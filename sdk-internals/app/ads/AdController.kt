/*
 * Specializes AdControllerBase with AdControllerType.DEFAULT and forwards every constructor
 * argument to the base except uiPoster, which it keeps in its own field.
 */
package app.ads

import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.atomic.AtomicReference

class AdController(
    adUnitLoader: AdUnitLoader,
    adUnitRenderer: AdUnitRenderer,
    uiPoster: UiPoster,
    sdkConfig: AtomicReference<SdkConfig>,
    backgroundExecutorService: ScheduledExecutorService,
    adApiCallbackSender: AdApiCallbackSender,
    session: Session,
    base64Wrapper: Base64Wrapper,
    eventTracker: EventTracker,
) : AdControllerBase(
    adUnitLoader,
    adUnitRenderer,
    sdkConfig,
    backgroundExecutorService,
    adApiCallbackSender,
    session,
    base64Wrapper,
    eventTracker,
    AdControllerType.DEFAULT,
) {
    /**
     * Kept here because the base constructor call is not given the poster.
     */
    private val uiPoster: UiPoster = uiPoster

}
