/*
 * Holds nine on/off notification options and carries them between processes as an Android
 * Parcelable. writeToParcel packs each flag into one byte, 1 for true and 0 for false, and
 * readFromParcel unpacks them in the same fixed order. The Parcel constructor used by CREATOR
 * simply hands off to readFromParcel. Getters and setters read and change the flags in place, and
 * toString renders all nine as "name: value" pairs for logs.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class NotificationSettings implements Parcelable {

    /**
     * The field initializers are the starting values the no-arg constructor leaves in place: isOn,
     * showOnlyWhileWearing, showWithDetails and notificationIndicator start true, and the other
     * five start false.
     */
    private boolean isOn = true;
    private boolean showOnlyWhileWearing = true;
    private boolean muteConnectedPhone = false;
    private boolean showWhileUsingPhone = false;
    private boolean showWithDetails = true;
    private boolean notificationIndicator = true;
    private boolean turnOnScreen = false;
    private boolean autoOpenAppsOnPhone = false;
    private boolean turnOnForNewApps = false;

    public NotificationSettings() {

    }

    protected NotificationSettings(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Parameters come in a different order from the field declarations, and some have other names:
     * showOnBothDevices fills showWithDetails and showWhileWearingGear fills showOnlyWhileWearing.
     * Match arguments by the assignments below, not by position.
     */
    public NotificationSettings(boolean on, boolean showWhileUsingPhone,
                                boolean turnScreenOnWhenReceived, boolean showOnBothDevices,
                                boolean notifIndicator, boolean showWhileWearingGear,
                                boolean muteConnectedPhone, boolean autoOpenAppsOnPhone,
                                boolean turnOnForNewApps) {
        this.isOn = on;
        this.showWhileUsingPhone = showWhileUsingPhone;
        this.turnOnScreen = turnScreenOnWhenReceived;
        this.showWithDetails = showOnBothDevices;
        this.notificationIndicator = notifIndicator;
        this.showOnlyWhileWearing = showWhileWearingGear;
        this.muteConnectedPhone = muteConnectedPhone;
        this.autoOpenAppsOnPhone = autoOpenAppsOnPhone;
        this.turnOnForNewApps = turnOnForNewApps;
    }

    @Override
    public String toString() {
        return toString(", ");
    }

    /**
     * Lists the fields in declaration order, which is not the parcel order. With delim ", " a
     * fresh instance gives "isOn: true, showOnlyWhileWearing: true, muteConnectedPhone: false,
     * ..." and ends with "turnOnForNewApps: false".
     */
    public String toString(String delim) {
        return "isOn: " + isOn + delim + "showOnlyWhileWearing: " + showOnlyWhileWearing + delim
                + "muteConnectedPhone: " + muteConnectedPhone + delim
                + "showWhileUsingPhone: " + showWhileUsingPhone + delim + "showWithDetails: "
                + showWithDetails + delim + "notificationIndicator: " + notificationIndicator
                + delim + "turnOnScreen: " + turnOnScreen + delim + "autoOpenAppsOnPhone: "
                + autoOpenAppsOnPhone + delim + "turnOnForNewApps: " + turnOnForNewApps;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // This byte sequence is the wire format, and readFromParcel must read the same nine fields
        // in exactly this order. Adding or moving a field means changing both methods together;
        // otherwise every later flag lands in the wrong field.
        out.writeByte((byte) (isOn ? 1 : 0));
        out.writeByte((byte) (showWhileUsingPhone ? 1 : 0));
        out.writeByte((byte) (turnOnScreen ? 1 : 0));
        out.writeByte((byte) (showWithDetails ? 1 : 0));
        out.writeByte((byte) (notificationIndicator ? 1 : 0));
        out.writeByte((byte) (showOnlyWhileWearing ? 1 : 0));
        out.writeByte((byte) (muteConnectedPhone ? 1 : 0));
        out.writeByte((byte) (autoOpenAppsOnPhone ? 1 : 0));
        out.writeByte((byte) (turnOnForNewApps ? 1 : 0));
    }

    /**
     * Public, so an existing instance can be refilled from a Parcel as well as built by the
     * constructor. A byte counts as true only when it equals 1; any other value, such as 2, reads
     * as false.
     */
    public void readFromParcel(Parcel in) {
        isOn = (in.readByte() == 1);
        showWhileUsingPhone = (in.readByte() == 1);
        turnOnScreen = (in.readByte() == 1);
        showWithDetails = (in.readByte() == 1);
        notificationIndicator = (in.readByte() == 1);
        showOnlyWhileWearing = (in.readByte() == 1);
        muteConnectedPhone = (in.readByte() == 1);
        autoOpenAppsOnPhone = (in.readByte() == 1);
        turnOnForNewApps = (in.readByte() == 1);
    }

    /**
     * The Android framework uses this to rebuild instances from a Parcel. newArray only allocates
     * the array and leaves every slot null.
     */
    public static final Parcelable.Creator<NotificationSettings> CREATOR = new Parcelable.Creator<NotificationSettings>() {
        @Override
        public NotificationSettings createFromParcel(Parcel in) {
            return new NotificationSettings(in);
        }

        @Override
        public NotificationSettings[] newArray(int size) {
            return new NotificationSettings[size];
        }
    };

    public boolean isOn() {
        return isOn;
    }

    public void setOn(boolean on) {
        isOn = on;
    }

    public boolean getShowWithDetails() {
        return showWithDetails;
    }

    public void setShowWithDetails(boolean showWithDetails) {
        this.showWithDetails = showWithDetails;
    }

    public boolean getTurnOnScreen() {
        return turnOnScreen;
    }

    public void setTurnOnScreen(boolean turnOnScreen) {
        this.turnOnScreen = turnOnScreen;
    }

    public boolean getNotificationIndicator() {
        return notificationIndicator;
    }

    public void setNotificationIndicator(boolean notificationIndicator) {
        this.notificationIndicator = notificationIndicator;
    }

    public boolean getShowWhileUsingPhone() {
        return showWhileUsingPhone;
    }

    public void setShowWhileUsingPhone(boolean showWhileUsingPhone) {
        this.showWhileUsingPhone = showWhileUsingPhone;
    }

    public boolean getShowOnlyWhileWearing() {
        return showOnlyWhileWearing;
    }

    public void setShowOnlyWhileWearing(boolean showOnlyWhileWearingGear) {
        this.showOnlyWhileWearing = showOnlyWhileWearingGear;
    }

    public boolean getMuteConnectedPhone() {
        return muteConnectedPhone;
    }

    public void setMuteConnectedPhone(boolean muteConnectedPhone) {
        this.muteConnectedPhone = muteConnectedPhone;
    }

    public boolean getAutoOpenAppsOnPhone() {
        return autoOpenAppsOnPhone;
    }

    public void setAutoOpenAppsOnPhone(boolean autoOpenAppsOnPhone) {
        this.autoOpenAppsOnPhone = autoOpenAppsOnPhone;
    }

    public boolean getTurnOnForNewApps() {
        return turnOnForNewApps;
    }

    public void setTurnOnForNewApps(boolean turnOnForNewApps) {
        this.turnOnForNewApps = turnOnForNewApps;
    }
}
