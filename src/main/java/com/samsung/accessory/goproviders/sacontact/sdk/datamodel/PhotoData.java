package com.samsung.accessory.goproviders.sacontact.sdk.datamodel;

/**
 * One contact photo row: its raw contact, data row, mimetype, image and data version, kept between syncs.
 */
public class PhotoData implements Cloneable, java.io.Serializable {
    private String mRawContactId;
    private String mDataId;
    private String mMimetype;
    private byte[] mData15;
    private int mDataVersion;

    public String getRawContactId() {
        return mRawContactId;
    }

    public void setRawContactId(String value) {
        mRawContactId = value;
    }

    public String getDataId() {
        return mDataId;
    }

    public void setDataId(String value) {
        mDataId = value;
    }

    public String getMimetype() {
        return mMimetype;
    }

    public void setMimetype(String value) {
        mMimetype = value;
    }

    public byte[] getData15() {
        return mData15;
    }

    public void setData15(byte[] value) {
        mData15 = value;
    }

    public int getDataVersion() {
        return mDataVersion;
    }

    public void setDataVersion(int value) {
        mDataVersion = value;
    }

    @Override
    public PhotoData clone() {
        try {
            return (PhotoData) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
