package com.att.halox.common.utils;

import com.att.halox.common.base.HaloXCommonCore;
import com.att.halox.common.beans.XEnv;

/**
 * Resolves the authentication endpoint URLs for each project and environment.
 */
class DefaultEnvLogicEndPoint implements EnvLogicEndPoint {

    @Override
    public String Endpoint4AAIDPassWDAuthentication() {
        // The project and environment come from static fields in HaloXCommonCore, so the result
        // follows whatever they hold at call time. Nothing is cached here: each call reads
        // GlobalUniqueEndpointsHolder again. Every branch ends in a return or a throw, which is
        // why the cases need no break.
        switch (HaloXCommonCore.mProjectId) {
            // CCID accepts CT, IT and PROD. ST and DEV throw, and any other value, PREPROD
            // included, falls to the final else.
            case CCID:
                if (XEnv.CT.equals(HaloXCommonCore.xEnv)) {
                    // Here the lookup runs before the hint is logged, so a failure inside the
                    // holder skips the hint for this branch only; the other branches log first.
                    String ccidAuthsvcCT = GlobalUniqueEndpointsHolder.getEndpointHolder().getCCID_authsvc_CT();
                    // The override hint is logged on every branch, also on those that then throw,
                    // so seeing it in the log does not mean an endpoint was returned.
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String CCID_authsvc_CT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return ccidAuthsvcCT;
                } else if (XEnv.ST.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String CCID_authsvc_ST;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    throw new IllegalArgumentException("ST is invalid Environment in AAIDPassWDAuthentication");
                } else if (XEnv.IT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String CCID_authsvc_IT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getCCID_authsvc_IT();
                } else if (XEnv.DEV.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String CCID_authsvc_DEV;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    throw new IllegalArgumentException("DEV is invalid Environment in AAIDPassWDAuthentication");
                } else if (XEnv.PROD.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String CCID_authsvc_PROD;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getCCID_authsvc_PROD();
                } else {
                    // XEnv.CT.equals(null) is false by the equals contract, so a null xEnv ends
                    // here with IllegalArgumentException rather than a NullPointerException.
                    throw new IllegalArgumentException("invalid Environment in AAIDPassWDAuthentication");
                }

            // MK_HALOFN has the same accepted set as CCID: CT, IT and PROD.
            case MK_HALOFN:
                if (XEnv.CT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOFN_authsvc_CT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOFN_authsvc_CT();
                } else if (XEnv.ST.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOFN_authsvc_ST;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    throw new IllegalArgumentException("ST is invalid Environment in AAIDPassWDAuthentication");
                } else if (XEnv.IT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOFN_authsvc_IT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOFN_authsvc_IT();
                } else if (XEnv.DEV.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOFN_authsvc_DEV;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    throw new IllegalArgumentException("DEV is invalid Environment in AAIDPassWDAuthentication");
                } else if (XEnv.PROD.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOFN_authsvc_PROD;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOFN_authsvc_PROD();
                } else {
                    throw new IllegalArgumentException("invalid Environment in AAIDPassWDAuthentication");
                }

            // MK_HALOE is the only project in this method that accepts ST, and it rejects IT. It
            // reads the authorize getters, while Endpoint4DeviceAuthentication reads the authsvc
            // getters for the same project.
            case MK_HALOE:
                if (XEnv.CT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOE_authsvc_CT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOE_authorize_CT();
                } else if (XEnv.ST.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOE_authsvc_ST;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOE_authorize_ST();
                } else if (XEnv.IT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOE_authsvc_IT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    // This message names EapAuthentication and the final else names
                    // DeviceAuthentication, so a log search for AAIDPassWDAuthentication will not
                    // match failures from MK_HALOE or MK_HALOC.
                    throw new IllegalArgumentException("IT is invalid Environment in EapAuthentication");
                } else if (XEnv.DEV.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOE_authsvc_DEV;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    // DEV maps to the DEV3 getter; there is no plain DEV lookup for this project.
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOE_authorize_DEV3();
                } else if (XEnv.PROD.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOE_authsvc_PROD;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOE_authorize_PROD();
                } else {
                    throw new IllegalArgumentException("invalid Environment in DeviceAuthentication");
                }

            // MK_HALOC is the only project with a PREPROD branch and accepts every environment
            // tested here except ST. Both methods read the same authorize getters for it, so they
            // return the same URL.
            case MK_HALOC:
                if (XEnv.CT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOC_authsvc_CT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOC_authorize_CT();
                } else if (XEnv.ST.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOC_authsvc_ST;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    throw new IllegalArgumentException("ST is invalid Environment in EapAuthentication");
                } else if (XEnv.IT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOC_authsvc_IT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOC_authorize_IT();
                } else if (XEnv.DEV.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOC_authsvc_DEV;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOC_authorize_DEV();
                } else if (XEnv.PREPROD.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOC_authsvc_PREPROD;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOC_authorize_PREPROD();
                } else if (XEnv.PROD.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOC_authsvc_PROD;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOC_authorize_PROD();
                } else {
                    throw new IllegalArgumentException("invalid Environment in DeviceAuthentication");
                }

            // Reached only for a non-null project id outside the four cases; a null mProjectId
            // makes the enum switch throw NullPointerException before any case is tried.
            default:
                throw new IllegalArgumentException("invalid ProjectId in AAIDPassWDAuthentication");
        }
    }

    /**
     * Same lookup shape as Endpoint4AAIDPassWDAuthentication, for device authentication. CCID,
     * MK_HALOFN and MK_HALOC use the same getters in both methods, so only MK_HALOE can give a
     * different URL depending on which method is called.
     */
    @Override
    public String Endpoint4DeviceAuthentication() {
        // As in the password method, a null mProjectId throws NullPointerException here and a null
        // xEnv reaches the final else of its case.
        switch (HaloXCommonCore.mProjectId) {
            case CCID:
                if (XEnv.CT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String CCID_authsvc_CT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getCCID_authsvc_CT();
                } else if (XEnv.ST.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String CCID_authsvc_ST;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    throw new IllegalArgumentException("ST is invalid Environment in DeviceAuthentication");
                } else if (XEnv.IT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String CCID_authsvc_IT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getCCID_authsvc_IT();
                } else if (XEnv.DEV.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String CCID_authsvc_DEV;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    throw new IllegalArgumentException("DEV is invalid Environment in DeviceAuthentication");
                } else if (XEnv.PROD.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String CCID_authsvc_PROD;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getCCID_authsvc_PROD();
                } else {
                    throw new IllegalArgumentException("invalid Environment in DeviceAuthentication");
                }

            case MK_HALOFN:
                if (XEnv.CT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOFN_authsvc_CT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOFN_authsvc_CT();
                } else if (XEnv.ST.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOFN_authsvc_ST;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    throw new IllegalArgumentException("ST is invalid Environment in DeviceAuthentication");
                } else if (XEnv.IT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOFN_authsvc_IT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOFN_authsvc_IT();
                } else if (XEnv.DEV.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOFN_authsvc_DEV;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    throw new IllegalArgumentException("DEV is invalid Environment in DeviceAuthentication");
                } else if (XEnv.PROD.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOFN_authsvc_PROD;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOFN_authsvc_PROD();
                } else {
                    throw new IllegalArgumentException("invalid Environment in DeviceAuthentication");
                }

            // MK_HALOE accepts only CT, DEV and PROD here; unlike the password method, ST is
            // rejected as well as IT.
            case MK_HALOE:
                if (XEnv.CT.equals(HaloXCommonCore.xEnv)) {
                    // The lookup runs before the hint is logged, as in the CCID CT branch of the
                    // password method.
                    String haloeAuthsvcCT = GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOE_authsvc_CT();
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOE_authsvc_CT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return haloeAuthsvcCT;
                } else if (XEnv.ST.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOE_authsvc_ST;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    throw new IllegalArgumentException("ST is invalid Environment in EapAuthentication");
                } else if (XEnv.IT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOE_authsvc_IT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    throw new IllegalArgumentException("IT is invalid Environment in EapAuthentication");
                } else if (XEnv.DEV.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOE_authsvc_DEV;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    // DEV again maps to a DEV3 getter, here the authsvc one.
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOE_authsvc_DEV3();
                } else if (XEnv.PROD.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOE_authsvc_PROD;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOE_authsvc_PROD();
                } else {
                    throw new IllegalArgumentException("invalid Environment in DeviceAuthentication");
                }

            // Identical to the MK_HALOC block of the password method, including the PREPROD branch
            // and the ST rejection.
            case MK_HALOC:
                if (XEnv.CT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOC_authsvc_CT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOC_authorize_CT();
                } else if (XEnv.ST.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOC_authsvc_ST;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    throw new IllegalArgumentException("ST is invalid Environment in EapAuthentication");
                } else if (XEnv.IT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOC_authsvc_IT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOC_authorize_IT();
                } else if (XEnv.DEV.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOC_authsvc_DEV;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOC_authorize_DEV();
                } else if (XEnv.PREPROD.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOC_authsvc_PREPROD;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOC_authorize_PREPROD();
                } else if (XEnv.PROD.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOC_authsvc_PROD;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOC_authorize_PROD();
                } else {
                    throw new IllegalArgumentException("invalid Environment in DeviceAuthentication");
                }

            default:
                throw new IllegalArgumentException("invalid ProjectId in DeviceAuthentication");
        }
    }

}
