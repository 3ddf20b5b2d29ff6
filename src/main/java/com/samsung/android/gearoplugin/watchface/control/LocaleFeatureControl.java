/*
 * Answers whether a feature, given as a type constant plus a content constant, is supported. Clock
 * complication queries go to a per-content check, and every other feature type is reported as
 * supported.
 */
package com.samsung.android.gearoplugin.watchface.control;

public class LocaleFeatureControl {

    private static final String TAG = "LocaleFeatureControl";
    public static final int FEATURE_CONTENT_CLOCK_COMPLICATION_PEDOMETER = 1;
    public static final int FEATURE_CONTENT_CLOCK_COMPLICATION_WHETHER = 2;
    public static final int FEATURE_TYPE_CLOCK_COMPLICATION = 1;

    private int mLocaleId = 0;

    public void setLocale(int localeId){
        mLocaleId = localeId;
    }

    /**
     * featureType picks the check. Only FEATURE_TYPE_CLOCK_COMPLICATION (1) is routed further. Any
     * other value, such as 5, returns true without looking at content.
     */
    public boolean isSupportFeature(int featureType, int content){
        switch(featureType){
            case FEATURE_TYPE_CLOCK_COMPLICATION:
                return checkClockComplication(content);
            default:
                return true;
        }
    }

    private boolean checkClockComplication(int content){
        boolean result = false;
        switch(content){
            case FEATURE_CONTENT_CLOCK_COMPLICATION_PEDOMETER:
                break;
            case FEATURE_CONTENT_CLOCK_COMPLICATION_WHETHER:
                break;
        }
        return result;
    }

}
