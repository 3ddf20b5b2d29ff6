package com.att.halox.common.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Holds the SDK's endpoint URLs, read once from the setting file halox_endpoints.properties,
 * one key a getter; a key that the file lacks gives null.
 */
public class GlobalUniqueEndpointsHolder {
    private static final String SETTINGS = "/halox_endpoints.properties";
    private static GlobalUniqueEndpointsHolder endpointHolder;

    private final Properties endpoints = new Properties();

    private GlobalUniqueEndpointsHolder() {
        try (InputStream in = GlobalUniqueEndpointsHolder.class.getResourceAsStream(SETTINGS)) {
            if (in != null) {
                endpoints.load(in);
            }
        } catch (IOException e) {
            LogUtils.e(GlobalUniqueEndpointsHolder.class.getSimpleName(), "cannot read " + SETTINGS + ": " + e.getMessage());
        }
    }

    public static synchronized GlobalUniqueEndpointsHolder getEndpointHolder() {
        if (endpointHolder == null) {
            endpointHolder = new GlobalUniqueEndpointsHolder();
        }
        return endpointHolder;
    }

    public String getCCID_FQDN_credential_Pin_CT() {
        return endpoints.getProperty("CCID_FQDN_credential_Pin_CT");
    }

    public String getCCID_FQDN_credential_Pin_IT() {
        return endpoints.getProperty("CCID_FQDN_credential_Pin_IT");
    }

    public String getCCID_FQDN_credential_VerifiIdentity_CT() {
        return endpoints.getProperty("CCID_FQDN_credential_VerifiIdentity_CT");
    }

    public String getCCID_FQDN_credential_VerifiIdentity_IT() {
        return endpoints.getProperty("CCID_FQDN_credential_VerifiIdentity_IT");
    }

    public String getCCID_FQDN_registration_CT() {
        return endpoints.getProperty("CCID_FQDN_registration_CT");
    }

    public String getCCID_FQDN_registration_IT() {
        return endpoints.getProperty("CCID_FQDN_registration_IT");
    }

    public String getCCID_authorize_IT() {
        return endpoints.getProperty("CCID_authorize_IT");
    }

    public String getCCID_authsvc_CT() {
        return endpoints.getProperty("CCID_authsvc_CT");
    }

    public String getCCID_authsvc_IT() {
        return endpoints.getProperty("CCID_authsvc_IT");
    }

    public String getCCID_authsvc_PROD() {
        return endpoints.getProperty("CCID_authsvc_PROD");
    }

    public String getCCID_logout_CT() {
        return endpoints.getProperty("CCID_logout_CT");
    }

    public String getCCID_logout_POC() {
        return endpoints.getProperty("CCID_logout_POC");
    }

    public String getCCID_token_CT() {
        return endpoints.getProperty("CCID_token_CT");
    }

    public String getCCID_token_IT() {
        return endpoints.getProperty("CCID_token_IT");
    }

    public String getCCID_token_ST() {
        return endpoints.getProperty("CCID_token_ST");
    }

    public String getCCID_userinfo_IT() {
        return endpoints.getProperty("CCID_userinfo_IT");
    }

    public String getHALOC_authorize_CT() {
        return endpoints.getProperty("HALOC_authorize_CT");
    }

    public String getHALOC_authorize_DEV() {
        return endpoints.getProperty("HALOC_authorize_DEV");
    }

    public String getHALOC_authorize_IT() {
        return endpoints.getProperty("HALOC_authorize_IT");
    }

    public String getHALOC_authorize_PREPROD() {
        return endpoints.getProperty("HALOC_authorize_PREPROD");
    }

    public String getHALOC_authorize_PROD() {
        return endpoints.getProperty("HALOC_authorize_PROD");
    }

    public String getHALOC_revoke_CT() {
        return endpoints.getProperty("HALOC_revoke_CT");
    }

    public String getHALOC_revoke_DEV() {
        return endpoints.getProperty("HALOC_revoke_DEV");
    }

    public String getHALOC_revoke_IT() {
        return endpoints.getProperty("HALOC_revoke_IT");
    }

    public String getHALOC_revoke_PREPROD() {
        return endpoints.getProperty("HALOC_revoke_PREPROD");
    }

    public String getHALOC_revoke_PROD() {
        return endpoints.getProperty("HALOC_revoke_PROD");
    }

    public String getHALOC_token_CT() {
        return endpoints.getProperty("HALOC_token_CT");
    }

    public String getHALOC_token_DEV() {
        return endpoints.getProperty("HALOC_token_DEV");
    }

    public String getHALOC_token_IT() {
        return endpoints.getProperty("HALOC_token_IT");
    }

    public String getHALOC_token_PREPROD() {
        return endpoints.getProperty("HALOC_token_PREPROD");
    }

    public String getHALOC_token_PROD() {
        return endpoints.getProperty("HALOC_token_PROD");
    }

    public String getHALOC_token_ST() {
        return endpoints.getProperty("HALOC_token_ST");
    }

    public String getHALOE_authorize_CT() {
        return endpoints.getProperty("HALOE_authorize_CT");
    }

    public String getHALOE_authorize_DEV3() {
        return endpoints.getProperty("HALOE_authorize_DEV3");
    }

    public String getHALOE_authorize_PROD() {
        return endpoints.getProperty("HALOE_authorize_PROD");
    }

    public String getHALOE_authorize_ST() {
        return endpoints.getProperty("HALOE_authorize_ST");
    }

    public String getHALOE_authsvc_CT() {
        return endpoints.getProperty("HALOE_authsvc_CT");
    }

    public String getHALOE_authsvc_DEV3() {
        return endpoints.getProperty("HALOE_authsvc_DEV3");
    }

    public String getHALOE_authsvc_PROD() {
        return endpoints.getProperty("HALOE_authsvc_PROD");
    }

    public String getHALOE_certAuthAccessToken_CT() {
        return endpoints.getProperty("HALOE_certAuthAccessToken_CT");
    }

    public String getHALOE_certAuthAccessToken_DEV3() {
        return endpoints.getProperty("HALOE_certAuthAccessToken_DEV3");
    }

    public String getHALOE_certAuthAccessToken_PROD() {
        return endpoints.getProperty("HALOE_certAuthAccessToken_PROD");
    }

    public String getHALOE_certAuthAccessToken_ST() {
        return endpoints.getProperty("HALOE_certAuthAccessToken_ST");
    }

    public String getHALOE_certAuth_CT() {
        return endpoints.getProperty("HALOE_certAuth_CT");
    }

    public String getHALOE_certAuth_DEV3() {
        return endpoints.getProperty("HALOE_certAuth_DEV3");
    }

    public String getHALOE_certAuth_PROD() {
        return endpoints.getProperty("HALOE_certAuth_PROD");
    }

    public String getHALOE_certAuth_ST() {
        return endpoints.getProperty("HALOE_certAuth_ST");
    }

    public String getHALOE_certEapAuth_CT() {
        return endpoints.getProperty("HALOE_certEapAuth_CT");
    }

    public String getHALOE_certEapAuth_DEV3() {
        return endpoints.getProperty("HALOE_certEapAuth_DEV3");
    }

    public String getHALOE_certEapAuth_PROD() {
        return endpoints.getProperty("HALOE_certEapAuth_PROD");
    }

    public String getHALOE_certEapAuth_ST() {
        return endpoints.getProperty("HALOE_certEapAuth_ST");
    }

    public String getHALOE_changepwd_CT() {
        return endpoints.getProperty("HALOE_changepwd_CT");
    }

    public String getHALOE_changepwd_DEV3() {
        return endpoints.getProperty("HALOE_changepwd_DEV3");
    }

    public String getHALOE_changepwd_PROD() {
        return endpoints.getProperty("HALOE_changepwd_PROD");
    }

    public String getHALOE_changepwd_ST() {
        return endpoints.getProperty("HALOE_changepwd_ST");
    }

    public String getHALOE_commonLogging_CT() {
        return endpoints.getProperty("HALOE_commonLogging_CT");
    }

    public String getHALOE_commonLogging_DEV3() {
        return endpoints.getProperty("HALOE_commonLogging_DEV3");
    }

    public String getHALOE_commonLogging_PROD() {
        return endpoints.getProperty("HALOE_commonLogging_PROD");
    }

    public String getHALOE_commonLogging_ST() {
        return endpoints.getProperty("HALOE_commonLogging_ST");
    }

    public String getHALOE_pendingPush_CT() {
        return endpoints.getProperty("HALOE_pendingPush_CT");
    }

    public String getHALOE_pendingPush_DEV3() {
        return endpoints.getProperty("HALOE_pendingPush_DEV3");
    }

    public String getHALOE_pendingPush_PROD() {
        return endpoints.getProperty("HALOE_pendingPush_PROD");
    }

    public String getHALOE_pendingPush_ST() {
        return endpoints.getProperty("HALOE_pendingPush_ST");
    }

    public String getHALOE_registration_CT() {
        return endpoints.getProperty("HALOE_registration_CT");
    }

    public String getHALOE_registration_DEV3() {
        return endpoints.getProperty("HALOE_registration_DEV3");
    }

    public String getHALOE_registration_PROD() {
        return endpoints.getProperty("HALOE_registration_PROD");
    }

    public String getHALOE_registration_ST() {
        return endpoints.getProperty("HALOE_registration_ST");
    }

    public String getHALOE_secretKey_CT() {
        return endpoints.getProperty("HALOE_secretKey_CT");
    }

    public String getHALOE_secretKey_DEV3() {
        return endpoints.getProperty("HALOE_secretKey_DEV3");
    }

    public String getHALOE_secretKey_PROD() {
        return endpoints.getProperty("HALOE_secretKey_PROD");
    }

    public String getHALOE_secretKey_ST() {
        return endpoints.getProperty("HALOE_secretKey_ST");
    }

    public String getHALOE_selfApprovalPush_CT() {
        return endpoints.getProperty("HALOE_selfApprovalPush_CT");
    }

    public String getHALOE_selfApprovalPush_DEV3() {
        return endpoints.getProperty("HALOE_selfApprovalPush_DEV3");
    }

    public String getHALOE_selfApprovalPush_PROD() {
        return endpoints.getProperty("HALOE_selfApprovalPush_PROD");
    }

    public String getHALOE_selfApprovalPush_ST() {
        return endpoints.getProperty("HALOE_selfApprovalPush_ST");
    }

    public String getHALOE_selfPushPolling_CT() {
        return endpoints.getProperty("HALOE_selfPushPolling_CT");
    }

    public String getHALOE_selfPushPolling_DEV3() {
        return endpoints.getProperty("HALOE_selfPushPolling_DEV3");
    }

    public String getHALOE_selfPushPolling_PROD() {
        return endpoints.getProperty("HALOE_selfPushPolling_PROD");
    }

    public String getHALOE_selfPushPolling_ST() {
        return endpoints.getProperty("HALOE_selfPushPolling_ST");
    }

    public String getHALOE_token_CT() {
        return endpoints.getProperty("HALOE_token_CT");
    }

    public String getHALOE_token_DEV3() {
        return endpoints.getProperty("HALOE_token_DEV3");
    }

    public String getHALOE_token_PROD() {
        return endpoints.getProperty("HALOE_token_PROD");
    }

    public String getHALOE_token_ST() {
        return endpoints.getProperty("HALOE_token_ST");
    }

    public String getHALOE_updateDeviceInfo_CT() {
        return endpoints.getProperty("HALOE_updateDeviceInfo_CT");
    }

    public String getHALOE_updateDeviceInfo_DEV3() {
        return endpoints.getProperty("HALOE_updateDeviceInfo_DEV3");
    }

    public String getHALOE_updateDeviceInfo_PROD() {
        return endpoints.getProperty("HALOE_updateDeviceInfo_PROD");
    }

    public String getHALOE_updateDeviceInfo_ST() {
        return endpoints.getProperty("HALOE_updateDeviceInfo_ST");
    }

    public String getHALOE_updatePin_CT() {
        return endpoints.getProperty("HALOE_updatePin_CT");
    }

    public String getHALOE_updatePin_PROD() {
        return endpoints.getProperty("HALOE_updatePin_PROD");
    }

    public String getHALOE_updatePin_ST() {
        return endpoints.getProperty("HALOE_updatePin_ST");
    }

    public String getHALOFN_ChangePassword_CT() {
        return endpoints.getProperty("HALOFN_ChangePassword_CT");
    }

    public String getHALOFN_ChangePassword_IT() {
        return endpoints.getProperty("HALOFN_ChangePassword_IT");
    }

    public String getHALOFN_ChangePassword_PROD() {
        return endpoints.getProperty("HALOFN_ChangePassword_PROD");
    }

    public String getHALOFN_Consent_CT() {
        return endpoints.getProperty("HALOFN_Consent_CT");
    }

    public String getHALOFN_Consent_PROD() {
        return endpoints.getProperty("HALOFN_Consent_PROD");
    }

    public String getHALOFN_Consented_APP_CT() {
        return endpoints.getProperty("HALOFN_Consented_APP_CT");
    }

    public String getHALOFN_Consented_APP_PROD() {
        return endpoints.getProperty("HALOFN_Consented_APP_PROD");
    }

    public String getHALOFN_ForgetPasswordApplyChange_CT() {
        return endpoints.getProperty("HALOFN_ForgetPasswordApplyChange_CT");
    }

    public String getHALOFN_ForgetPasswordApplyChange_IT() {
        return endpoints.getProperty("HALOFN_ForgetPasswordApplyChange_IT");
    }

    public String getHALOFN_ForgetPasswordApplyChange_PROD() {
        return endpoints.getProperty("HALOFN_ForgetPasswordApplyChange_PROD");
    }

    public String getHALOFN_ForgetPasswordOTP_CT() {
        return endpoints.getProperty("HALOFN_ForgetPasswordOTP_CT");
    }

    public String getHALOFN_ForgetPasswordOTP_IT() {
        return endpoints.getProperty("HALOFN_ForgetPasswordOTP_IT");
    }

    public String getHALOFN_ForgetPasswordOTP_PROD() {
        return endpoints.getProperty("HALOFN_ForgetPasswordOTP_PROD");
    }

    public String getHALOFN_IDPs_GetConfig_CT() {
        return endpoints.getProperty("HALOFN_IDPs_GetConfig_CT");
    }

    public String getHALOFN_IDPs_GetConfig_IT() {
        return endpoints.getProperty("HALOFN_IDPs_GetConfig_IT");
    }

    public String getHALOFN_IDPs_GetConfig_PROD() {
        return endpoints.getProperty("HALOFN_IDPs_GetConfig_PROD");
    }

    public String getHALOFN_LogOut_CT() {
        return endpoints.getProperty("HALOFN_LogOut_CT");
    }

    public String getHALOFN_LogOut_IT() {
        return endpoints.getProperty("HALOFN_LogOut_IT");
    }

    public String getHALOFN_LogOut_PROD() {
        return endpoints.getProperty("HALOFN_LogOut_PROD");
    }

    public String getHALOFN_UpdatePin_CT() {
        return endpoints.getProperty("HALOFN_UpdatePin_CT");
    }

    public String getHALOFN_UpdatePin_IT() {
        return endpoints.getProperty("HALOFN_UpdatePin_IT");
    }

    public String getHALOFN_UpdatePin_PROD() {
        return endpoints.getProperty("HALOFN_UpdatePin_PROD");
    }

    public String getHALOFN_authorize_CT() {
        return endpoints.getProperty("HALOFN_authorize_CT");
    }

    public String getHALOFN_authorize_IT() {
        return endpoints.getProperty("HALOFN_authorize_IT");
    }

    public String getHALOFN_authorize_PROD() {
        return endpoints.getProperty("HALOFN_authorize_PROD");
    }

    public String getHALOFN_authsvc_CT() {
        return endpoints.getProperty("HALOFN_authsvc_CT");
    }

    public String getHALOFN_authsvc_IT() {
        return endpoints.getProperty("HALOFN_authsvc_IT");
    }

    public String getHALOFN_authsvc_PROD() {
        return endpoints.getProperty("HALOFN_authsvc_PROD");
    }

    public String getHALOFN_commonLogging_CT() {
        return endpoints.getProperty("HALOFN_commonLogging_CT");
    }

    public String getHALOFN_commonLogging_PROD() {
        return endpoints.getProperty("HALOFN_commonLogging_PROD");
    }

    public String getHALOFN_registerSFDevice_CT() {
        return endpoints.getProperty("HALOFN_registerSFDevice_CT");
    }

    public String getHALOFN_registerSFDevice_PROD() {
        return endpoints.getProperty("HALOFN_registerSFDevice_PROD");
    }

    public String getHALOFN_registration_CT() {
        return endpoints.getProperty("HALOFN_registration_CT");
    }

    public String getHALOFN_registration_IT() {
        return endpoints.getProperty("HALOFN_registration_IT");
    }

    public String getHALOFN_registration_PROD() {
        return endpoints.getProperty("HALOFN_registration_PROD");
    }

    public String getHALOFN_revoke_AT_CT() {
        return endpoints.getProperty("HALOFN_revoke_AT_CT");
    }

    public String getHALOFN_revoke_AT_IT() {
        return endpoints.getProperty("HALOFN_revoke_AT_IT");
    }

    public String getHALOFN_revoke_AT_PROD() {
        return endpoints.getProperty("HALOFN_revoke_AT_PROD");
    }

    public String getHALOFN_revoke_CT() {
        return endpoints.getProperty("HALOFN_revoke_CT");
    }

    public String getHALOFN_revoke_IT() {
        return endpoints.getProperty("HALOFN_revoke_IT");
    }

    public String getHALOFN_revoke_PROD() {
        return endpoints.getProperty("HALOFN_revoke_PROD");
    }

    public String getHALOFN_token_CT() {
        return endpoints.getProperty("HALOFN_token_CT");
    }

    public String getHALOFN_token_IT() {
        return endpoints.getProperty("HALOFN_token_IT");
    }

    public String getHALOFN_token_PROD() {
        return endpoints.getProperty("HALOFN_token_PROD");
    }

    public String getHALOFN_updateDeviceInfo_CT() {
        return endpoints.getProperty("HALOFN_updateDeviceInfo_CT");
    }

    public String getHALOFN_updateDeviceInfo_DEV3() {
        return endpoints.getProperty("HALOFN_updateDeviceInfo_DEV3");
    }

    public String getHALOFN_updateDeviceInfo_PROD() {
        return endpoints.getProperty("HALOFN_updateDeviceInfo_PROD");
    }

    public String getHALOFN_updateDeviceInfo_ST() {
        return endpoints.getProperty("HALOFN_updateDeviceInfo_ST");
    }

    public String getHALOFN_userinfo_CT() {
        return endpoints.getProperty("HALOFN_userinfo_CT");
    }

    public String getHALOFN_userinfo_IT() {
        return endpoints.getProperty("HALOFN_userinfo_IT");
    }

    public String getHALOFN_userinfo_PROD() {
        return endpoints.getProperty("HALOFN_userinfo_PROD");
    }

    public String get_SnapApi_CT() {
        return endpoints.getProperty("_SnapApi_CT");
    }

    public String get_SnapApi_PROD() {
        return endpoints.getProperty("_SnapApi_PROD");
    }
}
