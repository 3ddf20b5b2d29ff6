/*
 * Stand-in for the connection manager's state store (part of the connection manager engine, the
 * host side that the project's event handlers and connector talk to, which is not rebuilt): each
 * watch's service state per transport, its connection step, auto-connect set and recovery counts.
 */
package com.samsung.android.hostmanager.connectionmanager.data;

import android.bluetooth.BluetoothDevice;

import com.samsung.android.hostmanager.connectionmanager.eventhandler.Event;
import com.samsung.android.hostmanager.connectionmanager.recovery.AutoConnectSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WearableState {
    public enum ConnectionStep {
        CURRENT_STATUS_INIT,
        SPP_REQUEST_COMPLETE
    }

    private static final int MAX_RECOVERY_TRY = 3;
    private static final WearableState sInstance = new WearableState();
    private final Map<String, Event.ServiceState> mStates = new ConcurrentHashMap<>();
    private final Map<String, ConnectionStep> mSteps = new ConcurrentHashMap<>();
    private final Map<String, AutoConnectSet> mACDeviceSets = new ConcurrentHashMap<>();
    private final Map<String, Integer> mRecoveryTries = new ConcurrentHashMap<>();
    private final Map<String, Boolean> mBREDRConnecting = new ConcurrentHashMap<>();
    private final Map<String, Boolean> mFeatureExchangeValid = new ConcurrentHashMap<>();
    private final List<String> mUsedDevices = new ArrayList<>();
    private boolean mContinuingSPPRetry;

    public static WearableState getInstance() {
        return sInstance;
    }

    /** Forgets every watch (a new connection manager starts from nothing). */
    public synchronized void clear() {
        mStates.clear();
        mSteps.clear();
        mACDeviceSets.clear();
        mRecoveryTries.clear();
        mBREDRConnecting.clear();
        mFeatureExchangeValid.clear();
        mUsedDevices.clear();
    }

    public Event.ServiceState getServiceState(BluetoothDevice device, Event.ServiceType type) {
        Event.ServiceState state = mStates.get(device.getAddress() + type);
        return state == null ? Event.ServiceState.UNKNOWN : state;
    }

    public synchronized void setConnectedState(BluetoothDevice device, Event.ServiceType type, Event.ServiceState state) {
        mStates.put(device.getAddress() + type, state);
        if (!mUsedDevices.contains(device.getAddress())) {
            mUsedDevices.add(device.getAddress());
        }
    }

    public boolean isConnected(BluetoothDevice device, Event.ServiceType type) {
        return getServiceState(device, type) == Event.ServiceState.CONNECTED;
    }

    /** The first used watch whose service is connected, or null. */
    public synchronized BluetoothDevice getConnectedDevice(Event.ServiceType type) {
        for (String address : mUsedDevices) {
            if (mStates.get(address + type) == Event.ServiceState.CONNECTED) {
                return android.bluetooth.BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
            }
        }
        return null;
    }

    public synchronized List<String> getUsedDeviceList() {
        return new ArrayList<>(mUsedDevices);
    }

    public synchronized List<String> getLastConnectedDevices() {
        return new ArrayList<>(mUsedDevices);
    }

    public void updateConnectionStep(BluetoothDevice device, ConnectionStep step) {
        mSteps.put(device.getAddress(), step);
    }

    public void initSppRecoveryState(String address) {
        mRecoveryTries.remove(address + Event.ServiceType.SPP);
    }

    /** Counts a recovery try; true once the service reached the most tries. */
    public boolean isMaxRecovertTryCnt(String address, Event.ServiceType type) {
        int tries = mRecoveryTries.merge(address + type, 1, Integer::sum);
        return tries > MAX_RECOVERY_TRY;
    }

    public void setContinuingSPPRetry(boolean value) {
        mContinuingSPPRetry = value;
    }

    public void setFeatureExchangeItemValid(String address, boolean valid) {
        mFeatureExchangeValid.put(address, valid);
    }

    public boolean isContainDeviceSet(String address) {
        return mACDeviceSets.containsKey(address);
    }

    public void putDeviceMacForACDeviceSet(String address) {
        mACDeviceSets.put(address, new AutoConnectSet(address));
    }

    public AutoConnectSet getACDeviceSet(String address) {
        return mACDeviceSets.get(address);
    }

    public void updateACdeviceSet(String address, AutoConnectSet set) {
        mACDeviceSets.put(address, set);
    }

    public void setBREDRConnectingFlag(BluetoothDevice device, boolean connecting) {
        mBREDRConnecting.put(device.getAddress(), connecting);
    }

    public void setBREDRConnectingFlagForAll(boolean connecting) {
        for (String address : mBREDRConnecting.keySet()) {
            mBREDRConnecting.put(address, connecting);
        }
    }
}
