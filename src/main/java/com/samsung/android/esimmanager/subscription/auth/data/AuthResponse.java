/*
 * Value object handed back from an authentication flow, holding the result, web view data, error
 * code and flow state, built with the Lombok builder and read through getters with the m prefix
 * dropped.
 */
package com.samsung.android.esimmanager.subscription.auth.data;

import com.samsung.android.esimmanager.subscription.uimediator.message.data.EsErrorCode;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.WebViewData;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * Response of flow
 */
@Builder
@Getter
@EqualsAndHashCode
@ToString
@Accessors(prefix = "m")
public class AuthResponse {
    private AuthResult mResult;
    private WebViewData mWebViewData;
    private EsErrorCode mEsErrorCode;
    
    /**
     * Only the flow state can change after building, through setFlowState.
     */
    @Setter
    private int mFlowState;
}
