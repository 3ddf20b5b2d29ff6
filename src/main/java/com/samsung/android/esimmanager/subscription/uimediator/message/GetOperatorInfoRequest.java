/*
 * Request for operator information, keyed by a SIM slot and the primary MCC and MNC; unlike the
 * other requests it does not extend Request. Values come from the constructor or the setters, and
 * isValidRequest checks them.
 */
package com.samsung.android.esimmanager.subscription.uimediator.message;

import com.samsung.android.esimmanager.subscription.util.SubsLog;

public class GetOperatorInfoRequest {

	private int mSlotIndex;
	private String mPrimaryMcc;
	private String mPrimaryMnc;

	public void setPrimaryMcc(final String primaryMcc) {
		mPrimaryMcc = primaryMcc;
	}

	public void setPrimaryMnc(final String primaryMnc) {
		mPrimaryMnc = primaryMnc;
	}

	public void setSlotIndex(final int slotIndex) {
		mSlotIndex = slotIndex;
	}

	public GetOperatorInfoRequest(
			final int slotIndex, final String primaryMcc, final String primaryMnc) {
		mSlotIndex = slotIndex;
		mPrimaryMcc = primaryMcc;
		mPrimaryMnc = primaryMnc;
	}

	public int getSlotIndex() {
		return mSlotIndex;
	}

	public String getPrimaryMcc() {
		return mPrimaryMcc;
	}

	public String getPrimaryMnc() {
		return mPrimaryMnc;
	}

	/**
	 * Accepts only slot 0 or 1, then a non-empty MCC and a non-empty MNC, and stops at the first
	 * failure. For slot 2 it logs "incorrect slotIndex : 2" and returns false. Digits and length
	 * are not checked.
	 */
	public boolean isValidRequest() {
		if (mSlotIndex != 0 && mSlotIndex != 1) {
			SubsLog.d("incorrect slotIndex : " + mSlotIndex);
			return false;
		}
		if (mPrimaryMcc == null || mPrimaryMcc.isEmpty()) {
			SubsLog.d("incorrect primaryMcc");
			return false;
		}
		if (mPrimaryMnc == null || mPrimaryMnc.isEmpty()) {
			SubsLog.d("incorrect primaryMnc");
			return false;
		}
		return true;
	}
}
