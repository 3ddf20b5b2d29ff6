/*
 * Mutable record of contact data, held as a MIME type, contact and raw-contact ids, three int
 * flags, nine string slots mData1 to mData9, one byte-array slot mData15, a photo id, and the two
 * strings mDisplayRawContactId and mImageRawContactId. Each field is read and written only through
 * its own getter and setter, with no checks. clone() gives a field-by-field copy.
 */
package com.samsung.accessory.goproviders.sacontact.sdk.datamodel;

public class DataTableEntries {
	private String mMIMEtype;
	private String mContactId;
	private String mRawContactId;
	/**
	 * The int flags hold 0 until their setters run, while the String and byte[] fields start as
	 * null.
	 */
	private int mStarred;
	private int mIsPrimary;
	private int mIsSuperPrimary;
	private String mData1;
	private String mData2;
	private String mData3;
	private String mData4;
	private String mData5;
	private String mData6;
	private String mData7;
	private String mData8;
	private String mData9;
	/**
	 * This is the only non-String data slot. setMdata15 stores the caller's array reference
	 * without copying it, so later writes into that array show through getMdata15.
	 */
	private byte[] mData15;
	private int mPhotoId;
	private String mDisplayRawContactId;
	private String mImageRawContactId;
	
	public String getmMIMEtype() {
		return mMIMEtype;
	}
	public void setmMIMEtype(String mMIMEtype) {
		this.mMIMEtype = mMIMEtype;
	}
	public String getmContactId() {
		return mContactId;
	}
	public void setmContactId(String mContactId) {
		this.mContactId = mContactId;
	}
	public String getmRawContactId() {
		return mRawContactId;
	}
	public void setmRawContactId(String mRawContactId) {
		this.mRawContactId = mRawContactId;
	}
	public int getmStarred() {
		return mStarred;
	}
	public void setmStarred(int mStarred) {
		this.mStarred = mStarred;
	}
	public int getmIsPrimary() {
		return mIsPrimary;
	}
	public void setmIsPrimary(int mIsPrimary) {
		this.mIsPrimary = mIsPrimary;
	}
	public int getmIsSuperPrimary() {
		return mIsSuperPrimary;
	}
	public void setmIsSuperPrimary(int mIsSuperPrimary) {
		this.mIsSuperPrimary = mIsSuperPrimary;
	}
	/**
	 * The accessors for mData1 to mData9 are spelled getMdata and setMdata, with a lower-case d,
	 * unlike the field names. Search by this spelling when renaming or finding callers.
	 */
	public String getMdata1() {
		return mData1;
	}
	public void setMdata1(String mdata1) {
		this.mData1 = mdata1;
	}
	public String getMdata2() {
		return mData2;
	}
	public void setMdata2(String mdata2) {
		this.mData2 = mdata2;
	}
	public String getMdata3() {
		return mData3;
	}
	public void setMdata3(String mdata3) {
		this.mData3 = mdata3;
	}
	public String getMdata4() {
		return mData4;
	}
	public void setMdata4(String mdata4) {
		this.mData4 = mdata4;
	}
	public String getMdata5() {
		return mData5;
	}
	public void setMdata5(String mdata5) {
		this.mData5 = mdata5;
	}
	public String getMdata6() {
		return mData6;
	}
	public void setMdata6(String mdata6) {
		this.mData6 = mdata6;
	}
	public String getMdata7() {
		return mData7;
	}
	public void setMdata7(String mdata7) {
		this.mData7 = mdata7;
	}
	public String getMdata8() {
		return mData8;
	}
	public void setMdata8(String mdata8) {
		this.mData8 = mdata8;
	}
	public String getMdata9() {
		return mData9;
	}
	public void setMdata9(String mdata9) {
		this.mData9 = mdata9;
	}
	public int getmPhotoId() {
		return mPhotoId;
	}
	public byte[] getMdata15() {
		return mData15;
	}
	public void setMdata15(byte[] mdata15) {
		this.mData15 = mdata15;
	}
	
	public void setmPhotoId(int mPhotoId) {
		this.mPhotoId = mPhotoId;
	}
	
	public String getDisplayRawContactId() {
		return mDisplayRawContactId;
	}
	public void setDisplayRawContactId(String display_name_raw_contact_id) {
		mDisplayRawContactId = display_name_raw_contact_id;
	}
	
	public String getImageRawContactId() {
		return mImageRawContactId;
	}
	public void setImageRawContactId(String image_raw_contact_id) {
		mImageRawContactId = image_raw_contact_id;
	}
	
	/**
	 * Builds a new object with the no-argument constructor and assigns all nineteen fields
	 * directly, without calling super.clone(). Because of that, the missing Cloneable interface
	 * does not matter. Any field added to the class must also be copied here, or clones will leave
	 * it at its default.
	 */
	@Override
	public DataTableEntries clone() {
		DataTableEntries dataTableEntries = new DataTableEntries();
		dataTableEntries.mContactId = mContactId;
		dataTableEntries.mData1 = mData1;
		dataTableEntries.mData2 = mData2;
		dataTableEntries.mData3 = mData3;
		dataTableEntries.mData4 = mData4;
		dataTableEntries.mData5 = mData5;
		dataTableEntries.mData6 = mData6;
		dataTableEntries.mData7 = mData7;
		dataTableEntries.mData8 = mData8;
		dataTableEntries.mData9 = mData9;
		// The array is shared, not duplicated, so writing bytes into the copy's mData15 also
		// changes the original's.
		dataTableEntries.mData15 = mData15;
		dataTableEntries.mIsPrimary = mIsPrimary;
		dataTableEntries.mIsSuperPrimary = mIsSuperPrimary;
		dataTableEntries.mMIMEtype = mMIMEtype;
		dataTableEntries.mPhotoId = mPhotoId;
		dataTableEntries.mRawContactId = mRawContactId;
		dataTableEntries.mStarred = mStarred;
		dataTableEntries.mDisplayRawContactId = mDisplayRawContactId;
		dataTableEntries.mImageRawContactId = mImageRawContactId;
		return dataTableEntries;
	}
}
