/*
 * Maps each Endpoint to an HTTPS URL on one of two hosts, chosen by Endpoint.usesDaHost.
 * Interstitial and rewarded fetches put the configured webview version into the path. Prefetch
 * uses the configured prefetch path. Both go through buildUrl. Every other endpoint reaches the
 * else branch and gets its path from a fixed table.
 */
package chartboost.endpoint

import java.net.URL
import app.ads.SdkConfiguration

class EndpointUrls(val sdkConfiguration: SdkConfiguration) {

    fun endpointUrl(endPoint: Endpoint): URL? {
        // The version fills the %s in the GET paths. For example, a version of 9.0 gives
        // webview/9.0/interstitial/get.
        val location = sdkConfiguration.webviewVersion
        return when (endPoint) {
            Endpoint.INTERSTITIAL_GET -> buildUrl(endPoint, String.format("webview/%s/interstitial/get", location))
            Endpoint.REWARDED_GET -> buildUrl(endPoint, String.format("webview/%s/reward/get", location))
            Endpoint.PREFETCH -> buildUrl(endPoint, sdkConfiguration.webviewPrefetchEndpoint)

            else -> null
        } ?: run {
            val domain = when {
                Endpoint.usesDaHost(endPoint) -> "da.chartboost.com"
                else -> "live.chartboost.com"
            }
            // This when has no else branch, so it must list every Endpoint value, and a new value
            // needs a path here.
            val path = when (endPoint) {
                Endpoint.CONFIG -> "/api/config"
                Endpoint.INSTALL -> "/api/install"
                Endpoint.PREFETCH -> "/webview/v2/prefetch"
                Endpoint.INTERSTITIAL_GET -> "/webview/v2/interstitial/get"
                Endpoint.INTERSTITIAL -> "/interstitial/show"
                Endpoint.REWARDED_GET -> "/webview/v2/reward/get"
                Endpoint.REWARDED -> "/reward/show"
                Endpoint.BANNER -> "/auction/sdk/banner"
                Endpoint.DISPLAY_BANNER -> "/banner/show"
                Endpoint.CLICK -> "/api/click"
                Endpoint.VIDEO_COMPLETE -> "/api/video-complete"
            }
            URL("https", domain, path)
        }
    }

    companion object {

        /**
         * Adds the leading slash that URL's file argument needs. For example, path api/x becomes
         * file /api/x, with no escaping.
         */
        fun buildUrl(endPoint: Endpoint, path: String) =
            URL("https", if (Endpoint.usesDaHost(endPoint)) "da.chartboost.com" else "live.chartboost.com", "/$path")

    }
}
