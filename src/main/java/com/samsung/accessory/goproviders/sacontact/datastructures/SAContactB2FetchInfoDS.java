/*
 * Plain mutable holder for one fetch exchange. A constructor sets the reason flag and a from/to
 * timestamp range, setIndex attaches an index string, and setFetchedInfo records the amount and
 * acknowledgement timestamp once the fetch is done.
 */
package com.samsung.accessory.goproviders.sacontact.datastructures;

public class SAContactB2FetchInfoDS {
	public static final int FLAG_SENDING_BODY = 1;
	public static final int FLAG_SENDING_LAST_FRAGMENT = 0;
	public static final int FLAG_SENDING_FAKE_QUERY = 2;
	public static final int FLAG_NOTHING_CHANGED = 3;

	public int mReason;
	public long mTimeStamp_from;
	public long mTimeStamp_to;
	public String mIndex;
	
	public long mTimeStampAck;
	public int mAmount;
	
	public SAContactB2FetchInfoDS(){
		mReason = FLAG_SENDING_LAST_FRAGMENT;
		mTimeStamp_from = 0;
		mTimeStamp_to = 0;
		mIndex = null;
		
		mTimeStampAck = 0;
		mAmount = 0;
	}
	
	/**
	 * mIndex is not assigned here, so it stays null until setIndex is called.
	 */
	public SAContactB2FetchInfoDS(int reason, long from, long to){
		mReason = reason;
		mTimeStamp_from = from;
		mTimeStamp_to = to;
		
		mTimeStampAck = 0;
		mAmount = 0;
	}
	
	public void setIndex(String index){
		mIndex = index;
	}
	
	public void setFetchedInfo(int amount, long timeStampAck){
		mAmount = amount;
		mTimeStampAck = timeStampAck;
	}
	
}
