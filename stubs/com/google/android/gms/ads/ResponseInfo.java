/*
 * Stand-in for Google Mobile Ads (play-services-ads): which adapter answered an ad request.
 * Placeholder ads name AdMob's own adapter; failed loads name none.
 */
package com.google.android.gms.ads;

import java.util.List;

public final class ResponseInfo {
    private final String responseId;
    private final String mediationAdapterClassName;
    private final List<AdapterResponseInfo> adapterResponses;

    ResponseInfo(String responseId, String mediationAdapterClassName, List<AdapterResponseInfo> adapterResponses) {
        this.responseId = responseId;
        this.mediationAdapterClassName = mediationAdapterClassName;
        this.adapterResponses = adapterResponses;
    }

    public String getMediationAdapterClassName() {
        return mediationAdapterClassName;
    }

    public List<AdapterResponseInfo> getAdapterResponses() {
        return adapterResponses;
    }

    @Override
    public String toString() {
        return "{ResponseId: " + responseId + ", MediationAdapterClassName: " + mediationAdapterClassName
                + ", AdapterResponses: " + adapterResponses + "}";
    }
}
