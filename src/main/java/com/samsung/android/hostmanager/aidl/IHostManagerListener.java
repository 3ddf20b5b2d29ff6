/*
 * Defines a Binder callback contract and both halves of its cross-process plumbing. A caller
 * holding an IBinder gets an IHostManagerListener from Stub.asInterface: the local object itself
 * when it lives in the same process, otherwise a Proxy that flattens each call into a Parcel. The
 * Proxy writes the interface token and then the arguments in a fixed order, sends them under a
 * numeric transaction code and blocks for the reply; Stub.onTransact on the receiving side checks
 * the token, reads the arguments back in that same order, calls the concrete subclass's method and
 * writes the reply. Only getUsingModileNetworkStatus returns a value, and four methods
 * (onGetWearableStatus, updateStoreBannerDataset, updateWatchStyleDataset,
 * updateAppCategoryDataset) also read their list or wrapper back from the reply. A process-wide
 * fallback, set once through setDefaultImpl, receives calls whose code the remote side does not
 * handle, and Default supplies do-nothing bodies for every method.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Callback contract whose 69 methods each map to one transaction code in Stub. Every method
 * declares RemoteException because a call may cross a process boundary and fail in transport. On a
 * remote call the implementation runs on a Binder thread of the receiving process while the
 * sending thread waits in transact, so a slow implementation holds up the sender for as long as it
 * runs.
 */
public interface IHostManagerListener extends IInterface {

    /**
     * Receiving end of the contract: a concrete subclass supplies the callback bodies, and the
     * Binder runtime hands each incoming transaction to onTransact, which unpacks the Parcel and
     * invokes them. Being abstract, Stub implements none of the callbacks itself; it also holds
     * the Proxy type and the static accessors for the process-wide fallback.
     */
    static abstract class Stub extends Binder implements IHostManagerListener {

        /**
         * Interface token: the Proxy writes the same text first into every request, and each
         * onTransact case checks it with enforceInterface. The Proxy spells it as a separate
         * literal, so the two strings must change together or every call is refused with an
         * exception.
         */
        private static final String DESCRIPTOR = "com.samsung.android.hostmanager.aidl.IHostManagerListener";

        /**
         * Transaction codes: the 69 constants use each value from 1 through 69 exactly once, and a
         * request carries only this number to select the method, so a code must be identical on
         * both ends of a connection and must never be shared by two methods. They are listed by
         * name rather than by value; for example, onGetWearableStatus is 1 and
         * onNumberReceiveSyncSetupRes is 69. All lie in the range that starts at
         * IBinder.FIRST_CALL_TRANSACTION, which is 1, so none collides with framework codes such
         * as INTERFACE_TRANSACTION.
         */
        static final int TRANSACTION_createInstallStateObject = 2;
        static final int TRANSACTION_getSOSSolutionInstallstate = 27;
        static final int TRANSACTION_getUsingModileNetworkStatus = 43;
        static final int TRANSACTION_handleFileTransferComplete = 5;
        static final int TRANSACTION_on3rdWatchFaceStylizeItemReceived = 66;
        static final int TRANSACTION_onAppSyncInfo = 31;
        static final int TRANSACTION_onBatteryCardBatteryUsageInfo = 39;
        static final int TRANSACTION_onClockUninstallResultReceived = 16;
        static final int TRANSACTION_onCloudBNRFinished = 38;
        static final int TRANSACTION_onCloudBNRInfo = 37;
        static final int TRANSACTION_onDBAndResultXMLUpdated = 61;
        static final int TRANSACTION_onFallDetectionUpdated = 68;
        static final int TRANSACTION_onGearAppsForYouInfo = 29;
        static final int TRANSACTION_onGearAppsInstall = 41;
        static final int TRANSACTION_onGearWatchFaceInfo = 30;
        static final int TRANSACTION_onGetWearableStatus = 1;
        static final int TRANSACTION_onNumberReceiveSyncSetupRes = 69;
        static final int TRANSACTION_onReportDiagnosticInfo = 58;
        static final int TRANSACTION_onRestoreProgressUpdate = 18;
        static final int TRANSACTION_onSHealthSupportInfo = 26;
        static final int TRANSACTION_onSOSRquestUpdated = 67;
        static final int TRANSACTION_onScreenshotReceived = 62;
        static final int TRANSACTION_onSpecialAppInstallStatus = 24;
        static final int TRANSACTION_onSystemRestoreComplete = 15;
        static final int TRANSACTION_onSystemRestoreReady = 14;
        static final int TRANSACTION_onUpdateBadgeRecevied = 32;
        static final int TRANSACTION_onUpdateFOTABadgeCount = 40;
        static final int TRANSACTION_onWappUninstallResultReceived = 20;
        static final int TRANSACTION_onWatchFaceListUpdated = 59;
        static final int TRANSACTION_onWatchFaceOrderListUpdated = 60;
        static final int TRANSACTION_onWatchFacesUninstallResultReceived = 17;
        static final int TRANSACTION_onWearableAppUninstallResultReceived = 25;
        static final int TRANSACTION_onWearableBatteryUsageInfo = 33;
        static final int TRANSACTION_onWearableLocationResultReceived = 23;
        static final int TRANSACTION_onWearablePackageSizeApp = 57;
        static final int TRANSACTION_onWearableRamCleanedInfo = 35;
        static final int TRANSACTION_onWearableRamUsageInfo = 34;
        static final int TRANSACTION_onWearableSmartManagerInfo = 36;
        static final int TRANSACTION_onWearableStatusInfo = 28;
        static final int TRANSACTION_packageInstalled = 4;
        static final int TRANSACTION_reservedListener01 = 44;
        static final int TRANSACTION_sendCMBondStateChangedToApp = 12;
        static final int TRANSACTION_sendCMDeviceScanResultToApp = 11;
        static final int TRANSACTION_sendCMScanFinishedToApp = 13;
        static final int TRANSACTION_sendChangeSubscriptionToApp = 56;
        static final int TRANSACTION_sendCheckEligibleOnlyToApp = 49;
        static final int TRANSACTION_sendConnectionMessageToApp = 22;
        static final int TRANSACTION_sendMultipleUninstallResult = 55;
        static final int TRANSACTION_sendOperatorInfoToApp = 45;
        static final int TRANSACTION_sendOperatorInfoToAppForTest = 46;
        static final int TRANSACTION_sendRefreshPushTokenResponseToApp = 51;
        static final int TRANSACTION_sendSOSContactsPrefToApp = 42;
        static final int TRANSACTION_sendServiceStatusToApp = 48;
        static final int TRANSACTION_sendSimChangeEventToApp = 53;
        static final int TRANSACTION_sendStartSubscriptionToApp = 47;
        static final int TRANSACTION_sendStubAppInstallResult = 54;
        static final int TRANSACTION_sendUpdateForWidgetsMenu = 52;
        static final int TRANSACTION_sendWearableRequestToApp = 8;
        static final int TRANSACTION_sendWearableRequestToAppWithIntData = 9;
        static final int TRANSACTION_sendWearableRequestToAppWithStringData = 10;
        static final int TRANSACTION_setConnectedState = 7;
        static final int TRANSACTION_setFileTransferId = 3;
        static final int TRANSACTION_setInstallingState = 6;
        static final int TRANSACTION_setWidgetStressValue = 50;
        static final int TRANSACTION_showNotiTickerToApp = 21;
        static final int TRANSACTION_showUnknownSourceInstallDialog = 19;
        static final int TRANSACTION_updateAppCategoryDataset = 65;
        static final int TRANSACTION_updateStoreBannerDataset = 63;
        static final int TRANSACTION_updateWatchStyleDataset = 64;

        private static class Proxy implements IHostManagerListener {

            /**
             * Process-wide fallback, read through Stub.getDefaultImpl and set through
             * Stub.setDefaultImpl. When it is set, every Proxy in the process passes to it any
             * call whose transaction the receiving side reports as unhandled; while it is null
             * such calls simply continue to readException.
             */
            public static IHostManagerListener sDefaultImpl;
            /**
             * Handle of the remote object; every transaction in this class is sent through it, and
             * asBinder returns it so the proxy can be passed on across Binder as the object it
             * wraps.
             */
            private IBinder mRemote;

            /**
             * Only stores the handle; asInterface creates a Proxy only after queryLocalInterface
             * finds no local object registered under the descriptor.
             */
            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Transaction 2: sends hPackageName then filePath as two strings. The steps here are
             * shared by every proxy method in this class: the order of writes is the wire format,
             * and the matching case in onTransact reads the values back in exactly that order, so
             * reordering, adding or removing a write on one side alone shifts every later field
             * and hands the receiver wrong values without any error.
             */
            public void createInstallStateObject(String hPackageName, String filePath) throws RemoteException {
                // Parcels come from a shared pool; both are handed back in the finally block even
                // when transact or readException throws, and neither may be used once recycled.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The token has to come first because each onTransact case calls
                    // enforceInterface before reading any argument.
                    _data.writeInterfaceToken("com.samsung.android.hostmanager.aidl.IHostManagerListener");
                    _data.writeString(hPackageName);
                    _data.writeString(filePath);
                    // Flags 0 make the call synchronous: this thread blocks until the receiver has
                    // run the method and written the reply. transact returns false when the
                    // receiver's onTransact does not handle the code, which happens when it falls
                    // through to Binder.onTransact; only then, and only if a fallback has been
                    // installed, the same call is repeated locally on that fallback and the reply
                    // is left unread.
                    if(!mRemote.transact(TRANSACTION_createInstallStateObject, _data, _reply, 0) && (Stub.getDefaultImpl() != null)) {
                        Stub.getDefaultImpl().createInstallStateObject(hPackageName, filePath);
                        return;
                    }
                    // Rethrows on this thread any exception the receiver recorded in the reply; a
                    // normal return on the other side leaves the marker written by
                    // writeNoException, and readException then returns quietly.
                    _reply.readException();
                    return;
                } finally {
                    // Both Parcels must go back to the pool on every path, including the early
                    // return after the fallback call and any thrown exception.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Transaction 27: appName and appID as strings, then install and available as ints,
             * matching the two readString and two readInt calls in its onTransact case. The method
             * is void, so the reply holds only the exception marker.
             */
            @Override
            public void getSOSSolutionInstallstate(String appName, String appID, int install, int available) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.samsung.android.hostmanager.aidl.IHostManagerListener");
                    _data.writeString(appName);
                    _data.writeString(appID);
                    _data.writeInt(install);
                    _data.writeInt(available);
                    if(!mRemote.transact(TRANSACTION_getSOSSolutionInstallstate, _data, _reply, 0) && (Stub.getDefaultImpl() != null)) {
                        Stub.getDefaultImpl().getSOSSolutionInstallstate(appName, appID, install, available);
                        return;
                    }
                    _reply.readException();
                    return;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Transaction 43, with no arguments after the token; the only method here whose reply
             * carries a result, an int the stub writes right after writeNoException.
             */
            @Override
            public int getUsingModileNetworkStatus() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.samsung.android.hostmanager.aidl.IHostManagerListener");
                    if(!mRemote.transact(TRANSACTION_getUsingModileNetworkStatus, _data, _reply, 0) && (Stub.getDefaultImpl() != null)) {
                        // The fallback's answer is returned as is, so with a Default installed as
                        // the fallback an unhandled call yields 0.
                        return Stub.getDefaultImpl().getUsingModileNetworkStatus();
                    }
                    _reply.readException();
                    // Has to follow readException because the stub writes the no-exception marker
                    // before the int; reading the int first would take the marker for the status.
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Transaction 5: the single int id; nothing comes back beyond the exception marker.
             */
            public void handleFileTransferComplete(int id) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.samsung.android.hostmanager.aidl.IHostManagerListener");
                    _data.writeInt(id);
                    if(!mRemote.transact(TRANSACTION_handleFileTransferComplete, _data, _reply, 0) && (Stub.getDefaultImpl() != null)) {
                        Stub.getDefaultImpl().handleFileTransferComplete(id);
                        return;
                    }
                    _reply.readException();
                    return;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Transaction 66: one string, packageName. writeString records null distinctly, and
             * readString in the stub returns null for it, so a null name reaches the receiver as
             * null.
             */
            @Override
            public void on3rdWatchFaceStylizeItemReceived(String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.samsung.android.hostmanager.aidl.IHostManagerListener");
                    _data.writeString(packageName);
                    if(!mRemote.transact(TRANSACTION_on3rdWatchFaceStylizeItemReceived, _data, _reply, 0) && (Stub.getDefaultImpl() != null)) {
                        Stub.getDefaultImpl().on3rdWatchFaceStylizeItemReceived(packageName);
                        return;
                    }
                    _reply.readException();
                    return;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Transaction 31: one boolean, carried as an int because this code writes booleans
             * with writeInt.
             */
            @Override
            public void onAppSyncInfo(boolean openwebstore) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.samsung.android.hostmanager.aidl.IHostManagerListener");
                    // true becomes 1 and false 0; the stub rebuilds it with 0 != readInt(), so
                    // true goes out as 1 and comes back as (0 != 1), which is true, and any other
                    // nonzero int arriving would count as true as well.
                    _data.writeInt(((openwebstore) ? 1 : 0));
                    if(!mRemote.transact(TRANSACTION_onAppSyncInfo, _data, _reply, 0) && (Stub.getDefaultImpl() != null)) {
                        Stub.getDefaultImpl().onAppSyncInfo(openwebstore);
                        return;
                    }
                    _reply.readException();
                    return;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Transaction 39: one parcelable, sent behind a presence marker so that null can cross
             * the boundary.
             */
            public void onBatteryCardBatteryUsageInfo(BatteryCardBatteryInformation batteryCardInformation) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.samsung.android.hostmanager.aidl.IHostManagerListener");
                    // Marker layout: int 1 followed by the object's own fields, or a lone int 0
                    // for null. The stub reads the marker and calls
                    // BatteryCardBatteryInformation.CREATOR only on nonzero, so writeToParcel here
                    // and createFromParcel there must agree field by field or every field after
                    // the mismatch is misread.
                    if(batteryCardInformation != null) {
                        _data.writeInt(1);
                        batteryCardInformation.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if(!mRemote.transact(TRANSACTION_onBatteryCardBatteryUsageInfo, _data, _reply, 0) && (Stub.getDefaultImpl() != null)) {
                        Stub.getDefaultImpl().onBatteryCardBatteryUsageInfo(batteryCardInformation);
                        return;
                    }
                    _reply.readException();
                    return;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Transaction 16: deviceId, bPackageName, then reson as an int.
             * onWappUninstallResultReceived and onWatchFacesUninstallResultReceived use the same
             * three-field layout under codes 20 and 17, so only the code tells these three apart
             * on the wire.
             */
            public void onClockUninstallResultReceived(String deviceId, String bPackageName, int reson) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.samsung.android.hostmanager.aidl.IHostManagerListener");
                    _data.writeString(deviceId);
                    _data.writeString(bPackageName);
                    _data.writeInt(reson);
                    if(!mRemote.transact(TRANSACTION_onClockUninstallResultReceived, _data, _reply, 0) && (Stub.getDefaultImpl() != null)) {
                        Stub.getDefaultImpl().onClockUninstallResultReceived(deviceId, bPackageName, reson);
                        return;
                    }
                    _reply.readException();
                    return;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Transaction 38: operation, isError as 1 or 0, then errorCode. The flag sits between
             * the two ints, so the stub must read int, flag, int in that order; for example (3,
             * true, 7) travels as the ints 3, 1, 7.
             */
            public void onCloudBNRFinished(int operation, boolean isError, int errorCode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.samsung.android.hostmanager.aidl.IHostManagerListener");
                    _data.writeInt(operation);
                    _data.writeInt(((isError) ? 1 : 0));
                    _data.writeInt(errorCode);
                    if(!mRemote.transact(TRANSACTION_onCloudBNRFinished, _data, _reply, 0) && (Stub.getDefaultImpl() != null)) {
                        Stub.getDefaultImpl().onCloudBNRFinished(operation, isError, errorCode);
                        return;
                    }
                    _reply.readException();
                    return;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Transaction 37: a typed list followed by one nullable item of the same element type.
             */
            public void onCloudBNRInfo(List<CloudBackupInfo> cloudBackupInfoList, CloudBackupInfo backupToRestore) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.samsung.android.hostmanager.aidl.IHostManagerListener");
                    // writeTypedList records the element count, or -1 for a null list, and then
                    // each element; the stub rebuilds it with createTypedArrayList into a new
                    // list, and since this method reads nothing back, changes the receiver makes
                    // to it never reach this side.
                    _data.writeTypedList(cloudBackupInfoList);
                    // backupToRestore is written after the list, so the stub reads its marker only
                    // once the whole list has been consumed; a bad element format in the list
                    // therefore also corrupts this item.
                    if(backupToRestore != null) {
                        _data.writeInt(1);
                        backupToRestore.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if(!mRemote.transact(TRANSACTION_onCloudBNRInfo, _data, _reply, 0) && (Stub.getDefaultImpl() != null)) {
                        Stub.getDefaultImpl().onCloudBNRInfo(cloudBackupInfoList, backupToRestore);
                        return;
                    }
                    _reply.readException();
                    return;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Transaction 61: a notification with no arguments; the request holds only the token.
             */
            public void onDBAndResultXMLUpdated() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.samsung.android.hostmanager.aidl.IHostManagerListener");
                    if(!mRemote.transact(TRANSACTION_onDBAndResultXMLUpdated, _data, _reply, 0) && (Stub.getDefaultImpl() != null)) {
                        Stub.getDefaultImpl().onDBAndResultXMLUpdated();
                        return;
                    }
                    _reply.readException();
                    return;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Transaction 68: requestId, then isInit and value as ints, isInit first.
             * onSOSRquestUpdated, code 67, has the identical layout, so exchanging these two codes
             * would send each event to the other handler with no error raised.
             */
            @Override
            public void onFallDetectionUpdated(String requestId, boolean isInit, boolean value) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.samsung.android.hostmanager.aidl.IHostManagerListener");
                    _data.writeString(requestId);
                    _data.writeInt(((isInit) ? 1 : 0));
                    _data.writeInt(((value) ? 1 : 0));
                    if(!mRemote.transact(TRANSACTION_onFallDetectionUpdated, _data, _reply, 0) && (Stub.getDefaultImpl() != null)) {
                        Stub.getDefaultImpl().onFallDetectionUpdated(requestId, isInit, value);
                        return;
                    }
                    _reply.readException();
                    return;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Transaction 29: one flag, sent as 1 or 0. onGearWatchFaceInfo (30) and onAppSyncInfo
             * (31) share this one-int layout.
             */
            public void onGearAppsForYouInfo(boolean refreshApps) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.samsung.android.hostmanager.aidl.IHostManagerListener");
                    _data.writeInt(((refreshApps) ? 1 : 0));
                    if(!mRemote.transact(TRANSACTION_onGearAppsForYouInfo, _data, _reply, 0) && (Stub.getDefaultImpl() != null)) {
                        Stub.getDefaultImpl().onGearAppsForYouInfo(refreshApps);
                        return;
                    }
                    _reply.readException();
                    return;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Transaction 41: one string, installedPackageName, which reaches the receiver as null
             * if null is passed.
             */
            public void onGearAppsInstall(String installedPackageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.samsung.android.hostmanager.aidl.IHostManagerListener");
                    _data.writeString(installedPackageName);
                    if(!mRemote.transact(TRANSACTION_onGearAppsInstall, _data, _reply, 0) && (Stub.getDefaultImpl() != null)) {
                        Stub.getDefaultImpl().onGearAppsInstall(installedPackageName);
                        return;
                    }
                    _reply.readException();
                    return;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Transaction 30: one flag, refreshApps, sent as 1 or 0.
             */
            public void onGearWatchFaceInfo(boolean refreshApps) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.samsung.android.hostmanager.aidl.IHostManagerListener");
                    _data.writeInt(((refreshApps) ? 1 : 0));
                    if(!mRemote.transact(TRANSACTION_onGearWatchFaceInfo, _data, _reply, 0) && (Stub.getDefaultImpl() != null)) {
                        Stub.getDefaultImpl().onGearWatchFaceInfo(refreshApps);
                        return;
                    }
                    _reply.readException();
                    return;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Transaction 1: the list is both sent and received. The stub writes the list back
             * after its callback returns, so changes the receiver makes to the elements, or to how
             * many there are, come back to the caller.
             */
            public void onGetWearableStatus(List<DeviceInfo> deviceinfolist) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.samsung.android.hostmanager.aidl.IHostManagerListener");
                    _data.writeTypedList(deviceinfolist);
                    if(!mRemote.transact(TRANSACTION_onGetWearableStatus, _data, _reply, 0) && (Stub.getDefaultImpl() != null)) {
                        Stub.getDefaultImpl().onGetWearableStatus(deviceinfolist);
                        return;
                    }
                    _reply.readException();
                    // readTypedList overwrites the caller's list in place, resizing it to the
                    // count the stub wrote; a three-element list answered with two elements leaves
                    // the caller holding two, so earlier contents cannot be relied on after the
                    // call.
                    _reply.readTypedList(deviceinfolist, DeviceInfo.CREATOR);
                    return;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Transaction 69, the highest code: one string, syncCode.
             */
            @Override
            public void onNumberReceiveSyncSetupRes(String syncCode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.samsung.android.hostmanager.aidl.IHostManagerListener");
                    _data.writeString(syncCode);
                    if(!mRemote.transact(TRANSACTION_onNumberReceiveSyncSetupRes, _data, _reply, 0) && (Stub.getDefaultImpl() != null)) {
                        Stub.getDefaultImpl().onNumberReceiveSyncSetupRes(syncCode);
                        return;
                    }
                    _reply.readException();
                    return;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Transaction 58: a single flag as 1 or 0.
             */
            public void onReportDiagnosticInfo(boolean value) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.samsung.android.hostmanager.aidl.IHostManagerListener");
                    _data.writeInt(((value) ? 1 : 0));
                    if(!mRemote.transact(TRANSACTION_onReportDiagnosticInfo, _data, _reply, 0) && (Stub.getDefaultImpl() != null)) {
                        Stub.getDefaultImpl().onReportDiagnosticInfo(value);
                        return;
                    }
                    _reply.readException();
                    return;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Transaction 18: desc as a string, then progress, stage, appCount and appNumber as
             * four ints in that order. The ints carry no names on the wire, so swapping two writes
             * here would compile and silently exchange their values; (desc, 50, 2, 10, 3) must
             * arrive as progress 50, stage 2, appCount 10, appNumber 3.
             */
            public void onRestoreProgressUpdate(String desc, int progress, int stage, int appCount, int appNumber) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.samsung.android.hostmanager.aidl.IHostManagerListener");
                    _data.writeString(desc);
                    _data.writeInt(progress);
                    _data.writeInt(stage);
                    _data.writeInt(appCount);
                    _data.writeInt(appNumber);
                    if(!mRemote.transact(TRANSACTION_onRestoreProgressUpdate, _data, _reply, 0) && (Stub.getDefaultImpl() != null)) {
                        Stub.getDefaultImpl().onRestoreProgressUpdate(desc, progress, stage, appCount, appNumber);
                        return;
                    }
                    _reply.readException();
                    return;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Transaction 26: a Bundle behind the same 1/0 presence marker used for parcelables,
             * rebuilt by the stub through Bundle.CREATOR.
             */
            public void onSHealthSupportInfo(Bundle bundle) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.samsung.android.hostmanager.aidl.IHostManagerListener");
                    if(bundle != null) {
                        _data.writeInt(1);
                        bundle.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if(!mRemote.transact(TRANSACTION_onSHealthSupportInfo, _data, _reply, 0) && (Stub.getDefaultImpl() != null)) {
                        Stub.getDefaultImpl().onSHealthSupportInfo(bundle);
                        return;
                    }
                    _reply.readException();
                    return;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Transaction 67: requestId, then isInit and value as 1 or 0, in the same layout as
             * onFallDetectionUpdated.
             */
            @Override
            public void onSOSRquestUpdated(String requestId, boolean isInit, boolean value) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.samsung.android.hostmanager.aidl.IHostManagerListener");
                    _data.writeString(requestId);
                    _data.writeInt(((isInit) ? 1 : 0));
                    _data.writeInt(((value) ? 1 : 0));
                    if(!mRemote.transact(TRANSACTION_onSOSRquestUpdated, _data, _reply, 0) && (Stub.getDefaultImpl() != null)) {
                        Stub.getDefaultImpl().onSOSRquestUpdated(requestId, isInit, value);
                        return;
                    }
                    _reply.readException();
                    return;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Transaction 62: the whole image goes out in one request.
             */
            public void onScreenshotReceived(byte[] imageByte) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.samsung.android.hostmanager.aidl.IHostManagerListener");
                    // writeByteArray stores the length and then the bytes, or -1 for null; the
                    // stub's createByteArray gives null for -1 and a new array otherwise. The
                    // array must fit in a single Binder transaction buffer, so a large enough
                    // array makes transact throw instead of arriving.
                    _data.writeByteArray(imageByte);
                    if(!mRemote.transact(TRANSACTION_onScreenshotReceived, _data, _reply, 0) && (Stub.getDefaultImpl() != null)) {
                        Stub.getDefaultImpl().onScreenshotReceived(imageByte);
                        return;
                    }
                    _reply.readException();
                    return;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Transaction 24: a Bundle behind a 1/0 presence marker, read back by the stub through
             * Bundle.CREATOR.
             */
            public void onSpecialAppInstallStatus(Bundle bundle) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.samsung.android.hostmanager.aidl.IHostManagerListener");
                    if(bundle != null) {
                        _data.writeInt(1);
                        bundle.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if(!mRemote.transact(TRANSACTION_onSpecialAppInstallStatus, _data, _reply, 0) && (Stub.getDefaultImpl() != null)) {
                        Stub.getDefaultImpl().onSpecialAppInstallStatus(bundle);
                        return;
                    }
                    _reply.readException();
                    return;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Transaction 15: no arguments beyond the token.
             */
            public void onSystemRestoreComplete() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.samsung.android.hostmanager.aidl.IHostManagerListener");
                    if(!mRemote.transact(TRANSACTION_onSystemRestoreComplete, _data, _reply, 0) && (Stub.getDefaultImpl() != null)) {
                        Stub.getDefaultImpl().onSystemRestoreComplete();
                        return;
                    }
                    _reply.readException();
                    return;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Transaction 14: no arguments beyond the token.
             */
            public void onSystemRestoreReady() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.samsung.android.hostmanager.aidl.IHostManagerListener");
                    if(!mRemote.transact(TRANSACTION_onSystemRestoreReady, _data, _reply, 0) && (Stub.getDefaultImpl() != null)) {
                        Stub.getDefaultImpl().onSystemRestoreReady();
                        return;
                    }
                    _reply.readException();
                    return;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Transaction 32: count as an int first, then result as a string, the reverse of the
             * string-first order most methods here use; the stub's case accordingly calls readInt
             * before readString.
             */
            @Override
            public void onUpdateBadgeRecevied(int count, String result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.samsung.android.hostmanager.aidl.IHostManagerListener");
                    _data.writeInt(count);
                    _data.writeString(result);
                    if(!mRemote.transact(TRANSACTION_onUpdateBadgeRecevied, _data, _reply, 0) && (Stub.getDefaultImpl() != null)) {
                        Stub.getDefaultImpl().onUpdateBadgeRecevied(count, result);
                        return;
                    }
                    _reply.readException();
                    return;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Transaction 40: one int, badgeCount.
             */
            public void onUpdateFOTABadgeCount(int badgeCount) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.samsung.android.hostmanager.aidl.IHostManagerListener");
                    _data.writeInt(badgeCount);
                    if(!mRemote.transact(TRANSACTION_onUpdateFOTABadgeCount, _data, _reply, 0) && (Stub.getDefaultImpl() != null)) {
                        Stub.getDefaultImpl().onUpdateFOTABadgeCount(badgeCount);
                        return;
                    }
                    _reply.readException();
                    return;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Transaction 20: deviceId, bPackageName, reson, laid out like
             * onClockUninstallResultReceived.
             */
            public void onWappUninstallResultReceived(String deviceId, String bPackageName, int reson) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.samsung.android.hostmanager.aidl.IHostManagerListener");
                    _data.writeString(deviceId);
                    _data.writeString(bPackageName);
                    _data.writeInt(reson);
                    if(!mRemote.transact(TRANSACTION_onWappUninstallResultReceived, _data, _reply, 0) && (Stub.getDefaultImpl() != null)) {
                        Stub.getDefaultImpl().onWappUninstallResultReceived(deviceId, bPackageName, reson);
                        return;
                    }
                    _reply.readException();
                    return;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Transaction 59: a typed list of ClocksSetup sent one way; unlike onGetWearableStatus
             * nothing is read back, so on the remote path the receiver works on its own copy.
             */
            public void onWatchFaceListUpdated(List<ClocksSetup> list) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.samsung.android.hostmanager.aidl.IHostManagerListener");
                    _data.writeTypedList(list);
                    if(!mRemote.transact(TRANSACTION_onWatchFaceListUpdated, _data, _reply, 0) && (Stub.getDefaultImpl() != null)) {
                        Stub.getDefaultImpl().onWatchFaceListUpdated(list);
                        return;
                    }
                    _reply.readException();
                    return;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Transaction 60: a typed list of ClocksOrderSetup, sent one way like
             * onWatchFaceListUpdated.
             */
            public void onWatchFaceOrderListUpdated(List<ClocksOrderSetup> list) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.samsung.android.hostmanager.aidl.IHostManagerListener");
                    _data.writeTypedList(list);
                    if(!mRemote.transact(TRANSACTION_onWatchFaceOrderListUpdated, _data, _reply, 0) && (Stub.getDefaultImpl() != null)) {
                        Stub.getDefaultImpl().onWatchFaceOrderListUpdated(list);
                        return;
                    }
                    _reply.readException();
                    return;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Transaction 17: deviceId, bPackageName, reson, the same layout as codes 16 and 20.
             */
            public void onWatchFacesUninstallResultReceived(String deviceId, String bPackageName, int reson) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.samsung.android.hostmanager.aidl.IHostManagerListener");
                    _data.writeString(deviceId);
                    _data.writeString(bPackageName);
                    _data.writeInt(reson);
                    if(!mRemote.transact(TRANSACTION_onWatchFacesUninstallResultReceived, _data, _reply, 0) && (Stub.getDefaultImpl() != null)) {
                        Stub.getDefaultImpl().onWatchFacesUninstallResultReceived(deviceId, bPackageName, reson);
                        return;
                    }
                    _reply.readException();
                    return;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Transaction 25: like the three-field uninstall callbacks but with
             * uninstallRequestType written before reson, giving two strings followed by two ints.
             */
            public void onWearableAppUninstallResultReceived(String deviceId, String bPackageName, int uninstallRequestType, int reson) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.samsung.android.hostmanager.aidl.IHostManagerListener");
                    _data.writeString(deviceId);
                    _data.writeString(bPackageName);
                    _data.writeInt(uninstallRequestType);
                    _data.writeInt(reson);
                    if(!mRemote.transact(TRANSACTION_onWearableAppUninstallResultReceived, _data, _reply, 0) && (Stub.getDefaultImpl() != null)) {
                        Stub.getDefaultImpl().onWearableAppUninstallResultReceived(deviceId, bPackageName, uninstallRequestType, reson);
                        return;
                    }
                    _reply.readException();
                    return;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Transaction 33: one parcelable behind a presence marker, so a null argument reaches
             * the receiver as null instead of failing.
             */
            public void onWearableBatteryUsageInfo(WearableBatteryUsageInfo wearableBatteryUsageInfo) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.samsung.android.hostmanager.aidl.IHostManagerListener");
                    if(wearableBatteryUsageInfo != null) {
                        _data.writeInt(1);
                        wearableBatteryUsageInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if(!mRemote.transact(TRANSACTION_onWearableBatteryUsageInfo, _data, _reply, 0) && (Stub.getDefaultImpl() != null)) {
                        Stub.getDefaultImpl().onWearableBatteryUsageInfo(wearableBatteryUsageInfo);
                        return;
                    }
                    _reply.readException();
                    return;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Transaction 23: result as a 4-byte int, latitude and longitude as 8-byte doubles,
             * time as an 8-byte long, then address as a string. Because the widths differ, a read
             * in the wrong order on the other side would reinterpret values or misalign every
             * field after it.
             */
            public void onWearableLocationResultReceived(int result, double latitude, double longitude, long time, String address) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.samsung.android.hostmanager.aidl.IHostManagerListener");
                    _data.writeInt(result);
                    _data.writeDouble(latitude);
                    _data.writeDouble(longitude);
                    _data.writeLong(time);
                    _data.writeString(address);
                    if(!mRemote.transact(TRANSACTION_onWearableLocationResultReceived, _data, _reply, 0) && (Stub.getDefaultImpl() != null)) {
                        Stub.getDefaultImpl().onWearableLocationResultReceived(result, latitude, longitude, time, address);
                        return;
                    }
                    _reply.readException();
                    return;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Transaction 57: packageName and packageSize, both strings, so the size reaches the
             * receiver in whatever text form the sender chose.
             */
            public void onWearablePackageSizeApp(String packageName, String packageSize) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.samsung.android.hostmanager.aidl.IHostManagerListener");
                    _data.writeString(packageName);
                    _data.writeString(packageSize);
                    if(!mRemote.transact(TRANSACTION_onWearablePackageSizeApp, _data, _reply, 0) && (Stub.getDefaultImpl() != null)) {
                        Stub.getDefaultImpl().onWearablePackageSizeApp(packageName, packageSize);
                        return;
                    }
                    _reply.readException();
                    return;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Transaction 35: one parcelable behind a presence marker, rebuilt through
             * WearableRamCleanedInfo.CREATOR.
             */
            public void onWearableRamCleanedInfo(WearableRamCleanedInfo wearableRamCleanedInfo) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.samsung.android.hostmanager.aidl.IHostManagerListener");
                    if(wearableRamCleanedInfo != null) {
                        _data.writeInt(1);
                        wearableRamCleanedInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if(!mRemote.transact(TRANSACTION_onWearableRamCleanedInfo, _data, _reply, 0) && (Stub.getDefaultImpl() != null)) {
                        Stub.getDefaultImpl().onWearableRamCleanedInfo(wearableRamCleanedInfo);
                        return;
                    }
                    _reply.readException();
                    return;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Transaction 34: one parcelable behind a presence marker, rebuilt through
             * WearableRamUsageInfo.CREATOR.
             */
            public void onWearableRamUsageInfo(WearableRamUsageInfo wearableRamUsageInfo) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.samsung.android.hostmanager.aidl.IHostManagerListener");
                    if(wearableRamUsageInfo != null) {
                        _data.writeInt(1);
                        wearableRamUsageInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if(!mRemote.transact(TRANSACTION_onWearableRamUsageInfo, _data, _reply, 0) && (Stub.getDefaultImpl() != null)) {
                        Stub.getDefaultImpl().onWearableRamUsageInfo(wearableRamUsageInfo);
                        return;
                    }
                    _reply.readException();
                    return;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Transaction 36: one parcelable behind a presence marker, rebuilt through
             * WearableSmartManagerInfo.CREATOR.
             */
            public void onWearableSmartManagerInfo(WearableSmartManagerInfo wearableSmartManagerInfo) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.samsung.android.hostmanager.aidl.IHostManagerListener");
                    if(wearableSmartManagerInfo != null) {
                        _data.writeInt(1);
                        wearableSmartManagerInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if(!mRemote.transact(TRANSACTION_onWearableSmartManagerInfo, _data, _reply, 0) && (Stub.getDefaultImpl() != null)) {
                        Stub.getDefaultImpl().onWearableSmartManagerInfo(wearableSmartManagerInfo);
                        return;
                    }
                    _reply.readException();
                    return;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Transaction 28: one parcelable behind a presence marker, rebuilt through
             * WearableStatusInfo.CREATOR.
             */
            public void onWearableStatusInfo(WearableStatusInfo wearableStatusInfo) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.samsung.android.hostmanager.aidl.IHostManagerListener");
                    if(wearableStatusInfo != null) {
                        _data.writeInt(1);
                        wearableStatusInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if(!mRemote.transact(TRANSACTION_onWearableStatusInfo, _data, _reply, 0) && (Stub.getDefaultImpl() != null)) {
                        Stub.getDefaultImpl().onWearableStatusInfo(wearableStatusInfo);
                        return;
                    }
                    _reply.readException();
                    return;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Transaction 4: packageName then installStatus; setInstallingState (6) uses the same
             * string-then-int layout under its own code.
             */
            public void packageInstalled(String packageName, int installStatus) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.samsung.android.hostmanager.aidl.IHostManagerListener");
                    _data.writeString(packageName);
                    _data.writeInt(installStatus);
                    if(!mRemote.transact(TRANSACTION_packageInstalled, _data, _reply, 0) && (Stub.getDefaultImpl() != null)) {
                        Stub.getDefaultImpl().packageInstalled(packageName, installStatus);
                        return;
                    }
                    _reply.readException();
                    return;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Transaction 44: only the token is sent and only the exception marker comes back.
             */
            @Override
            public void reservedListener01() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.samsung.android.hostmanager.aidl.IHostManagerListener");
                    if(!mRemote.transact(TRANSACTION_reservedListener01, _data, _reply, 0) && (Stub.getDefaultImpl() != null)) {
                        Stub.getDefaultImpl().reservedListener01();
                        return;
                    }
                    _reply.readException();
                    return;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Transaction 12: BTAddress, then type and state as ints.
             */
            @Override
            public void sendCMBondStateChangedToApp(String BTAddress, int type, int state) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.samsung.android.hostmanager.aidl.IHostManagerListener");
                    _data.writeString(BTAddress);
                    _data.writeInt(type);
                    _data.writeInt(state);
                    if(!mRemote.transact(TRANSACTION_sendCMBondStateChangedToApp, _data, _reply, 0) && (Stub.getDefaultImpl() != null)) {
                        Stub.getDefaultImpl().sendCMBondStateChangedToApp(BTAddress, type, state);
                        return;
                    }
                    _reply.readException();
                    return;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Transaction 11: four strings in the order deviceName, mac, pairedState, extra. They
             * share one type, so their order is the only thing that keeps them apart at the
             * receiver.
             */
            @Override
            public void sendCMDeviceScanResultToApp(String deviceName, String mac, String pairedState, String extra) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.samsung.android.hostmanager.aidl.IHostManagerListener");
                    _data.writeString(deviceName);
                    _data.writeString(mac);
                    _data.writeString(pairedState);
                    _data.writeString(extra);
                    if(!mRemote.transact(TRANSACTION_sendCMDeviceScanResultToApp, _data, _reply, 0) && (Stub.getDefaultImpl() != null)) {
                        Stub.getDefaultImpl().sendCMDeviceScanResultToApp(deviceName, mac, pairedState, extra);
                        return;
                    }
                    _reply.readException();
                    return;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Transaction 13: the single string extra.
             */
            @Override
            public void sendCMScanFinishedToApp(String extra) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.samsung.android.hostmanager.aidl.IHostManagerListener");
                    _data.writeString(extra);
                    if(!mRemote.transact(TRANSACTION_sendCMScanFinishedToApp, _data, _reply, 0) && (Stub.getDefaultImpl() != null)) {
                        Stub.getDefaultImpl().sendCMScanFinishedToApp(extra);
                        return;
                    }
                    _reply.readException();
                    return;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Transaction 22, the widest request here: two strings, three ints, three strings. The
             * stub reads all eight in one argument list, and Java's left-to-right evaluation of
             * arguments is what keeps that reading order equal to this writing order.
             */
            @Override
            public void sendConnectionMessageToApp(String MessageType, String BTAddress, int arg1, int arg2, int arg3, String arg4, String arg5, String arg6) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.samsung.android.hostmanager.aidl.IHostManagerListener");
                    _data.writeString(MessageType);
                    _data.writeString(BTAddress);
                    _data.writeInt(arg1);
                    _data.writeInt(arg2);
                    _data.writeInt(arg3);
                    _data.writeString(arg4);
                    _data.writeString(arg5);
                    _data.writeString(arg6);
                    if(!mRemote.transact(TRANSACTION_sendConnectionMessageToApp, _data, _reply, 0) && (Stub.getDefaultImpl() != null)) {
                        Stub.getDefaultImpl().sendConnectionMessageToApp(MessageType, BTAddress, arg1, arg2, arg3, arg4, arg5, arg6);
                        return;
                    }
                    _reply.readException();
                    return;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Transaction 55: two string arrays, successList before failureList.
             */
            @Override
            public void sendMultipleUninstallResult(String[] successList, String[] failureList) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.samsung.android.hostmanager.aidl.IHostManagerListener");
                    // Each array goes out as its length, or -1 for null, followed by the strings;
                    // createStringArray on the other side returns null for -1, so null and empty
                    // stay distinct: null travels as -1 and returns null, an empty array travels
                    // as 0 and returns an empty array.
                    _data.writeStringArray(successList);
                    _data.writeStringArray(failureList);
                    if(!mRemote.transact(TRANSACTION_sendMultipleUninstallResult, _data, _reply, 0) && (Stub.getDefaultImpl() != null)) {
                        Stub.getDefaultImpl().sendMultipleUninstallResult(successList, failureList);
                        return;
                    }
                    _reply.readException();
                    return;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Transaction 45: a nullable response followed by an int.
             */
            @Override
            public void sendOperatorInfoToApp(SetOperatorInfoResponse response, int supportedGear) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.samsung.android.hostmanager.aidl.IHostManagerListener");
                    if(response != null) {
                        _data.writeInt(1);
                        response.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // supportedGear follows the response's marker and fields, so the stub can read
                    // it correctly only when SetOperatorInfoResponse's createFromParcel consumes
                    // exactly the bytes its writeToParcel produced here.
                    _data.writeInt(supportedGear);
                    if(!mRemote.transact(TRANSACTION_sendOperatorInfoToApp, _data, _reply, 0) && (Stub.getDefaultImpl() != null)) {
                        Stub.getDefaultImpl().sendOperatorInfoToApp(response, supportedGear);
                        return;
                    }
                    _reply.readException();
                    return;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Transaction 46: one nullable GetOperatorInfoResponse behind a 1/0 marker.
             */
            @Override
            public void sendOperatorInfoToAppForTest(GetOperatorInfoResponse response) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.samsung.android.hostmanager.aidl.IHostManagerListener");
                    if(response != null) {
                        _data.writeInt(1);
                        response.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if(!mRemote.transact(TRANSACTION_sendOperatorInfoToAppForTest, _data, _reply, 0) && (Stub.getDefaultImpl() != null)) {
                        Stub.getDefaultImpl().sendOperatorInfoToAppForTest(response);
                        return;
                    }
                    _reply.readException();
                    return;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Transaction 47: one nullable StartSubscriptionResponse behind a 1/0 marker.
             */
            @Override
            public void sendStartSubscriptionToApp(StartSubscriptionResponse response) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.samsung.android.hostmanager.aidl.IHostManagerListener");
                    if(response != null) {
                        _data.writeInt(1);
                        response.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if(!mRemote.transact(TRANSACTION_sendStartSubscriptionToApp, _data, _reply, 0) && (Stub.getDefaultImpl() != null)) {
                        Stub.getDefaultImpl().sendStartSubscriptionToApp(response);
                        return;
                    }
                    _reply.readException();
                    return;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Transaction 48: one nullable CheckServiceStatusResponse behind a 1/0 marker.
             */
            @Override
            public void sendServiceStatusToApp(CheckServiceStatusResponse response) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.samsung.android.hostmanager.aidl.IHostManagerListener");
                    if(response != null) {
                        _data.writeInt(1);
                        response.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if(!mRemote.transact(TRANSACTION_sendServiceStatusToApp, _data, _reply, 0) && (Stub.getDefaultImpl() != null)) {
                        Stub.getDefaultImpl().sendServiceStatusToApp(response);
                        return;
                    }
                    _reply.readException();
                    return;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Transaction 49: one nullable CheckEligibleOnlyResponse behind a 1/0 marker.
             */
            @Override
            public void sendCheckEligibleOnlyToApp(CheckEligibleOnlyResponse response) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.samsung.android.hostmanager.aidl.IHostManagerListener");
                    if(response != null) {
                        _data.writeInt(1);
                        response.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if(!mRemote.transact(TRANSACTION_sendCheckEligibleOnlyToApp, _data, _reply, 0) && (Stub.getDefaultImpl() != null)) {
                        Stub.getDefaultImpl().sendCheckEligibleOnlyToApp(response);
                        return;
                    }
                    _reply.readException();
                    return;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Transaction 50: the value travels as a string, not a flag, so the receiver gets the
             * text exactly as sent, null included.
             */
            @Override
            public void setWidgetStressValue(String isWidgetStressPresent) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.samsung.android.hostmanager.aidl.IHostManagerListener");
                    _data.writeString(isWidgetStressPresent);
                    if(!mRemote.transact(TRANSACTION_setWidgetStressValue, _data, _reply, 0) && (Stub.getDefaultImpl() != null)) {
                        Stub.getDefaultImpl().setWidgetStressValue(isWidgetStressPresent);
                        return;
                    }
                    _reply.readException();
                    return;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Transaction 51: one nullable RefreshPushTokenResponse behind a 1/0 marker.
             */
            @Override
            public void sendRefreshPushTokenResponseToApp(RefreshPushTokenResponse response) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.samsung.android.hostmanager.aidl.IHostManagerListener");
                    if(response != null) {
                        _data.writeInt(1);
                        response.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if(!mRemote.transact(TRANSACTION_sendRefreshPushTokenResponseToApp, _data, _reply, 0) && (Stub.getDefaultImpl() != null)) {
                        Stub.getDefaultImpl().sendRefreshPushTokenResponseToApp(response);
                        return;
                    }
                    _reply.readException();
                    return;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Transaction 42: three string lists in the order sosContactsListName,
             * sosContactsListNumber, sosContactID.
             */
            public void sendSOSContactsPrefToApp(List<String> sosContactsListName, List<String> sosContactsListNumber, List<String> sosContactID) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.samsung.android.hostmanager.aidl.IHostManagerListener");
                    // Each list goes out as a count, or -1 for null, followed by its strings; the
                    // stub rebuilds each with createStringArrayList in the same order, and a list
                    // sent as null arrives as null.
                    _data.writeStringList(sosContactsListName);
                    _data.writeStringList(sosContactsListNumber);
                    _data.writeStringList(sosContactID);
                    if(!mRemote.transact(TRANSACTION_sendSOSContactsPrefToApp, _data, _reply, 0) && (Stub.getDefaultImpl() != null)) {
                        Stub.getDefaultImpl().sendSOSContactsPrefToApp(sosContactsListName, sosContactsListNumber, sosContactID);
                        return;
                    }
                    _reply.readException();
                    return;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Transaction 53: no arguments beyond the token.
             */
            @Override
            public void sendSimChangeEventToApp() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.samsung.android.hostmanager.aidl.IHostManagerListener");
                    if(!mRemote.transact(TRANSACTION_sendSimChangeEventToApp, _data, _reply, 0) && (Stub.getDefaultImpl() != null)) {
                        Stub.getDefaultImpl().sendSimChangeEventToApp();
                        return;
                    }
                    _reply.readException();
                    return;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Transaction 54: packageName, then state, progress and fromWhere as three ints.
             */
            @Override
            public void sendStubAppInstallResult(String packageName, int state, int progress, int fromWhere) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.samsung.android.hostmanager.aidl.IHostManagerListener");
                    _data.writeString(packageName);
                    _data.writeInt(state);
                    _data.writeInt(progress);
                    _data.writeInt(fromWhere);
                    if(!mRemote.transact(TRANSACTION_sendStubAppInstallResult, _data, _reply, 0) && (Stub.getDefaultImpl() != null)) {
                        Stub.getDefaultImpl().sendStubAppInstallResult(packageName, state, progress, fromWhere);
                        return;
                    }
                    _reply.readException();
                    return;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Transaction 56: one nullable ChangeSubscriptionResponse behind a 1/0 marker.
             */
            @Override
            public void sendChangeSubscriptionToApp(ChangeSubscriptionResponse response) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.samsung.android.hostmanager.aidl.IHostManagerListener");
                    if(response != null) {
                        _data.writeInt(1);
                        response.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if(!mRemote.transact(TRANSACTION_sendChangeSubscriptionToApp, _data, _reply, 0) && (Stub.getDefaultImpl() != null)) {
                        Stub.getDefaultImpl().sendChangeSubscriptionToApp(response);
                        return;
                    }
                    _reply.readException();
                    return;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Transaction 52: one flag as 1 or 0.
             */
            public void sendUpdateForWidgetsMenu(boolean value) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.samsung.android.hostmanager.aidl.IHostManagerListener");
                    _data.writeInt(((value) ? 1 : 0));
                    if(!mRemote.transact(TRANSACTION_sendUpdateForWidgetsMenu, _data, _reply, 0) && (Stub.getDefaultImpl() != null)) {
                        Stub.getDefaultImpl().sendUpdateForWidgetsMenu(value);
                        return;
                    }
                    _reply.readException();
                    return;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Transaction 8: devicdId and messageID. Codes 9 and 10 extend this layout with a
             * third field, an int or a string, so the code alone tells the receiver whether a
             * third field follows and what type it has.
             */
            @Override
            public void sendWearableRequestToApp(String devicdId, int messageID) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.samsung.android.hostmanager.aidl.IHostManagerListener");
                    _data.writeString(devicdId);
                    _data.writeInt(messageID);
                    if(!mRemote.transact(TRANSACTION_sendWearableRequestToApp, _data, _reply, 0) && (Stub.getDefaultImpl() != null)) {
                        Stub.getDefaultImpl().sendWearableRequestToApp(devicdId, messageID);
                        return;
                    }
                    _reply.readException();
                    return;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Transaction 9: deviceId, messageID, then data as an int.
             */
            @Override
            public void sendWearableRequestToAppWithIntData(String deviceId, int messageID, int data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.samsung.android.hostmanager.aidl.IHostManagerListener");
                    _data.writeString(deviceId);
                    _data.writeInt(messageID);
                    _data.writeInt(data);
                    if(!mRemote.transact(TRANSACTION_sendWearableRequestToAppWithIntData, _data, _reply, 0) && (Stub.getDefaultImpl() != null)) {
                        Stub.getDefaultImpl().sendWearableRequestToAppWithIntData(deviceId, messageID, data);
                        return;
                    }
                    _reply.readException();
                    return;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Transaction 10: deviceId, messageID, then data as a string.
             */
            @Override
            public void sendWearableRequestToAppWithStringData(String deviceId, int messageID, String data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.samsung.android.hostmanager.aidl.IHostManagerListener");
                    _data.writeString(deviceId);
                    _data.writeInt(messageID);
                    _data.writeString(data);
                    if(!mRemote.transact(TRANSACTION_sendWearableRequestToAppWithStringData, _data, _reply, 0) && (Stub.getDefaultImpl() != null)) {
                        Stub.getDefaultImpl().sendWearableRequestToAppWithStringData(deviceId, messageID, data);
                        return;
                    }
                    _reply.readException();
                    return;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Transaction 7: the single int connectedState.
             */
            public void setConnectedState(int connectedState) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.samsung.android.hostmanager.aidl.IHostManagerListener");
                    _data.writeInt(connectedState);
                    if(!mRemote.transact(TRANSACTION_setConnectedState, _data, _reply, 0) && (Stub.getDefaultImpl() != null)) {
                        Stub.getDefaultImpl().setConnectedState(connectedState);
                        return;
                    }
                    _reply.readException();
                    return;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Transaction 3: filePath as a string, then transferId as an int.
             */
            public void setFileTransferId(String filePath, int transferId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.samsung.android.hostmanager.aidl.IHostManagerListener");
                    _data.writeString(filePath);
                    _data.writeInt(transferId);
                    if(!mRemote.transact(TRANSACTION_setFileTransferId, _data, _reply, 0) && (Stub.getDefaultImpl() != null)) {
                        Stub.getDefaultImpl().setFileTransferId(filePath, transferId);
                        return;
                    }
                    _reply.readException();
                    return;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Transaction 6: packageName as a string, then installState as an int.
             */
            public void setInstallingState(String packageName, int installState) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.samsung.android.hostmanager.aidl.IHostManagerListener");
                    _data.writeString(packageName);
                    _data.writeInt(installState);
                    if(!mRemote.transact(TRANSACTION_setInstallingState, _data, _reply, 0) && (Stub.getDefaultImpl() != null)) {
                        Stub.getDefaultImpl().setInstallingState(packageName, installState);
                        return;
                    }
                    _reply.readException();
                    return;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Transaction 21: the boolean data is sent as 1 or 0.
             */
            @Override
            public void showNotiTickerToApp(boolean data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.samsung.android.hostmanager.aidl.IHostManagerListener");
                    _data.writeInt(((data) ? 1 : 0));
                    if(!mRemote.transact(TRANSACTION_showNotiTickerToApp, _data, _reply, 0) && (Stub.getDefaultImpl() != null)) {
                        Stub.getDefaultImpl().showNotiTickerToApp(data);
                        return;
                    }
                    _reply.readException();
                    return;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Transaction 19: hPackageName then hPendingAppDeviceId, both strings.
             */
            public void showUnknownSourceInstallDialog(String hPackageName, String hPendingAppDeviceId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.samsung.android.hostmanager.aidl.IHostManagerListener");
                    _data.writeString(hPackageName);
                    _data.writeString(hPendingAppDeviceId);
                    if(!mRemote.transact(TRANSACTION_showUnknownSourceInstallDialog, _data, _reply, 0) && (Stub.getDefaultImpl() != null)) {
                        Stub.getDefaultImpl().showUnknownSourceInstallDialog(hPackageName, hPendingAppDeviceId);
                        return;
                    }
                    _reply.readException();
                    return;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Transaction 63: the wrapper goes out behind a presence marker and the stub's copy
             * comes back the same way.
             */
            @Override
            public void updateStoreBannerDataset(StoreBannerPromotionWrapper wrapper) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.samsung.android.hostmanager.aidl.IHostManagerListener");
                    // For a null wrapper only 0 is sent; the stub then passes null to its callback
                    // and writes 0 back, so the readInt check below skips readFromParcel and null
                    // stays null.
                    if(wrapper != null) {
                        _data.writeInt(1);
                        wrapper.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if(!mRemote.transact(TRANSACTION_updateStoreBannerDataset, _data, _reply, 0) && (Stub.getDefaultImpl() != null)) {
                        Stub.getDefaultImpl().updateStoreBannerDataset(wrapper);
                        return;
                    }
                    _reply.readException();
                    // the wrapper is an in-out parameter and is refreshed from the reply
                    if(_reply.readInt() != 0) {
                        wrapper.readFromParcel(_reply);
                    }
                    return;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Transaction 64: the data list, then action as an int; the list comes back in the
             * reply as with onGetWearableStatus.
             */
            @Override
            public void updateWatchStyleDataset(List<WatchStylePromotionWrapper> data, int action) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.samsung.android.hostmanager.aidl.IHostManagerListener");
                    _data.writeTypedList(data);
                    _data.writeInt(action);
                    if(!mRemote.transact(TRANSACTION_updateWatchStyleDataset, _data, _reply, 0) && (Stub.getDefaultImpl() != null)) {
                        Stub.getDefaultImpl().updateWatchStyleDataset(data, action);
                        return;
                    }
                    _reply.readException();
                    // Refills data in place from the stub's list; only the list is echoed, the
                    // action int is not.
                    _reply.readTypedList(data, WatchStylePromotionWrapper.CREATOR);
                    return;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Transaction 65: the same element type, layout and read-back as
             * updateWatchStyleDataset, so only the code tells the two apart on the wire.
             */
            @Override
            public void updateAppCategoryDataset(List<WatchStylePromotionWrapper> data, int action) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.samsung.android.hostmanager.aidl.IHostManagerListener");
                    _data.writeTypedList(data);
                    _data.writeInt(action);
                    if(!mRemote.transact(TRANSACTION_updateAppCategoryDataset, _data, _reply, 0) && (Stub.getDefaultImpl() != null)) {
                        Stub.getDefaultImpl().updateAppCategoryDataset(data, action);
                        return;
                    }
                    _reply.readException();
                    _reply.readTypedList(data, WatchStylePromotionWrapper.CREATOR);
                    return;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Same text as Stub.DESCRIPTOR, written as a literal like the token in every proxy
             * method.
             */
            public String getInterfaceDescriptor() {
                return "com.samsung.android.hostmanager.aidl.IHostManagerListener";
            }
        }

        /**
         * attachInterface records this object under DESCRIPTOR, which is what lets
         * queryLocalInterface in asInterface find it and skip the Proxy for callers in the same
         * process.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The function provides the interface for this service.
         */
        public static IHostManagerListener asInterface(IBinder obj) {
            // A null binder yields null rather than a Proxy, so callers must check the result
            // before use.
            if(obj == null) {
                return null;
            }
            // queryLocalInterface returns the object registered by attachInterface only when obj
            // lives in this process and its descriptor matches; calls then go straight to the
            // implementation with no Parcel, so list and object arguments are shared with the
            // callee rather than copied.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if(iin != null && iin instanceof IHostManagerListener) {
                return (IHostManagerListener) iin;
            }
            // Any other binder, usually a handle into another process, is wrapped in a new Proxy
            // on each call; whether the remote object really speaks this interface is first
            // checked when enforceInterface on the other side compares tokens.
            return new Proxy(obj);
        }

        /**
         * Returns the fallback held in Proxy.sDefaultImpl, or null while setDefaultImpl has not
         * stored one; each proxy method reads it once to test it and again to call it.
         */
        public static IHostManagerListener getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * A Stub is its own Binder, so it returns itself; the runtime delivers transactions aimed
         * at it to onTransact.
         */
        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Dispatch for incoming transactions: INTERFACE_TRANSACTION is answered with the
         * descriptor, each of the 69 codes has a case that checks the token, reads the arguments
         * in the proxy's write order, calls the implementation and writes the reply, and any other
         * code goes to Binder.onTransact. Returning true tells the proxy the code was handled, so
         * its fallback stays unused.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION is handled in the else branch, where no token is checked and
            // no exception marker is written.
            if(code != IBinder.INTERFACE_TRANSACTION) {
                // Holders for nullable arguments, all null at the start of every call; a case
                // assigns one only when the incoming presence marker is nonzero, so a 0 marker
                // reaches the callback as null. bundle serves both Bundle cases, which works
                // because only one case runs per call.
                Bundle bundle = null;
                BatteryCardBatteryInformation batteryInformation = null;
                CloudBackupInfo backupToRestore = null;
                WearableSmartManagerInfo smartManagerInfo = null;
                WearableRamCleanedInfo ramCleanedInfo = null;
                WearableRamUsageInfo ramUsageInfo = null;
                WearableBatteryUsageInfo batteryUsageInfo = null;
                WearableStatusInfo statusInfo = null;
                SetOperatorInfoResponse operatorInfoResponse = null;
                GetOperatorInfoResponse operatorInfoTestResponse = null;
                StartSubscriptionResponse startSubscriptionResponse = null;
                CheckServiceStatusResponse serviceStatusResponse = null;
                CheckEligibleOnlyResponse eligibleOnlyResponse = null;
                RefreshPushTokenResponse refreshPushTokenResponse = null;
                ChangeSubscriptionResponse changeSubscriptionResponse = null;
                // Cases are in no numeric order; the switch matches on value, so their order has
                // no effect, and every case returns, so none falls through into the next.
                switch(code) {
                    // The int result is written after writeNoException, matching the proxy's
                    // readException followed by readInt.
                    case TRANSACTION_getUsingModileNetworkStatus: {
                        // enforceInterface reads the token the proxy wrote first and throws
                        // SecurityException if it differs from DESCRIPTOR, so no argument is read
                        // from a request meant for another interface; every case starts this way.
                        data.enforceInterface(DESCRIPTOR);
                        int networkStatus = getUsingModileNetworkStatus();
                        reply.writeNoException();
                        reply.writeInt(networkStatus);
                        return true;
                    }
                    case TRANSACTION_on3rdWatchFaceStylizeItemReceived: {
                        data.enforceInterface(DESCRIPTOR);
                        on3rdWatchFaceStylizeItemReceived(data.readString());
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_onAppSyncInfo: {
                        data.enforceInterface(DESCRIPTOR);
                        // 0 != readInt() turns the 1/0 int back into a boolean; any nonzero value
                        // counts as true.
                        onAppSyncInfo(0 != data.readInt());
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_onBatteryCardBatteryUsageInfo: {
                        data.enforceInterface(DESCRIPTOR);
                        // Only a nonzero marker is followed by the object's fields, so
                        // createFromParcel runs only then; otherwise batteryInformation stays null
                        // and null is passed on.
                        if(0 != data.readInt()) {
                            batteryInformation = BatteryCardBatteryInformation.CREATOR.createFromParcel(data);
                        }
                        onBatteryCardBatteryUsageInfo(batteryInformation);
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_onUpdateFOTABadgeCount: {
                        data.enforceInterface(DESCRIPTOR);
                        onUpdateFOTABadgeCount(data.readInt());
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_onGearAppsInstall: {
                        data.enforceInterface(DESCRIPTOR);
                        onGearAppsInstall(data.readString());
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_createInstallStateObject: {
                        data.enforceInterface(DESCRIPTOR);
                        // The two readString calls are evaluated left to right, giving
                        // hPackageName then filePath, the order in which the proxy wrote them.
                        createInstallStateObject(data.readString(), data.readString());
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_handleFileTransferComplete: {
                        data.enforceInterface(DESCRIPTOR);
                        handleFileTransferComplete(data.readInt());
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_setInstallingState: {
                        data.enforceInterface(DESCRIPTOR);
                        setInstallingState(data.readString(), data.readInt());
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_setFileTransferId: {
                        data.enforceInterface(DESCRIPTOR);
                        setFileTransferId(data.readString(), data.readInt());
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_packageInstalled: {
                        data.enforceInterface(DESCRIPTOR);
                        packageInstalled(data.readString(), data.readInt());
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_setConnectedState: {
                        data.enforceInterface(DESCRIPTOR);
                        setConnectedState(data.readInt());
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_setWidgetStressValue: {
                        data.enforceInterface(DESCRIPTOR);
                        setWidgetStressValue(data.readString());
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_getSOSSolutionInstallstate: {
                        data.enforceInterface(DESCRIPTOR);
                        getSOSSolutionInstallstate(data.readString(), data.readString(), data.readInt(), data.readInt());
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_onWearablePackageSizeApp: {
                        data.enforceInterface(DESCRIPTOR);
                        onWearablePackageSizeApp(data.readString(), data.readString());
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_onNumberReceiveSyncSetupRes: {
                        data.enforceInterface(DESCRIPTOR);
                        onNumberReceiveSyncSetupRes(data.readString());
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_sendSimChangeEventToApp: {
                        data.enforceInterface(DESCRIPTOR);
                        sendSimChangeEventToApp();
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_onSOSRquestUpdated: {
                        data.enforceInterface(DESCRIPTOR);
                        // Both flags are read in argument order: the first becomes isInit, the
                        // second value, as the proxy wrote them.
                        onSOSRquestUpdated(data.readString(), 0 != data.readInt(), 0 != data.readInt());
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_sendUpdateForWidgetsMenu: {
                        data.enforceInterface(DESCRIPTOR);
                        sendUpdateForWidgetsMenu(0 != data.readInt());
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_onReportDiagnosticInfo: {
                        data.enforceInterface(DESCRIPTOR);
                        onReportDiagnosticInfo(0 != data.readInt());
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_onScreenshotReceived: {
                        data.enforceInterface(DESCRIPTOR);
                        // createByteArray allocates an array sized from the length prefix, or
                        // returns null when the proxy sent null.
                        onScreenshotReceived(data.createByteArray());
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_onDBAndResultXMLUpdated: {
                        data.enforceInterface(DESCRIPTOR);
                        onDBAndResultXMLUpdated();
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_sendWearableRequestToAppWithStringData: {
                        data.enforceInterface(DESCRIPTOR);
                        sendWearableRequestToAppWithStringData(data.readString(), data.readInt(), data.readString());
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_onFallDetectionUpdated: {
                        data.enforceInterface(DESCRIPTOR);
                        onFallDetectionUpdated(data.readString(), 0 != data.readInt(), 0 != data.readInt());
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_sendWearableRequestToAppWithIntData: {
                        data.enforceInterface(DESCRIPTOR);
                        sendWearableRequestToAppWithIntData(data.readString(), data.readInt(), data.readInt());
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_updateAppCategoryDataset: {
                        data.enforceInterface(DESCRIPTOR);
                        // The list is rebuilt before the callback and kept in a local so that,
                        // once the callback returns, the same list object with any changes the
                        // implementation made can be written back for the proxy's readTypedList.
                        List<WatchStylePromotionWrapper> categoryList = data.createTypedArrayList(WatchStylePromotionWrapper.CREATOR);
                        // action is read only after the whole list, matching the proxy's write of
                        // action after the list.
                        updateAppCategoryDataset(categoryList, data.readInt());
                        reply.writeNoException();
                        reply.writeTypedList(categoryList);
                        return true;
                    }
                    case TRANSACTION_updateStoreBannerDataset: {
                        data.enforceInterface(DESCRIPTOR);
                        // Kept local to this case; null unless the incoming marker is nonzero.
                        StoreBannerPromotionWrapper bannerWrapper = null;
                        if(data.readInt() != 0) {
                            bannerWrapper = StoreBannerPromotionWrapper.CREATOR.createFromParcel(data);
                        }
                        updateStoreBannerDataset(bannerWrapper);
                        reply.writeNoException();
                        // The reply mirrors the request: 1 plus the wrapper's fields written with
                        // flag 1, the return-value flag, or a lone 0 when no wrapper came in; the
                        // proxy reads that int and refills its wrapper only on 1.
                        if(bannerWrapper != null) {
                            reply.writeInt(1);
                            bannerWrapper.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    }
                    case TRANSACTION_sendWearableRequestToApp: {
                        data.enforceInterface(DESCRIPTOR);
                        sendWearableRequestToApp(data.readString(), data.readInt());
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_onGearWatchFaceInfo: {
                        data.enforceInterface(DESCRIPTOR);
                        onGearWatchFaceInfo(0 != data.readInt());
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_sendChangeSubscriptionToApp: {
                        data.enforceInterface(DESCRIPTOR);
                        if(data.readInt() != 0) {
                            changeSubscriptionResponse = ChangeSubscriptionResponse.CREATOR.createFromParcel(data);
                        }
                        sendChangeSubscriptionToApp(changeSubscriptionResponse);
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_sendCMDeviceScanResultToApp: {
                        data.enforceInterface(DESCRIPTOR);
                        sendCMDeviceScanResultToApp(data.readString(), data.readString(), data.readString(), data.readString());
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_sendRefreshPushTokenResponseToApp: {
                        data.enforceInterface(DESCRIPTOR);
                        if(data.readInt() != 0) {
                            refreshPushTokenResponse = RefreshPushTokenResponse.CREATOR.createFromParcel(data);
                        }
                        sendRefreshPushTokenResponseToApp(refreshPushTokenResponse);
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_sendCMBondStateChangedToApp: {
                        data.enforceInterface(DESCRIPTOR);
                        sendCMBondStateChangedToApp(data.readString(), data.readInt(), data.readInt());
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_sendStartSubscriptionToApp: {
                        data.enforceInterface(DESCRIPTOR);
                        if(data.readInt() != 0) {
                            startSubscriptionResponse = StartSubscriptionResponse.CREATOR.createFromParcel(data);
                        }
                        sendStartSubscriptionToApp(startSubscriptionResponse);
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_sendServiceStatusToApp: {
                        data.enforceInterface(DESCRIPTOR);
                        if(data.readInt() != 0) {
                            serviceStatusResponse = CheckServiceStatusResponse.CREATOR.createFromParcel(data);
                        }
                        sendServiceStatusToApp(serviceStatusResponse);
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_showUnknownSourceInstallDialog: {
                        data.enforceInterface(DESCRIPTOR);
                        showUnknownSourceInstallDialog(data.readString(), data.readString());
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_onWappUninstallResultReceived: {
                        data.enforceInterface(DESCRIPTOR);
                        onWappUninstallResultReceived(data.readString(), data.readString(), data.readInt());
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_onSpecialAppInstallStatus: {
                        data.enforceInterface(DESCRIPTOR);
                        if(0 != data.readInt()) {
                            bundle = Bundle.CREATOR.createFromParcel(data);
                        }
                        onSpecialAppInstallStatus(bundle);
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_sendStubAppInstallResult: {
                        data.enforceInterface(DESCRIPTOR);
                        sendStubAppInstallResult(data.readString(), data.readInt(), data.readInt(), data.readInt());
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_sendOperatorInfoToAppForTest: {
                        data.enforceInterface(DESCRIPTOR);
                        if(data.readInt() != 0) {
                            operatorInfoTestResponse = GetOperatorInfoResponse.CREATOR.createFromParcel(data);
                        }
                        sendOperatorInfoToAppForTest(operatorInfoTestResponse);
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_showNotiTickerToApp: {
                        data.enforceInterface(DESCRIPTOR);
                        showNotiTickerToApp(0 != data.readInt());
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_sendConnectionMessageToApp: {
                        data.enforceInterface(DESCRIPTOR);
                        // Eight reads in one argument list; left-to-right evaluation keeps them in
                        // the proxy's order of string, string, int, int, int, string, string,
                        // string.
                        sendConnectionMessageToApp(data.readString(), data.readString(), data.readInt(), data.readInt(), data.readInt(), data.readString(), data.readString(), data.readString());
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_sendOperatorInfoToApp: {
                        data.enforceInterface(DESCRIPTOR);
                        if(data.readInt() != 0) {
                            operatorInfoResponse = SetOperatorInfoResponse.CREATOR.createFromParcel(data);
                        }
                        // The response, marker included, is read before supportedGear, because the
                        // proxy wrote them in that order.
                        sendOperatorInfoToApp(operatorInfoResponse, data.readInt());
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_onWearableLocationResultReceived: {
                        data.enforceInterface(DESCRIPTOR);
                        // Reads int, double, double, long, string in the proxy's exact order; a
                        // request (1, 37.5, 127.0, 1000L, address) arrives as result 1, latitude
                        // 37.5, longitude 127.0, time 1000.
                        onWearableLocationResultReceived(data.readInt(), data.readDouble(), data.readDouble(), data.readLong(), data.readString());
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_onWearableAppUninstallResultReceived: {
                        data.enforceInterface(DESCRIPTOR);
                        onWearableAppUninstallResultReceived(data.readString(), data.readString(), data.readInt(), data.readInt());
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_onSHealthSupportInfo: {
                        data.enforceInterface(DESCRIPTOR);
                        if(0 != data.readInt()) {
                            bundle = Bundle.CREATOR.createFromParcel(data);
                        }
                        onSHealthSupportInfo(bundle);
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_onGearAppsForYouInfo: {
                        data.enforceInterface(DESCRIPTOR);
                        onGearAppsForYouInfo(0 != data.readInt());
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_onClockUninstallResultReceived: {
                        data.enforceInterface(DESCRIPTOR);
                        onClockUninstallResultReceived(data.readString(), data.readString(), data.readInt());
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_onUpdateBadgeRecevied: {
                        data.enforceInterface(DESCRIPTOR);
                        onUpdateBadgeRecevied(data.readInt(), data.readString());
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_onWearableBatteryUsageInfo: {
                        data.enforceInterface(DESCRIPTOR);
                        if(data.readInt() != 0) {
                            batteryUsageInfo = WearableBatteryUsageInfo.CREATOR.createFromParcel(data);
                        }
                        onWearableBatteryUsageInfo(batteryUsageInfo);
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_onWatchFacesUninstallResultReceived: {
                        data.enforceInterface(DESCRIPTOR);
                        onWatchFacesUninstallResultReceived(data.readString(), data.readString(), data.readInt());
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_onWearableRamUsageInfo: {
                        data.enforceInterface(DESCRIPTOR);
                        if(data.readInt() != 0) {
                            ramUsageInfo = WearableRamUsageInfo.CREATOR.createFromParcel(data);
                        }
                        onWearableRamUsageInfo(ramUsageInfo);
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_onSystemRestoreReady: {
                        data.enforceInterface(DESCRIPTOR);
                        onSystemRestoreReady();
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_onWearableRamCleanedInfo: {
                        data.enforceInterface(DESCRIPTOR);
                        if(data.readInt() != 0) {
                            ramCleanedInfo = WearableRamCleanedInfo.CREATOR.createFromParcel(data);
                        }
                        onWearableRamCleanedInfo(ramCleanedInfo);
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_onSystemRestoreComplete: {
                        data.enforceInterface(DESCRIPTOR);
                        onSystemRestoreComplete();
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_onWearableSmartManagerInfo: {
                        data.enforceInterface(DESCRIPTOR);
                        if(data.readInt() != 0) {
                            smartManagerInfo = WearableSmartManagerInfo.CREATOR.createFromParcel(data);
                        }
                        onWearableSmartManagerInfo(smartManagerInfo);
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_onCloudBNRInfo: {
                        data.enforceInterface(DESCRIPTOR);
                        // The list is read first, then the marker for backupToRestore; a list the
                        // proxy sent as null, written as count -1, arrives as null.
                        List<CloudBackupInfo> backupInfoList = data.createTypedArrayList(CloudBackupInfo.CREATOR);
                        if(data.readInt() != 0) {
                            backupToRestore = CloudBackupInfo.CREATOR.createFromParcel(data);
                        }
                        onCloudBNRInfo(backupInfoList, backupToRestore);
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_onCloudBNRFinished: {
                        data.enforceInterface(DESCRIPTOR);
                        // Three reads in order: operation, then the flag rebuilt from an int, then
                        // errorCode.
                        onCloudBNRFinished(data.readInt(), 0 != data.readInt(), data.readInt());
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_onWatchFaceListUpdated: {
                        data.enforceInterface(DESCRIPTOR);
                        // The rebuilt list goes to the callback but is not written back, so
                        // changes made by the implementation stay on this side.
                        List<ClocksSetup> clocksList = data.createTypedArrayList(ClocksSetup.CREATOR);
                        onWatchFaceListUpdated(clocksList);
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_onWatchFaceOrderListUpdated: {
                        data.enforceInterface(DESCRIPTOR);
                        List<ClocksOrderSetup> clocksOrderList = data.createTypedArrayList(ClocksOrderSetup.CREATOR);
                        onWatchFaceOrderListUpdated(clocksOrderList);
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_onRestoreProgressUpdate: {
                        data.enforceInterface(DESCRIPTOR);
                        onRestoreProgressUpdate(data.readString(), data.readInt(), data.readInt(), data.readInt(), data.readInt());
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_onGetWearableStatus: {
                        data.enforceInterface(DESCRIPTOR);
                        // Kept in a local so that, after the callback, the possibly modified list
                        // can be written back into the reply.
                        List<DeviceInfo> deviceInfoList = data.createTypedArrayList(DeviceInfo.CREATOR);
                        onGetWearableStatus(deviceInfoList);
                        reply.writeNoException();
                        // Written after writeNoException, matching the proxy's readException
                        // followed by readTypedList.
                        reply.writeTypedList(deviceInfoList);
                        return true;
                    }
                    case TRANSACTION_sendMultipleUninstallResult: {
                        data.enforceInterface(DESCRIPTOR);
                        // The arrays are read success first, then failure; each is null when the
                        // proxy sent null.
                        sendMultipleUninstallResult(data.createStringArray(), data.createStringArray());
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_updateWatchStyleDataset: {
                        data.enforceInterface(DESCRIPTOR);
                        // Same read-back arrangement as updateAppCategoryDataset: rebuild the
                        // list, call, then write the same list object back.
                        List<WatchStylePromotionWrapper> watchStyleList = data.createTypedArrayList(WatchStylePromotionWrapper.CREATOR);
                        updateWatchStyleDataset(watchStyleList, data.readInt());
                        reply.writeNoException();
                        reply.writeTypedList(watchStyleList);
                        return true;
                    }
                    case TRANSACTION_reservedListener01: {
                        data.enforceInterface(DESCRIPTOR);
                        reservedListener01();
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_sendCMScanFinishedToApp: {
                        data.enforceInterface(DESCRIPTOR);
                        sendCMScanFinishedToApp(data.readString());
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_sendSOSContactsPrefToApp: {
                        data.enforceInterface(DESCRIPTOR);
                        // Three createStringArrayList calls rebuild the lists in the proxy's
                        // order; each gives null for a list sent as null.
                        sendSOSContactsPrefToApp(data.createStringArrayList(), data.createStringArrayList(), data.createStringArrayList());
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_sendCheckEligibleOnlyToApp: {
                        data.enforceInterface(DESCRIPTOR);
                        if(data.readInt() != 0) {
                            eligibleOnlyResponse = CheckEligibleOnlyResponse.CREATOR.createFromParcel(data);
                        }
                        sendCheckEligibleOnlyToApp(eligibleOnlyResponse);
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_onWearableStatusInfo: {
                        data.enforceInterface(DESCRIPTOR);
                        if(data.readInt() != 0) {
                            statusInfo = WearableStatusInfo.CREATOR.createFromParcel(data);
                        }
                        onWearableStatusInfo(statusInfo);
                        reply.writeNoException();
                        return true;
                    }
                }
                // Codes outside the switch go to Binder.onTransact, which handles the framework's
                // own codes and returns false for unknown ones; that false is what makes the
                // proxy's transact return false and lets its fallback run.
                return super.onTransact(code, data, reply, flags);
            } else {
                // Answers the descriptor query by writing DESCRIPTOR into the reply and reporting
                // the code as handled.
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }

        /**
         * Stores the process-wide fallback used by every Proxy and returns true, or returns false
         * for null. For example, setDefaultImpl(null) returns false and leaves the slot empty, so
         * a later setDefaultImpl(x) still succeeds, but once an implementation is stored any
         * further call throws, even with null.
         */
        public static boolean setDefaultImpl(IHostManagerListener impl) {
            // the default implementation may only be set once
            if(Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if(impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }
    }

    /**
     * Implementation with empty bodies for every method: getUsingModileNetworkStatus answers 0 and
     * asBinder answers null, so a Default has no Binder identity of its own. It can be subclassed
     * to override only the callbacks of interest, or passed to setDefaultImpl as a fallback that
     * silently absorbs unhandled calls.
     */
    static class Default implements IHostManagerListener {

        /**
         * When a Default serves as the proxy's fallback, the caller's list comes back unchanged,
         * since the proxy returns before any read-back.
         */
        @Override
        public void onGetWearableStatus(List<DeviceInfo> deviceinfolist) throws RemoteException {

        }

        @Override
        public void createInstallStateObject(String hPackageName, String filePath) throws RemoteException {

        }

        @Override
        public void setFileTransferId(String filePath, int transferId) throws RemoteException {

        }

        @Override
        public void packageInstalled(String packageName, int installStatus) throws RemoteException {

        }

        @Override
        public void handleFileTransferComplete(int id) throws RemoteException {

        }

        @Override
        public void setInstallingState(String packageName, int installState) throws RemoteException {

        }

        @Override
        public void setConnectedState(int connectedState) throws RemoteException {

        }

        @Override
        public void sendWearableRequestToApp(String devicdId, int messageID) throws RemoteException {

        }

        @Override
        public void sendWearableRequestToAppWithIntData(String deviceId, int messageID, int data) throws RemoteException {

        }

        @Override
        public void sendWearableRequestToAppWithStringData(String deviceId, int messageID, String data) throws RemoteException {

        }

        @Override
        public void sendCMDeviceScanResultToApp(String deviceName, String mac, String pairedState, String extra) throws RemoteException {

        }

        @Override
        public void sendCMBondStateChangedToApp(String BTAddress, int type, int state) throws RemoteException {

        }

        @Override
        public void sendCMScanFinishedToApp(String extra) throws RemoteException {

        }

        @Override
        public void onSystemRestoreReady() throws RemoteException {

        }

        @Override
        public void onSystemRestoreComplete() throws RemoteException {

        }

        @Override
        public void onClockUninstallResultReceived(String deviceId, String bPackageName, int reson) throws RemoteException {

        }

        @Override
        public void onWatchFacesUninstallResultReceived(String deviceId, String bPackageName, int reson) throws RemoteException {

        }

        @Override
        public void onRestoreProgressUpdate(String desc, int progress, int stage, int appCount, int appNumber) throws RemoteException {

        }

        @Override
        public void showUnknownSourceInstallDialog(String hPackageName, String hPendingAppDeviceId) throws RemoteException {

        }

        @Override
        public void onWappUninstallResultReceived(String deviceId, String bPackageName, int reson) throws RemoteException {

        }

        @Override
        public void showNotiTickerToApp(boolean data) throws RemoteException {

        }

        @Override
        public void sendConnectionMessageToApp(String MessageType, String BTAddress, int arg1, int arg2, int arg3, String arg4, String arg5, String arg6) throws RemoteException {

        }

        @Override
        public void onWearableLocationResultReceived(int result, double latitude, double longitude, long time, String address) throws RemoteException {

        }

        @Override
        public void onSpecialAppInstallStatus(Bundle bundle) throws RemoteException {

        }

        @Override
        public void onWearableAppUninstallResultReceived(String deviceId, String bPackageName, int uninstallRequestType, int reson) throws RemoteException {

        }

        @Override
        public void onSHealthSupportInfo(Bundle bundle) throws RemoteException {

        }

        @Override
        public void getSOSSolutionInstallstate(String appName, String appID, int install, int available) throws RemoteException {

        }

        @Override
        public void onWearableStatusInfo(WearableStatusInfo wearableStatusInfo) throws RemoteException {

        }

        @Override
        public void onGearAppsForYouInfo(boolean refreshApps) throws RemoteException {

        }

        @Override
        public void onGearWatchFaceInfo(boolean refreshApps) throws RemoteException {

        }

        @Override
        public void onAppSyncInfo(boolean openwebstore) throws RemoteException {

        }

        @Override
        public void onUpdateBadgeRecevied(int count, String result) throws RemoteException {

        }

        @Override
        public void onWearableBatteryUsageInfo(WearableBatteryUsageInfo wearableBatteryUsageInfo) throws RemoteException {

        }

        @Override
        public void onWearableRamUsageInfo(WearableRamUsageInfo wearableRamUsageInfo) throws RemoteException {

        }

        @Override
        public void onWearableRamCleanedInfo(WearableRamCleanedInfo wearableRamCleanedInfo) throws RemoteException {

        }

        @Override
        public void onWearableSmartManagerInfo(WearableSmartManagerInfo wearableSmartManagerInfo) throws RemoteException {

        }

        @Override
        public void onCloudBNRInfo(List<CloudBackupInfo> cloudBackupInfoList, CloudBackupInfo backupToRestore) throws RemoteException {

        }

        @Override
        public void onCloudBNRFinished(int operation, boolean isError, int errorCode) throws RemoteException {

        }

        @Override
        public void onBatteryCardBatteryUsageInfo(BatteryCardBatteryInformation batteryCardInformation) throws RemoteException {

        }

        @Override
        public void onUpdateFOTABadgeCount(int badgeCount) throws RemoteException {

        }

        @Override
        public void onGearAppsInstall(String installedPackageName) throws RemoteException {

        }

        @Override
        public void sendSOSContactsPrefToApp(List<String> sosContactsListName, List<String> sosContactsListNumber, List<String> sosContactID) throws RemoteException {

        }

        /**
         * 0 is what a caller sees for this query whenever a Default answers it, whether called
         * directly or reached as the proxy's fallback.
         */
        @Override
        public int getUsingModileNetworkStatus() throws RemoteException {
            return 0;
        }

        @Override
        public void reservedListener01() throws RemoteException {

        }

        @Override
        public void sendOperatorInfoToApp(SetOperatorInfoResponse response, int supportedGear) throws RemoteException {

        }

        @Override
        public void sendOperatorInfoToAppForTest(GetOperatorInfoResponse response) throws RemoteException {

        }

        @Override
        public void sendStartSubscriptionToApp(StartSubscriptionResponse response) throws RemoteException {

        }

        @Override
        public void sendServiceStatusToApp(CheckServiceStatusResponse response) throws RemoteException {

        }

        @Override
        public void sendCheckEligibleOnlyToApp(CheckEligibleOnlyResponse response) throws RemoteException {

        }

        @Override
        public void setWidgetStressValue(String isWidgetStressPresent) throws RemoteException {

        }

        @Override
        public void sendRefreshPushTokenResponseToApp(RefreshPushTokenResponse response) throws RemoteException {

        }

        @Override
        public void sendUpdateForWidgetsMenu(boolean value) throws RemoteException {

        }

        @Override
        public void sendSimChangeEventToApp() throws RemoteException {

        }

        @Override
        public void sendStubAppInstallResult(String packageName, int state, int progress, int fromWhere) throws RemoteException {

        }

        @Override
        public void sendMultipleUninstallResult(String[] successList, String[] failureList) throws RemoteException {

        }

        @Override
        public void sendChangeSubscriptionToApp(ChangeSubscriptionResponse response) throws RemoteException {

        }

        @Override
        public void onWearablePackageSizeApp(String packageName, String packageSize) throws RemoteException {

        }

        @Override
        public void onReportDiagnosticInfo(boolean value) throws RemoteException {

        }

        @Override
        public void onWatchFaceListUpdated(List<ClocksSetup> list) throws RemoteException {

        }

        @Override
        public void onWatchFaceOrderListUpdated(List<ClocksOrderSetup> list) throws RemoteException {

        }

        @Override
        public void onDBAndResultXMLUpdated() throws RemoteException {

        }

        @Override
        public void onScreenshotReceived(byte[] imageByte) throws RemoteException {

        }

        /**
         * As fallback it leaves the caller's wrapper exactly as it was, since no read-back happens
         * on that path.
         */
        @Override
        public void updateStoreBannerDataset(StoreBannerPromotionWrapper wrapper) throws RemoteException {

        }

        @Override
        public void updateWatchStyleDataset(List<WatchStylePromotionWrapper> data, int action) throws RemoteException {

        }

        @Override
        public void updateAppCategoryDataset(List<WatchStylePromotionWrapper> data, int action) throws RemoteException {

        }

        @Override
        public void on3rdWatchFaceStylizeItemReceived(String packageName) throws RemoteException {

        }

        @Override
        public void onSOSRquestUpdated(String requestId, boolean isInit, boolean value) throws RemoteException {

        }

        @Override
        public void onFallDetectionUpdated(String requestId, boolean isInit, boolean value) throws RemoteException {

        }

        @Override
        public void onNumberReceiveSyncSetupRes(String syncCode) throws RemoteException {

        }

        /**
         * null: a Default is not backed by any Binder, so code that sends a listener to another
         * process through asBinder gets nothing to send.
         */
        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    /**
     * Code 2. Either string may arrive null, since writeString and readString carry null through
     * unchanged.
     */
    void createInstallStateObject(String hPackageName, String filePath) throws RemoteException;

    /**
     * Code 27. appName and appID may arrive null; install and available arrive as sent.
     */
    void getSOSSolutionInstallstate(String appName, String appID, int install, int available) throws RemoteException;

    /**
     * Code 43, the only call that returns data: the implementation's int goes into the reply and
     * becomes the proxy's return value.
     */
    int getUsingModileNetworkStatus() throws RemoteException;

    /**
     * Code 5. A single int, which cannot be null.
     */
    void handleFileTransferComplete(int id) throws RemoteException;

    /**
     * Code 66. packageName may arrive null.
     */
    void on3rdWatchFaceStylizeItemReceived(String packageName) throws RemoteException;

    /**
     * Code 31. openwebstore is rebuilt from an int and is true for any nonzero value.
     */
    void onAppSyncInfo(boolean openwebstore) throws RemoteException;

    /**
     * Code 39. The argument is null whenever the sender passed null.
     */
    void onBatteryCardBatteryUsageInfo(BatteryCardBatteryInformation batteryCardInformation) throws RemoteException;

    /**
     * Code 16. Both strings may be null; reson arrives as the sender's int.
     */
    void onClockUninstallResultReceived(String deviceId, String bPackageName, int reson) throws RemoteException;

    /**
     * Code 38. isError is rebuilt from an int, true for any nonzero value.
     */
    void onCloudBNRFinished(int operation, boolean isError, int errorCode) throws RemoteException;

    /**
     * Code 37. The list and backupToRestore may each be null, independently of the other.
     */
    void onCloudBNRInfo(List<CloudBackupInfo> cloudBackupInfoList, CloudBackupInfo backupToRestore) throws RemoteException;

    /**
     * Code 61. No arguments.
     */
    void onDBAndResultXMLUpdated() throws RemoteException;

    /**
     * Code 68. requestId may be null; both flags are rebuilt from ints.
     */
    void onFallDetectionUpdated(String requestId, boolean isInit, boolean value) throws RemoteException;

    /**
     * Code 29. One flag, rebuilt from an int.
     */
    void onGearAppsForYouInfo(boolean refreshApps) throws RemoteException;

    /**
     * Code 41. installedPackageName may arrive null.
     */
    void onGearAppsInstall(String installedPackageName) throws RemoteException;

    /**
     * Code 30. One flag, rebuilt from an int.
     */
    void onGearWatchFaceInfo(boolean refreshApps) throws RemoteException;

    /**
     * Code 1. Changes the implementation makes to the list, its elements or its size, reach the
     * caller: directly on a local call, through the reply on a remote one.
     */
    void onGetWearableStatus(List<DeviceInfo> deviceInfoList) throws RemoteException;

    /**
     * Code 69. syncCode may arrive null.
     */
    void onNumberReceiveSyncSetupRes(String syncCode) throws RemoteException;

    /**
     * Code 58. One flag, rebuilt from an int.
     */
    void onReportDiagnosticInfo(boolean value) throws RemoteException;

    /**
     * Code 18. desc may be null; the four ints arrive in declaration order.
     */
    void onRestoreProgressUpdate(String desc, int progress, int stage, int appCount, int appNumber) throws RemoteException;

    /**
     * Code 26. bundle is null when the sender passed null.
     */
    void onSHealthSupportInfo(Bundle bundle) throws RemoteException;

    /**
     * Code 67. Same shape as onFallDetectionUpdated, under its own code.
     */
    void onSOSRquestUpdated(String requestId, boolean isInit, boolean value) throws RemoteException;

    /**
     * Code 62. On a remote call imageByte is a new array, or null when the sender passed null.
     */
    void onScreenshotReceived(byte[] imageByte) throws RemoteException;

    /**
     * Code 24. bundle may arrive null.
     */
    void onSpecialAppInstallStatus(Bundle bundle) throws RemoteException;

    /**
     * Code 15. No arguments.
     */
    void onSystemRestoreComplete() throws RemoteException;

    /**
     * Code 14. No arguments.
     */
    void onSystemRestoreReady() throws RemoteException;

    /**
     * Code 32. count comes before result on the wire; result may be null.
     */
    void onUpdateBadgeRecevied(int count, String result) throws RemoteException;

    /**
     * Code 40. One int.
     */
    void onUpdateFOTABadgeCount(int badgeCount) throws RemoteException;

    /**
     * Code 20. Same shape as onClockUninstallResultReceived; both strings may be null.
     */
    void onWappUninstallResultReceived(String deviceId, String bPackageName, int reson) throws RemoteException;

    /**
     * Code 59. On a remote call the list is a copy and changes to it are not returned.
     */
    void onWatchFaceListUpdated(List<ClocksSetup> watchFaceList) throws RemoteException;

    /**
     * Code 60. As with onWatchFaceListUpdated, changes to the list are not returned.
     */
    void onWatchFaceOrderListUpdated(List<ClocksOrderSetup> watchFaceOrderList) throws RemoteException;

    /**
     * Code 17. Same shape as codes 16 and 20.
     */
    void onWatchFacesUninstallResultReceived(String deviceId, String bPackageName, int reson) throws RemoteException;

    /**
     * Code 25. Two strings, then uninstallRequestType and reson.
     */
    void onWearableAppUninstallResultReceived(String deviceId, String bPackageName, int uninstallRequestType, int reson) throws RemoteException;

    /**
     * Code 33. The argument may arrive null.
     */
    void onWearableBatteryUsageInfo(WearableBatteryUsageInfo wearableBatteryUsageInfo) throws RemoteException;

    /**
     * Code 23. Five values of four different types; only address can be null.
     */
    void onWearableLocationResultReceived(int result, double latitude, double longitude, long time, String address) throws RemoteException;

    /**
     * Code 57. Both values are strings and either may be null.
     */
    void onWearablePackageSizeApp(String packageName, String packageSize) throws RemoteException;

    /**
     * Code 35. The argument may arrive null.
     */
    void onWearableRamCleanedInfo(WearableRamCleanedInfo wearableRamCleanedInfo) throws RemoteException;

    /**
     * Code 34. The argument may arrive null.
     */
    void onWearableRamUsageInfo(WearableRamUsageInfo wearableRamUsageInfo) throws RemoteException;

    /**
     * Code 36. The argument may arrive null.
     */
    void onWearableSmartManagerInfo(WearableSmartManagerInfo wearableSmartManagerInfo) throws RemoteException;

    /**
     * Code 28. The argument may arrive null.
     */
    void onWearableStatusInfo(WearableStatusInfo wearableStatusInfo) throws RemoteException;

    /**
     * Code 4. packageName may be null; installStatus arrives as sent.
     */
    void packageInstalled(String packageName, int installStatus) throws RemoteException;

    /**
     * Code 44. No arguments and no result.
     */
    void reservedListener01() throws RemoteException;

    /**
     * Code 12. BTAddress may be null; type and state arrive as sent.
     */
    void sendCMBondStateChangedToApp(String BTAddress, int type, int state) throws RemoteException;

    /**
     * Code 11. Four strings, any of which may be null.
     */
    void sendCMDeviceScanResultToApp(String deviceName, String mac, String pairedState, String extra) throws RemoteException;

    /**
     * Code 13. extra may arrive null.
     */
    void sendCMScanFinishedToApp(String extra) throws RemoteException;

    /**
     * Code 56. response may arrive null.
     */
    void sendChangeSubscriptionToApp(ChangeSubscriptionResponse response) throws RemoteException;

    /**
     * Code 49. response may arrive null.
     */
    void sendCheckEligibleOnlyToApp(CheckEligibleOnlyResponse response) throws RemoteException;

    /**
     * Code 22. Eight arguments in fixed order; any of the five strings may be null.
     */
    void sendConnectionMessageToApp(String MessageType, String BTAddress, int arg1, int arg2, int arg3, String arg4, String arg5, String arg6) throws RemoteException;

    /**
     * Code 55. Either array may be null, which stays distinct from an empty array.
     */
    void sendMultipleUninstallResult(String[] successList, String[] failureList) throws RemoteException;

    /**
     * Code 45. response may be null; supportedGear always arrives as sent.
     */
    void sendOperatorInfoToApp(SetOperatorInfoResponse response, int supportedGear) throws RemoteException;

    /**
     * Code 46. response may arrive null.
     */
    void sendOperatorInfoToAppForTest(GetOperatorInfoResponse response) throws RemoteException;

    /**
     * Code 51. response may arrive null.
     */
    void sendRefreshPushTokenResponseToApp(RefreshPushTokenResponse response) throws RemoteException;

    /**
     * Code 42. Each of the three lists may be null on its own.
     */
    void sendSOSContactsPrefToApp(List<String> sosContactsListName, List<String> sosContactsListNumber, List<String> sosContactID) throws RemoteException;

    /**
     * Code 48. response may arrive null.
     */
    void sendServiceStatusToApp(CheckServiceStatusResponse response) throws RemoteException;

    /**
     * Code 53. No arguments.
     */
    void sendSimChangeEventToApp() throws RemoteException;

    /**
     * Code 47. response may arrive null.
     */
    void sendStartSubscriptionToApp(StartSubscriptionResponse response) throws RemoteException;

    /**
     * Code 54. packageName may be null; the three ints arrive in declaration order.
     */
    void sendStubAppInstallResult(String packageName, int state, int progress, int fromWhere) throws RemoteException;

    /**
     * Code 52. One flag, rebuilt from an int.
     */
    void sendUpdateForWidgetsMenu(boolean value) throws RemoteException;

    /**
     * Code 8. devicdId may be null; messageID arrives as sent.
     */
    void sendWearableRequestToApp(String devicdId, int messageID) throws RemoteException;

    /**
     * Code 9. deviceId may be null; both ints arrive as sent.
     */
    void sendWearableRequestToAppWithIntData(String deviceId, int messageID, int data) throws RemoteException;

    /**
     * Code 10. Either string may be null.
     */
    void sendWearableRequestToAppWithStringData(String deviceId, int messageID, String data) throws RemoteException;

    /**
     * Code 7. One int.
     */
    void setConnectedState(int connectedState) throws RemoteException;

    /**
     * Code 3. filePath may be null; transferId arrives as sent.
     */
    void setFileTransferId(String filePath, int transferId) throws RemoteException;

    /**
     * Code 6. packageName may be null; installState arrives as sent.
     */
    void setInstallingState(String packageName, int installState) throws RemoteException;

    /**
     * Code 50. The string may arrive null.
     */
    void setWidgetStressValue(String isWidgetStressPresent) throws RemoteException;

    /**
     * Code 21. One flag, rebuilt from an int.
     */
    void showNotiTickerToApp(boolean data) throws RemoteException;

    /**
     * Code 19. Either string may arrive null.
     */
    void showUnknownSourceInstallDialog(String hPackageName, String hPendingAppDeviceId) throws RemoteException;

    /**
     * Code 65. After the call the list is written back to the caller; action is not.
     */
    void updateAppCategoryDataset(List<WatchStylePromotionWrapper> data, int action) throws RemoteException;

    /**
     * Code 63. Changes to the wrapper's fields are sent back and read into the caller's wrapper in
     * place; a null wrapper stays null.
     */
    void updateStoreBannerDataset(StoreBannerPromotionWrapper wrapper) throws RemoteException;

    /**
     * Code 64. As with updateAppCategoryDataset, the list is written back after the call.
     */
    void updateWatchStyleDataset(List<WatchStylePromotionWrapper> data, int action) throws RemoteException;
}
