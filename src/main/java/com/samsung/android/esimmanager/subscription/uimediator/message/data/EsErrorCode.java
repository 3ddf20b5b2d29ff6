package com.samsung.android.esimmanager.subscription.uimediator.message.data;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Error reported by the entitlement server: the API that failed, its error code and text.
 */
@Getter
@Setter
@Builder
@NoArgsConstructor
@AllArgsConstructor
@ToString
public class EsErrorCode {
    private String apiName;
    private String errCode;
    private String errString;
}
