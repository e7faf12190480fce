/*
 * Adds two behaviours to a base HTTP request, and the constructor used fixes which one applies.
 * The six-argument form builds its own request with JSON headers and a UTF-8 JSON body. The form
 * taking flags parses the reply as a bid and skips the base cleanup. Every other step defers to
 * the base class.
 */
package app.ads

import com.chartboost.sdk.internal.Model.CBError
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class BidRequest : BaseRequest {
    // 0: sends the JSON body with SDK headers; 1: parses the bid response and skips cleanup
    private val mode: Int

    constructor(
        url: String,
        method: String,
        options: RequestOptions?,
        timeout: Int,
        listener: ResponseListener,
        errorHandler: ErrorHandler,
    ) : super(url, method, options, timeout, listener, errorHandler) {
        // Mode never changes after construction. A mode-0 request still parses with the base
        // logic, and a mode-1 request still builds with it.
        mode = 0
    }

    constructor(
        url: String,
        method: String,
        options: RequestOptions?,
        timeout: Int,
        listener: ResponseListener,
        errorHandler: ErrorHandler,
        flags: Int,
    ) : super(url, method, options, timeout, listener, errorHandler, flags) {
        mode = 1
    }

    private fun doNothing() {
    }

    override fun parseResponse(response: HttpResponse?): AdViewHolder {
        return when (mode) {
            1 -> try {
                // A null response or body becomes an empty array. Parsing an empty string throws a
                // JSONException, so this ends in the No Bid holder rather than a null error.
                val bytes = response?.body ?: ByteArray(0)
                AdViewHolder(JSONObject(String(bytes, Charsets.UTF_8)), false, null)
            } catch (e: JSONException) {
                Logger.error("parseServerResponse", e)
                // Parse failures come back in the holder's error slot, so callers receive a
                // not-found error instead of an exception.
                AdViewHolder(
                    null, false, CBError(ErrorCode.HTTP_NOT_FOUND, "No Bid")
                )
            }

            else -> super.parseResponse(response)
        }
    }

    override fun buildRequest(): RequestData {
        return when (mode) {
            // With no jsonBody the body is null, but the Accept header and the SDK client and API
            // version headers are still sent.
            0 -> RequestData(
                map = mapOf(
                    Pair("Accept", "application/json"),
                    Pair(
                        "X-Chartboost-Client", "Chartboost-Android-SDK  9.8.3"
                    ),
                    Pair("X-Chartboost-API", "9.8.3")
                ), body = jsonBody?.let { b: JSONArray ->
                    b.toString().toByteArray(Charsets.UTF_8)
                }, contentType = "application/json"
            )
            else -> super.buildRequest()
        }
    }

    override fun cleanup() {
        when (mode) {
            1 -> this.doNothing()
            else -> super.cleanup()
        }
    }
}
