package com.att.halox.common.utils;

import com.att.halox.common.base.HaloXCommonCore;
import com.att.halox.common.beans.XEnv;

/**
 * Endpoint lookups that choose a URL for each project and environment:
 * access token loading, user information loading, and user registration.
 */
class DefaultEnvLogicEndPoint implements EnvLogicEndPoint {
    /**
     * Returns the token endpoint for the current project and environment. Both are read from
     * static fields on every call. Supported pairs are CCID in CT and IT; MK_HALOFN in CT, IT and
     * PROD; MK_HALOE in CT, ST, DEV and PROD; and MK_HALOC in CT, IT, DEV, PREPROD and PROD. Every
     * other pair throws IllegalArgumentException.
     */
    @Override
    public String Endpoint4loadAccessTokenByCode() {
        // The project id is switched on as an enum, so a null mProjectId throws
        // NullPointerException here, before any environment is checked. Every listed case ends in
        // a return or a throw, so no case falls through into the next one.
        switch (HaloXCommonCore.mProjectId) {
            case CCID:
                // The XEnv constant sits on the left of equals, so a null xEnv matches no branch
                // and reaches the final else, which throws IllegalArgumentException rather than
                // NullPointerException.
                if (XEnv.CT.equals(HaloXCommonCore.xEnv)) {
                    // The hint is logged before the return or throw in every branch, so it also
                    // appears for environments this project rejects.
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String CCID_token_CT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    // Nothing is cached in this class. Each call asks GlobalUniqueEndpointsHolder
                    // for its holder again, so the result follows whichever holder is in place at
                    // call time.
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getCCID_token_CT();
                } else if (XEnv.ST.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String CCID_token_ST;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    // CCID has no token endpoint for ST, DEV or PROD. These branches log the hint
                    // and then throw instead of returning.
                    throw new IllegalArgumentException("IT is invalid Environment in loadAccessTokenByCode");
                } else if (XEnv.IT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String CCID_token_IT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getCCID_token_IT();
                } else if (XEnv.DEV.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String CCID_token_DEV;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    throw new IllegalArgumentException("DEV is invalid Environment in loadAccessTokenByCode");
                } else if (XEnv.PROD.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String CCID_token_PROD;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    throw new IllegalArgumentException("PROD is invalid Environment in loadAccessTokenByCode");
                } else {
                    // Catches a null xEnv and any environment not tested above, PREPROD included.
                    throw new IllegalArgumentException("invalid Environment in loadAccessTokenByCode");
                }
            case MK_HALOFN:
                // MK_HALOFN supports PROD for tokens but not ST or DEV.
                if (XEnv.CT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOFN_token_CT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOFN_token_CT();
                } else if (XEnv.ST.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOFN_token_ST;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    throw new IllegalArgumentException("invalid Environment ST in loadAccessTokenByCode");
                } else if (XEnv.IT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOFN_token_IT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOFN_token_IT();
                } else if (XEnv.DEV.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOFN_token_DEV;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    throw new IllegalArgumentException("DEV is invalid Environment in loadAccessTokenByCode");
                } else if (XEnv.PROD.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOFN_token_PROD;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOFN_token_PROD();
                } else {
                    throw new IllegalArgumentException("invalid Environment in loadAccessTokenByCode");
                }

            case MK_HALOE:
                // MK_HALOE is the only project that supports ST for tokens, and it rejects IT.
                if (XEnv.CT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOE_token_CT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOE_token_CT();
                } else if (XEnv.ST.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOE_token_ST;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOE_token_ST();
                } else if (XEnv.IT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOE_token_IT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    throw new IllegalArgumentException("IT is invalid Environment in loadAccessTokenByCode");
                } else if (XEnv.DEV.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOE_token_DEV;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOE_token_DEV3();
                } else if (XEnv.PROD.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOE_token_PROD;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOE_token_PROD();
                } else {
                    throw new IllegalArgumentException("invalid Environment in loadAccessTokenByCode");
                }
            case MK_HALOC:
                // MK_HALOC rejects only ST, so it has the widest token coverage, including the
                // PREPROD branch.
                if (XEnv.CT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOC_token_CT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOC_token_CT();
                } else if (XEnv.ST.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOC_token_ST;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    throw new IllegalArgumentException("it is invalid Environment in loadAccessTokenByCode");
                } else if (XEnv.IT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOC_token_IT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOC_token_IT();
                } else if (XEnv.DEV.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOC_token_DEV;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOC_token_DEV();
                } else if (XEnv.PREPROD.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOC_token_PREPROD;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOC_token_PREPROD();
                } else if (XEnv.PROD.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOC_token_PROD;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOC_token_PROD();
                } else {
                    throw new IllegalArgumentException("invalid Environment in loadAccessTokenByCode");
                }
        }
        // Reached only when mProjectId matches none of the four cases, because each listed case
        // returns or throws first.
        throw new IllegalArgumentException("invalid ProjectId in loadAccessTokenByCode");
    }

    /**
     * Returns the user-info endpoint for the current project and environment. Only CCID in IT, and
     * MK_HALOFN in CT, IT and PROD, return a value. Every other pair throws
     * IllegalArgumentException.
     */
    @Override
    public String Endpoint4loadUserInfor() {

        switch (HaloXCommonCore.mProjectId) {
            case CCID:
                // CCID returns user info only in IT. Every other environment throws, including CT,
                // which it supports for tokens and registration.
                if (XEnv.CT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String CCID_userinfo_CT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    throw new IllegalArgumentException("CT is invalid Environment in loadUserInfor");
                } else if (XEnv.ST.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String CCID_userinfo_ST;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    throw new IllegalArgumentException("ST is invalid Environment in loadUserInfor");
                } else if (XEnv.IT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String CCID_userinfo_IT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getCCID_userinfo_IT();
                } else if (XEnv.DEV.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String CCID_userinfo_DEV;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    throw new IllegalArgumentException("DEV is invalid Environment in loadUserInfor");
                } else if (XEnv.PROD.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String CCID_userinfo_PROD;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    throw new IllegalArgumentException("PROD is invalid Environment in loadUserInfor");
                } else {
                    throw new IllegalArgumentException("invalid Environment in loadUserInfor");
                }
            case MK_HALOFN:
                // MK_HALOFN supports the same environments here as for tokens: CT, IT and PROD.
                if (XEnv.CT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOFN_userinfo_CT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOFN_userinfo_CT();
                } else if (XEnv.ST.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOFN_userinfo_ST;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    throw new IllegalArgumentException("ST is invalid Environment in loadUserInfor");
                } else if (XEnv.IT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOFN_userinfo_IT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOFN_userinfo_IT();
                } else if (XEnv.DEV.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOFN_userinfo_DEV;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    throw new IllegalArgumentException("DEV is invalid Environment in loadUserInfor");
                } else if (XEnv.PROD.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOFN_userinfo_PROD;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOFN_userinfo_PROD();
                } else {
                    // Catches a null xEnv and any environment not tested above.
                    throw new IllegalArgumentException("invalid Environment in loadUserInfor");
                }
            // MK_HALOE and MK_HALOC have no user-info branch. They break out of the switch and get
            // the invalid ProjectId exception below, even though the id is one of the listed
            // cases.
            case MK_HALOE:
                break;
            case MK_HALOC:
                break;
        }

        // Reached by a project id with no case, and by the MK_HALOE and MK_HALOC breaks above.
        throw new IllegalArgumentException("invalid ProjectId in loadUserInfor");
    }


    /**
     * Returns the registration endpoint for the current project and environment. Supported pairs
     * are CCID in CT and IT; MK_HALOFN in CT, IT and PROD; and MK_HALOE in CT, ST, DEV and PROD.
     * Every other pair, and MK_HALOC in any environment, throws IllegalArgumentException.
     */
    @Override
    public String Endpoint4UserRegistration() {

        switch (HaloXCommonCore.mProjectId) {
            case CCID:
                // CCID registration uses the FQDN-named getters. It is supported in CT and IT
                // only, matching its token coverage.
                if (XEnv.CT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String CCID_FQDN_registration_CT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getCCID_FQDN_registration_CT();
                } else if (XEnv.ST.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String CCID_FQDN_registration_ST;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    throw new IllegalArgumentException("ST is invalid Environment in UserRegistration");
                } else if (XEnv.IT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String CCID_FQDN_registration_IT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getCCID_FQDN_registration_IT();
                } else if (XEnv.DEV.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String CCID_FQDN_registration_DEV;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    throw new IllegalArgumentException("DEV is invalid Environment in UserRegistration");
                } else if (XEnv.PROD.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String CCID_FQDN_registration_PROD;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    throw new IllegalArgumentException("PROD is invalid Environment in UserRegistration");
                } else {
                    throw new IllegalArgumentException("invalid Environment in UserRegistration");
                }
            case MK_HALOFN:
                // MK_HALOFN registration supports CT, IT and PROD, the same set as its token and
                // user-info lookups.
                if (XEnv.CT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOFN_registration_CT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOFN_registration_CT();
                } else if (XEnv.ST.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOFN_registration_ST;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    throw new IllegalArgumentException("ST is invalid Environment in UserRegistration");
                } else if (XEnv.IT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOFN_registration_IT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOFN_registration_IT();
                } else if (XEnv.DEV.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOFN_registration_DEV;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    throw new IllegalArgumentException("DEV is invalid Environment in UserRegistration");
                } else if (XEnv.PROD.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOFN_registration_PROD;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOFN_registration_PROD();
                } else {
                    throw new IllegalArgumentException("invalid Environment in UserRegistration");
                }

            case MK_HALOE:
                // MK_HALOE registration supports the same environments as its token lookup: CT,
                // ST, DEV and PROD, with IT rejected.
                if (XEnv.CT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOE_registration_CT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOE_registration_CT();
                } else if (XEnv.ST.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOE_registration_ST;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOE_registration_ST();
                } else if (XEnv.IT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOE_registration_IT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    throw new IllegalArgumentException("IT is invalid Environment in UserRegistration");
                } else if (XEnv.DEV.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOE_registration_DEV;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOE_registration_DEV3();
                } else if (XEnv.PROD.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOE_registration_PROD;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOE_registration_PROD();
                } else {
                    // Catches a null xEnv and any environment not tested above, PREPROD included.
                    throw new IllegalArgumentException("invalid Environment in UserRegistration");
                }
            // MK_HALOC has no registration branch. It breaks out and ends in the invalid ProjectId
            // exception below.
            case MK_HALOC:
                break;
        }

        // Reached by a project id with no case, and by the MK_HALOC break above.
        throw new IllegalArgumentException("invalid ProjectId in UserRegistration");
    }
}
