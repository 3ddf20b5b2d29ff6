/*
 * Carries the inputs for a subscription change from the UI side: the change type, plus the
 * secondary device's ICCID list, IMSI and EID. The remaining device and authorization values are
 * handed to Request. isValidReqeust accepts the request only with a type, a non-empty IMEI and a
 * non-empty EID.
 */
package com.samsung.android.esimmanager.subscription.uimediator.message;

import com.samsung.android.esimmanager.subscription.uimediator.message.data.ChangeSubscriptionType;
import com.samsung.android.esimmanager.subscription.util.SubsLog;

import java.util.ArrayList;
import java.util.List;

public class ChangeSubscriptionRequest extends Request {
	private ChangeSubscriptionType mType;
	/**
	 * Stored as passed, with no copy, so later changes to the caller's list show through here; may
	 * be null.
	 */
	private List<String> mSecondaryDeviceIccid;
	private String mSecondaryDeviceImsi;
	private String mSecondaryDeviceEID;

	public List<String> getSecondaryDeviceIccid() {
		return mSecondaryDeviceIccid;
	}

	public String getSecondaryDeviceImsi() {
		return mSecondaryDeviceImsi;
	}

	public String getSecondaryDeviceEID() {
		return mSecondaryDeviceEID;
	}

	public ChangeSubscriptionRequest(
		final ChangeSubscriptionType type,
		final List<String> secondaryDeviceIccid,
		final String secondaryDeviceImsi,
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
		final String otpCode) {
		super(
			secondaryDeviceImei,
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
		mSecondaryDeviceIccid = secondaryDeviceIccid;
		mSecondaryDeviceImsi = secondaryDeviceImsi;
		mSecondaryDeviceEID = secondaryDeviceEID;
	}

	public ChangeSubscriptionType getType() {
		return mType;
	}

	/**
	 * Unlike getSecondaryDeviceIccid, this never returns null: a missing list is replaced by an
	 * empty ArrayList that stays in the field, so later calls to either getter return that same
	 * list.
	 */
	public List<String> getIccidList() {
		if (mSecondaryDeviceIccid == null) {
			mSecondaryDeviceIccid = new ArrayList<>();
		}
		return mSecondaryDeviceIccid;
	}

	/**
	 * Checks the type, then the IMEI field inherited from Request, then the EID, and returns false
	 * at the first failure after logging it. An empty string fails like null; the ICCID list and
	 * IMSI are not checked.
	 */
	public boolean isValidReqeust() {
		if (mType == null) {
			SubsLog.d("incorrect subscriptionType");
			return false;
		}
		if (mSecondaryDeviceImei == null || mSecondaryDeviceImei.isEmpty()) {
			SubsLog.d("incorrect secondaryDeviceIMEI");
			return false;
		}
		if (mSecondaryDeviceEID == null || mSecondaryDeviceEID.isEmpty()) {
			SubsLog.d("incorrect secondaryDeviceEID");
			return false;
		}
		return true;
	}
}
