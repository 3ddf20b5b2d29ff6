/*
 * Holds the display data for one SIM as a mutable bean: an id, name, number, MCC and MNC strings,
 * and an optional icon bitmap. The no-argument constructor sets every string to "" and the icon to
 * null. The six-argument constructor and the setters store whatever they are given. The list
 * adapter reads the name, number and icon for each row.
 */
package com.samsung.android.gearoplugin.esim.android.multisim;

import android.graphics.Bitmap;

public class SimInfo {

    private static final String TAG = "SimInfo";

    private String mSimId;
    private String mSimName;
    private String mSimNumber;
    private String mMcc;
    private String mMnc;
    private Bitmap mIcon;

    public SimInfo() {
        mSimId = "";
        mSimName = "";
        mSimNumber = "";
        mMcc = "";
        mMnc = "";
        mIcon = null;
    }

    /**
     * Arguments are stored without null checks. A null icon is shown by the adapter as a row with
     * no image.
     */
    public SimInfo(String simId, String simName, String simNumber, String mcc, String mnc, Bitmap simIcon) {
        mSimId = simId;
        mSimName = simName;
        mSimNumber = simNumber;
        mMcc = mcc;
        mMnc = mnc;
        mIcon = simIcon;
    }

    public String getSimId() {
        return mSimId;
    }

    public void setSimId(String profileId) {
        this.mSimId = profileId;
    }

    public String getSimName() {
        return mSimName;
    }

    public void setSimName(String simName) {
        this.mSimName = simName;
    }

    public String getSimNumber() {
        return mSimNumber;
    }

    public void setSimNumber(String simNumber) {
        this.mSimNumber = simNumber;
    }

    public String getMcc() {
        return mMcc;
    }

    public void setMcc(String mcc) {
        this.mMcc = mcc;
    }

    public String getMnc() {
        return mMnc;
    }

    public void setMnc(String mnc) {
        this.mMnc = mnc;
    }

    public Bitmap getIcon() {
        return mIcon;
    }

    public void setIcon(Bitmap mIcon) {
        this.mIcon = mIcon;
    }
}
