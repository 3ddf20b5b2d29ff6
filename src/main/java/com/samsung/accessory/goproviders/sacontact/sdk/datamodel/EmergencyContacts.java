package com.samsung.accessory.goproviders.sacontact.sdk.datamodel;

/**
 * One emergency (ICE) contact: id, name, number and its default-emergency mark.
 */
public class EmergencyContacts implements Cloneable {
    private int mId;
    private String mName;
    private String mNumber;
    private String mDefaultEmergency;

    public int getId() {
        return mId;
    }

    public void setId(int value) {
        mId = value;
    }

    public String getName() {
        return mName;
    }

    public void setName(String value) {
        mName = value;
    }

    public String getNumber() {
        return mNumber;
    }

    public void setNumber(String value) {
        mNumber = value;
    }

    public String getDefaultEmergency() {
        return mDefaultEmergency;
    }

    public void setDefaultEmergency(String value) {
        mDefaultEmergency = value;
    }

    @Override
    public EmergencyContacts clone() {
        try {
            return (EmergencyContacts) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
