package com.att.halox.common.utils;

import com.att.halox.common.base.HaloXCommonCore;
import com.att.halox.common.beans.XEnv;

/**
 * Endpoint lookups that choose a URL by project and by environment.
 */
class DefaultEnvLogicEndPoint implements EnvLogicEndPoint{

    /**
     * 对外开放：返回更新PIN对应的EndPoint
     */
    @Override
    public String Endpoint4UpdatelPin() {
        // Project and environment are read from HaloXCommonCore's static fields on every call, so
        // each lookup follows the values set most recently. Because the switch is over an enum, a
        // null mProjectId throws NullPointerException before any branch is tested.
        switch (HaloXCommonCore.mProjectId) {
            // No case in this switch has a break. Every branch of the if chain either returns or
            // throws, and that alone keeps CCID from running into the MK_HALOFN checks below. A
            // new branch that neither returns nor throws would fall through into the next case.
            case CCID:
                // The constant is on the left of equals. A null xEnv therefore matches no branch
                // and reaches the final else, which throws IllegalArgumentException rather than
                // NullPointerException.
                if (XEnv.CT.equals(HaloXCommonCore.xEnv)) {
                    // The message is logged before the return or throw. It appears even for
                    // environments that this endpoint then rejects. For CCID only CT and IT yield
                    // an endpoint here.
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(),
                            "please add a Field : 'private String CCID_FQDN_credential_Pin_CT;' " +
                                    "in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getCCID_FQDN_credential_Pin_CT();

                } else if (XEnv.ST.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(),
                            "please add a Field : 'private String CCID_FQDN_credential_Pin_ST;' " +
                                    "in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    // ST, DEV and PROD are rejected for CCID. IllegalArgumentException is
                    // unchecked and not declared on the method, so a caller that does not catch it
                    // stops at this call for these environments.
                    throw new IllegalArgumentException("ST is invalid Environment in CredentialPin");
                } else if (XEnv.IT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(),
                            "please add a Field : 'private String CCID_FQDN_credential_Pin_IT;' " +
                                    "in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getCCID_FQDN_credential_Pin_IT();

                } else if (XEnv.DEV.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(),
                            "please add a Field : 'private String CCID_FQDN_credential_Pin_DEV;' " +
                                    "in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    throw new IllegalArgumentException("DEV is invalid Environment in CredentialPin");
                } else if (XEnv.PROD.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(),
                            "please add a Field : 'private String CCID_FQDN_credential_Pin_PROD;' " +
                                    "in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    throw new IllegalArgumentException("PROD is invalid Environment in CredentialPin");
                } else {
                    // Reached for a null xEnv or any value not tested above, PREPROD included.
                    throw new IllegalArgumentException("invalid Environment in CredentialPin");
                }

            // MK_HALOFN returns an endpoint for CT, IT and PROD, and throws for ST and DEV.
            case MK_HALOFN:
                if (XEnv.CT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(),
                            "please add a Field : 'private String HALOFN_UpdatePin_CT;' " +
                                    "in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOFN_UpdatePin_CT();
                } else if (XEnv.ST.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(),
                            "please add a Field : 'private String HALOFN_UpdatePin_ST;' " +
                                    "in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    throw new IllegalArgumentException("ST is invalid Environment in CredentialPin");
                } else if (XEnv.IT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(),
                            "please add a Field : 'private String HALOFN_UpdatePin_IT;' " +
                                    "in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOFN_UpdatePin_IT();
                } else if (XEnv.DEV.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(),
                            "please add a Field : 'private String HALOFN_UpdatePin_DEV;' " +
                                    "in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    throw new IllegalArgumentException("DEV is invalid Environment in CredentialPin");
                } else if (XEnv.PROD.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(),
                            "please add a Field : 'private String HALOFN_UpdatePin_PROD;' " +
                                    "in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOFN_UpdatePin_PROD();
                } else {
                    throw new IllegalArgumentException("invalid Environment in CredentialPin");
                }
        }
        // Reached only when mProjectId has no case above, such as MK_HALOC or MK_HALOE. Each
        // listed case returns or throws inside its own branches.
        throw new IllegalArgumentException("invalid ProjectId in CredentialPin");
    }

    /**
     * 返回 credential服务中，验证身份所使用的EndPoint;
     */
    @Override
    public String Endpoint4CredentialVerifiIdentity() {
        // Only CCID has a case, so every other project falls out of the switch and throws at the
        // end.
        switch (HaloXCommonCore.mProjectId) {
            case CCID:
                // CT and IT are the only environments that return an endpoint for identity
                // verification. ST, DEV and PROD throw after logging.
                if (XEnv.CT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(),
                            "please add a Field : 'private String CCID_FQDN_credential_VerifiIdentity_CT;' " +
                                    "in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getCCID_FQDN_credential_VerifiIdentity_CT();

                } else if (XEnv.ST.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(),
                            "please add a Field : 'private String CCID_FQDN_credential_VerifiIdentity_ST;' " +
                                    "in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    throw new IllegalArgumentException("ST is invalid Environment in CredentialVerifiIdentity");
                } else if (XEnv.IT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(),
                            "please add a Field : 'private String CCID_FQDN_credential_VerifiIdentity_IT;' " +
                                    "in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getCCID_FQDN_credential_VerifiIdentity_IT();
                } else if (XEnv.DEV.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(),
                            "please add a Field : 'private String CCID_FQDN_credential_VerifiIdentity_DEV;' " +
                                    "in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    throw new IllegalArgumentException("DEV is invalid Environment in CredentialVerifiIdentity");
                } else if (XEnv.PROD.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(),
                            "please add a Field : 'private String CCID_FQDN_credential_VerifiIdentity_PROD;'" +
                                    " in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    throw new IllegalArgumentException("PROD is invalid Environment in CredentialVerifiIdentity");
                } else {
                    throw new IllegalArgumentException("invalid Environment in CredentialVerifiIdentity");
                }
        }
        throw new IllegalArgumentException("invalid ProjectId in CredentialVerifiIdentity");
    }

    /**
     * 返回获取FirstNet IDP配置所用的 EndPoint
     */
    @Override
    public String Endpoint4loadFirstNet_IDPs() {
        // Only MK_HALOFN is handled. CT, IT and PROD return an endpoint, ST and DEV throw, and any
        // other project throws after the switch.
        switch (HaloXCommonCore.mProjectId){
            case MK_HALOFN:
                if (XEnv.CT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(),
                            "please add a Field : 'private String HALOFN_IDPs_GetConfig_CT;' " +
                                    "in @EndPointOverWriter based class to overwite this endpoint in debug version ");

                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOFN_IDPs_GetConfig_CT();

                } else if (XEnv.ST.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(),
                            "please add a Field : 'private String HALOFN_IDPs_GetConfig_ST;' " +
                                    "in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    throw new IllegalArgumentException("ST is invalid Environment in loadFirstNet_IDPs");
                } else if (XEnv.IT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(),
                            "please add a Field : 'private String HALOFN_IDPs_GetConfig_IT;' " +
                                    "in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOFN_IDPs_GetConfig_IT();
                } else if (XEnv.DEV.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(),
                            "please add a Field : 'private String HALOFN_IDPs_GetConfig_DEV;' " +
                                    "in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    throw new IllegalArgumentException("DEV is invalid Environment in loadFirstNet_IDPs");
                }else if (XEnv.PROD.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(),
                            "please add a Field : 'private String HALOFN_IDPs_GetConfig_PROD;' " +
                                    "in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOFN_IDPs_GetConfig_PROD();
                } else {
                    throw new IllegalArgumentException("invalid Environment in loadFirstNet_IDPs");
                }
        }
        throw new IllegalArgumentException("invalid ProjectId in loadFirstNet_IDPs");
    }

    /**
     * Logout endpoint chosen by project and environment. CCID returns for CT and PROD. MK_HALOFN
     * returns for CT, IT and PROD. MK_HALOC returns for CT, IT, DEV, PREPROD and PROD, and it is
     * the only project here that accepts DEV.
     */
    @Override
    public String Endpoint4LogOut() {
        switch (HaloXCommonCore.mProjectId) {
            case CCID:
                if (XEnv.CT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(),
                            "please add a Field : 'private String CCID_logout_CT;' " +
                                    "in @EndPointOverWriter based class to overwite this endpoint in debug version ");

                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getCCID_logout_CT();
                } else if (XEnv.ST.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(),
                            "please add a Field : 'private String CCID_logout_ST;' " +
                                    "in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    throw new IllegalArgumentException("ST is invalid Environment in LogOut");
                } else if (XEnv.IT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(),
                            "please add a Field : 'private String CCID_logout_IT;' " +
                                    "in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    throw new IllegalArgumentException("IT is invalid Environment in LogOut");
                } else if (XEnv.DEV.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(),
                            "please add a Field : 'private String CCID_logout_DEV;' " +
                                    "in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    throw new IllegalArgumentException("DEV is invalid Environment in LogOut");
                } else if (XEnv.PROD.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(),
                            "please add a Field : 'private String CCID_logout_PROD;' " +
                                    "in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getCCID_logout_POC();
                } else {
                    throw new IllegalArgumentException("invalid Environment in LogOut");
                }

            case MK_HALOFN:
                if (XEnv.CT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(),
                            "please add a Field : 'private String HALOFN_LogOut_CT;' " +
                                    "in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOFN_LogOut_CT();

                } else if (XEnv.ST.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(),
                            "please add a Field : 'private String HALOFN_LogOut_ST;' " +
                                    "in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    throw new IllegalArgumentException("ST is invalid Environment in LogOut");
                } else if (XEnv.IT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(),
                            "please add a Field : 'private String HALOFN_LogOut_IT;' " +
                                    "in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOFN_LogOut_IT();
                } else if (XEnv.DEV.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(),
                            "please add a Field : 'private String HALOFN_LogOut_DEV;' " +
                                    "in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    throw new IllegalArgumentException("DEV is invalid Environment in LogOut");
                } else if (XEnv.PROD.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(),
                            "please add a Field : 'private String HALOFN_LogOut_PROD;' " +
                                    "in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOFN_LogOut_PROD();
                } else {
                    throw new IllegalArgumentException("invalid Environment in LogOut");
                }
            // This is the last case, so falling through would only reach the trailing throw. Every
            // branch still returns or throws, so that throw is reached only for projects with no
            // case.
            case MK_HALOC:
                if (XEnv.CT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(),
                            "please add a Field : 'private String HALOC_LogOut_CT;' " +
                                    "in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOC_revoke_CT();

                } else if (XEnv.ST.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(),
                            "please add a Field : 'private String HALOC_LogOut_ST;' " +
                                    "in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    throw new IllegalArgumentException("ST is invalid Environment in LogOut");
                } else if (XEnv.IT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(),
                            "please add a Field : 'private String HALOC_LogOut_IT;' " +
                                    "in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOC_revoke_IT();
                } else if (XEnv.DEV.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(),
                            "please add a Field : 'private String HALOC_LogOut_DEV;' " +
                                    "in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOC_revoke_DEV();
                } else if (XEnv.PREPROD.equals(HaloXCommonCore.xEnv)) {
                    // PREPROD is tested only in the MK_HALOC logout case. In every other method
                    // and project, PREPROD matches no branch and ends in the final else.
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(),
                            "please add a Field : 'private String HALOC_LogOut_PREPROD;' " +
                                    "in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOC_revoke_PREPROD();
                } else if (XEnv.PROD.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(),
                            "please add a Field : 'private String HALOC_LogOut_PROD;' " +
                                    "in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOC_revoke_PROD();
                } else {
                    throw new IllegalArgumentException("invalid Environment in LogOut");
                }
        }
        throw new IllegalArgumentException("invalid ProjectId in LogOut");
    }

    /**
     * 返回MK和HaloE对应的修改密码的EndPoint
     */
    @Override
    public String Endpoint4ChangePasswordMKHaloE() {
        // Only MK_HALOE has a case. This is the only endpoint in the class that serves ST. IT is
        // the single environment it rejects, and DEV returns the DEV3 endpoint named in the
        // message.
        switch (HaloXCommonCore.mProjectId) {
            case MK_HALOE:
                if (XEnv.CT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(),
                            "please add a Field : 'private String HALOE_changepwd_CT;' " +
                                    "in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOE_changepwd_CT();
                } else if (XEnv.ST.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(),
                            "please add a Field : 'private String HALOE_changepwd_ST;' " +
                                    "in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOE_changepwd_ST();
                } else if (XEnv.IT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(),
                            "please add a Field : 'private String HALOE_changepwd_IT;' " +
                                    "in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    throw new IllegalArgumentException("IT is invalid Environment in ChangePasswordMKHaloE");
                } else if (XEnv.DEV.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(),
                            "please add a Field : 'private String HALOE_changepwd_DEV3;' " +
                                    "in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOE_changepwd_DEV3();
                } else if (XEnv.PROD.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(),
                            "please add a Field : 'private String HALOE_changepwd_PROD;' " +
                                    "in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOE_changepwd_PROD();
                } else {
                    throw new IllegalArgumentException("invalid Environment in ChangePasswordMKHaloE");
                }

        }
        throw new IllegalArgumentException("invalid ProjectId in ChangePasswordMKHaloE");
    }
}
