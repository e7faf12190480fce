/*
 * Stand-in for Google Mobile Ads (play-services-ads): the error a failed ad load reports, with
 * the response info of the failed request.
 */
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {
    private final ResponseInfo responseInfo;

    public LoadAdError(int code, String message, String domain, AdError cause, ResponseInfo responseInfo) {
        super(code, message, domain, cause);
        this.responseInfo = responseInfo;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    @Override
    public String toString() {
        return super.toString() + " ResponseInfo: " + responseInfo;
    }
}
