/*
 * Request for a service status check that adds a check type, the secondary device's EID and its
 * ICCID list to the values kept by Request. Each added field can be set in the constructor or
 * replaced later by its setter, and none of them is validated here.
 */
package com.samsung.android.esimmanager.subscription.uimediator.message;

import com.samsung.android.esimmanager.subscription.uimediator.message.data.CheckServiceType;

import java.util.List;

public class CheckServiceStatusRequest extends Request {
	private CheckServiceType mType;
	private String mSecondaryDeviceEID;
	/**
	 * Held by reference from either the constructor or setSecondaryDeviceIccid, with no copy, and
	 * may be null; getSecondaryDeviceIccid returns it unchanged.
	 */
	private List<String> mSecondaryDeviceIccid;

	public void setSecondaryDeviceEID(final String secondaryDeviceEID) {
		mSecondaryDeviceEID = secondaryDeviceEID;
	}

	public void setSecondaryDeviceIccid(final List<String> secondaryDeviceIccid) {
		mSecondaryDeviceIccid = secondaryDeviceIccid;
	}

	public void setType(final CheckServiceType type) {
		mType = type;
	}

	public CheckServiceType getType() {
		return mType;
	}

	public String getSecondaryDeviceEID() {
		return mSecondaryDeviceEID;
	}

	public List<String> getSecondaryDeviceIccid() {
		return mSecondaryDeviceIccid;
	}

	/**
	 * The argument order differs from CheckDownloadInfoRequest: the type comes first, and the
	 * ICCID list sits between the EID and the model.
	 */
	public CheckServiceStatusRequest(
			final CheckServiceType type,
			final String secondaryDeviceImei,
			final String secondaryDeviceEID,
			final List<String> secondaryDeviceIccid,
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
		mType = type;
		mSecondaryDeviceEID = secondaryDeviceEID;
		mSecondaryDeviceIccid = secondaryDeviceIccid;
	}
}
