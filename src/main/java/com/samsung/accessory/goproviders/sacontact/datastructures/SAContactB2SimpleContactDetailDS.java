/*
 * Holds a list of phone entries, each a type code plus a number. setPhones skips empty numbers and
 * puts primary numbers at the front of the list.
 */
package com.samsung.accessory.goproviders.sacontact.datastructures;

import android.text.TextUtils;

import java.util.ArrayList;

public class SAContactB2SimpleContactDetailDS {
	public ArrayList<PhonesDS> mPhones;

	public SAContactB2SimpleContactDetailDS(){
		mPhones = new ArrayList<PhonesDS>();
	}
	
	/**
	 * This constructor does not create mPhones itself; setPhones creates it lazily, so an empty
	 * number leaves the list null.
	 */
	public SAContactB2SimpleContactDetailDS(int type, String number, boolean isPrimary){
		setPhones(type, number, isPrimary);
	}
	
	public void setPhones(int type, String number, boolean isPrimary){
		if(TextUtils.isEmpty(number))
			return;
		
		if(mPhones == null)
			mPhones = new ArrayList<PhonesDS>();
		if(isPrimary)
			mPhones.add(0, new PhonesDS(type, number));
		else
			mPhones.add(new PhonesDS(type, number));
	}
	
	static public class PhonesDS {
		public int mType;
		public String mNumber;
		
		public PhonesDS(int type, String number){
			mType = type;
			mNumber = number;
		}
	}
	
}
