/*
 * Nine on/off flags for conditional watch-face items, mapped by Gson to snake_case keys, sent over
 * Binder as nine bytes, and exposed as a string-keyed map. The map is built from the flags on
 * first request and then reused, so the flags and the map can differ once the map is edited.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class ConditionalComplicationItem implements Parcelable {
	@SerializedName("finedust")
	private boolean mFineDust;

	@SerializedName("ultra_finedust")
	private boolean mUltraFineDust;

	@SerializedName("feeling_temperature")
	private boolean mFeelingTemperature;

	@SerializedName("wind_speed")
	private boolean mWindSpeed;

	@SerializedName("emails")
	private boolean mEmails;

	@SerializedName("messages")
	private boolean mMessages;

	@SerializedName("schedule")
	private boolean mSchedule;

	@SerializedName("stress")
	private boolean mStress;

	@SerializedName("phone")
	private boolean mPhone;

	/**
	 * Cache behind getHashMap. writeToParcel does not write it, so an unparceled copy starts with
	 * it null and rebuilds it from the flags.
	 */
	private HashMap<String, Boolean> mConditionalComplicationHashMap;

	/**
	 * The argument order matches the field order: fine dust, ultra fine dust, feeling temperature,
	 * wind speed, emails, messages, schedule, stress, phone. Nine adjacent booleans are easy to
	 * pass in the wrong slot.
	 */
	public ConditionalComplicationItem(boolean finedust, boolean ultafinddust, boolean feelingTemperatureText, boolean windSpeed, boolean emails, boolean messages, boolean schedule, boolean stress, boolean phone) {
		mFineDust = finedust;
		mUltraFineDust = ultafinddust;
		mFeelingTemperature = feelingTemperatureText;
		mWindSpeed = windSpeed;
		mEmails = emails;
		mMessages = messages;
		mSchedule = schedule;
		mStress = stress;
		mPhone = phone;
	}

	public ConditionalComplicationItem() {
		mFineDust = false;
		mUltraFineDust = false;
		mFeelingTemperature = false;
		mWindSpeed = false;
		mEmails = false;
		mMessages = false;
		mSchedule = false;
		mStress = false;
		mPhone = false;
	}

	/**
	 * Reads nine bytes in the same fixed order writeToParcel uses; any non-zero byte counts as
	 * true.
	 */
	protected ConditionalComplicationItem(Parcel in) {
		mFineDust = in.readByte() != 0;
		mUltraFineDust = in.readByte() != 0;
		mFeelingTemperature = in.readByte() != 0;
		mWindSpeed = in.readByte() != 0;
		mEmails = in.readByte() != 0;
		mMessages = in.readByte() != 0;
		mSchedule = in.readByte() != 0;
		mStress = in.readByte() != 0;
		mPhone = in.readByte() != 0;
	}

	public static final Creator<ConditionalComplicationItem> CREATOR = new Creator<ConditionalComplicationItem>() {
		@Override
		public ConditionalComplicationItem createFromParcel(Parcel in) {
			return new ConditionalComplicationItem(in);
		}

		@Override
		public ConditionalComplicationItem[] newArray(int size) {
			return new ConditionalComplicationItem[size];
		}
	};

	/**
	 * Creates the map if it is absent and fills it only while it is empty, using the same keys as
	 * the Gson names. The same map object is returned each time, so a caller that changes a value
	 * keeps the change. A caller that clears the map gets it refilled from the flags on the next
	 * call.
	 */
	public HashMap<String, Boolean> getHashMap() {
		if (mConditionalComplicationHashMap == null) {
			mConditionalComplicationHashMap = new HashMap<>();
		}
		if (mConditionalComplicationHashMap.isEmpty()) {
			mConditionalComplicationHashMap.put("finedust", mFineDust);
			mConditionalComplicationHashMap.put("ultra_finedust", mUltraFineDust);
			mConditionalComplicationHashMap.put("feeling_temperature", mFeelingTemperature);
			mConditionalComplicationHashMap.put("wind_speed", mWindSpeed);
			mConditionalComplicationHashMap.put("emails", mEmails);
			mConditionalComplicationHashMap.put("messages", mMessages);
			mConditionalComplicationHashMap.put("schedule", mSchedule);
			mConditionalComplicationHashMap.put("stress", mStress);
			mConditionalComplicationHashMap.put("phone", mPhone);
		}
		return mConditionalComplicationHashMap;
	}

	@Override
	public String toString() {
		String finedust = "  finedust : " + mFineDust;
		String ultra_finedust = "  ultra_finedust : " + mUltraFineDust;
		String feeling_temperature = "  feeling_temperature : " + mFeelingTemperature;
		String wind_speed = "  wind_speed : " + mWindSpeed;
		String emails = "  emails : " + mEmails;
		String messages = "  messages : " + mMessages;
		String schedule = "  schedule : " + mSchedule;
		String stress = "  stress : " + mStress;
		String phone = "  phone : " + mPhone;
		return finedust + ultra_finedust + feeling_temperature + wind_speed + emails + messages + schedule + stress + phone;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes each flag as one byte, 1 or 0, in the order the Parcel constructor reads them; a new
	 * flag must go at the same position on both sides.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByte((byte) (mFineDust ? 1 : 0));
		dest.writeByte((byte) (mUltraFineDust ? 1 : 0));
		dest.writeByte((byte) (mFeelingTemperature ? 1 : 0));
		dest.writeByte((byte) (mWindSpeed ? 1 : 0));
		dest.writeByte((byte) (mEmails ? 1 : 0));
		dest.writeByte((byte) (mMessages ? 1 : 0));
		dest.writeByte((byte) (mSchedule ? 1 : 0));
		dest.writeByte((byte) (mStress ? 1 : 0));
		dest.writeByte((byte) (mPhone ? 1 : 0));
	}
}
