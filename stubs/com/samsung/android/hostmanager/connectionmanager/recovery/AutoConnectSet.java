/*
 * Stand-in for the connection manager's auto-connect record of one watch (part of the connection
 * manager engine, which is not rebuilt): the check that passed and whether the watch asked for
 * the link remotely.
 */
package com.samsung.android.hostmanager.connectionmanager.recovery;

public class AutoConnectSet {
    private final String mAddress;
    private int mCheckPassed;
    private boolean mRemoteFlag;

    public AutoConnectSet(String address) {
        mAddress = address;
    }

    public void setCheckPassed(int checkPassed) {
        mCheckPassed = checkPassed;
    }

    public void setRemoteFlag(boolean remoteFlag) {
        mRemoteFlag = remoteFlag;
    }
}
