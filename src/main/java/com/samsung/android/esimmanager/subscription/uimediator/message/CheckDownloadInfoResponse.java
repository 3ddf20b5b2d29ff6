/*
 * Result message for a download-info check, pairing Response's outcome and codes with web view
 * data and the download details.
 */
package com.samsung.android.esimmanager.subscription.uimediator.message;

import com.samsung.android.esimmanager.subscription.uimediator.message.data.DownloadInfo;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.EsErrorCode;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.OperationResult;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.WebViewData;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;

/**
 * The Lombok all-args constructor takes only the web view data and download info, in field order,
 * and passes nothing to Response.
 */
@AllArgsConstructor
@EqualsAndHashCode(callSuper = false)
public class CheckDownloadInfoResponse extends Response {

	private WebViewData mWebViewData;

	private DownloadInfo mDownloadInfo;

	public WebViewData getWebViewData() {
		return mWebViewData;
	}

	public DownloadInfo getDownloadInfo() {
		return mDownloadInfo;
	}

	@Builder
	public CheckDownloadInfoResponse(
			OperationResult result,
			int resultCode,
			WebViewData webViewData,
			DownloadInfo downloadInfo,
			EsErrorCode esErrorCode) {
		super(result, resultCode, esErrorCode);
		mWebViewData = webViewData;
		mDownloadInfo = downloadInfo;
	}
}
