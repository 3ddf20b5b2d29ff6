/*
 * Mutable header for a notification, holding its type, sequence number, source, attribute count,
 * numeric app ID, category ID and window ID. Each field is read and written through a plain getter
 * and setter pair, with no checks or derived values. A header may be created with only a type and
 * then filled in field by field.
 */
package com.samsung.accessory.goproviders.sanotificationservice.define.structure;

import com.samsung.accessory.goproviders.sanotificationservice.define.constant.Constants;

public class NotiHeaderComponent {
    /**
     * Defaults mark an unset header: type UNKNOWN, source -1, sequence number, attribute count and
     * app ID 0. mWindowId stays null and mCategoryId 0 until set.
     */
    private Constants.NotificationType mType = Constants.NotificationType.UNKNOWN;
    private int mSequenceNumber = 0;
    private int mSource = -1;
    private int mAttributeCount = 0;
    private int mAppId = 0;
    private String mWindowId;

    private int mCategoryId;

    /**
     * Package-private, so code outside this package can create a header only through the typed
     * constructor; NotiComponent's default constructor relies on this one.
     */
    NotiHeaderComponent() {
    }

    /**
     * Sets only the type; every other field keeps its default.
     */
    public NotiHeaderComponent(Constants.NotificationType type) {
        this.mType = type;
    }

    public Constants.NotificationType getType() {
        return mType;
    }

    public void setType(Constants.NotificationType type) {
        this.mType = type;
    }

    public int getSequenceNumber() {
        return mSequenceNumber;
    }

    public void setSequenceNumber(int sequenceNumber) {
        this.mSequenceNumber = sequenceNumber;
    }

    public int getSource() {
        return mSource;
    }

    public void setSource(int source) {
        this.mSource = source;
    }

    public int getAttributeCount() {
        return mAttributeCount;
    }

    public void setAttributeCount(int attributeCount) {
        this.mAttributeCount = attributeCount;
    }

    public int getAppId() {
        return mAppId;
    }

    public void setAppId(int appId) {
        this.mAppId = appId;
    }

    public int getCategoryId() {
        return mCategoryId;
    }

    public void setCategoryId(int categoryId) {
        this.mCategoryId = categoryId;
    }

    public String getWindowId(){
        return mWindowId;
    }

    public void setWindowId(String windowId){
        mWindowId = windowId;
    }
}
