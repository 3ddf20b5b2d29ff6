/*
 * Mutable value holder pairing a contact id with a name and an integer update status, all set by
 * the single constructor.
 */
package com.samsung.accessory.goproviders.sacontact.datastructures;

public class SAContactB2SimpleContactDS {
	public long mContactId;
	public int mUpdateStat;
	public String mName;

	public SAContactB2SimpleContactDS(long contactId, String name, int updateStat){
		mContactId = contactId;
		mName = name;
		mUpdateStat = updateStat;
	}
}
