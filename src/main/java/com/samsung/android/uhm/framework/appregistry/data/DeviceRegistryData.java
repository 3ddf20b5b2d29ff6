/*
 * Holds one registered device record as a plain mutable bean, pairing a device's Bluetooth
 * identifier with the owning package, its names, its connection and launch state, and extra string
 * fields. The constructors fill overlapping subsets of the public fields and leave the rest at
 * Java defaults, so callers should read only the fields their constructor set. toString builds a
 * multi-line dump for logs in which the leading part of any Bluetooth-style address is masked.
 */
package com.samsung.android.uhm.framework.appregistry.data;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class DeviceRegistryData {
    static final String TAG = "DeviceRegistryData";
    /**
     * Matches four hex-digit pairs, each followed by ':' or '-', which is the first four octets of
     * an address such as AA:BB:CC:DD:EE:FF; toString replaces that match so only the last two
     * octets stay readable.
     */
    private static Pattern btAddressPattern = Pattern.compile("([0-9A-Fa-f]{2}[:-]){4}");
    /**
     * No constructor assigns this, so it stays null unless a caller sets it directly.
     */
    public String _id;
    public String packagename;
    public String deviceName;
    public int lastLaunch;
    public int isConnected;
    public String deviceBtID;
    public String neckletAutoConnection;
    public String deviceFixedName;
    public String reserved_a;
    public String reserved_b;
    public int deviceFeatureAutoSwitch;
    public String deviceModelName;

    /**
     * Unlike every other constructor, this one takes the Bluetooth ID third and the fixed name
     * last. It leaves deviceModelName, reserved_a, reserved_b and _id null and
     * deviceFeatureAutoSwitch at 0.
     */
    public DeviceRegistryData(String _packagename, String _deviceName, String _deviceBtID, int lastLaunch, int _isConnected, String _neckletAutoConnection, String _deviceFixedName) {
        this.deviceFeatureAutoSwitch = 0;
        this.packagename = _packagename;
        this.deviceName = _deviceName;
        this.deviceBtID = _deviceBtID;
        this.lastLaunch = lastLaunch;
        this.isConnected = _isConnected;
        this.neckletAutoConnection = _neckletAutoConnection;
        this.deviceFixedName = _deviceFixedName;
    }

    /**
     * Leaves neckletAutoConnection and both reserved fields null. The early zero assignment to
     * deviceFeatureAutoSwitch is overwritten by the argument below.
     */
    public DeviceRegistryData(String _packagename, String _deviceName, String _deviceFixedName, String _deviceBtID, int lastLaunch, int _isConnected, String _deviceModelName, int deviceFeatureAutoSwitch) {
        this.deviceFeatureAutoSwitch = 0;
        this.packagename = _packagename;
        this.deviceName = _deviceName;
        this.deviceFixedName = _deviceFixedName;
        this.deviceBtID = _deviceBtID;
        this.lastLaunch = lastLaunch;
        this.isConnected = _isConnected;
        this.deviceModelName = _deviceModelName;
        this.deviceFeatureAutoSwitch = deviceFeatureAutoSwitch;

    }

    public DeviceRegistryData(String _packagename, String _deviceName, String _deviceFixedName, String _deviceBtID, int lastLaunch, int _isConnected, String _neckletAutoConnection,String _deviceModelName, int deviceFeatureAutoSwitch) {
        this.deviceFeatureAutoSwitch = 0;
        this.packagename = _packagename;
        this.deviceName = _deviceName;
        this.deviceFixedName = _deviceFixedName;
        this.deviceBtID = _deviceBtID;
        this.lastLaunch = lastLaunch;
        this.isConnected = _isConnected;
        this.neckletAutoConnection = _neckletAutoConnection;
        this.deviceModelName = _deviceModelName;
        this.deviceFeatureAutoSwitch = deviceFeatureAutoSwitch;
    }

    /**
     * Same as the nine-argument form plus reserved_a; reserved_b stays null.
     */
    public DeviceRegistryData(String _packagename, String _deviceName, String _deviceFixedName, String _deviceBtID, int lastLaunch, int _isConnected, String _neckletAutoConnection,String _deviceModelName,String _reserved_a, int deviceFeatureAutoSwitch) {
        this.deviceFeatureAutoSwitch = 0;
        this.packagename = _packagename;
        this.deviceName = _deviceName;
        this.deviceFixedName = _deviceFixedName;
        this.deviceBtID = _deviceBtID;
        this.lastLaunch = lastLaunch;
        this.isConnected = _isConnected;
        this.neckletAutoConnection = _neckletAutoConnection;
        this.deviceModelName = _deviceModelName;
        this.reserved_a = _reserved_a;
        this.deviceFeatureAutoSwitch = deviceFeatureAutoSwitch;
    }

    public DeviceRegistryData(String _packagename, String _deviceName, String _deviceFixedName, String _deviceBtID, int lastLaunch, int _isConnected, String _neckletAutoConnection,String _deviceModelName,String _reserved_a, String _reserved_b, int deviceFeatureAutoSwitch) {
        this.deviceFeatureAutoSwitch = 0;
        this.packagename = _packagename;
        this.deviceName = _deviceName;
        this.deviceFixedName = _deviceFixedName;
        this.deviceBtID = _deviceBtID;
        this.lastLaunch = lastLaunch;
        this.isConnected = _isConnected;
        this.neckletAutoConnection = _neckletAutoConnection;
        this.deviceModelName = _deviceModelName;
        this.reserved_a = _reserved_a;
        this.reserved_b = _reserved_b;
        this.deviceFeatureAutoSwitch = deviceFeatureAutoSwitch;
    }


    /**
     * Returns the stored int as it is, with no mapping to a boolean.
     */
    public int getConnected() {
        return this.isConnected;
    }

    public String getDeviceBtId() {
        return this.deviceBtID;
    }

    /**
     * Lists only the package, Bluetooth ID, fixed name, connection, necklet, reserved and
     * auto-switch fields; deviceName, deviceModelName, lastLaunch and _id are left out.
     */
    public String toString() {
        String tmpStr = "\nDB::[-- DeviceRegistryData --]\nDB::packagename : " + this.packagename;
        tmpStr = tmpStr + "\nDB::deviceBtID : " + this.deviceBtID;
        tmpStr = tmpStr + "\nDB::deviceFixedName : " + this.deviceFixedName;
        tmpStr = tmpStr + "\nDB::isConnected : " + this.isConnected;
        tmpStr = tmpStr + "\nDB::neckletAutoConnection : " + this.neckletAutoConnection;
        tmpStr = tmpStr + "\nDB::reserved_a : " + this.reserved_a;
        tmpStr = tmpStr + "\nDB::reserved_b : " + this.reserved_b;
        tmpStr = tmpStr + "\nDB::deviceFeatureAutoSwitch : " + this.deviceFeatureAutoSwitch;
        tmpStr = tmpStr + "\n-------------------------";

        // Masking runs over the whole assembled text, so the line for AA:BB:CC:DD:EE:FF reads
        // ##:##:##:##:EE:FF. An address separated by '-' also comes out with ':' in the masked
        // part.
        return (TextUtils.isEmpty(tmpStr)) ? tmpStr : DeviceRegistryData.btAddressPattern.matcher(tmpStr)
                .replaceAll("##:##:##:##:");
    }
}
