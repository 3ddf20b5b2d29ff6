package com.att.halox.common.utils;

import com.att.halox.common.base.HaloXCommonCore;
import com.att.halox.common.beans.XEnv;

/**
 * Picks the endpoint URL or key for the current project and environment, and logs
 * a hint on how to override it in debug builds.
 */
class DefaultEnvLogicEndPoint implements EnvLogicEndPoint {

    /**
     * Only MK_HALOE has endpoints here. Unlike the other lookups, an environment outside CT, ST,
     * DEV and PROD does not throw: it leaves the switch and the method returns null, so callers
     * must handle a null endpoint.
     */
    @Override
    public String Endpoint4LoadAccessTokenByCertCode() {
        // The project id is an enum in a switch, so a null id throws NullPointerException before
        // any case is tried, not the IllegalArgumentException below.
        switch (HaloXCommonCore.mProjectId) {
            case MK_HALOE:
                // The constant sits on the left of equals, so a null environment matches no branch
                // instead of throwing; here that ends in the null return.
                if (XEnv.CT.equals(HaloXCommonCore.xEnv)) {
                    // The hint is logged before every lookup and names the field to declare on the
                    // @EndPointOverWriter class. It is only a log line and does not change which
                    // value is returned.
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(),"please add a Field : 'private String HALOE_certAuthAccessToken_CT' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOE_certAuthAccessToken_CT();
                } else if (XEnv.ST.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(),"please add a Field : 'private String HALOE_certAuthAccessToken_ST' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOE_certAuthAccessToken_ST();
                } else if (XEnv.DEV.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(),"please add a Field : 'private String HALOE_certAuthAccessToken_DEV3' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOE_certAuthAccessToken_DEV3();
                } else if (XEnv.PROD.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(),"please add a Field : 'private String HALOE_certAuthAccessToken_PROD' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOE_certAuthAccessToken_PROD();
                }
                // unknown environment: no endpoint
                break;
            // Every project other than MK_HALOE, including MK_HALOFN, is rejected by this lookup.
            default:
                throw new IllegalArgumentException("invalid ProjectId in LoadAccessTokenByCertCode");
        }
        // Reached only for MK_HALOE with an unmatched or null environment, because the default
        // case always throws.
        return null;
    }

    /**
     * Only MK_HALOE with CT, ST, DEV or PROD yields a value. IT has no branch here, so it throws
     * along with null and unknown environments.
     */
    @Override
    public String Endpoint4CertEapPassWDAuthentication() {
        switch (HaloXCommonCore.mProjectId) {
            case MK_HALOE:
                if (XEnv.CT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(),"please add a Field : 'private String HALOE_certEapAuth_CT' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOE_certEapAuth_CT();
                } else if (XEnv.ST.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(),"please add a Field : 'private String HALOE_certEapAuth_ST' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOE_certEapAuth_ST();
                } else if (XEnv.DEV.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(),"please add a Field : 'private String HALOE_certEapAuth_DEV3' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOE_certEapAuth_DEV3();
                } else if (XEnv.PROD.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(),"please add a Field : 'private String HALOE_certEapAuth_PROD' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOE_certEapAuth_PROD();
                } else {
                    // Covers IT, null and any environment added to XEnv later, so a new
                    // environment fails loudly until a branch is written for it.
                    throw new IllegalArgumentException("invalid Environment in CertEapPassWDAuthentication");
                }
            default:
                throw new IllegalArgumentException("invalid ProjectId in CertEapPassWDAuthentication");
        }
    }

    /**
     * Only MK_HALOE is served. IT, null and unknown environments throw rather than return null.
     */
    @Override
    public String Endpoint4UpdatePin() {
        switch (HaloXCommonCore.mProjectId) {
            case MK_HALOE:
                if (XEnv.CT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(),"please add a Field : 'private String HALOE_updatePin_CT' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOE_updatePin_CT();
                } else if (XEnv.ST.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(),"please add a Field : 'private String HALOE_updatePin_ST' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOE_updatePin_ST();
                } else if (XEnv.DEV.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(),"please add a Field : 'private String HALOE_updatePin_DEV3' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return null;
                } else if (XEnv.PROD.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(),"please add a Field : 'private String HALOE_updatePin_PROD' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOE_updatePin_PROD();
                } else {
                    throw new IllegalArgumentException("invalid Environment in Endpoint4UpdatePin");
                }
            default:
                throw new IllegalArgumentException("invalid ProjectId in Endpoint4UpdatePin");
        }
    }

    /**
     * Only MK_HALOFN is served. CT, IT and PROD yield a value; ST and DEV are listed only so they
     * can be rejected with their own message.
     */
    @Override
    public String Endpoint4FirstNetRevokeAccessToken() {
        switch (HaloXCommonCore.mProjectId) {
            case MK_HALOFN:
                if (XEnv.CT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(),"please add a Field : 'private String HALOFN_revoke_AT_CT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOFN_revoke_AT_CT();
                } else if (XEnv.ST.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(),"please add a Field : 'private String HALOFN_revoke_AT_ST;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    // The override hint is still logged before this throw, so seeing it for ST in
                    // the log does not mean an endpoint exists for ST.
                    throw new IllegalArgumentException("ST is invalid Environment in Endpoint4FirstNetRevokeAccessToken");
                } else if (XEnv.DEV.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(),"please add a Field : 'private String HALOFN_revoke_AT_DEV;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    throw new IllegalArgumentException("DEV is invalid Environment in Endpoint4FirstNetRevokeAccessToken");
                } else if (XEnv.IT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(),"please add a Field : 'private String HALOFN_revoke_AT_IT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOFN_revoke_IT();
                } else if (XEnv.PROD.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(),"please add a Field : 'private String HALOFN_revoke_AT_PROD;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOFN_revoke_AT_PROD();
                } else {
                    throw new IllegalArgumentException("invalid Environment in FirstNetRevokeAccessToken");
                }
            default:
                throw new IllegalArgumentException("invalid ProjectId in FirstNetRevokeAccessToken");
        }
    }

    /**
     * Returns the key for the current environment rather than a URL. Only MK_HALOE is served; IT,
     * null and unknown environments throw.
     */
    @Override
    public String EndPoint4SecretKey() {
        switch (HaloXCommonCore.mProjectId) {
            case MK_HALOE:
                if (XEnv.CT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(),"please add a Field : 'private String getHALOE_secretKey_CT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOE_secretKey_CT();
                } else if (XEnv.ST.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(),"please add a Field : 'private String EndPoint4SecretKey_ST;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOE_secretKey_ST();
                } else if (XEnv.DEV.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(),"please add a Field : 'private String EndPoint4SecretKey_DEV3;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOE_secretKey_DEV3();
                } else if (XEnv.IT.equals(HaloXCommonCore.xEnv)) {
                    //it is not supported in Halo Energy
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(),"please add a Field : 'private String getHALOE_secretKey_IT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    throw new IllegalArgumentException("IT is invalid Environment in EndPoint4SecretKey");
                } else if (XEnv.PROD.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(),"please add a Field : 'private String EndPoint4SecretKey_PROD;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOE_secretKey_PROD();
                } else {
                    throw new IllegalArgumentException("invalid Environment in EndPoint4SecretKey");
                }
            default:
                throw new IllegalArgumentException("invalid ProjectId in EndPoint4SecretKey");
        }
    }

    /***
     * Upate Device Info Endpoints
     * */
    @Override
    public String EndPoint4UpdateDeviceInfo() {
        // This is the only lookup that serves both projects, each with its own getters. Any other
        // project id throws.
        switch (HaloXCommonCore.mProjectId) {
            case MK_HALOFN:
                if (XEnv.CT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(),"please add a Field : 'private String HALOFN_updateDeviceInfo_CT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOFN_updateDeviceInfo_CT();
                } else if (XEnv.ST.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(),"please add a Field : 'private String HALOFN_updateDeviceInfo_ST;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOFN_updateDeviceInfo_ST();
                } else if (XEnv.DEV.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(),"please add a Field : 'private String HALOFN_updateDeviceInfo_DEV3;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOFN_updateDeviceInfo_DEV3();
                } else if (XEnv.IT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(),"please add a Field : 'private String HALOFN_updateDeviceInfo_IT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");

                    // The hint is logged first, then IT is rejected for MK_HALOFN the same way it
                    // is for MK_HALOE below.
                    throw new IllegalArgumentException("IT is invalid Environment in EndPoint4UpdateDeviceInfo");
                } else if (XEnv.PROD.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(),"please add a Field : 'private String HALOFN_updateDeviceInfo_PROD;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOFN_updateDeviceInfo_PROD();
                } else {
                    throw new IllegalArgumentException("invalid Environment in UpdateDeviceInfo");
                }
            // Every branch of the MK_HALOFN case returns or throws, so control never falls through
            // into this case. A branch added above that does neither would silently run the
            // MK_HALOE lookups.
            case MK_HALOE:
                if (XEnv.CT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(),"please add a Field : 'private String HALOE_UpdateInfo_CT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOE_updateDeviceInfo_CT();
                } else if (XEnv.ST.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(),"please add a Field : 'private String HALOE_UpdateInfo_ST;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOE_updateDeviceInfo_ST();
                } else if (XEnv.DEV.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(),"please add a Field : 'private String HALOE_UpdateInfo_DEV3;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOE_updateDeviceInfo_DEV3();
                } else if (XEnv.IT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(),"please add a Field : 'private String HALOE_UpdateInfo_IT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    throw new IllegalArgumentException("IT is invalid Environment in EndPoint4UpdateDeviceInfo");
                } else if (XEnv.PROD.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(),"please add a Field : 'private String HALOE_UpdateInfo_PROD;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOE_updateDeviceInfo_PROD();
                } else {
                    // Covers null and any environment not listed, matching the MK_HALOFN case so
                    // both projects fail the same way.
                    throw new IllegalArgumentException("invalid Environment in UpdateDeviceInfo");
                }
            default:
                throw new IllegalArgumentException("invalid ProjectId in UpdateDeviceInfo");
        }
    }
};
