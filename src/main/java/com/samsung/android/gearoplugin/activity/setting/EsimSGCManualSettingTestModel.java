/*
 * Parcelable holder for eSIM carrier settings: nullable Boolean feature flags, two string lists,
 * an operator name and a feature string. Each field has a plain getter and setter with no
 * validation. writeToParcel and readFromParcel must keep the same field order, because the parcel
 * carries no field names. CREATOR and the Parcel constructor both fill the object through
 * readFromParcel.
 */
package com.samsung.android.gearoplugin.activity.setting;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class EsimSGCManualSettingTestModel implements Parcelable {

    @Override
    public int describeContents() {
        // Nothing written holds a file descriptor, so no content flags are reported.
        return 0;
    }

    /**
     * Boxed Booleans let null mean "unset"; writeValue and readValue carry that null across the
     * parcel, which a primitive boolean could not.
     */
    private Boolean mEsSupport;
    private Boolean mOnlineSupport;
    private Boolean mQrSupport;
    private Boolean mOfflineSupport;
    /**
     * May be null: writeStringList records a null list, and createStringArrayList returns null for
     * it.
     */
    private List<String> mSmdpAddress;
    private Boolean mCallforking;
    private List<String> mEsAddress;
    private String mOperatorName;
    private Boolean mExtendedAuthSupport;
    private String mGmFeature;
    private Boolean mOneNumberQueryAllowed;
    private Boolean mManageSubscriptionSupport;
    private Boolean mUnSubscribeSupport;
    private Boolean mDisableVersionControl;

    public Boolean isEsSupport() {
        return mEsSupport;
    }

    public void setEsSupport(Boolean mEsSupport) {
        this.mEsSupport = mEsSupport;
    }

    public Boolean isOnlineSupport() {
        return mOnlineSupport;
    }

    public void setOnlineSupport(Boolean mOnlineSupport) {
        this.mOnlineSupport = mOnlineSupport;
    }

    public Boolean isQrSupport() {
        return mQrSupport;
    }

    public void setQrSupport(Boolean mQrSupport) {
        this.mQrSupport = mQrSupport;
    }

    public Boolean isOfflineSupport() {
        return mOfflineSupport;
    }

    public void setOfflineSupport(Boolean mOfflineSupport) {
        this.mOfflineSupport = mOfflineSupport;
    }

    public List<String> getSmdpAddress() {
        // Returns the stored list itself, so changes the caller makes show up in this model.
        return mSmdpAddress;
    }

    public void setSmdpAddress(List<String> mSmdpAddress) {
        this.mSmdpAddress = mSmdpAddress;
    }

    public Boolean isCallforking() {
        return mCallforking;
    }

    public void setCallforking(Boolean mCallforking) {
        this.mCallforking = mCallforking;
    }

    public List<String> getEsAddress() {
        return mEsAddress;
    }

    public void setEsAddress(List<String> mEsAddress) {
        this.mEsAddress = mEsAddress;
    }

    public String getOperatorName() {
        return mOperatorName;
    }

    public void setOperatorName(String mOperatorName) {
        this.mOperatorName = mOperatorName;
    }

    public Boolean isExtendedAuthSupport() {
        return mExtendedAuthSupport;
    }

    public void setExtendedAuthSupport(Boolean mExtendedAuthSupport) {
        this.mExtendedAuthSupport = mExtendedAuthSupport;
    }

    public String getGmFeature() {
        return mGmFeature;
    }

    public void setGmFeature(String mGmFeature) {
        this.mGmFeature = mGmFeature;
    }

    public Boolean isOneNumberQueryAllowed() {
        return mOneNumberQueryAllowed;
    }

    public void setOneNumberQueryAllowed(Boolean mOneNumberQueryAllowed) {
        this.mOneNumberQueryAllowed = mOneNumberQueryAllowed;
    }

    public Boolean isManageSubscriptionSupport() {
        return mManageSubscriptionSupport;
    }

    public void setManageSubscriptionSupport(Boolean mManageSubscriptionSupport) {
        this.mManageSubscriptionSupport = mManageSubscriptionSupport;
    }

    public Boolean isUnSubscribeSupport() {
        return mUnSubscribeSupport;
    }

    public void setUnSubscribeSupport(Boolean mUnSubscribeSupport) {
        this.mUnSubscribeSupport = mUnSubscribeSupport;
    }

    public Boolean isDisableVersionControl() {
        return mDisableVersionControl;
    }

    public void setDisableVersionControl(Boolean disableVersionControl) {
        mDisableVersionControl = disableVersionControl;
    }

    /**
     * The framework looks this field up by the name CREATOR when it rebuilds the object from a
     * parcel.
     */
    public static final Parcelable.Creator<EsimSGCManualSettingTestModel> CREATOR = new Parcelable.Creator<EsimSGCManualSettingTestModel>() {
        @Override
        public EsimSGCManualSettingTestModel createFromParcel(Parcel source) {
            return new EsimSGCManualSettingTestModel(source);
        }

        @Override
        public EsimSGCManualSettingTestModel[] newArray(int size) {
            // Returns an array of nulls; the framework fills it.
            return new EsimSGCManualSettingTestModel[size];
        }
    };

    public EsimSGCManualSettingTestModel() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format. A new field has to go in the same position in
        // readFromParcel, or every later field would be read from the wrong bytes.
        dest.writeValue(this.mEsSupport);
        dest.writeValue(this.mOnlineSupport);
        dest.writeValue(this.mQrSupport);
        dest.writeValue(this.mOfflineSupport);
        dest.writeStringList(this.mSmdpAddress);
        dest.writeValue(this.mCallforking);
        dest.writeStringList(this.mEsAddress);
        dest.writeString(this.mOperatorName);
        dest.writeValue(this.mExtendedAuthSupport);
        dest.writeString(this.mGmFeature);
        dest.writeValue(this.mOneNumberQueryAllowed);
        dest.writeValue(this.mManageSubscriptionSupport);
        dest.writeValue(this.mUnSubscribeSupport);
        dest.writeValue(this.mDisableVersionControl);
    }

    /**
     * Used by CREATOR to build the object straight from a parcel.
     */
    public EsimSGCManualSettingTestModel(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Public, so an existing instance can be refilled; it overwrites every field.
     */
    public void readFromParcel(Parcel in) {
        // readValue reads the type tag that writeValue stored, which is how null comes back as
        // null rather than false.
        this.mEsSupport = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.mOnlineSupport = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.mQrSupport = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.mOfflineSupport = (Boolean) in.readValue(Boolean.class.getClassLoader());
        // Always produces a new ArrayList, so the list type after unparceling can differ from the
        // one that was set.
        this.mSmdpAddress = in.createStringArrayList();
        this.mCallforking = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.mEsAddress = in.createStringArrayList();
        this.mOperatorName = in.readString();
        this.mExtendedAuthSupport = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.mGmFeature = in.readString();
        this.mOneNumberQueryAllowed = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.mManageSubscriptionSupport = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.mUnSubscribeSupport = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.mDisableVersionControl = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }
}
