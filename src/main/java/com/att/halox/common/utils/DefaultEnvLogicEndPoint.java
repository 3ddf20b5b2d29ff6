/*
 * Turns the current project and environment into the URL string for one service operation. Each
 * call reads the static fields HaloXCommonCore.mProjectId and HaloXCommonCore.xEnv and takes the
 * URL from the holder returned by GlobalUniqueEndpointsHolder.getEndpointHolder(). Most methods
 * switch on the project and then walk an if/else chain of XEnv comparisons. A supported pair logs
 * a hint naming an override field and returns one holder getter; an unsupported pair throws
 * IllegalArgumentException. A few pairs yield null, EndPoint4SnapApi looks at the environment
 * alone, and Endpoint4RequestToken returns null outright. The class holds no state, so both static
 * fields must be set before calling.
 */
package com.att.halox.common.utils;

import com.att.halox.common.base.HaloXCommonCore;
import com.att.halox.common.beans.XEnv;

/**
 * Resolves the authentication endpoint URLs for each project and environment.
 */
class DefaultEnvLogicEndPoint implements EnvLogicEndPoint {

    /**
     * Chooses the password-authentication URL. CCID and MK_HALOFN return their authsvc getters for
     * CT, IT and PROD and reject ST and DEV. MK_HALOE returns authorize getters for CT, ST, DEV
     * and PROD and rejects IT. MK_HALOC returns authorize getters for CT, IT, DEV, PREPROD and
     * PROD and rejects ST. Every branch inside each case returns or throws, so the cases need no
     * break and cannot fall through into one another. A new branch that did neither would run on
     * into the next case's code.
     */
    @Override
    public String Endpoint4AAIDPassWDAuthentication() {
        // Switching on a null mProjectId throws NullPointerException before any branch runs, and a
        // project with no case label goes to default. Inside each case the environment is compared
        // as XEnv.X.equals(xEnv) rather than xEnv.equals(X). A null xEnv therefore does not throw
        // at the comparison; it fails every test and lands in the final else, which throws
        // IllegalArgumentException.
        switch (HaloXCommonCore.mProjectId) {
            case CCID:
                if (XEnv.CT.equals(HaloXCommonCore.xEnv)) {
                    // For CCID with CT the holder value is read into a local before the hint is
                    // logged. The order changes nothing in the result: the string returned is the
                    // same getter value the other branches return directly. Example: mProjectId
                    // CCID with xEnv CT gives getCCID_authsvc_CT().
                    String ccidAuthsvcCT = GlobalUniqueEndpointsHolder.getEndpointHolder().getCCID_authsvc_CT();
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String CCID_authsvc_CT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return ccidAuthsvcCT;
                } else if (XEnv.ST.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String CCID_authsvc_ST;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    // The hint is logged before the exception, so the debug log names the field
                    // even for an environment this operation rejects. A caller passing CCID with
                    // ST receives IllegalArgumentException, not a URL and not null.
                    throw new IllegalArgumentException("ST is invalid Environment in AAIDPassWDAuthentication");
                } else if (XEnv.IT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String CCID_authsvc_IT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    // Example: CCID with IT returns getCCID_authsvc_IT(), the same value
                    // Endpoint4DeviceAuthentication and Endpoint4XIDPinAuthentication return for
                    // that pair.
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getCCID_authsvc_IT();
                } else if (XEnv.DEV.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String CCID_authsvc_DEV;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    // DEV is rejected for CCID in this operation, so a caller on the DEV
                    // environment gets IllegalArgumentException and must not expect a URL.
                    throw new IllegalArgumentException("DEV is invalid Environment in AAIDPassWDAuthentication");
                } else if (XEnv.PROD.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String CCID_authsvc_PROD;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    // PROD resolves for CCID through getCCID_authsvc_PROD().
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getCCID_authsvc_PROD();
                } else {
                    // Reached by an XEnv value not tested above, such as PREPROD, or by a null
                    // xEnv, since each equals comparison above returns false for those.
                    throw new IllegalArgumentException("invalid Environment in AAIDPassWDAuthentication");
                }

            // MK_HALOFN mirrors the CCID layout with the HALOFN authsvc getters: CT, IT and PROD
            // return a URL, while ST and DEV throw after logging their hint.
            case MK_HALOFN:
                if (XEnv.CT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOFN_authsvc_CT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    // Example: MK_HALOFN with CT returns getHALOFN_authsvc_CT().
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
                    // PREPROD or a null xEnv for MK_HALOFN ends here with
                    // IllegalArgumentException.
                    throw new IllegalArgumentException("invalid Environment in AAIDPassWDAuthentication");
                }

            // MK_HALOE reads the HALOE authorize getters, the same ones its case in
            // Endpoint4XIDPinAuthentication uses. Unlike the CCID and MK_HALOFN layout it accepts
            // ST and rejects IT.
            case MK_HALOE:
                if (XEnv.CT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOE_authsvc_CT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOE_authorize_CT();
                } else if (XEnv.ST.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOE_authsvc_ST;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    // Example: MK_HALOE with ST returns getHALOE_authorize_ST();
                    // Endpoint4DeviceAuthentication throws for the same pair.
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOE_authorize_ST();
                } else if (XEnv.IT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOE_authsvc_IT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    // IT is the environment MK_HALOE rejects in this operation; the hint is still
                    // logged before the exception.
                    throw new IllegalArgumentException("IT is invalid Environment in EapAuthentication");
                } else if (XEnv.DEV.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOE_authsvc_DEV;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    // DEV for MK_HALOE maps to the DEV3 getter, so xEnv DEV with this project
                    // returns getHALOE_authorize_DEV3().
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOE_authorize_DEV3();
                } else if (XEnv.PROD.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOE_authsvc_PROD;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOE_authorize_PROD();
                } else {
                    // Covers PREPROD and a null xEnv for MK_HALOE, since neither matches the five
                    // constants tested above.
                    throw new IllegalArgumentException("invalid Environment in DeviceAuthentication");
                }

            // MK_HALOC is the one project in this method with a PREPROD test. Its branch set and
            // getters match its case in Endpoint4DeviceAuthentication, so both methods give the
            // same URL for this project and environment.
            case MK_HALOC:
                if (XEnv.CT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOC_authsvc_CT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOC_authorize_CT();
                } else if (XEnv.ST.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOC_authsvc_ST;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    // ST is rejected for MK_HALOC while every other tested environment returns an
                    // authorize URL.
                    throw new IllegalArgumentException("ST is invalid Environment in EapAuthentication");
                } else if (XEnv.IT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOC_authsvc_IT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOC_authorize_IT();
                } else if (XEnv.DEV.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOC_authsvc_DEV;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOC_authorize_DEV();
                } else if (XEnv.PREPROD.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOC_authsvc_PREPROD;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    // Example: MK_HALOC with PREPROD returns getHALOC_authorize_PREPROD().
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOC_authorize_PREPROD();
                } else if (XEnv.PROD.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOC_authsvc_PROD;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOC_authorize_PROD();
                } else {
                    // With PREPROD handled above, this else is left for a null xEnv or an XEnv
                    // value not tested in this chain.
                    throw new IllegalArgumentException("invalid Environment in DeviceAuthentication");
                }

            default:
                // Any project value without a case above ends here with IllegalArgumentException;
                // a null project has already thrown NullPointerException at the switch.
                throw new IllegalArgumentException("invalid ProjectId in AAIDPassWDAuthentication");
        }
    }

    /**
     * Chooses the device-authentication URL. CCID, MK_HALOFN and MK_HALOC match
     * Endpoint4AAIDPassWDAuthentication branch for branch and return the same getters. MK_HALOE
     * differs: it reads the HALOE authsvc getters, accepts CT, DEV and PROD, and rejects ST and
     * IT. As in that method, each case ends in a return or throw on every path, so no break
     * statements are needed.
     */
    @Override
    public String Endpoint4DeviceAuthentication() {
        // A null mProjectId makes this switch throw NullPointerException; projects without a case
        // label reach the default at the end.
        switch (HaloXCommonCore.mProjectId) {
            case CCID:
                if (XEnv.CT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String CCID_authsvc_CT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    // Same getter as CCID with CT in Endpoint4AAIDPassWDAuthentication, so the two
                    // operations share one URL for this pair.
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getCCID_authsvc_CT();
                } else if (XEnv.ST.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String CCID_authsvc_ST;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    // ST throws for CCID here, as in the password method.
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
                    // Reached for CCID by PREPROD or a null xEnv.
                    throw new IllegalArgumentException("invalid Environment in DeviceAuthentication");
                }

            // No break precedes this label, but the CCID chain above returns or throws on every
            // path, so control cannot run into MK_HALOFN.
            case MK_HALOFN:
                if (XEnv.CT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOFN_authsvc_CT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOFN_authsvc_CT();
                } else if (XEnv.ST.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOFN_authsvc_ST;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    throw new IllegalArgumentException("ST is invalid Environment in DeviceAuthentication");
                } else if (XEnv.IT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOFN_authsvc_IT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    // Example: MK_HALOFN with IT returns getHALOFN_authsvc_IT().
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

            // For MK_HALOE this method and Endpoint4AAIDPassWDAuthentication diverge: here ST
            // throws and the authsvc getters are read, there ST returns an authorize URL. Example:
            // MK_HALOE with ST throws here but returns getHALOE_authorize_ST() there.
            case MK_HALOE:
                if (XEnv.CT.equals(HaloXCommonCore.xEnv)) {
                    // The value is fetched before the hint is logged; swapping the two statements
                    // would not change the returned string.
                    String haloeAuthsvcCT = GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOE_authsvc_CT();
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOE_authsvc_CT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return haloeAuthsvcCT;
                } else if (XEnv.ST.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOE_authsvc_ST;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    throw new IllegalArgumentException("ST is invalid Environment in EapAuthentication");
                } else if (XEnv.IT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOE_authsvc_IT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    // IT is rejected for MK_HALOE here too, so only CT, DEV and PROD produce a URL
                    // for this project.
                    throw new IllegalArgumentException("IT is invalid Environment in EapAuthentication");
                } else if (XEnv.DEV.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOE_authsvc_DEV;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    // DEV for MK_HALOE resolves to the DEV3 authsvc getter,
                    // getHALOE_authsvc_DEV3().
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOE_authsvc_DEV3();
                } else if (XEnv.PROD.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOE_authsvc_PROD;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOE_authsvc_PROD();
                } else {
                    // Catches PREPROD and a null xEnv for MK_HALOE, since neither equals any
                    // constant tested above.
                    throw new IllegalArgumentException("invalid Environment in DeviceAuthentication");
                }

            // MK_HALOC returns the same authorize getters as in Endpoint4AAIDPassWDAuthentication,
            // including the PREPROD branch, and rejects ST.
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
                // Any project without a case, and no other, reaches this throw; the four cases
                // above all return or throw before it.
                throw new IllegalArgumentException("invalid ProjectId in DeviceAuthentication");
        }
    }

	/**
	 * Chooses the PIN-authentication URL. CCID and MK_HALOFN use their authsvc getters for CT, IT
	 * and PROD and reject ST and DEV, matching the password method. MK_HALOE uses authorize
	 * getters for CT, DEV and PROD and rejects ST and IT. There is no MK_HALOC case, so that
	 * project falls to default and throws IllegalArgumentException.
	 */
	@Override
	public String Endpoint4XIDPinAuthentication() {
		// Each case body ends in a return or throw, so the missing break statements do not let
		// control run into the next case. A new branch that neither returns nor throws would fall
		// through into the following case's code.
		switch (HaloXCommonCore.mProjectId) {
		case CCID:
			if (XEnv.CT.equals(HaloXCommonCore.xEnv)) {
				// The hint is split over several string literals joined with +, which yield one
				// unbroken sentence naming the CCID_authsvc_CT field.
				LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please "
						+ "add a Field : 'private String CCID_authsvc_CT;' in "
						+ "@EndPointOverWriter based class to overwite this endpoint in debug version ");
				// Example: CCID with CT returns getCCID_authsvc_CT(), the same value the password
				// and device methods return for that pair.
				return GlobalUniqueEndpointsHolder.getEndpointHolder().getCCID_authsvc_CT();

			} else if (XEnv.ST.equals(HaloXCommonCore.xEnv)) {
				LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please "
						+ "add a Field : 'private String CCID_authsvc_ST;' in "
						+ "@EndPointOverWriter based class to overwite this endpoint in debug version ");
				// The three pieces join into one message ending in XIDPinAuthentication, which
				// lets a log reader tell which operation rejected ST.
				throw new IllegalArgumentException("ST" +
						" is invalid Environment in " +
						"XIDPinAuthentication");

			} else if (XEnv.IT.equals(HaloXCommonCore.xEnv)) {
				LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please "
						+ "add a Field : 'private String CCID_authsvc_IT;' in "
						+ "@EndPointOverWriter based class to overwite this endpoint in debug version ");
				// CCID with IT returns getCCID_authsvc_IT().
				return GlobalUniqueEndpointsHolder.getEndpointHolder().getCCID_authsvc_IT();

			} else if (XEnv.DEV.equals(HaloXCommonCore.xEnv)) {
				LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please "
						+ "add a Field : 'private String CCID_authsvc_DEV;' in "
						+ "@EndPointOverWriter based class to overwite this endpoint in debug version ");
				// DEV is rejected for CCID in this operation, as in the password and device
				// methods.
				throw new IllegalArgumentException("DEV" + " is invalid" +
						" Environment in " +
						"XIDPinAuthentication");

			} else if (XEnv.PROD.equals(HaloXCommonCore.xEnv)) {
				LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please "
						+ "add a Field : 'private String CCID_authsvc_PROD;' in "
						+ "@EndPointOverWriter based class to overwite this endpoint in debug version ");
					// PROD resolves for CCID through getCCID_authsvc_PROD().
					return GlobalUniqueEndpointsHolder.getEndpointHolder().getCCID_authsvc_PROD();

			} else {
				// Reached by an environment outside the five tested, such as PREPROD, or by a null
				// xEnv.
				throw new IllegalArgumentException("invalid" +
						" Environment in XIDPinAuthentication");
			}
		// No break precedes this label, yet CCID cannot run into it because the else above throws
		// and the other CCID branches return or throw.
		case MK_HALOFN:
			if (XEnv.CT.equals(HaloXCommonCore.xEnv)) {
				LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please "
						+ "add a Field : 'private String HALOFN_authsvc_CT;' in " +
						"@EndPointOverWriter based class to overwite this endpoint in debug version ");
				// Example: MK_HALOFN with CT returns getHALOFN_authsvc_CT().
				return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOFN_authsvc_CT();

			} else if (XEnv.ST.equals(HaloXCommonCore.xEnv)) {
				LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please "
						+ "add a Field : 'private String HALOFN_authsvc_ST;' in " +
						"@EndPointOverWriter based class to overwite this endpoint in debug version ");
				// ST throws for MK_HALOFN, with the same message shape as the CCID case.
				throw new IllegalArgumentException("ST" +
						" is invalid Environment in " +
						"XIDPinAuthentication");

			} else if (XEnv.IT.equals(HaloXCommonCore.xEnv)) {
				LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please "
						+ "add a Field : 'private String HALOFN_authsvc_IT;' in " +
						"@EndPointOverWriter based class to overwite this endpoint in debug version ");
				return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOFN_authsvc_IT();

			} else if (XEnv.DEV.equals(HaloXCommonCore.xEnv)) {
				LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please "
						+ "add a Field : 'private String HALOFN_authsvc_DEV;' in " +
						"@EndPointOverWriter based class to overwite this endpoint in debug version ");
				throw new IllegalArgumentException("DEV" + " is invalid" +
						" Environment in " +
						"XIDPinAuthentication");

			} else if (XEnv.PROD.equals(HaloXCommonCore.xEnv)) {
				LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please "
						+ "add a Field : 'private String HALOFN_authsvc_PROD;' in " +
						"@EndPointOverWriter based class to overwite this endpoint in debug version ");
					// PROD resolves for MK_HALOFN through getHALOFN_authsvc_PROD().
					return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOFN_authsvc_PROD();
			} else {
				// PREPROD or a null xEnv for MK_HALOFN ends here.
				throw new IllegalArgumentException("invalid" +
						" Environment in XIDPinAuthentication");
			}

		// MK_HALOE reads the same authorize getters as its case in
		// Endpoint4AAIDPassWDAuthentication but rejects ST here, where that method returns a URL.
		case MK_HALOE:
			if (XEnv.CT.equals(HaloXCommonCore.xEnv)) {
				LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please "
						+ "add a Field : 'private String HALOE_authsvc_CT;' in " +
						"@EndPointOverWriter based class to overwite this endpoint in debug version ");
				return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOE_authorize_CT();

			} else if (XEnv.ST.equals(HaloXCommonCore.xEnv)) {
				LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please "
						+ "add a Field : 'private String HALOE_authsvc_ST;' in " +
						"@EndPointOverWriter based class to overwite this endpoint in debug version ");
				throw new IllegalArgumentException("ST" +
						" is invalid Environment in " +
						"EapAuthentication");

			} else if (XEnv.IT.equals(HaloXCommonCore.xEnv)) {
				LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please "
						+ "add a Field : 'private String HALOE_authsvc_IT;' in " +
						"@EndPointOverWriter based class to overwite this endpoint in debug version ");
				// IT is rejected for MK_HALOE, so this project resolves only for CT, DEV and PROD
				// in this method.
				throw new IllegalArgumentException("IT" + " is invalid " +
						"Environment in EapAuthentication");

			} else if (XEnv.DEV.equals(HaloXCommonCore.xEnv)) {
				LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please "
						+ "add a Field : 'private String HALOE_authsvc_DEV;' in " +
						"@EndPointOverWriter based class to overwite this endpoint in debug version ");
				// DEV for MK_HALOE maps to the DEV3 authorize getter, getHALOE_authorize_DEV3().
				return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOE_authorize_DEV3();

			} else if (XEnv.PROD.equals(HaloXCommonCore.xEnv)) {
				LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please "
						+ "add a Field : 'private String HALOE_authsvc_PROD;' in " +
						"@EndPointOverWriter based class to overwite this endpoint in debug version ");
				return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOE_authorize_PROD();

			} else {
				// PREPROD or a null xEnv for MK_HALOE ends here.
				throw new IllegalArgumentException("invalid Environment in " +
						"DeviceAuthentication");
			}
        // MK_HALOC and any other project without a case land here and get
        // IllegalArgumentException.
        default:
            throw new IllegalArgumentException("invalid ProjectId in " +
                    "XIDPinAuthentication");
		}
	}

    /**
     * Chooses the token URL used when logging in with a password. Only CCID and MK_HALOFN have
     * cases. CCID returns token getters for CT, ST and IT and rejects DEV and PROD; MK_HALOFN
     * returns CT, IT and PROD and rejects ST and DEV. MK_HALOE and MK_HALOC reach default and
     * throw, although Endpoint4loadAccessTokenByRefreshToken does return token URLs for them.
     */
    @Override
	public String Endpoint4loadAccessTokenByIPW() {
		// A null mProjectId throws NullPointerException at this switch; the environment chains
		// below treat a null xEnv as unmatched instead.
		switch (HaloXCommonCore.mProjectId) {
		case CCID:
			if (XEnv.CT.equals(HaloXCommonCore.xEnv)) {
				LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please "
						+ "add a Field : 'private String CCID_token_POC;' in " +
						"@EndPointOverWriter based class to overwite this endpoint in debug version ");
				// Example: CCID with CT returns getCCID_token_CT(), the same value
				// Endpoint4loadAccessTokenByRefreshToken and Endpoint4loadAccessTokenByCode return
				// for that pair.
				return GlobalUniqueEndpointsHolder.getEndpointHolder().getCCID_token_CT();

			} else if (XEnv.ST.equals(HaloXCommonCore.xEnv)) {
				LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please "
						+ "add a Field : 'private String CCID_token_POC;' in " +
						"@EndPointOverWriter based class to overwite this endpoint in debug version ");
				// CCID is the one project whose token URL resolves for ST in this method;
				// MK_HALOFN throws for ST below.
				return GlobalUniqueEndpointsHolder.getEndpointHolder().getCCID_token_ST();

			} else if (XEnv.IT.equals(HaloXCommonCore.xEnv)) {
					LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please "
							+ "add a Field : 'private String CCID_token_POC;' in " +
							"@EndPointOverWriter based class to overwite this endpoint in debug version ");
					// CCID with IT returns getCCID_token_IT().
					return GlobalUniqueEndpointsHolder.getEndpointHolder().getCCID_token_IT();

			} else if (XEnv.DEV.equals(HaloXCommonCore.xEnv)) {
				LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please "
						+ "add a Field : 'private String CCID_token_DEV;' in " +
						"@EndPointOverWriter based class to overwite this endpoint in debug version ");
				// DEV is rejected for CCID, so a DEV caller gets IllegalArgumentException.
				throw new IllegalArgumentException("DEV" +
						" is invalid Environment in loadAccessTokenByIPW");

			} else if (XEnv.PROD.equals(HaloXCommonCore.xEnv)) {
				LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please "
						+ "add a Field : 'private String CCID_token_PROD;' in " +
						"@EndPointOverWriter based class to overwite this endpoint in debug version ");
				// PROD is rejected for CCID, so a production CCID caller gets
				// IllegalArgumentException here rather than a URL.
				throw new IllegalArgumentException("PROD" +
						" is invalid Environment in loadAccessTokenByIPW");

			} else {

				// Catches PREPROD and a null xEnv for CCID.
				throw new IllegalArgumentException("invalid Environment in " +
						"AccessTokenByIPW");
			}
		// No break is needed before this label because every CCID path above returns or throws.
		case MK_HALOFN:
			if (XEnv.CT.equals(HaloXCommonCore.xEnv)) {
				LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please "
						+ "add a Field : 'private String HALOFN_token_CT;' in " +
						"@EndPointOverWriter based class to overwite this endpoint in debug version ");
				// Example: MK_HALOFN with CT returns getHALOFN_token_CT().
				return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOFN_token_CT();

			} else if (XEnv.ST.equals(HaloXCommonCore.xEnv)) {
				LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please "
						+ "add a Field : 'private String HALOFN_token_ST;' in " +
						"@EndPointOverWriter based class to overwite this endpoint in debug version ");
				// ST is rejected for MK_HALOFN even though CCID accepts it in the same method.
				throw new IllegalArgumentException("it is" + " invalid Environment in loadAccessTokenByIPW");

			} else if (XEnv.IT.equals(HaloXCommonCore.xEnv)) {
				LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please "
						+ "add a Field : 'private String HALOFN_token_IT;' in " +
						"@EndPointOverWriter based class to overwite this endpoint in debug version ");
				// MK_HALOFN with IT returns getHALOFN_token_IT().
				return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOFN_token_IT();

			} else if (XEnv.DEV.equals(HaloXCommonCore.xEnv)) {
				LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please "
						+ "add a Field : 'private String HALOFN_token_DEV;' in " +
						"@EndPointOverWriter based class to overwite this endpoint in debug version ");
				throw new IllegalArgumentException("DEV" + " is invalid" +
						" Environment in loadAccessTokenByIPW");

			} else if (XEnv.PROD.equals(HaloXCommonCore.xEnv)) {
				LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please "
						+ "add a Field : 'private String HALOFN_token_PROD;' in " +
						"@EndPointOverWriter based class to overwite this endpoint in debug version ");
				// PROD does resolve for MK_HALOFN, unlike CCID, through getHALOFN_token_PROD().
				return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOFN_token_PROD();

			} else {

				// PREPROD or a null xEnv for MK_HALOFN.
				throw new IllegalArgumentException("invalid Environment in " +
						"AccessTokenByIPW");
			}

		// MK_HALOE, MK_HALOC and any unlisted project end here with IllegalArgumentException.
		default:
			throw new IllegalArgumentException("invalid ProjectId in " +
					"loadAccessTokenByIPW");
		}

	}

    /**
     * Chooses the token URL for a refresh-token exchange. Unlike the password token method it
     * stores the URL in a local and breaks, and it covers four projects. CCID and MK_HALOFN behave
     * as in Endpoint4loadAccessTokenByIPW. MK_HALOE resolves for CT, ST, DEV and PROD, and
     * MK_HALOC for CT, ST, DEV, PREPROD and PROD; both of these reject IT.
     */
    @Override
    public String Endpoint4loadAccessTokenByRefreshToken() {

        // Declared without a value, so Java's definite-assignment rule requires every path
        // reaching the return to assign it. A new branch that neither assigns nor throws will not
        // compile, which keeps an unset local from being returned.
        String endpoint;
        switch (HaloXCommonCore.mProjectId) {
            case CCID:
                // Example: CCID with ST stores getCCID_token_ST() and leaves through the break
                // below.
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
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String CCID_token_DEV;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    // DEV and PROD throw for CCID, matching the password token method.
                    throw new IllegalArgumentException("DEV is invalid Environment in loadAccessTokenByIPW");
                } else if (XEnv.PROD.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String CCID_token_PROD;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    throw new IllegalArgumentException("PROD is invalid Environment in loadAccessTokenByIPW");
                } else {
                    throw new IllegalArgumentException("invalid Environment in AccessTokenByIPW");
                }
                // Reached only after the CT, ST or IT assignment, since the remaining CCID
                // branches throw.
                break;

            case MK_HALOFN:
                if (XEnv.CT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOFN_token_CT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    // Example: MK_HALOFN with CT stores getHALOFN_token_CT().
                    endpoint = GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOFN_token_CT();
                } else if (XEnv.ST.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOFN_token_ST;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    // ST throws for MK_HALOFN, matching the password token method.
                    throw new IllegalArgumentException("it is invalid Environment in Endpoint4loadAccessTokenByRefreshToken");
                } else if (XEnv.IT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOFN_token_IT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    endpoint = GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOFN_token_IT();
                } else if (XEnv.DEV.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOFN_token_DEV;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    throw new IllegalArgumentException("DEV is invalid Environment in Endpoint4loadAccessTokenByRefreshToken");
                } else if (XEnv.PROD.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOFN_token_PROD;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    // PROD resolves for MK_HALOFN through getHALOFN_token_PROD().
                    endpoint = GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOFN_token_PROD();
                } else {
                    throw new IllegalArgumentException("invalid Environment in Endpoint4loadAccessTokenByRefreshToken");
                }
                // Reached only after the CT, IT or PROD assignment.
                break;

            // MK_HALOE adds token getters for four environments; DEV resolves to the DEV3 getter,
            // getHALOE_token_DEV3().
            case MK_HALOE:
                if (XEnv.CT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOE_token_CT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    endpoint = GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOE_token_CT();
                } else if (XEnv.ST.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOE_token_ST;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    endpoint = GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOE_token_ST();
                } else if (XEnv.IT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOE_token_IT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    // IT is rejected for MK_HALOE, so this project never reaches the break with
                    // xEnv IT.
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
                // Reached after a CT, ST, DEV or PROD assignment.
                break;

            // MK_HALOC accepts ST here but rejects IT, the opposite of its case in
            // Endpoint4loadAccessTokenByCode. The same pair can therefore yield a URL from one
            // method and an exception from the other. Example: MK_HALOC with ST returns
            // getHALOC_token_ST() here and throws there.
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
                    // MK_HALOC with PREPROD stores getHALOC_token_PREPROD().
                    endpoint = GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOC_token_PREPROD();
                } else if (XEnv.PROD.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOC_token_PROD;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    endpoint = GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOC_token_PROD();
                } else {
                    throw new IllegalArgumentException("invalid Environment in Endpoint4loadAccessTokenByRefreshToken");
                }
                // Reached after any of the five MK_HALOC assignments.
                break;

            default:
                // Any project without a case ends here; a null mProjectId has already thrown
                // NullPointerException at the switch.
                throw new IllegalArgumentException("invalid ProjectId in loadAccessTokenByIPW");
        }

        // Returns the value stored in whichever case ran. It is not null-checked here, so if the
        // holder getter returned null, that null passes straight to the caller.
        return endpoint;
    }


    /**
     * Chooses the URL for exchanging an access token for an authorization code. CCID resolves for
     * IT alone and throws for CT, ST, DEV and PROD. MK_HALOFN resolves for CT, IT and PROD and
     * throws for ST and DEV. MK_HALOE and MK_HALOC go to default.
     */
    @Override
    public String Endpoint4loadAuthorizationCodeByAccessToken() {

        // Left unassigned so the definite-assignment check forces each non-throwing branch to set
        // it before the break.
        String endpoint;
        switch (HaloXCommonCore.mProjectId) {
            case CCID:
                if (XEnv.CT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String CCID_authorize_CT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    // CT throws for CCID even though the CCID token methods accept it, so this
                    // flow is unavailable for CCID outside IT.
                    throw new IllegalArgumentException("CT is invalid Environment in AuthorizationCodeByAccessToken");
                } else if (XEnv.ST.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String CCID_authorize_ST;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    throw new IllegalArgumentException("ST is invalid Environment in AuthorizationCodeByAccessToken");
                } else if (XEnv.IT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String CCID_authorize_IT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    // The single CCID path that produces a URL. Example: CCID with IT stores
                    // getCCID_authorize_IT().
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
                // Reached only from the IT branch, since every other CCID branch throws.
                break;

            case MK_HALOFN:
                if (XEnv.CT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOFN_authorize_CT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    // Example: MK_HALOFN with CT stores getHALOFN_authorize_CT().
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
                    // PROD resolves for MK_HALOFN through getHALOFN_authorize_PROD().
                    endpoint = GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOFN_authorize_PROD();
                } else {
                    throw new IllegalArgumentException("invalid Environment in AuthorizationCodeByAccessToken");
                }
                // Reached after the CT, IT or PROD assignment.
                break;

            default:
                // MK_HALOE, MK_HALOC and unlisted projects throw here.
                throw new IllegalArgumentException("invalid ProjectId in loadAuthorizationCodeByAccessToken");
        }

        // Returns the URL assigned in the case that broke out of the switch.
        return endpoint;
    }

    /**
     * Chooses the token URL for an authorization-code exchange. There is no default label: the
     * four listed cases return or throw inside their own body, and any other project drops out of
     * the switch to the throw at the end. CT and IT resolve for CCID; CT, IT and PROD for
     * MK_HALOFN; CT, ST, DEV and PROD for MK_HALOE; CT, IT, DEV, PREPROD and PROD for MK_HALOC.
     */
    @Override
    public String Endpoint4loadAccessTokenByCode() {
        // A null mProjectId throws NullPointerException here, before the throw after the switch
        // could run.
        switch (HaloXCommonCore.mProjectId) {
            case CCID:
                if (XEnv.CT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String CCID_token_CT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    // Example: CCID with CT returns getCCID_token_CT().
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getCCID_token_CT();
                } else if (XEnv.ST.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String CCID_token_ST;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    // ST is rejected for CCID here, while the password and refresh token methods
                    // return getCCID_token_ST() for the same pair.
                    throw new IllegalArgumentException("IT is invalid Environment in loadAccessTokenByCode");
                } else if (XEnv.IT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String CCID_token_IT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getCCID_token_IT();
                } else if (XEnv.DEV.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String CCID_token_DEV;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    throw new IllegalArgumentException("DEV is invalid Environment in loadAccessTokenByCode");
                } else if (XEnv.PROD.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String CCID_token_PROD;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    // PROD is rejected for CCID, as in the other CCID token methods.
                    throw new IllegalArgumentException("PROD is invalid Environment in loadAccessTokenByCode");
                } else {
                    throw new IllegalArgumentException("invalid Environment in loadAccessTokenByCode");
                }
            // Without break statements the cases rely on each if/else chain ending in throw; a
            // branch added without return or throw would run into this case's code.
            case MK_HALOFN:
                if (XEnv.CT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOFN_token_CT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOFN_token_CT();
                } else if (XEnv.ST.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOFN_token_ST;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    throw new IllegalArgumentException("invalid Environment ST in loadAccessTokenByCode");
                } else if (XEnv.IT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOFN_token_IT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    // MK_HALOFN with IT returns getHALOFN_token_IT().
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

            // MK_HALOE accepts ST and rejects IT, and DEV resolves to the DEV3 token getter,
            // getHALOE_token_DEV3().
            case MK_HALOE:
                if (XEnv.CT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOE_token_CT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOE_token_CT();
                } else if (XEnv.ST.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOE_token_ST;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOE_token_ST();
                } else if (XEnv.IT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOE_token_IT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    // IT throws for MK_HALOE.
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
            // MK_HALOC rejects ST and accepts IT, DEV, PREPROD and PROD here.
            case MK_HALOC:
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
                    // Example: MK_HALOC with PREPROD returns getHALOC_token_PREPROD().
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOC_token_PREPROD();
                } else if (XEnv.PROD.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOC_token_PROD;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOC_token_PROD();
                } else {
                    // A null xEnv for MK_HALOC ends here, since PREPROD has its own branch.
                    throw new IllegalArgumentException("invalid Environment in loadAccessTokenByCode");
                }
        }
        // Reached by projects with no case label; the cases above all return or throw before
        // getting here.
        throw new IllegalArgumentException("invalid ProjectId in loadAccessTokenByCode");
    }

    /**
     * Chooses the user-information URL. CCID resolves for IT alone, and MK_HALOFN resolves for CT,
     * IT and PROD. MK_HALOE and MK_HALOC break out of the switch, which leads to the same
     * IllegalArgumentException as a project without a case.
     */
    @Override
    public String Endpoint4loadUserInfor() {

        // A null mProjectId throws NullPointerException at this switch.
        switch (HaloXCommonCore.mProjectId) {
            case CCID:
                if (XEnv.CT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String CCID_userinfo_CT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    // CT is rejected for CCID in this operation.
                    throw new IllegalArgumentException("CT is invalid Environment in loadUserInfor");
                } else if (XEnv.ST.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String CCID_userinfo_ST;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    throw new IllegalArgumentException("ST is invalid Environment in loadUserInfor");
                } else if (XEnv.IT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String CCID_userinfo_IT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    // Example: CCID with IT returns getCCID_userinfo_IT(); CT, ST, DEV and PROD
                    // throw for CCID.
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getCCID_userinfo_IT();
                } else if (XEnv.DEV.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String CCID_userinfo_DEV;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    throw new IllegalArgumentException("DEV is invalid Environment in loadUserInfor");
                } else if (XEnv.PROD.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String CCID_userinfo_PROD;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    throw new IllegalArgumentException("PROD is invalid Environment in loadUserInfor");
                } else {
                    // PREPROD or a null xEnv for CCID.
                    throw new IllegalArgumentException("invalid Environment in loadUserInfor");
                }
            // The CCID chain above ends in throw, so control cannot fall into this label.
            case MK_HALOFN:
                if (XEnv.CT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOFN_userinfo_CT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    // Example: MK_HALOFN with CT returns getHALOFN_userinfo_CT().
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
                    // PROD resolves for MK_HALOFN through getHALOFN_userinfo_PROD().
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOFN_userinfo_PROD();
                } else {
                    // PREPROD or a null xEnv for MK_HALOFN.
                    throw new IllegalArgumentException("invalid Environment in loadUserInfor");
                }
            case MK_HALOE:
                // break leaves the switch without choosing a URL, so MK_HALOE reaches the throw
                // below.
                break;
            case MK_HALOC:
                // MK_HALOC ends the same way as MK_HALOE.
                break;
        }

        // Reached by MK_HALOE, MK_HALOC and any project without a case.
        throw new IllegalArgumentException("invalid ProjectId in loadUserInfor");
    }


    /**
     * Chooses the user-registration URL. CCID resolves for CT and IT through its FQDN registration
     * getters, and MK_HALOFN for CT, IT and PROD. MK_HALOE resolves for CT, ST, DEV and PROD and
     * rejects IT. MK_HALOC breaks out to the throw at the end, as do projects without a case.
     */
    @Override
    public String Endpoint4UserRegistration() {

        switch (HaloXCommonCore.mProjectId) {
            case CCID:
                if (XEnv.CT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String CCID_FQDN_registration_CT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    // Example: CCID with CT returns getCCID_FQDN_registration_CT().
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
                    // PROD throws for CCID, so production registration resolves for MK_HALOFN and
                    // MK_HALOE but not CCID.
                    throw new IllegalArgumentException("PROD is invalid Environment in UserRegistration");
                } else {
                    throw new IllegalArgumentException("invalid Environment in UserRegistration");
                }
            // Reached only as a label; the CCID chain returns or throws on every path.
            case MK_HALOFN:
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
                    // PROD resolves for MK_HALOFN through getHALOFN_registration_PROD().
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOFN_registration_PROD();
                } else {
                    throw new IllegalArgumentException("invalid Environment in UserRegistration");
                }

            // MK_HALOE accepts ST and rejects IT, and DEV maps to the DEV3 registration getter,
            // getHALOE_registration_DEV3().
            case MK_HALOE:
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
                    throw new IllegalArgumentException("invalid Environment in UserRegistration");
                }
            case MK_HALOC:
                // Leaving the switch here sends MK_HALOC to the throw below.
                break;
        }

        // Reached by MK_HALOC and by projects without a case.
        throw new IllegalArgumentException("invalid ProjectId in UserRegistration");
    }

    /**
     * 对外开放：返回更新PIN对应的EndPoint
     */
    @Override
    public String Endpoint4UpdatelPin() {
        // Serves CCID and MK_HALOFN only; Endpoint4UpdatePin further down is the method that
        // covers MK_HALOE. CCID resolves for CT and IT through its FQDN credential PIN getters,
        // and MK_HALOFN for CT, IT and PROD through its UpdatePin getters. Other projects leave
        // the switch and hit the throw at the end, and a null mProjectId throws
        // NullPointerException here.
        switch (HaloXCommonCore.mProjectId) {
            case CCID:
                if (XEnv.CT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(),
                            "please add a Field : 'private String CCID_FQDN_credential_Pin_CT;' " +
                                    "in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    // Example: CCID with CT returns getCCID_FQDN_credential_Pin_CT().
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getCCID_FQDN_credential_Pin_CT();

                } else if (XEnv.ST.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(),
                            "please add a Field : 'private String CCID_FQDN_credential_Pin_ST;' " +
                                    "in @EndPointOverWriter based class to overwite this endpoint in debug version ");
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
                    // PROD throws for CCID in this operation.
                    throw new IllegalArgumentException("PROD is invalid Environment in CredentialPin");
                } else {
                    // Covers PREPROD and a null xEnv for CCID.
                    throw new IllegalArgumentException("invalid Environment in CredentialPin");
                }

            // MK_HALOFN reads its UpdatePin getters; ST and DEV throw.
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
                    // Example: MK_HALOFN with PROD returns getHALOFN_UpdatePin_PROD().
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOFN_UpdatePin_PROD();
                } else {
                    throw new IllegalArgumentException("invalid Environment in CredentialPin");
                }
        }
        // Reached by MK_HALOE, MK_HALOC and any other project, since the switch has no case for
        // them.
        throw new IllegalArgumentException("invalid ProjectId in CredentialPin");
    }

    /**
     * 返回 credential服务中，验证身份所使用的EndPoint;
     */
    @Override
    public String Endpoint4CredentialVerifiIdentity() {
        // Serves CCID only. CT and IT return their FQDN getters; ST, DEV and PROD throw, and the
        // else covers PREPROD and a null xEnv. Every other project leaves the switch and reaches
        // the throw below, and a null mProjectId throws NullPointerException at the switch.
        switch (HaloXCommonCore.mProjectId) {
            case CCID:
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
                    // Example: CCID with IT returns getCCID_FQDN_credential_VerifiIdentity_IT().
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
                    // PREPROD or a null xEnv for CCID.
                    throw new IllegalArgumentException("invalid Environment in CredentialVerifiIdentity");
                }
        }
        // Reached by every project except CCID.
        throw new IllegalArgumentException("invalid ProjectId in CredentialVerifiIdentity");
    }

    /**
     * 返回获取FirstNet IDP配置所用的 EndPoint
     */
    @Override
    public String Endpoint4loadFirstNet_IDPs() {
        // Serves MK_HALOFN only: CT, IT and PROD return an IDP-configuration URL, and ST and DEV
        // throw. Other projects leave the switch and reach the throw below.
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
                    // Example: MK_HALOFN with IT returns getHALOFN_IDPs_GetConfig_IT().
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
                    // PREPROD or a null xEnv for MK_HALOFN.
                    throw new IllegalArgumentException("invalid Environment in loadFirstNet_IDPs");
                }
        }
        // Reached by every project other than MK_HALOFN.
        throw new IllegalArgumentException("invalid ProjectId in loadFirstNet_IDPs");
    }

    /**
     * Chooses the logout URL. CCID resolves for CT and PROD and throws for ST, IT and DEV.
     * MK_HALOFN resolves for CT, IT and PROD. MK_HALOC resolves for CT, IT, DEV, PREPROD and PROD
     * through its revoke getters and throws for ST. MK_HALOE has no case and reaches the throw at
     * the end.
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
                    // IT throws for CCID here, unlike the CCID cases of the authentication and
                    // token methods above.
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
                    // Example: CCID with PROD returns getCCID_logout_POC().
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getCCID_logout_POC();
                } else {
                    // PREPROD or a null xEnv for CCID.
                    throw new IllegalArgumentException("invalid Environment in LogOut");
                }

            // No break is needed before this label; every CCID path returns or throws.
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
                    // PROD resolves for MK_HALOFN through getHALOFN_LogOut_PROD().
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOFN_LogOut_PROD();
                } else {
                    throw new IllegalArgumentException("invalid Environment in LogOut");
                }
            // MK_HALOC returns the revoke getters, the same values its case in
            // Endpoint4FirstNetRevoke returns, so logout and revoke share one URL for this
            // project.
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
                    // PREPROD is handled above for MK_HALOC, so this covers a null xEnv or an XEnv
                    // value not tested in this chain.
                    throw new IllegalArgumentException("invalid Environment in LogOut");
                }
        }
        // Reached by MK_HALOE and any project without a case.
        throw new IllegalArgumentException("invalid ProjectId in LogOut");
    }

    /**
     * 返回MK和HaloE对应的修改密码的EndPoint
     */
    @Override
    public String Endpoint4ChangePasswordMKHaloE() {
        // Serves MK_HALOE alone: CT, ST, DEV and PROD resolve, with DEV mapped to the DEV3 getter,
        // and IT throws. The same getters back the MK_HALOE case of Endpoint4ChangePassword, so
        // both methods agree for this project. Other projects reach the throw below.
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
                    // IT is rejected for MK_HALOE.
                    throw new IllegalArgumentException("IT is invalid Environment in ChangePasswordMKHaloE");
                } else if (XEnv.DEV.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(),
                            "please add a Field : 'private String HALOE_changepwd_DEV3;' " +
                                    "in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    // Example: MK_HALOE with DEV returns getHALOE_changepwd_DEV3().
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOE_changepwd_DEV3();
                } else if (XEnv.PROD.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(),
                            "please add a Field : 'private String HALOE_changepwd_PROD;' " +
                                    "in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOE_changepwd_PROD();
                } else {
                    // PREPROD or a null xEnv.
                    throw new IllegalArgumentException("invalid Environment in ChangePasswordMKHaloE");
                }

        }
        // Reached by every project except MK_HALOE.
        throw new IllegalArgumentException("invalid ProjectId in ChangePasswordMKHaloE");
    }

    /**
     * Chooses the change-password URL across projects. CCID yields no URL: CT returns null and
     * every other environment throws. MK_HALOFN resolves for CT, IT and PROD. MK_HALOE resolves
     * for CT, ST, DEV and PROD, as in Endpoint4ChangePasswordMKHaloE. MK_HALOC goes to default.
     */
    @Override
    public String Endpoint4ChangePassword() {
        // Unassigned at declaration, so each MK_HALOFN and MK_HALOE branch that breaks must set
        // it; the CCID case returns or throws without touching it.
        String res;
        switch (HaloXCommonCore.mProjectId) {
            case CCID:
                if (XEnv.CT.equals(HaloXCommonCore.xEnv)) {
                    // For CCID with CT this logs with an empty tag and returns null instead of
                    // throwing, and no holder getter is consulted, so callers must check for null
                    // before using the result.
                    LogUtils.d("","CT is invalid Environment in ChangePassword");
                    return null;
                } else if (XEnv.ST.equals(HaloXCommonCore.xEnv)) {
                    // ST, IT, DEV and PROD throw for CCID; none of these branches logs a hint
                    // first.
                    throw new IllegalArgumentException("ST is invalid Environment in ChangePassword");
                } else if (XEnv.IT.equals(HaloXCommonCore.xEnv)) {
                    throw new IllegalArgumentException("IT is invalid Environment in ChangePassword");
                } else if (XEnv.DEV.equals(HaloXCommonCore.xEnv)) {
                    throw new IllegalArgumentException("DEV is invalid Environment in ChangePassword");
                } else if (XEnv.PROD.equals(HaloXCommonCore.xEnv)) {
                    throw new IllegalArgumentException("PROD is invalid Environment in ChangePassword");
                }
                // No else clause precedes this throw, but the effect matches the other methods:
                // PREPROD or a null xEnv ends here.
                throw new IllegalArgumentException("invalid Environment in ChangePassword");

            // No break is needed above because every CCID path returns or throws.
            case MK_HALOFN:
                if (XEnv.CT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOFN_ChangePassword_CT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    res = GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOFN_ChangePassword_CT();
                } else if (XEnv.ST.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOFN_ChangePassword_ST;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    throw new IllegalArgumentException("ST is invalid Environment in ChangePassword");
                } else if (XEnv.IT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOFN_ChangePassword_IT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    // Example: MK_HALOFN with IT stores getHALOFN_ChangePassword_IT().
                    res = GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOFN_ChangePassword_IT();
                } else if (XEnv.DEV.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOFN_ChangePassword_DEV;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    throw new IllegalArgumentException("DEV is invalid Environment in ChangePassword");
                } else if (XEnv.PROD.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOFN_ChangePassword_PROD;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    res = GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOFN_ChangePassword_PROD();
                } else {
                    throw new IllegalArgumentException("invalid Environment in ChangePassword");
                }

                // Reached after the CT, IT or PROD assignment; ST and DEV have thrown.
                break;
            // MK_HALOE mirrors Endpoint4ChangePasswordMKHaloE, storing the result in res instead
            // of returning it.
            case MK_HALOE:
                if (XEnv.CT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOE_changepwd_CT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    res = GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOE_changepwd_CT();
                } else if (XEnv.ST.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOE_changepwd_ST;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    res = GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOE_changepwd_ST();
                } else if (XEnv.IT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOE_changepwd_IT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    // IT is rejected for MK_HALOE.
                    throw new IllegalArgumentException("IT is invalid Environment in ChangePasswordMKHaloE");
                } else if (XEnv.DEV.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOE_changepwd_DEV3;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    res = GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOE_changepwd_DEV3();
                } else if (XEnv.PROD.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOE_changepwd_PROD;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    res = GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOE_changepwd_PROD();
                } else {
                    throw new IllegalArgumentException("invalid Environment in ChangePasswordMKHaloE");
                }
                // Reached after a CT, ST, DEV or PROD assignment.
                break;
            default:
                // MK_HALOC and projects without a case end here.
                throw new IllegalArgumentException("invalid ProjectId in ChangePassword");
        }


        // Returns the URL from MK_HALOFN or MK_HALOE; the CCID result does not get this far.
        return res;
    }

    /**
     * Chooses the token-revoke URL for MK_HALOFN and MK_HALOC. MK_HALOFN resolves for CT, IT and
     * PROD and throws for ST and DEV. MK_HALOC resolves for CT, IT, DEV, PREPROD and PROD and
     * throws for ST. CCID and MK_HALOE go to default.
     */
    @Override
    public String Endpoint4FirstNetRevoke() {
        // Definite assignment forces every branch that reaches a break to set this.
        String res;
        switch (HaloXCommonCore.mProjectId) {
            case MK_HALOFN:
                if (XEnv.CT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOFN_revoke_CT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    // Example: MK_HALOFN with CT stores getHALOFN_revoke_CT().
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

                // Reached after the CT, IT or PROD assignment.
                break;
            // MK_HALOC uses the same revoke getters as its case in Endpoint4LogOut.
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
                    // Example: MK_HALOC with DEV stores getHALOC_revoke_DEV().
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
                // Reached after any of the five MK_HALOC assignments.
                break;

            default:
                // CCID, MK_HALOE and projects without a case end here.
                throw new IllegalArgumentException("invalid ProjectId in Endpoint4FirstNetRevoke");
        }

        return res;
    }

    /**
     * Chooses the URL for sending a verification OTP in the forgotten-password flow, for MK_HALOFN
     * only: CT, IT and PROD resolve, and ST and DEV throw. CCID has its own case that throws with
     * a dedicated message, and other projects hit default.
     */
    @Override
    public String Endpoint4FNForgotPwdSendVerifyOTP() {
        // Left unassigned so the compiler checks that each MK_HALOFN branch reaching the break
        // stores a URL.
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
                    // Example: MK_HALOFN with PROD stores getHALOFN_ForgetPasswordOTP_PROD().
                    res = GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOFN_ForgetPasswordOTP_PROD();
                } else {
                    // PREPROD or a null xEnv for MK_HALOFN.
                    throw new IllegalArgumentException("invalid Environment in SendVerifyOTP");
                }

                // Reached after the CT, IT or PROD assignment.
                break;

            // CCID gets a specific message; deleting this case would still throw
            // IllegalArgumentException, only through default with the generic text.
            case CCID:
                throw new IllegalArgumentException("CCID is not supported in OTP now");


            default:
                // MK_HALOE, MK_HALOC and projects without a case end here.
                throw new IllegalArgumentException("invalid ProjectId in SendVerifyOTP");
        }

        return res;
    }

    /**
     * Chooses the URL that applies a new password in the forgotten-password flow, with the same
     * shape as Endpoint4FNForgotPwdSendVerifyOTP. MK_HALOFN resolves for CT, IT and PROD and
     * throws for ST and DEV, CCID throws with its own message, and other projects hit default.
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
                    // Example: MK_HALOFN with IT stores getHALOFN_ForgetPasswordApplyChange_IT().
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

                // Reached after the CT, IT or PROD assignment.
                break;

            // The separate CCID case only changes the exception text; the outcome is the same
            // IllegalArgumentException.
            case CCID:
                throw new IllegalArgumentException("CCID is not supported in FNForgotPwdApplyChange now");


            default:
                // MK_HALOE, MK_HALOC and projects without a case end here.
                throw new IllegalArgumentException("invalid ProjectId in FNForgotPwdApplyChange");
        }

        return res;
    }

    /**
     * Chooses the certificate password-authentication URL for MK_HALOE and MK_HALOC. MK_HALOE
     * returns certAuth getters for CT, ST, DEV and PROD, and MK_HALOC returns authorize getters
     * for DEV, PREPROD and IT. An environment that does not return inside its case leaves through
     * res = null, so these pairs give null rather than an exception. Other projects throw at
     * default.
     */
    @Override
    public String Endpoint4CertPassWDAuthentication() {
        // Assigned only on the fallback paths; each URL is returned directly from inside the
        // chains.
        String res;

        switch (HaloXCommonCore.mProjectId) {
            case MK_HALOE:
                if (XEnv.CT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOE_certAuthsvc_CT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    // Example: MK_HALOE with CT returns getHALOE_certAuth_CT(). This chain has no
                    // IT test.
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOE_certAuth_CT();
                } else if (XEnv.ST.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOE_certAuthsvc_IT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOE_certAuth_ST();
                } else if (XEnv.DEV.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOE_certAuthsvc_DEV3;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    // DEV for MK_HALOE maps to getHALOE_certAuth_DEV3().
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOE_certAuth_DEV3();
                } else if (XEnv.PROD.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOE_certAuthsvc_PROD' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOE_certAuth_PROD();
                }
                // Reached by MK_HALOE with IT, PREPROD or a null xEnv; the null is returned after
                // the switch.
                res = null;
                break;
            // MK_HALOC reads the same authorize getters that its cases in
            // Endpoint4AAIDPassWDAuthentication and Endpoint4DeviceAuthentication use for DEV,
            // PREPROD and IT.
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
                // Reached by an MK_HALOC environment that has not returned above, including PROD
                // and a null xEnv, and ends in a null result.
                res = null;
                break;
            default:
                // CCID, MK_HALOFN and projects without a case throw; a null mProjectId has already
                // thrown NullPointerException at the switch.
                throw new IllegalArgumentException("invalid ProjectId in CertPassWDAuth");
        }

        // Only the fallback null from either case arrives here.
        return res;
    }

    /**
     * Chooses the token URL for a certificate-based code exchange, for MK_HALOE only. CT, ST, DEV
     * and PROD return their certAuthAccessToken getters, DEV through the DEV3 getter. Other
     * environments break out and yield null, while other projects throw at default.
     */
    @Override
    public String Endpoint4LoadAccessTokenByCertCode() {
        switch (HaloXCommonCore.mProjectId) {
            case MK_HALOE:
                if (XEnv.CT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(),"please add a Field : 'private String HALOE_certAuthAccessToken_CT' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    // Example: MK_HALOE with CT returns getHALOE_certAuthAccessToken_CT().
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
            default:
                // Every project other than MK_HALOE throws here.
                throw new IllegalArgumentException("invalid ProjectId in LoadAccessTokenByCertCode");
        }
        // Reached from MK_HALOE with IT, PREPROD or a null xEnv; those callers get null rather
        // than an exception.
        return null;
    }

    /**
     * Chooses the certificate EAP password-authentication URL for MK_HALOE only: CT, ST, DEV and
     * PROD resolve, DEV through the DEV3 getter. Unlike Endpoint4LoadAccessTokenByCertCode, an
     * untested environment throws here instead of returning null.
     */
    @Override
    public String Endpoint4CertEapPassWDAuthentication() {
        // No statement follows the switch; the method still compiles because each path inside it
        // returns or throws.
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
                    // Example: MK_HALOE with DEV returns getHALOE_certEapAuth_DEV3().
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOE_certEapAuth_DEV3();
                } else if (XEnv.PROD.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(),"please add a Field : 'private String HALOE_certEapAuth_PROD' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOE_certEapAuth_PROD();
                } else {
                    // IT, PREPROD or a null xEnv for MK_HALOE.
                    throw new IllegalArgumentException("invalid Environment in CertEapPassWDAuthentication");
                }
            default:
                // Reached by every project other than MK_HALOE; the MK_HALOE case cannot fall into
                // this label because its chain returns or throws.
                throw new IllegalArgumentException("invalid ProjectId in CertEapPassWDAuthentication");
        }
    }

    /**
     * Chooses the PIN-update URL for MK_HALOE, separate from Endpoint4UpdatelPin, which covers
     * CCID and MK_HALOFN. CT, ST and PROD return a URL, and DEV returns null after logging. IT,
     * PREPROD or a null xEnv throw.
     */
    @Override
    public String Endpoint4UpdatePin() {
        switch (HaloXCommonCore.mProjectId) {
            case MK_HALOE:
                if (XEnv.CT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(),"please add a Field : 'private String HALOE_updatePin_CT' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    // Example: MK_HALOE with CT returns getHALOE_updatePin_CT().
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOE_updatePin_CT();
                } else if (XEnv.ST.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(),"please add a Field : 'private String HALOE_updatePin_ST' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOE_updatePin_ST();
                } else if (XEnv.DEV.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(),"please add a Field : 'private String HALOE_updatePin_DEV3' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    // DEV logs the hint but returns null without reading the holder, so a DEV
                    // caller receives null rather than a URL or an exception.
                    return null;
                } else if (XEnv.PROD.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(),"please add a Field : 'private String HALOE_updatePin_PROD' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOE_updatePin_PROD();
                } else {
                    // IT, PREPROD or a null xEnv for MK_HALOE.
                    throw new IllegalArgumentException("invalid Environment in Endpoint4UpdatePin");
                }
            default:
                // Every project other than MK_HALOE throws here.
                throw new IllegalArgumentException("invalid ProjectId in Endpoint4UpdatePin");
        }
    }

    /**
     * Chooses the access-token revoke URL for MK_HALOFN only: CT, IT and PROD return the revoke_AT
     * getters, and ST and DEV throw. These getters are separate from the revoke getters read by
     * Endpoint4FirstNetRevoke, so the two methods can return different URLs.
     */
    @Override
    public String Endpoint4FirstNetRevokeAccessToken() {
        // The chain tests DEV before IT, unlike the earlier methods in this class; since each test
        // compares against a distinct constant, the order does not change which branch runs.
        switch (HaloXCommonCore.mProjectId) {
            case MK_HALOFN:
                if (XEnv.CT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(),"please add a Field : 'private String HALOFN_revoke_AT_CT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOFN_revoke_AT_CT();
                } else if (XEnv.ST.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(),"please add a Field : 'private String HALOFN_revoke_AT_ST;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    throw new IllegalArgumentException("ST is invalid Environment in Endpoint4FirstNetRevokeAccessToken");
                } else if (XEnv.DEV.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(),"please add a Field : 'private String HALOFN_revoke_AT_DEV;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    throw new IllegalArgumentException("DEV is invalid Environment in Endpoint4FirstNetRevokeAccessToken");
                } else if (XEnv.IT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(),"please add a Field : 'private String HALOFN_revoke_AT_IT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    // Example: MK_HALOFN with IT returns getHALOFN_revoke_AT_IT().
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOFN_revoke_AT_IT();
                } else if (XEnv.PROD.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(),"please add a Field : 'private String HALOFN_revoke_AT_PROD;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOFN_revoke_AT_PROD();
                } else {
                    // PREPROD or a null xEnv for MK_HALOFN.
                    throw new IllegalArgumentException("invalid Environment in FirstNetRevokeAccessToken");
                }
            default:
                // Every project other than MK_HALOFN throws here.
                throw new IllegalArgumentException("invalid ProjectId in FirstNetRevokeAccessToken");
        }
    }

    /**
     * Chooses the secret-key URL for MK_HALOE only. CT, ST, DEV and PROD return the HALOE
     * secretKey getters, DEV through the DEV3 getter, and IT throws. PREPROD or a null xEnv
     * reaches the else and throws, and other projects hit default.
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
                    // Example: MK_HALOE with DEV returns getHALOE_secretKey_DEV3().
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOE_secretKey_DEV3();
                } else if (XEnv.IT.equals(HaloXCommonCore.xEnv)) {
                    //it is not supported in Halo Energy
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(),"please add a Field : 'private String getHALOE_secretKey_IT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    throw new IllegalArgumentException("IT is invalid Environment in EndPoint4SecretKey");
                } else if (XEnv.PROD.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(),"please add a Field : 'private String EndPoint4SecretKey_PROD;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOE_secretKey_PROD();
                } else {
                    // PREPROD or a null xEnv for MK_HALOE.
                    throw new IllegalArgumentException("invalid Environment in EndPoint4SecretKey");
                }
            default:
                // Every project other than MK_HALOE throws here.
                throw new IllegalArgumentException("invalid ProjectId in EndPoint4SecretKey");
        }
    }

    /***
     * Upate Device Info Endpoints
     * */
    @Override
    public String EndPoint4UpdateDeviceInfo() {
        // MK_HALOFN and MK_HALOE follow the same pattern: CT, ST, DEV and PROD resolve, DEV
        // through each project's DEV3 getter, and IT throws. CCID and MK_HALOC reach default, and
        // a null mProjectId throws NullPointerException at this switch.
        switch (HaloXCommonCore.mProjectId) {
            // This is the one method in the class where MK_HALOFN with ST returns a URL,
            // getHALOFN_updateDeviceInfo_ST().
            case MK_HALOFN:
                if (XEnv.CT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(),"please add a Field : 'private String HALOFN_updateDeviceInfo_CT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOFN_updateDeviceInfo_CT();
                } else if (XEnv.ST.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(),"please add a Field : 'private String HALOFN_updateDeviceInfo_ST;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOFN_updateDeviceInfo_ST();
                } else if (XEnv.DEV.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(),"please add a Field : 'private String HALOFN_updateDeviceInfo_DEV3;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    // Example: MK_HALOFN with DEV returns getHALOFN_updateDeviceInfo_DEV3().
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOFN_updateDeviceInfo_DEV3();
                } else if (XEnv.IT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(),"please add a Field : 'private String HALOFN_updateDeviceInfo_IT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");

                    // IT throws for MK_HALOFN after its hint is logged.
                    throw new IllegalArgumentException("IT is invalid Environment in EndPoint4UpdateDeviceInfo");
                } else if (XEnv.PROD.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(),"please add a Field : 'private String HALOFN_updateDeviceInfo_PROD;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOFN_updateDeviceInfo_PROD();
                } else {
                    throw new IllegalArgumentException("invalid Environment in UpdateDeviceInfo");
                }
            // MK_HALOE follows the same layout with its updateDeviceInfo getters.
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
                    // PREPROD or a null xEnv for MK_HALOE.
                    throw new IllegalArgumentException("invalid Environment in UpdateDeviceInfo");
                }
            default:
                // CCID, MK_HALOC and projects without a case throw here.
                throw new IllegalArgumentException("invalid ProjectId in UpdateDeviceInfo");
        }
    }

    /**
     * Chooses the common-logging URL. MK_HALOFN resolves for CT and PROD and throws for ST, IT and
     * DEV. MK_HALOE resolves for CT, ST, DEV and PROD and throws for IT. CCID and MK_HALOC hit
     * default.
     */
    @Override
    public String EndPoint4CommonLogging() {
        // The initial null is never returned: each branch that reaches a break assigns retStr, and
        // the rest throw.
        String retStr = null;
        switch (HaloXCommonCore.mProjectId) {
            case MK_HALOFN:
                if (XEnv.CT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOFN_commonLogging_CT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    retStr = GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOFN_commonLogging_CT();
                } else if (XEnv.ST.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOFN_commonLogging_ST;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    throw new IllegalArgumentException("ST is invalide in EndPoint4CommonLogging for ");
                } else if (XEnv.IT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOFN_commonLogging_IT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    throw new IllegalArgumentException("IT is invalide in EndPoint4CommonLogging for ");
                } else if (XEnv.DEV.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOFN_commonLogging_DEV;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    throw new IllegalArgumentException("DEV is invalide in EndPoint4CommonLogging for ");
                } else if (XEnv.PROD.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOFN_commonLogging_PROD;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    // Example: MK_HALOFN with PROD stores getHALOFN_commonLogging_PROD().
                    retStr = GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOFN_commonLogging_PROD();
                } else {
                    throw new IllegalArgumentException("invalid Environment in CommonLogging");
                }
                // Reached after the CT or PROD assignment.
                break;
            case MK_HALOE:
                if (XEnv.CT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOE_commonLogging_CT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    retStr = GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOE_commonLogging_CT();
                } else if (XEnv.ST.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOE_commonLogging_ST;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    retStr = GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOE_commonLogging_ST();
                } else if (XEnv.IT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOE_commonLogging_IT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    throw new IllegalArgumentException("IT is invalid in EndPoint4CommonLogging for ");
                } else if (XEnv.DEV.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOE_commonLogging_DEV;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    // DEV for MK_HALOE maps to the DEV3 logging getter,
                    // getHALOE_commonLogging_DEV3().
                    retStr = GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOE_commonLogging_DEV3();
                } else if (XEnv.PROD.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOE_commonLogging_PROD;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    retStr = GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOE_commonLogging_PROD();
                } else {
                    throw new IllegalArgumentException("invalid Environment in CommonLogging");
                }
                // Reached after a CT, ST, DEV or PROD assignment.
                break;
            default:
                // CCID, MK_HALOC and projects without a case throw here.
                throw new IllegalArgumentException("invalid ProjectId in CommonLogging");
        }

        return retStr;
    }

    /**
     * Chooses the self-approval push URL for MK_HALOE only. CT, ST, DEV and PROD resolve, DEV
     * through the DEV3 getter, IT throws, and PREPROD or a null xEnv reaches the else and throws.
     * Other projects hit default.
     */
    @Override
    public String EndPoint4SelfApprovalPush() {
        // Every path to the return assigns retStr, so its initial null is never what callers
        // receive.
        String retStr = null;
        switch (HaloXCommonCore.mProjectId) {
            case MK_HALOE:
                if (XEnv.CT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOE_selfApprovalPush_CT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    retStr = GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOE_selfApprovalPush_CT();
                } else if (XEnv.ST.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOE_selfApprovalPush_ST;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    retStr = GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOE_selfApprovalPush_ST();
                } else if (XEnv.IT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOE_selfApprovalPush_IT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    // IT is rejected for MK_HALOE.
                    throw new IllegalArgumentException("IT is invalid in EndPoint4CommonLogging for ");
                } else if (XEnv.DEV.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOE_selfApprovalPush_DEV3;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    // Example: MK_HALOE with DEV stores getHALOE_selfApprovalPush_DEV3().
                    retStr = GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOE_selfApprovalPush_DEV3();
                } else if (XEnv.PROD.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOE_selfApprovalPush_PROD;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    retStr = GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOE_selfApprovalPush_PROD();
                } else {
                    throw new IllegalArgumentException("invalid Environment in EndPoint4SelfApprovalPush");
                }
                // Reached after a CT, ST, DEV or PROD assignment.
                break;
            default:
                throw new IllegalArgumentException("invalid ProjectId in EndPoint4SelfApprovalPush");
        }

        return retStr;
    }

    /**
     * Chooses the push-polling URL for MK_HALOE only, with the same environment set as
     * EndPoint4SelfApprovalPush. CT, ST, DEV and PROD resolve, DEV through the DEV3 getter, and
     * IT, PREPROD or a null xEnv throw.
     */
    @Override
    public String EndPoint4SelfPushPolling() {
        // As in the push method above, every path to the return assigns this or throws, so the
        // initial null is not returned.
        String retStr = null;
        switch (HaloXCommonCore.mProjectId) {
            case MK_HALOE:
                if (XEnv.CT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOE_selfPushPolling_CT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    retStr = GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOE_selfPushPolling_CT();
                } else if (XEnv.ST.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOE_selfPushPolling_ST;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    retStr = GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOE_selfPushPolling_ST();
                } else if (XEnv.IT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOE_selfPushPolling_IT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    // IT is rejected for MK_HALOE.
                    throw new IllegalArgumentException("IT is invalid in EndPoint4CommonLogging for ");
                } else if (XEnv.DEV.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOE_selfPushPolling_DEV3;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    retStr = GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOE_selfPushPolling_DEV3();
                } else if (XEnv.PROD.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOE_selfPushPolling_PROD;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    // Example: MK_HALOE with PROD stores getHALOE_selfPushPolling_PROD().
                    retStr = GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOE_selfPushPolling_PROD();
                } else {
                    throw new IllegalArgumentException("invalid Environment in EndPoint4SelfPushPolling");
                }
                // Reached after a CT, ST, DEV or PROD assignment.
                break;
            default:
                // Every project other than MK_HALOE throws here.
                throw new IllegalArgumentException("invalid ProjectId in EndPoint4SelfPushPolling");
        }

        return retStr;
    }

    /**
     * Chooses the SnapApi URL from the environment alone. mProjectId is not read, so every project
     * gets the same result for a given xEnv: CT and PROD return a URL, and every other value
     * leaves the switch to throw UnsupportedOperationException.
     */
    @Override
    public String EndPoint4SnapApi() {
        // Switching directly on xEnv means a null environment throws NullPointerException here,
        // where the other methods' equals tests would route null to an else branch.
        switch (HaloXCommonCore.xEnv) {
            case CT:
                LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String CCID_SnapApi_CT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                // Example: xEnv CT returns get_SnapApi_CT() whatever the project is.
                return GlobalUniqueEndpointsHolder.getEndpointHolder().get_SnapApi_CT();

            case PROD:
                LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String CCID_SnapApi_PROD;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                return GlobalUniqueEndpointsHolder.getEndpointHolder().get_SnapApi_PROD();
        }
        // ST, IT, DEV, PREPROD and any other value exit the switch to this throw. It raises
        // UnsupportedOperationException rather than the IllegalArgumentException used elsewhere,
        // so callers catching only the latter will not catch it.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Chooses the consent URL for MK_HALOFN only. CT and PROD resolve, ST, IT and DEV throw, and
     * PREPROD or a null xEnv reaches the else. Other projects hit default.
     */
    @Override
    public String Endpoint4Consent() {
        // Each path to the return assigns this or throws, so the initial null is not returned.
        String retStr = null;
        switch (HaloXCommonCore.mProjectId) {
            case MK_HALOFN:
                if (XEnv.CT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOFN_Consent_CT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    // Example: MK_HALOFN with CT stores getHALOFN_Consent_CT().
                    retStr = GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOFN_Consent_CT();
                } else if (XEnv.ST.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOFN_Consent_ST;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    throw new IllegalArgumentException("ST is invalide in EndPoint4Consent for ");
                } else if (XEnv.IT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOFN_Consent_IT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    throw new IllegalArgumentException("IT is invalide in EndPoint4Consent for ");
                } else if (XEnv.DEV.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOFN_Consent_DEV;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    throw new IllegalArgumentException("DEV is invalide in EndPoint4Consent for ");
                } else if (XEnv.PROD.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOFN_Consent_PROD;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    retStr = GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOFN_Consent_PROD();
                } else {
                    throw new IllegalArgumentException("invalid Environment in Consent");
                }
                // Reached after the CT or PROD assignment.
                break;
            default:
                // Every project other than MK_HALOFN throws here.
                throw new IllegalArgumentException("invalid ProjectId in Consent");
        }

        return retStr;
    }

    /**
     * Chooses the URL listing consented applications, for MK_HALOFN only, using the Consented_APP
     * getters for CT and PROD. ST, IT and DEV throw and other projects hit default, the same
     * environment set as Endpoint4Consent.
     */
    @Override
    public String EndPoint4ConsentedAppList() {
        String retStr = null;
        switch (HaloXCommonCore.mProjectId) {
            case MK_HALOFN:
                if (XEnv.CT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOFN_Consented_APP_CT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    // Example: MK_HALOFN with CT stores getHALOFN_Consented_APP_CT().
                    retStr = GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOFN_Consented_APP_CT();
                } else if (XEnv.ST.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOFN_Consent_ST;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    throw new IllegalArgumentException("ST is invalide in EndPoint4Consent for ");
                } else if (XEnv.IT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOFN_Consent_IT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    throw new IllegalArgumentException("IT is invalide in EndPoint4Consent for ");
                } else if (XEnv.DEV.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOFN_Consent_DEV;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    throw new IllegalArgumentException("DEV is invalide in EndPoint4Consent for ");
                } else if (XEnv.PROD.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOFN_Consented_APP_PROD;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    retStr = GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOFN_Consented_APP_PROD();
                } else {
                    throw new IllegalArgumentException("invalid Environment in Consent");
                }
                // Reached after the CT or PROD assignment.
                break;
            default:
                // Every project other than MK_HALOFN throws here.
                throw new IllegalArgumentException("invalid ProjectId in Consent");
        }

        return retStr;

    }


    /**
     * Chooses the pending-push URL for MK_HALOE only: CT, PROD, ST and DEV store a URL, DEV
     * through the DEV3 getter. There is no else, so IT, PREPROD or a null xEnv leave retStr at its
     * initial null, which is returned. Other projects throw at default.
     */
    @Override
    public String EndPoint4PendingPush() {
        // Unlike the similar methods, this initial null is reachable: it becomes the result for
        // MK_HALOE environments not tested below.
        String retStr = null;
        switch (HaloXCommonCore.mProjectId) {
            case MK_HALOE:
                if (XEnv.CT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOE_pendingPush_CT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    retStr = GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOE_pendingPush_CT();
                } else if (XEnv.PROD.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOE_pendingPush_PROD;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    retStr = GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOE_pendingPush_PROD();
                } else if (XEnv.ST.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOE_pendingPush_ST;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    retStr = GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOE_pendingPush_ST();
                } else if (XEnv.DEV.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOE_pendingPush_DEV3;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    // Example: MK_HALOE with DEV stores getHALOE_pendingPush_DEV3().
                    retStr = GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOE_pendingPush_DEV3();
                }
                // Reached with a URL for the four tested environments and with null otherwise.
                break;
            default:
                // Every project other than MK_HALOE throws here.
                throw new IllegalArgumentException("invalid ProjectId in Consent");
        }

        return retStr;
    }

    /**
     * Chooses the device-registration URL for MK_HALOFN only. CT and PROD resolve, and every other
     * environment, including a null xEnv, throws. Other projects hit default.
     */
    @Override
    public String EndPoint4RegisterSFDevice() {
        // Each path to the return assigns this or throws, so the initial null is not returned.
        String retStr = null;
        switch (HaloXCommonCore.mProjectId) {
            case MK_HALOFN:
                if (XEnv.CT.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOFN_registerSFDevice_CT;' in @EndPointOverWriter based class to overwite this endpoint in debug version ");
                    retStr = GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOFN_registerSFDevice_CT();
                } else if (XEnv.PROD.equals(HaloXCommonCore.xEnv)) {
                    LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please add a Field : 'private String HALOFN_registerSFDevice_PROD;' in @EndPointOverWriter based class to overwite this endpoint in PROD version ");
                    // Example: MK_HALOFN with PROD stores getHALOFN_registerSFDevice_PROD().
                    retStr = GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOFN_registerSFDevice_PROD();
                } else {
                    throw new IllegalArgumentException("invalid Environment in Consent");
                }
                // Reached after the CT or PROD assignment.
                break;
            default:
                // Every project other than MK_HALOFN throws here.
                throw new IllegalArgumentException("invalid ProjectId in RegisterSFDevice");
        }

        return retStr;
    }

    /**
     * Returns null whatever mProjectId and xEnv hold, without reading them or the holder, so
     * callers receive no URL from this implementation.
     */
    @Override
    public String Endpoint4RequestToken() {
        return null;
    }
}
