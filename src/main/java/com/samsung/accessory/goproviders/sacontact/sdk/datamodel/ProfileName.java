/*
 * Holder for name parts: prefix, given, middle, family and suffix names, three phonetic forms, and
 * a nickname. All nine are set once in the constructor and only read afterwards, since there are
 * no setters. No value is checked, so any of them may be null.
 */
package com.samsung.accessory.goproviders.sacontact.sdk.datamodel;

public class ProfileName {
	private String prefixName;
	private String givenName;
	private String middleName;
	private String familyName;
	private String suffixName;
	private String phoneticGivenName;
	private String phoneticMiddleNmae;
	private String phoneticFamilyName;
	private String nickName;
	
	/**
	 * All nine parameters are Strings, so swapping two of them still compiles but stores the names
	 * in the wrong fields.
	 */
	public ProfileName(String prefix,String given, String middle, String family,
			String suffix, String phoneticGiven, String phoneticMiddle,
			String phoneticFamily, String nick) {
		prefixName = prefix;
		givenName = given;
		middleName = middle;
		familyName = family;
		suffixName = suffix;
		phoneticGivenName = phoneticGiven;
		phoneticMiddleNmae = phoneticMiddle;
		phoneticFamilyName = phoneticFamily;
		nickName = nick;
	}
	
	public String getPrefixName() {
		return prefixName;
	}
	public String getGivenName() {
		return givenName;
	}
	public String getMiddleName() {
		return middleName;
	}
	public String getFamilyName() {
		return familyName;
	}
	public String getSuffixName() {
		return suffixName;
	}
	public String getPhoneticGivenName() {
		return phoneticGivenName;
	}
	/**
	 * The getter keeps the field's spelling "Nmae", so callers must use this exact name.
	 */
	public String getPhoneticMiddleNmae() {
		return phoneticMiddleNmae;
	}
	public String getPhoneticFamilyName() {
		return phoneticFamilyName;
	}
	public String getNickName() {
		return nickName;
	}
	
}
