/*
 * When invoked, forwards one ad event to the listener: either a recorded impression or a request
 * to show. If the ad or the listener is absent, it logs the problem instead of calling out.
 */
package app.ads

internal class AdEventCallback(
    private val ad: AdModel?,
    private val callback: AdListener?,
    message: String,
    private val helper: AdApiCallbackSender,
    // 0 reports a recorded impression, any other value a request to show
    private val kind: Int,
) : AdCallback {
    override fun invoke() {
        // Any non-zero kind takes this branch, so values such as 1 and 2 both mean a show request.
        if (kind != 0) {
            val obj = ad
            if (obj != null) {
                val cbListener = callback
                // The ad is checked before the listener because the warning below needs the ad to
                // describe its type.
                if (cbListener != null) {
                    cbListener.onAdRequestedToShow()
                } else Logger.warn("Callback missing for ${helper.describeAdType(obj)} on onAdRequestedToShow")
            } else {
                // A null ad is logged as an error, and the listener is not called even when one is
                // set.
                Logger.error("Ad is missing on onAdRequestedToShow", null)
            }
        } else {
            val obj = ad
            if (obj != null) {
                val cbListener = callback
                if (cbListener != null) {
                    cbListener.onImpressionRecorded()
                } else Logger.warn("Callback missing for ${helper.describeAdType(obj)} on onImpressionRecorded")
            } else {
                Logger.error("Ad is missing on onImpressionRecorded", null)
            }
        }
    }
}
