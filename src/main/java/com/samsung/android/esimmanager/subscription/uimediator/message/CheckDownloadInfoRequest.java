/*
 * Request for download information that adds the secondary device's EID to the values kept by
 * Request; the other constructor arguments go straight to Request.
 */
package com.samsung.android.esimmanager.subscription.uimediator.message;

public class CheckDownloadInfoRequest extends Request {
	private String mSecondaryDeviceEID;

	/**
	 * Lets the EID be replaced after construction; no check is made, so null or empty is stored as
	 * given.
	 */
	public void setSecondaryDeviceEID(final String secondaryDeviceEID) {
		mSecondaryDeviceEID = secondaryDeviceEID;
	}

	public String getSecondaryDeviceEID() {
		return mSecondaryDeviceEID;
	}

	public CheckDownloadInfoRequest(
			final String secondaryDeviceImei,
			final String secondaryDeviceEID,
			final String secondaryDeviceModel,
			final String secondaryDeviceSwVersion,
			final String authorizationCode,
			final String accessToken,
			final String openIdState,
			final String esAddress,
			final String redirectUrl,
			final String msisdn,
			final String otpCode,
			final Boolean lastPolling) {
		super(secondaryDeviceImei,
				secondaryDeviceModel,
				secondaryDeviceSwVersion,
				authorizationCode,
				accessToken,
				openIdState,
				esAddress,
				redirectUrl,
				msisdn,
				otpCode);
		mSecondaryDeviceEID = secondaryDeviceEID;
	}
}
