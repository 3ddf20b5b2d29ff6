package com.samsung.accessory.goproviders.sacontact.sdk.datamodel;

/**
 * Set only through the constructor and has no setters, so an instance never changes after
 * creation. Null values are accepted as given.
 */
public class MultiItem {
	private String Value;
	private String Type;
	private String Label;
	private String Key;
	private int Category;
	
	public MultiItem(String value, String type, String label, String key, int category){
		Value = value;
		Type = type;
		Label = label;
		Key = key;
		Category = category;
	}

	/**
	 * @return the value
	 */
	public String getValue() {
		return Value;
	}

	/**
	 * @return the type
	 */
	public String getType() {
		return Type;
	}

	/**
	 * @return the label
	 */
	public String getLabel() {
		return Label;
	}

	/**
	 * @return the key
	 */
	public String getKey() {
		return Key;
	}
	
	/**
	 * @return the category
	 */
	public int getCategory() {
		return Category;
	}
}
