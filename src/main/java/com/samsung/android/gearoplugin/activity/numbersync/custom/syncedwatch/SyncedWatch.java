package com.samsung.android.gearoplugin.activity.numbersync.custom.syncedwatch;

/**
 * One watch twinned with the phone's number: its twinning relation id, its model name and the
 * relation's status ("On" or "Off").
 */
public class SyncedWatch {
    public enum TwiningRelationStatus {
        On, Off
    }

    private final String twinningRelationId;
    private final String secondaryDeviceModelName;
    private String twiningRelationStatus;

    public SyncedWatch(String twinningRelationId, String secondaryDeviceModelName, String twiningRelationStatus) {
        this.twinningRelationId = twinningRelationId;
        this.secondaryDeviceModelName = secondaryDeviceModelName;
        this.twiningRelationStatus = twiningRelationStatus;
    }

    public String getTwinningRelationId() {
        return twinningRelationId;
    }

    public String getSecondaryDeviceModelName() {
        return secondaryDeviceModelName;
    }

    public String getTwiningRelationStatus() {
        return twiningRelationStatus;
    }

    public void setTwiningRelationStatus(String twiningRelationStatus) {
        this.twiningRelationStatus = twiningRelationStatus;
    }

    public boolean isTwinningRelationChecked() {
        return TwiningRelationStatus.On.toString().equals(twiningRelationStatus);
    }

    @Override
    public String toString() {
        return "SyncedWatch{" + twinningRelationId + ", " + secondaryDeviceModelName + ", " + twiningRelationStatus + "}";
    }
}
