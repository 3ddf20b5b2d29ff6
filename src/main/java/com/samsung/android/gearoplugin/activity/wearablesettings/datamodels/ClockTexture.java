/*
 * Holds the main, shadow and bar texture names for one clock hand. Each starts as an empty string
 * and is logged on every get and set.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings.datamodels;

import com.samsung.android.gearoplugin.watchface.common.WFLog;

public class ClockTexture {

    private static final String TAG = ClockTexture.class.getSimpleName();

    /**
     * An empty string, not null, marks an unset texture. A getter returns null only after a setter
     * has stored null.
     */
    private String mMainTexture = "";
    private String mShadowTexture = "";
    private String mBarTexture = "";

    public String getMainTexture() {
        WFLog.i(TAG,"getMainTexture() : " + mMainTexture);
        return mMainTexture;
    }

    public void setMainTexture(String state) {
        WFLog.i(TAG,"setMainTexture() : " + state);
        mMainTexture = state;
    }

    public String getShadowTexture() {
        WFLog.i(TAG,"getShadowTexture() : " + mShadowTexture);
        return mShadowTexture;
    }

    public void setShadowTexture(String state) {
        WFLog.i(TAG,"setShadowTexture() : " + state);
        mShadowTexture = state;
    }

    public String getBarTexture() {
        WFLog.i(TAG,"getBarTexture() : " + mBarTexture);
        return mBarTexture;
    }

    public void setBarTexture(String state) {
        WFLog.i(TAG,"setBarTexture() : " + state);
        mBarTexture = state;
    }
}
