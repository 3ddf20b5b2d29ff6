/*
 * Result message for a service status check, carrying the check type, per-service data entries and
 * web view data alongside Response's outcome and codes.
 */
package com.samsung.android.esimmanager.subscription.uimediator.message;

import com.samsung.android.esimmanager.subscription.uimediator.message.data.CheckServiceData;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.CheckServiceType;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.EsErrorCode;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.OperationResult;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.WebViewData;

import java.util.List;

import lombok.Builder;

public class CheckServiceStatusResponse extends Response {

	private CheckServiceType mType;

	/**
	 * Stored as passed, with no copy; it is null when the builder is not given it.
	 */
	private List<CheckServiceData> mCheckServiceData;

	private WebViewData mWebViewData;

	/**
	 * Fills only the three fields declared here and calls Response's no-argument constructor
	 * implicitly, so the outcome and codes are left to that constructor. Use the builder
	 * constructor when they must be set.
	 */
	public CheckServiceStatusResponse(
		final CheckServiceType type,
		final List<CheckServiceData> checkServiceData,
		final WebViewData webViewData) {
		mType = type;
		mCheckServiceData = checkServiceData;
		mWebViewData = webViewData;
	}

	public CheckServiceType getType() {
		return mType;
	}

	public List<CheckServiceData> getCheckServiceData() {
		return mCheckServiceData;
	}

	public WebViewData getWebViewData() {
		return mWebViewData;
	}

	@Builder
	public CheckServiceStatusResponse(
			OperationResult result,
			int resultCode,
			CheckServiceType type,
			List<CheckServiceData> checkServiceData,
			WebViewData webViewData,
			EsErrorCode esErrorCode) {
		super(result, resultCode, esErrorCode);
		mType = type;
		mCheckServiceData = checkServiceData;
		mWebViewData = webViewData;
	}
}
