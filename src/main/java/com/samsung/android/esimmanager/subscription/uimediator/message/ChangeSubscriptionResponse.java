/*
 * Result message for a subscription change: Response holds the outcome, result code and error
 * code, and this class adds the change type and web view data. The builder constructor fills all
 * of them.
 */
package com.samsung.android.esimmanager.subscription.uimediator.message;

import com.samsung.android.esimmanager.subscription.uimediator.message.data.ChangeSubscriptionType;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.EsErrorCode;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.OperationResult;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.WebViewData;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;

@AllArgsConstructor
@EqualsAndHashCode(callSuper = false)
public class ChangeSubscriptionResponse extends Response {
	private WebViewData mWebViewData;

	private ChangeSubscriptionType mType;

	public WebViewData getWebViewData() {
		return mWebViewData;
	}

	public ChangeSubscriptionType getType() {
		return mType;
	}

	@Builder
	public ChangeSubscriptionResponse(
			OperationResult result,
			int resultCode,
			ChangeSubscriptionType type,
			WebViewData webViewData,
			EsErrorCode esErrorCode) {
		super(result, resultCode, esErrorCode);
		mWebViewData = webViewData;
		mType = type;
	}
}
