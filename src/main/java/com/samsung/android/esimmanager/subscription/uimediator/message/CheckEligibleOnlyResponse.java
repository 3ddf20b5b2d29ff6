/*
 * Result message for an eligibility-only check, holding Response's outcome and codes plus the web
 * view data.
 */
package com.samsung.android.esimmanager.subscription.uimediator.message;

import com.samsung.android.esimmanager.subscription.uimediator.message.data.EsErrorCode;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.OperationResult;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.WebViewData;

import lombok.AllArgsConstructor;
import lombok.Builder;

/**
 * The Lombok all-args constructor takes only the web view data and passes nothing to Response, so
 * only the builder constructor records an outcome and codes.
 */
@AllArgsConstructor
public class CheckEligibleOnlyResponse extends Response {

	private WebViewData mWebViewData;

	public WebViewData getWebViewData() {
		return mWebViewData;
	}

	@Builder
	public CheckEligibleOnlyResponse(
			OperationResult result,
			int resultCode,
			WebViewData webViewData,
			EsErrorCode esErrorCode) {
		super(result, resultCode, esErrorCode);
		mWebViewData = webViewData;
	}
}
