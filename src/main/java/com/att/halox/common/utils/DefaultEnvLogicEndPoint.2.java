package com.att.halox.common.utils;

import com.att.halox.common.base.HaloXCommonCore;
import com.att.halox.common.beans.XEnv;

/**
 * Resolves endpoint URLs from two process-wide settings, HaloXCommonCore.mProjectId and
 * HaloXCommonCore.xEnv. Every branch either returns a value from the shared endpoint holder or
 * throws IllegalArgumentException, and nothing is cached, so a change to either setting affects
 * the next call.
 */
class DefaultEnvLogicEndPoint implements EnvLogicEndPoint {

	/**
	 * Supported pairs are CCID and MK_HALOFN with CT, IT or PROD, and MK_HALOE with CT, DEV or
	 * PROD. Every other pair throws IllegalArgumentException.
	 */
	@Override
	public String Endpoint4XIDPinAuthentication() {
		// The case labels are unqualified enum constants. A null mProjectId therefore throws
		// NullPointerException at this switch, not the IllegalArgumentException from default.
		switch (HaloXCommonCore.mProjectId) {
		case CCID:
			// The constant is the receiver of equals, so a null xEnv matches no branch and reaches
			// the final else, which throws IllegalArgumentException.
			if (XEnv.CT.equals(HaloXCommonCore.xEnv)) {
				// The debug message is logged before the return or throw in every branch, so it
				// also appears for the environments that are rejected.
				LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please "
						+ "add a Field : 'private String CCID_authsvc_CT;' in "
						+ "@EndPointOverWriter based class to overwite this endpoint in debug version ");
				return GlobalUniqueEndpointsHolder.getEndpointHolder().getCCID_authsvc_CT();

			} else if (XEnv.ST.equals(HaloXCommonCore.xEnv)) {
				LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please "
						+ "add a Field : 'private String CCID_authsvc_ST;' in "
						+ "@EndPointOverWriter based class to overwite this endpoint in debug version ");
				throw new IllegalArgumentException("ST" +
						" is invalid Environment in " +
						"XIDPinAuthentication");

			} else if (XEnv.IT.equals(HaloXCommonCore.xEnv)) {
				LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please "
						+ "add a Field : 'private String CCID_authsvc_IT;' in "
						+ "@EndPointOverWriter based class to overwite this endpoint in debug version ");
				return GlobalUniqueEndpointsHolder.getEndpointHolder().getCCID_authsvc_IT();

			} else if (XEnv.DEV.equals(HaloXCommonCore.xEnv)) {
				LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please "
						+ "add a Field : 'private String CCID_authsvc_DEV;' in "
						+ "@EndPointOverWriter based class to overwite this endpoint in debug version ");
				throw new IllegalArgumentException("DEV" + " is invalid" +
						" Environment in " +
						"XIDPinAuthentication");

			} else if (XEnv.PROD.equals(HaloXCommonCore.xEnv)) {
				LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please "
						+ "add a Field : 'private String CCID_authsvc_PROD;' in "
						+ "@EndPointOverWriter based class to overwite this endpoint in debug version ");
					return GlobalUniqueEndpointsHolder.getEndpointHolder().getCCID_authsvc_PROD();

			} else {
				throw new IllegalArgumentException("invalid" +
						" Environment in XIDPinAuthentication");
			}
		// No case has a break, because every if/else chain ends in a return or throw. A new branch
		// that does neither would fall through into the next project's case.
		case MK_HALOFN:
			if (XEnv.CT.equals(HaloXCommonCore.xEnv)) {
				LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please "
						+ "add a Field : 'private String HALOFN_authsvc_CT;' in " +
						"@EndPointOverWriter based class to overwite this endpoint in debug version ");
				return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOFN_authsvc_CT();

			} else if (XEnv.ST.equals(HaloXCommonCore.xEnv)) {
				LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please "
						+ "add a Field : 'private String HALOFN_authsvc_ST;' in " +
						"@EndPointOverWriter based class to overwite this endpoint in debug version ");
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
					return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOFN_authsvc_PROD();
			} else {
				throw new IllegalArgumentException("invalid" +
						" Environment in XIDPinAuthentication");
			}

		// For this project DEV is accepted and returns the DEV3 getter, while ST and IT are
		// rejected.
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
				throw new IllegalArgumentException("IT" + " is invalid " +
						"Environment in EapAuthentication");

			} else if (XEnv.DEV.equals(HaloXCommonCore.xEnv)) {
				LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please "
						+ "add a Field : 'private String HALOE_authsvc_DEV;' in " +
						"@EndPointOverWriter based class to overwite this endpoint in debug version ");
				return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOE_authorize_DEV3();

			} else if (XEnv.PROD.equals(HaloXCommonCore.xEnv)) {
				LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please "
						+ "add a Field : 'private String HALOE_authsvc_PROD;' in " +
						"@EndPointOverWriter based class to overwite this endpoint in debug version ");
				return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOE_authorize_PROD();

			} else {
				throw new IllegalArgumentException("invalid Environment in " +
						"DeviceAuthentication");
			}
        // Reached for any project ID not listed above.
        default:
            throw new IllegalArgumentException("invalid ProjectId in " +
                    "XIDPinAuthentication");
		}
	}

    /**
     * Supported pairs are CCID with CT, ST or IT, and MK_HALOFN with CT, IT or PROD. MK_HALOE has
     * no case here, so it reaches default and throws.
     */
    @Override
	public String Endpoint4loadAccessTokenByIPW() {
		switch (HaloXCommonCore.mProjectId) {
		// For CCID, DEV and PROD throw while ST returns an endpoint. This is the reverse of
		// MK_HALOFN below, where ST throws and PROD returns.
		case CCID:
			if (XEnv.CT.equals(HaloXCommonCore.xEnv)) {
				LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please "
						+ "add a Field : 'private String CCID_token_POC;' in " +
						"@EndPointOverWriter based class to overwite this endpoint in debug version ");
				return GlobalUniqueEndpointsHolder.getEndpointHolder().getCCID_token_CT();

			} else if (XEnv.ST.equals(HaloXCommonCore.xEnv)) {
				LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please "
						+ "add a Field : 'private String CCID_token_POC;' in " +
						"@EndPointOverWriter based class to overwite this endpoint in debug version ");
				return GlobalUniqueEndpointsHolder.getEndpointHolder().getCCID_token_ST();

			} else if (XEnv.IT.equals(HaloXCommonCore.xEnv)) {
					LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please "
							+ "add a Field : 'private String CCID_token_POC;' in " +
							"@EndPointOverWriter based class to overwite this endpoint in debug version ");
					return GlobalUniqueEndpointsHolder.getEndpointHolder().getCCID_token_IT();

			} else if (XEnv.DEV.equals(HaloXCommonCore.xEnv)) {
				LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please "
						+ "add a Field : 'private String CCID_token_DEV;' in " +
						"@EndPointOverWriter based class to overwite this endpoint in debug version ");
				throw new IllegalArgumentException("DEV" +
						" is invalid Environment in loadAccessTokenByIPW");

			} else if (XEnv.PROD.equals(HaloXCommonCore.xEnv)) {
				LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please "
						+ "add a Field : 'private String CCID_token_PROD;' in " +
						"@EndPointOverWriter based class to overwite this endpoint in debug version ");
				throw new IllegalArgumentException("PROD" +
						" is invalid Environment in loadAccessTokenByIPW");

			} else {

				throw new IllegalArgumentException("invalid Environment in " +
						"AccessTokenByIPW");
			}
		case MK_HALOFN:
			if (XEnv.CT.equals(HaloXCommonCore.xEnv)) {
				LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please "
						+ "add a Field : 'private String HALOFN_token_CT;' in " +
						"@EndPointOverWriter based class to overwite this endpoint in debug version ");
				return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOFN_token_CT();

			} else if (XEnv.ST.equals(HaloXCommonCore.xEnv)) {
				LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please "
						+ "add a Field : 'private String HALOFN_token_ST;' in " +
						"@EndPointOverWriter based class to overwite this endpoint in debug version ");
				throw new IllegalArgumentException("it is" + " invalid Environment in loadAccessTokenByIPW");

			} else if (XEnv.IT.equals(HaloXCommonCore.xEnv)) {
				LogUtils.d(DefaultEnvLogicEndPoint.class.getSimpleName(), "please "
						+ "add a Field : 'private String HALOFN_token_IT;' in " +
						"@EndPointOverWriter based class to overwite this endpoint in debug version ");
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
				return GlobalUniqueEndpointsHolder.getEndpointHolder().getHALOFN_token_PROD();

			} else {

				throw new IllegalArgumentException("invalid Environment in " +
						"AccessTokenByIPW");
			}

		// Covers MK_HALOE as well as any unknown project ID. A null mProjectId throws
		// NullPointerException at the switch instead.
		default:
			throw new IllegalArgumentException("invalid ProjectId in " +
					"loadAccessTokenByIPW");
		}

	}

}
