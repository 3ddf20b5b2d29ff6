package com.att.halox.common.utils;

import com.att.halox.common.base.HaloXCommonCore;
import com.att.halox.common.beans.XEnv;

/*
 * Default per-environment endpoint lookups, selecting the right endpoint
 * by project and environment.
 */
class DefaultEnvLogicEndPoint implements EnvLogicEndPoint {


    /**
     * Resolves the token endpoint for the current project and environment. Both are read from the
     * static fields of HaloXCommonCore on every call, so a change to either takes effect on the
     * next call. Supported pairs are CCID with CT, ST or IT; MK_HALOFN with CT, IT or PROD;
     * MK_HALOE with CT, ST, DEV or PROD; and MK_HALOC with CT, ST, DEV, PREPROD or PROD. Every
     * other pair throws IllegalArgumentException.
     */
    @Override
    public String Endpoint4loadAccessTokenByRefreshToken() {

        // Not initialised here, so the compiler checks that each branch below either assigns it or
        // throws. A new branch that does neither will not compile.
        String endpoint;
        // A null mProjectId makes this switch throw NullPointerException, not the
        // IllegalArgumentException of the default case.
        switch (HaloXCommonCore.mProjectId) {
            case CCID:
                // Comparing from the constant side means a null xEnv matches no branch. It reaches
                // the final else, which throws IllegalArgumentException.
                if (XEnv.CT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String CCID_token_POC;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    endpoint = GlobalUniqueEndpointsHolder.getEndpointHolder().getCCID_token_CT();
                } else if (XEnv.ST.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String CCID_token_POC;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    endpoint = GlobalUniqueEndpointsHolder.getEndpointHolder().getCCID_token_ST();
                } else if (XEnv.IT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String CCID_token_POC;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    endpoint = GlobalUniqueEndpointsHolder.getEndpointHolder().getCCID_token_IT();
                } else if (XEnv.DEV.equals(HaloXCommonCore.xEnv)) {
                    // The override hint is logged before the throw, so it still appears for
                    // environments this project rejects.
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String CCID_token_DEV;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    throw new IllegalArgumentException("DEV is invalid Environment in loadAccessTokenByIPW");
                } else if (XEnv.PROD.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String CCID_token_PROD;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    throw new IllegalArgumentException("PROD is invalid Environment in loadAccessTokenByIPW");
                } else {
                    throw new IllegalArgumentException("invalid Environment in AccessTokenByIPW");
                }
                // Needed even though every branch above assigns or throws. Without it, control
                // would fall into the next project's case, and that case would overwrite endpoint
                // or throw.
                break;

            case MK_HALOFN:
                if (XEnv.CT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOFN_token_CT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    endpoint = GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOFN_token_CT();
                } else if (XEnv.ST.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOFN_token_ST;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    throw new IllegalArgumentException("it is invalid Environment in Endpoint4loadAccessTokenByRefreshToken");
                } else if (XEnv.IT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOFN_token_IT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    endpoint = GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOFN_token_IT();
                } else if (XEnv.DEV.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOFN_token_DEV;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    throw new IllegalArgumentException("DEV is invalid Environment in Endpoint4loadAccessTokenByRefreshToken");
                } else if (XEnv.PROD.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOFN_token_PROD;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    endpoint = GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOFN_token_PROD();
                } else {
                    throw new IllegalArgumentException("invalid Environment in Endpoint4loadAccessTokenByRefreshToken");
                }
                break;

            case MK_HALOE:
                if (XEnv.CT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOE_token_CT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    endpoint = GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOE_token_CT();
                } else if (XEnv.ST.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOE_token_ST;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    endpoint = GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOE_token_ST();
                } else if (XEnv.IT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOE_token_IT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    throw new IllegalArgumentException("IT is invalid Environment in Endpoint4loadAccessTokenByRefreshToken");
                } else if (XEnv.DEV.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOE_token_DEV;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    endpoint = GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOE_token_DEV3();
                } else if (XEnv.PROD.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOE_token_PROD;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    endpoint = GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOE_token_PROD();
                } else {
                    throw new IllegalArgumentException("invalid Environment in Endpoint4loadAccessTokenByRefreshToken");
                }
                break;

            case MK_HALOC:
                if (XEnv.CT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOC_token_CT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    endpoint = GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOC_token_CT();
                } else if (XEnv.ST.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOC_token_ST;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    endpoint = GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOC_token_ST();
                } else if (XEnv.IT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOC_token_IT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    throw new IllegalArgumentException("IT is invalid Environment in Endpoint4loadAccessTokenByRefreshToken");
                } else if (XEnv.DEV.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOC_token_DEV;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    endpoint = GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOC_token_DEV();
                } else if (XEnv.PREPROD.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOC_token_PREPROD;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    endpoint = GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOC_token_PREPROD();
                } else if (XEnv.PROD.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOC_token_PROD;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    endpoint = GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOC_token_PROD();
                } else {
                    throw new IllegalArgumentException("invalid Environment in Endpoint4loadAccessTokenByRefreshToken");
                }
                break;

            // Reached by any project id without a case above. The endpoint holder is not consulted
            // on this path.
            default:
                throw new IllegalArgumentException("invalid ProjectId in loadAccessTokenByIPW");
        }

        // The value is whatever the holder getter returned. No null or empty check is applied
        // before it is returned.
        return endpoint;
    }


    /**
     * Resolves the authorization-code endpoint from the same static project and environment
     * fields. Only CCID with IT and MK_HALOFN with CT, IT or PROD return a value. MK_HALOE and
     * MK_HALOC have no case and reach the default. PREPROD is not checked for either listed
     * project, so it falls to the final else and throws.
     */
    @Override
    public String Endpoint4loadAuthorizationCodeByAccessToken() {

        String endpoint;
        switch (HaloXCommonCore.mProjectId) {
            case CCID:
                if (XEnv.CT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String CCID_authorize_CT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    // For CCID only IT is accepted here. The other four named environments log a
                    // hint and then throw.
                    throw new IllegalArgumentException("CT is invalid Environment in AuthorizationCodeByAccessToken");
                } else if (XEnv.ST.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String CCID_authorize_ST;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    throw new IllegalArgumentException("ST is invalid Environment in AuthorizationCodeByAccessToken");
                } else if (XEnv.IT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String CCID_authorize_IT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    endpoint = GlobalUniqueEndpointsHolder.getEndpointHolder().getCCID_authorize_IT();
                } else if (XEnv.DEV.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String CCID_authorize_DEV;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    throw new IllegalArgumentException("DEV is invalid Environment in AuthorizationCodeByAccessToken");
                } else if (XEnv.PROD.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String CCID_authorize_PROD;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    throw new IllegalArgumentException("PROD is invalid Environment in AuthorizationCodeByAccessToken");
                } else {
                    throw new IllegalArgumentException("invalid Environment in AuthorizationCodeByAccessToken");
                }
                break;

            case MK_HALOFN:
                if (XEnv.CT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOFN_authorize_CT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    endpoint = GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOFN_authorize_CT();
                } else if (XEnv.ST.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOFN_authorize_ST;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    throw new IllegalArgumentException("ST is invalid Environment in AuthorizationCodeByAccessToken");
                } else if (XEnv.IT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOFN_authorize_IT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    endpoint = GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOFN_authorize_IT();
                } else if (XEnv.DEV.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOFN_authorize_DEV;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    throw new IllegalArgumentException("DEV is invalid Environment in AuthorizationCodeByAccessToken");
                } else if (XEnv.PROD.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOFN_authorize_PROD;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    endpoint = GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOFN_authorize_PROD();
                } else {
                    throw new IllegalArgumentException("invalid Environment in AuthorizationCodeByAccessToken");
                }
                break;

            default:
                throw new IllegalArgumentException("invalid ProjectId in loadAuthorizationCodeByAccessToken");
        }

        // The value is whatever the holder getter returned. No null or empty check is applied
        // before it is returned.
        return endpoint;
    }

}
