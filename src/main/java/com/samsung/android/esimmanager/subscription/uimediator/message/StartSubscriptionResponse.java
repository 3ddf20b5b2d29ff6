/*
 * Carries the reply to a start-subscription request: besides the result, result code and error
 * code kept by Response, it holds web view data, download info and a flag telling whether
 * provisioning is required. Instances come either from the three payload values alone or from the
 * Lombok-generated builder, which also fills the inherited result fields; the getters only read
 * back what was stored.
 */
package com.samsung.android.esimmanager.subscription.uimediator.message;

import com.samsung.android.esimmanager.subscription.uimediator.message.data.DownloadInfo;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.EsErrorCode;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.OperationResult;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.WebViewData;

import lombok.Builder;
import lombok.EqualsAndHashCode;

/**
 * Start subscription response message
 */
@EqualsAndHashCode(callSuper = false)
public class StartSubscriptionResponse extends Response {

    /**
     * Equality and hash code use only these three fields because callSuper is false, so responses
     * with different results but equal payloads compare equal.
     */
    private WebViewData mWebViewData;
    private DownloadInfo mDownloadInfo;
    private boolean mProvisioningRequired;

    /**
     * Response's no-argument constructor runs implicitly here, so the inherited result fields keep
     * whatever it sets.
     */
    public StartSubscriptionResponse(WebViewData webViewData, DownloadInfo downloadInfo, boolean provisioningRequired) {
        mWebViewData = webViewData;
        mDownloadInfo = downloadInfo;
        mProvisioningRequired = provisioningRequired;
    }

    @Builder
    public StartSubscriptionResponse(OperationResult result,
                                     int resultCode,
                                     WebViewData webViewData,
                                     DownloadInfo downloadInfo,
                                     boolean provisioningRequired,
                                     EsErrorCode esErrorCode) {
        super(result, resultCode, esErrorCode);
        mWebViewData = webViewData;
        mDownloadInfo = downloadInfo;
        mProvisioningRequired = provisioningRequired;
    }

    public WebViewData getWebViewData() {
        return mWebViewData;
    }

    public DownloadInfo getDownloadInfo() {
        return mDownloadInfo;
    }

    public boolean isProvisioningRequired() {
        return mProvisioningRequired;
    }
}
