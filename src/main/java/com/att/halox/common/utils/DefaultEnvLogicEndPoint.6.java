package com.att.halox.common.utils;

import com.att.halox.common.base.HaloXCommonCore;
import com.att.halox.common.beans.XEnv;

/**
 * Chooses service endpoints, such as change password, FirstNet revoke, forgot-password OTP,
 * forgot-password apply change and certificate password authentication, by the current
 * project ID and environment.
 */
class DefaultEnvLogicEndPoint implements EnvLogicEndPoint {

    /**
     * Returns the change-password endpoint for the current project and environment. A null project
     * ID throws NullPointerException from the enum switch. A null environment matches no branch
     * and ends in the project's fallback.
     */
    @Override
    public String Endpoint4ChangePassword() {
        String res;
        // All methods here read the shared static project ID and environment at call time, so the
        // result follows whatever HaloXCommonCore holds when called.
        switch (HaloXCommonCore.mProjectId) {
            case CCID:
                // For CCID no environment yields an endpoint. CT returns null, and every other
                // value, including PREPROD and null, throws.
                if (XEnv.CT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d("","CT is invalid Environment in ChangePassword");
                    return null;
                } else if (XEnv.ST.equals(HaloXCommonCore.xEnv)) {
                    throw new IllegalArgumentException("ST is invalid Environment in ChangePassword");
                } else if (XEnv.IT.equals(HaloXCommonCore.xEnv)) {
                    throw new IllegalArgumentException("IT is invalid Environment in ChangePassword");
                } else if (XEnv.DEV.equals(HaloXCommonCore.xEnv)) {
                    throw new IllegalArgumentException("DEV is invalid Environment in ChangePassword");
                } else if (XEnv.PROD.equals(HaloXCommonCore.xEnv)) {
                    throw new IllegalArgumentException("PROD is invalid Environment in ChangePassword");
                }
                // Reached for PREPROD, null or any environment not listed above.
                throw new IllegalArgumentException("invalid Environment in ChangePassword");

            // Valid for CT, IT and PROD; ST, DEV and anything else throw after the hint is logged.
            case MK_HALOFN:
                if (XEnv.CT.equals(HaloXCommonCore.xEnv)) {
                    // Each branch logs a debug hint naming the override field before reading the
                    // matching getter from the global endpoint holder. The hint is logged even on
                    // branches that then throw.
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOFN_ChangePassword_CT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    res = GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOFN_ChangePassword_CT();
                } else if (XEnv.ST.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOFN_ChangePassword_ST;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    throw new IllegalArgumentException("ST is invalid Environment in ChangePassword");
                } else if (XEnv.IT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOFN_ChangePassword_IT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    res = GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOFN_ChangePassword_IT();
                } else if (XEnv.DEV.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOFN_ChangePassword_DEV;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    throw new IllegalArgumentException("DEV is invalid Environment in ChangePassword");
                } else if (XEnv.PROD.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOFN_ChangePassword_PROD;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    res = GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOFN_ChangePassword_PROD();
                } else {
                    // This throw is also what lets the return below compile, since every path must
                    // either assign res or leave the method.
                    throw new IllegalArgumentException("invalid Environment in ChangePassword");
                }

                // Without this break, control would fall into the MK_HALOE case and replace res.
                break;
            // Valid for CT, ST, DEV and PROD; IT throws.
            case MK_HALOE:
                if (XEnv.CT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOE_changepwd_CT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    res = GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOE_changepwd_CT();
                } else if (XEnv.ST.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOE_changepwd_ST;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    res = GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOE_changepwd_ST();
                } else if (XEnv.IT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOE_changepwd_IT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    throw new IllegalArgumentException("IT is invalid Environment in ChangePasswordMKHaloE");
                } else if (XEnv.DEV.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOE_changepwd_DEV3;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    // DEV maps to the DEV3 getter; there is no plain DEV lookup for this project.
                    res = GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOE_changepwd_DEV3();
                } else if (XEnv.PROD.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOE_changepwd_PROD;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    res = GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOE_changepwd_PROD();
                } else {
                    throw new IllegalArgumentException("invalid Environment in ChangePasswordMKHaloE");
                }
                break;
            // Any project other than CCID, MK_HALOFN and MK_HALOE throws, so callers never get a
            // value for them.
            default:
                throw new IllegalArgumentException("invalid ProjectId in ChangePassword");
        }


        return res;
    }

    /**
     * Returns the revoke endpoint. Only MK_HALOFN and MK_HALOC are served, and ST always throws
     * for both.
     */
    @Override
    public String Endpoint4FirstNetRevoke() {
        String res;
        switch (HaloXCommonCore.mProjectId) {
            // Valid for CT, IT and PROD; PREPROD falls to the final else and throws.
            case MK_HALOFN:
                if (XEnv.CT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOFN_revoke_CT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    res = GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOFN_revoke_CT();
                } else if (XEnv.ST.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOFN_revoke_ST;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    throw new IllegalArgumentException("ST is invalid Environment in FirstNetRevoke");
                } else if (XEnv.IT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOFN_revoke_IT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    res = GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOFN_revoke_IT();
                } else if (XEnv.DEV.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOFN_revoke_DEV;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    throw new IllegalArgumentException("DEV is invalid Environment in FirstNetRevoke");
                } else if (XEnv.PROD.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOFN_revoke_PROD;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    res = GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOFN_revoke_PROD();
                } else {
                    throw new IllegalArgumentException("invalid Environment in FirstNetRevoke");
                }

                break;
            // Valid for CT, IT, DEV, PREPROD and PROD. This is the only project with a PREPROD
            // endpoint for revoke.
            case MK_HALOC:
                if (XEnv.CT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOC_revoke_CT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    res = GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOC_revoke_CT();
                } else if (XEnv.ST.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOC_revoke_ST;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    throw new IllegalArgumentException("ST is invalid Environment in FirstNetRevoke");
                } else if (XEnv.IT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOC_revoke_IT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    res = GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOC_revoke_IT();
                } else if (XEnv.DEV.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOC_revoke_DEV;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    res = GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOC_revoke_DEV();
                } else if (XEnv.PREPROD.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOC_revoke_PREPROD;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    res = GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOC_revoke_PREPROD();
                } else if (XEnv.PROD.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOC_revoke_PROD;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    res = GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOC_revoke_PROD();
                } else {
                    throw new IllegalArgumentException("invalid Environment in FirstNetRevoke");
                }
                // Without this break, the default case would run and throw even after res was set.
                break;

            default:
                throw new IllegalArgumentException("invalid ProjectId in Endpoint4FirstNetRevoke");
        }

        return res;
    }

    /**
     * Returns the forgot-password OTP endpoint. Only MK_HALOFN is served, for CT, IT and PROD; ST,
     * DEV, PREPROD and null throw.
     */
    @Override
    public String Endpoint4FNForgotPwdSendVerifyOTP() {
        String res;

        switch (HaloXCommonCore.mProjectId) {
            case MK_HALOFN:
                if (XEnv.CT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOFN_ForgetPasswordOTP_CT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    res = GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOFN_ForgetPasswordOTP_CT();
                } else if (XEnv.ST.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOFN_ForgetPasswordOTP_ST;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    throw new IllegalArgumentException("ST is invalid Environment in SendVerifyOTP");
                } else if (XEnv.IT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOFN_ForgetPasswordOTP_IT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    res = GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOFN_ForgetPasswordOTP_IT();
                } else if (XEnv.DEV.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOFN_ForgetPasswordOTP_DEV;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    throw new IllegalArgumentException("DEV is invalid Environment in SendVerifyOTP");
                } else if (XEnv.PROD.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOFN_ForgetPasswordOTP_PROD;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    res = GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOFN_ForgetPasswordOTP_PROD();
                } else {
                    throw new IllegalArgumentException("invalid Environment in SendVerifyOTP");
                }

                break;

            // CCID is kept apart from the default case only to throw a more specific message; the
            // exception type is the same.
            case CCID:
                throw new IllegalArgumentException("CCID is not supported in OTP now");


            default:
                throw new IllegalArgumentException("invalid ProjectId in SendVerifyOTP");
        }

        return res;
    }

    /**
     * Returns the forgot-password apply-change endpoint, with the same project and environment
     * rules as the OTP endpoint.
     */
    @Override
    public String Endpoint4FNForgotPwdApplyChange() {
        String res;

        switch (HaloXCommonCore.mProjectId) {
            case MK_HALOFN:
                if (XEnv.CT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOFN_ForgetPasswordApplyChange_CT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    res = GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOFN_ForgetPasswordApplyChange_CT();
                } else if (XEnv.ST.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOFN_ForgetPasswordApplyChange_ST;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    throw new IllegalArgumentException("ST is invalid Environment in FNForgotPwdApplyChange");
                } else if (XEnv.IT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOFN_ForgetPasswordApplyChange_IT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    res = GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOFN_ForgetPasswordApplyChange_IT();
                } else if (XEnv.DEV.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOFN_ForgetPasswordApplyChange_DEV;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    throw new IllegalArgumentException("DEV is invalid Environment in FNForgotPwdApplyChange");
                } else if (XEnv.PROD.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOFN_ForgetPasswordApplyChange_PROD;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    res = GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOFN_ForgetPasswordApplyChange_PROD();
                } else {
                    throw new IllegalArgumentException("invalid Environment in FNForgotPwdApplyChange");
                }

                break;

            case CCID:
                throw new IllegalArgumentException("CCID is not supported in FNForgotPwdApplyChange now");


            default:
                throw new IllegalArgumentException("invalid ProjectId in FNForgotPwdApplyChange");
        }

        return res;
    }

    /**
     * Returns the certificate password authentication endpoint. Unlike the other methods, an
     * environment with no matching return yields null instead of an exception, so callers must
     * check for null. Only a project other than MK_HALOE or MK_HALOC throws.
     */
    @Override
    public String Endpoint4CertPassWDAuthentication() {
        String res;

        switch (HaloXCommonCore.mProjectId) {
            // CT, ST, DEV and PROD return directly; IT, PREPROD and null fall through to null.
            case MK_HALOE:
                if (XEnv.CT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOE_certAuthsvc_CT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOE_certAuth_CT();
                } else if (XEnv.ST.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOE_certAuthsvc_IT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOE_certAuth_ST();
                } else if (XEnv.DEV.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOE_certAuthsvc_DEV3;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    // DEV maps to the DEV3 getter, as in the change-password lookup.
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOE_certAuth_DEV3();
                } else if (XEnv.PROD.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOE_certAuthsvc_PROD' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOE_certAuth_PROD();
                }
                // Reached only when none of the returns above matched.
                res = null;
                break;
            // DEV, PREPROD and IT return an endpoint; every other environment, including null,
            // yields null.
            case MK_HALOC:
                if (XEnv.CT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOC_authorize_CT' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                } else if (XEnv.ST.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOC_authorize_ST' in @EndPointOverWriter based class to overwite this endpoint in debug version ");

                } else if (XEnv.DEV.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOC_authorize_DEV' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOC_authorize_DEV();

                } else if (XEnv.PREPROD.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOC_authorize_PREPROD' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOC_authorize_PREPROD();
                } else if (XEnv.IT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOC_authorize_IT' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOC_authorize_IT();
                }
                res = null;
                break;
            default:
                throw new IllegalArgumentException("invalid ProjectId in CertPassWDAuth");
        }

        return res;
    }
}
