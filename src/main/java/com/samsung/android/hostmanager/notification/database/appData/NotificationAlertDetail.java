/*
 * Holds one app's alert settings as a NotificationAlertDetail row, keyed by package name, with
 * every setting stored as an int. It can be built from an AlertSettings object, which turns that
 * object's two boolean flags into 1 or 0. It can also be built from raw column values, which is
 * how the DAO rebuilds it when reading rows.
 */
package com.samsung.android.hostmanager.notification.database.appData;

import com.samsung.android.hostmanager.aidl.AlertSettings;

public class NotificationAlertDetail {
    private int alertStyle;
    private int appIsOnOff;
    private String packageName;
    private int sameAsPhoneAlert;
    private int sound;
    private int vibration;

    /**
     * Copies AlertSettings into row form: isAppIsOnOff() true gives appIsOnOff 1 and false gives
     * 0, and isNotificationStyleOnWatch() sets sameAsPhoneAlert the same way; alertStyle, sound
     * and vibration are copied unchanged.
     */
    public NotificationAlertDetail(AlertSettings alertSettings) {
        this.packageName = alertSettings.getPackageName();
        this.appIsOnOff = alertSettings.isAppIsOnOff() ? 1 : 0;
        this.sameAsPhoneAlert = alertSettings.isNotificationStyleOnWatch() ? 1 : 0;
        this.alertStyle = alertSettings.getAlertStyle();
        this.sound = alertSettings.getSound();
        this.vibration = alertSettings.getVibration();
    }

    /**
     * Takes the values in the table's column order, as the DAO reads them from a cursor.
     */
    public NotificationAlertDetail(String packageName, int appIsOnOff, int sameAsPhoneAlert, int alertStyle, int sound, int vibration) {
        this.packageName = packageName;
        this.appIsOnOff = appIsOnOff;
        this.sameAsPhoneAlert = sameAsPhoneAlert;
        this.alertStyle = alertStyle;
        this.sound = sound;
        this.vibration = vibration;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public int getAppIsOnOff() {
        return this.appIsOnOff;
    }

    public int getSameAsPhoneAlert() {
        return this.sameAsPhoneAlert;
    }

    public int getAlertStyle() {
        return this.alertStyle;
    }

    public int getSound() {
        return this.sound;
    }

    public int getVibration() {
        return this.vibration;
    }

    /**
     * There is no setter for appIsOnOff, so that value comes only from a constructor.
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setSameAsPhoneAlert(int sameAsPhoneAlert) {
        this.sameAsPhoneAlert = sameAsPhoneAlert;
    }

    public void setAlertStyle(int alertStyle) {
        this.alertStyle = alertStyle;
    }

    public void setSound(int sound) {
        this.sound = sound;
    }

    public void setVibration(int vibration) {
        this.vibration = vibration;
    }

    /**
     * Prints sameAsPhoneAlert under the label notificationStyleOnWatch, the AlertSettings flag the
     * first constructor reads into it.
     */
    public String toString() {
        return "NotificationAlertDetail{packageName=" + this.packageName + ", appIsOnOff=" + this.appIsOnOff + ", notificationStyleOnWatch=" + this.sameAsPhoneAlert + ", alertStyle=" + this.alertStyle + ", sound=" + this.sound + ", vibration=" + this.vibration + '}';
    }
}
