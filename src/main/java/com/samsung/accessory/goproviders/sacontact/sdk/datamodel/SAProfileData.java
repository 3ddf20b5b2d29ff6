package com.samsung.accessory.goproviders.sacontact.sdk.datamodel;

import java.util.ArrayList;

/**
 * The owner profile that the Samsung profile provider holds.
 */
public class SAProfileData {
    private ProfileName mName;
    private String mCompany;
    private String mDepartment;
    private String mProfileTitle;
    private String mStatusMessage;
    private byte[] mPhotoBlob;
    private ArrayList<MultiItem> mMessengerList = new ArrayList<>();
    private ArrayList<MultiItem> mPhoneNumberList = new ArrayList<>();
    private ArrayList<MultiItem> mEmailAddressList = new ArrayList<>();
    private ArrayList<MultiItem> mWebAddressList = new ArrayList<>();
    private ArrayList<MultiItem> mEventList = new ArrayList<>();

    public ProfileName getName() {
        return mName;
    }

    public void setName(ProfileName value) {
        mName = value;
    }

    public String getCompany() {
        return mCompany;
    }

    public void setCompany(String value) {
        mCompany = value;
    }

    public String getDepartment() {
        return mDepartment;
    }

    public void setDepartment(String value) {
        mDepartment = value;
    }

    public String getProfileTitle() {
        return mProfileTitle;
    }

    public void setProfileTitle(String value) {
        mProfileTitle = value;
    }

    public String getStatusMessage() {
        return mStatusMessage;
    }

    public void setStatusMessage(String value) {
        mStatusMessage = value;
    }

    public byte[] getPhotoBlob() {
        return mPhotoBlob;
    }

    public void setPhotoBlob(byte[] value) {
        mPhotoBlob = value;
    }

    public ArrayList<MultiItem> getMessengerList() {
        return mMessengerList;
    }

    public ArrayList<MultiItem> getPhoneNumberList() {
        return mPhoneNumberList;
    }

    public ArrayList<MultiItem> getEmailAddressList() {
        return mEmailAddressList;
    }

    public ArrayList<MultiItem> getWebAddressList() {
        return mWebAddressList;
    }

    public ArrayList<MultiItem> getEventList() {
        return mEventList;
    }
}
