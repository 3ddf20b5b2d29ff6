/*
 * Receives accessory-framework events (connect, disconnect, account login/logout and errors) and
 * turns them into connection-manager state changes, notifications and commands. Each callback logs
 * the device, then dispatches on its transport type (16, 1 or 2) to a per-transport routine. Most
 * routines build a bundle with createBundle4SapEvent, tag it with a reconnection step and send it
 * as event 533 to "SERVICECONTROLLER". Wearable state, the GSIM manager and profile handlers are
 * updated along the way. A fatal error with no device is moved onto an inner Handler's looper,
 * where the SPP and SCS handlers are reset and reconnections are queued as delayed messages on
 * that same Handler.
 */
package com.samsung.android.hostmanager.connectionmanager.eventhandler;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.core.content.ContextCompat;

import com.samsung.android.hostmanager.connectionmanager.ConnectionManager;
import com.samsung.android.hostmanager.connectionmanager.data.WearableState;
import com.samsung.android.hostmanager.connectionmanager.helper.DeviceConverter;
import com.samsung.android.hostmanager.connectionmanager.profile.ProfileHandler;
import com.samsung.android.hostmanager.connectionmanager.profile.SPPHandler;
import com.samsung.android.hostmanager.connectionmanager.profile.WifiP2pHandler;
import com.samsung.android.hostmanager.connectionmanager.recovery.AutoConnectSet;
import com.samsung.android.hostmanager.connectionmanager.recovery.GSIMManager;
import com.samsung.android.hostmanager.connectionmanager.util.BluetoothUtil;
import com.samsung.android.hostmanager.connectionmanager.util.Contant2Msg;
import com.samsung.android.hostmanager.connectionmanager.util.DLog;
import com.samsung.android.sdk.accessorymanager.SamAccessoryManager;
import com.samsung.android.sdk.accessorymanager.SamDevice;

import java.util.Iterator;

public class SAPEventHandler extends BaseEventHandler implements
        SamAccessoryManager.AccessoryEventListener {

    private static final String TAG = "SAPEventHandler";
    /**
     * Stands in for any error code that Contant2Msg.getErrorReason reports as "UNKNOWN_ERROR", so
     * both error routines can reach one switch case for it.
     */
    private static final int UNKNOWN_ERROR = -999;
    /**
     * Delay in milliseconds before a queued SPP reconnection runs; SCS below waits twice as long,
     * 1000 ms.
     */
    private static final int SPP_CONNECTION_DELAY_TIME = 500;
    private static final int SCS_CONNECTION_DELAY_TIME = 1000;
    /**
     * Message "what" codes for SapEventInnerHandler; the two connection codes carry the target
     * address in msg.obj, the fatal code carries nothing.
     */
    private static final int SAP_EVENT_SPP_CONNECTION = 0;
    private static final int SAP_EVENT_SCS_CONNECTION = 1;
    private static final int SAP_EVENT_FATAL_EXCEPTION = 2;

    private ConnectionManager mConnectionManager;
    private GSIMManager mGSIMManager;

    /**
     * Runs on the looper given to the constructor, so fatal-error recovery and delayed reconnect
     * requests are serialized on that thread rather than on the callback thread.
     */
    private SapEventInnerHandler mSapEventHandler;

    /**
     * Needs a manager whose application context is already available, because the GSIM singleton
     * is fetched from it here.
     */
    SAPEventHandler(ConnectionManager manager, Looper looper) {
        mConnectionManager = manager;
        mGSIMManager = GSIMManager.getInstance(mConnectionManager.getApplicationContext());
        mSapEventHandler = new SapEventInnerHandler(looper);

    }

    /**
     * Logs the device fields and returns true only when arg is null, so callers read true as "stop
     * here". onError ignores the result because it handles a null device itself.
     */
    private boolean printInformation(SamDevice arg, final String status) {
        if (arg != null) {
            DLog.d(TAG, "[SAP] " + status + " - " +
                    Contant2Msg.getTransportType(arg.getTransportType()));
            DLog.d(TAG, "Address: " + arg.getAddress());
            DLog.d(TAG, "Id: " + arg.getId());
            DLog.d(TAG, "Name: " + arg.getName());
            DLog.d(TAG, "ProductID: " + arg.getProductId());
            DLog.d(TAG, "VersionId: " + arg.getVendorId());
        } else {
            DLog.d(TAG, "[SAP] Status: " + status + " SAPeerAccessory arg is null!!");
            return true;
        }
        return false;
    }

    /**
     * Builds the event bundle: an inner device bundle with address and name, the service state
     * name, and a service type picked from the transport type. Returns null for any transport
     * other than 16, 1 or 2, and every caller checks for that before adding fields.
     */
    private Bundle createBundle4SapEvent(SamDevice arg, Event.ServiceState sState) {
        Bundle accessory = new Bundle();
        Bundle bundleWearableDevice = new Bundle();
        bundleWearableDevice.putString("BUNDLE_STRING_ADDRESS", arg.getAddress());
        bundleWearableDevice.putString("BUNDLE_STRING_NAME", arg.getName());
        // A null state is recorded as DISCONNECTED; the bond state "BONDED" is added for every
        // non-null state except DISCONNECTED, so a LOGGED_OUT bundle still carries it.
        if (sState != null) {
            if (!sState.name().equals(Event.ServiceState.DISCONNECTED.name()))
                bundleWearableDevice.putString("BUNDLE_STRING_BONDSTATE", "BONDED");
            accessory.putString("BUNDLE_CMKEY_STRING_SERVICESTATE",
                    sState.name());
        } else
            accessory.putString("BUNDLE_CMKEY_STRING_SERVICESTATE",
                    Event.ServiceState.DISCONNECTED.name());
        accessory.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE",
                bundleWearableDevice);

        // transport type: 1 = Wi-Fi, 2 = Bluetooth, 16 = SCS
        switch (arg.getTransportType()) {
            case 16: {
                accessory.putString("BUNDLE_CMKEY_STRING_SERVICETYPE",
                        Event.ServiceType.SCS.name());
                break;
            }
            case 1: {
                accessory.putString("BUNDLE_CMKEY_STRING_SERVICETYPE", Event.ServiceType.WIFIP2P.name());
                break;
            }
            case 2: {
                accessory.putString("BUNDLE_CMKEY_STRING_SERVICETYPE",
                        Event.ServiceType.SPP.name());
                break;
            }
            // Returning null here, rather than a bundle without a service type, is what makes
            // callers drop the event.
            default:
                DLog.d(TAG, "onAccessoryDisconnected - TransportType is not exist..finish routine");
                return null;
        }
        return accessory;
    }

    /**
     * Only advances the Wi-Fi P2P handler when it is waiting for this connection; in any other
     * handler state the event is just logged. A missing handler is silently ignored.
     */
    private void EventConnected4WIFI() {
        DLog.d(TAG, "EventConnected4WIFI");
        ProfileHandler handler = mConnectionManager.getServiceController().getProfileHandler(Event.ServiceType.WIFIP2P.name());
        if (handler != null) {
            // The handler registered under WIFIP2P is assumed to be a WifiP2pHandler; the cast
            // fails with an exception otherwise.
            WifiP2pHandler mWifihandler = (WifiP2pHandler) handler;
            WifiP2pHandler.State mHandlerState = mWifihandler.getHandlerState();
            if (mHandlerState == WifiP2pHandler.State.WIFI_P2P_HANDLER_WAITING_SAP_CONNECT) {
                mWifihandler.processConnectionSuccess();
            } else {
                DLog.w(TAG, "SAP connected but handler is not waiting for connection");
            }
        }
    }

    /**
     * Unlike the BT path, no device lookup or wearable-state update happens here; the CONNECTED
     * bundle goes straight to the service controller.
     */
    private void EventConnected4SCS(SamDevice accessory) {
        DLog.d(TAG, "EventConnected4SCS");
        Bundle mBundle = createBundle4SapEvent(accessory,
                Event.ServiceState.CONNECTED);
        if (mBundle == null) {
            DLog.d(TAG,
                    "createBundle4SapEvent return null. so do nothing in function.");
            return;
        }
        mBundle.putString("RECONNECTION_STRING_STEP",
                "MSG_SAACCESSORY_CONNECT");
        DLog.d(TAG, "EventConnected4BT - SAP state changed : "
                + accessory.getAddress() + ", CONNECTED");
        notifyEvent("SERVICECONTROLLER",
                533,
                mBundle, null);
    }

    /**
     * Handles an SPP link coming up. It records the connection step, clears SPP recovery state and
     * marks the address in GSIM before deciding anything else. That way, even a link that is then
     * force-disconnected has already been recorded.
     */
    private void EventConnected4BT(SamDevice accessory) {
        DLog.d(TAG, "EventConnected4BT");
        BluetoothDevice device = DeviceConverter
                .getBluetoothDevice(accessory.getAddress());
        // The address must resolve to a BluetoothDevice; otherwise nothing is recorded and no
        // event is sent.
        if (device == null) {
            DLog.w(TAG, "EventConnected4BT - device is null, return");
            return;
        }
        mWearableState.updateConnectionStep(device, WearableState.ConnectionStep.SPP_REQUEST_COMPLETE);
        // reset SPP recovery state on successful connection
        mWearableState.initSppRecoveryState(device.getAddress());

        mGSIMManager.addConnectedFinally(device.getAddress());

        // Turns the external HCI snoop log setting off on every successful SPP connection;
        // Error4BT does the same on failure.
        BluetoothUtil.configHciSnoopLogForExternal(false,
                mConnectionManager.getApplicationContext());

        // When another device's connection is in progress, an SPP state other than CONNECTING
        // means this host never asked for this link, so it is force-disconnected and no CONNECTED
        // event goes out. If this host was connecting, the other devices' requests are dropped
        // instead.
        if (mConnectionManager.getServiceController().IsConnectionInProgressOtherDevices(device)) {
            if (!mWearableState.getServiceState(device, Event.ServiceType.SPP).name().equals(Event.ServiceState.CONNECTING.name())) {
                DLog.d(TAG, "HM not requested for connection, disconnect it as other HM requested gear device in progress");
                SPPHandler handler = (SPPHandler) mConnectionManager.getServiceController().getProfileHandler(Event.ServiceType.SPP.name());
                if (handler != null) {
                    DLog.d(TAG, "Force disconnect SPP profile: " + device.getAddress());
                    handler.forceDisconnect(device);
                }
                return;
            } else {
                mConnectionManager.getServiceController().DisconnectALLforOtherReqDevices(device);
            }
        } else {
            DLog.d(TAG, "stop auto connection  if any running");
            // With no competing connection, any auto connection still running for other devices is
            // stopped so it cannot take the link from this one.
            mConnectionManager.getServiceController().stopAutoConnectionForOtherDevices(device);
        }
        // Marks the feature exchange data for this address as not yet valid, so it is treated as
        // stale until exchanged again on the new link.
        mWearableState.setFeatureExchangeItemValid(device.getAddress(), false);
        DLog.d(TAG, "setFeatureExchangeItemValid false for FeatureExchange.");

        Bundle mBundle = createBundle4SapEvent(accessory,
                Event.ServiceState.CONNECTED);
        if (mBundle == null) {
            DLog.d(TAG,
                    "createBundle4SapEvent return null. so do nothing in function.");
            return;
        }
        mBundle.putString("RECONNECTION_STRING_STEP",
                "MSG_SAACCESSORY_CONNECT");
        DLog.d(TAG, "EventConnected4BT - SAP state changed : "
                + accessory.getAddress() + ", CONNECTED");
        notifyEvent("SERVICECONTROLLER",
                533,
                mBundle, null);
    }

    /**
     * Entry point for connection events. A null device ends it after logging, and an unknown
     * transport is only logged.
     */
    @Override
    public void onAccessoryConnected(SamDevice arg) {
        if (printInformation(arg, "onAccessoryConnected()")) {
            return;
        }

        switch (arg.getTransportType()) {
            case 16:
                EventConnected4SCS(arg);
                break;
            case 1:
                EventConnected4WIFI();
                break;
            case 2:
                EventConnected4BT(arg);
                break;
            default:
                DLog.d(TAG,
                        "onAccessoryConnected - TransportType is not exist..finish routine");
        }

    }

    /**
     * Wi-Fi P2P teardown only runs when the Wi-Fi handler still maps this address to a device id;
     * otherwise the event is dropped. The reason argument is not used.
     */
    private void EventDisconnected4WIFI(SamDevice arg, int reason) {
        DLog.d(TAG, "EventDisconnected4WIFI");
        ProfileHandler handler = mConnectionManager.getServiceController().getProfileHandler(Event.ServiceType.WIFIP2P.name());
        if (handler == null) {
            DLog.w(TAG, "WifiP2pHandler not initialized.");
            return;
        }
        String deviceId = ((WifiP2pHandler) handler).getDeviceId(arg.getAddress());
        if (deviceId != null) {
            DLog.d(TAG, "Try to disconnect WIFIP2P");
            Bundle data = new Bundle();
            data.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", DeviceConverter.convertToItemBundle(deviceId));
            data.putString("BUNDLE_CMKEY_STRING_SERVICETYPE", Event.ServiceType.WIFIP2P.name());
            // Issues command 22 with the Wi-Fi P2P device id, not the accessory address, as the
            // device item.
            mConnectionManager.requestCommand(22, data);
        }
    }

    /**
     * The step "MSG_SAACCESSORY_DISCONNECT" and the reason are attached only for reasons 256 and
     * 258. Any other reason still notifies DISCONNECTED, but without a reconnection step.
     */
    private void EventDisconnected4SCS(SamDevice arg, int reason) {
        DLog.d(TAG, "EventDisconnected4SCS");
        Bundle mBundle = null;
        mBundle = createBundle4SapEvent(arg, Event.ServiceState.DISCONNECTED);
        if (mBundle == null) {
            DLog.d(TAG,
                    "createBundle4SapEvent return null. so do nothing in function.");
            return;
        }
        if (reason == 256
                || reason == 258) {
            mBundle.putString("RECONNECTION_STRING_STEP",
                    "MSG_SAACCESSORY_DISCONNECT");
            mBundle.putInt("BUNDLE_CMKEY_STRING_SAACCESSORY_DISCONNECT_REASON",
                    reason);
        }
        DLog.d(TAG, "EventDisconnected4SCS - SAP state changed : "
                + arg.getAddress() + ", DISCONNECTED");
        // Data exchanger details for the address are cleared before the notify, so listeners see
        // no leftover exchange state.
        mConnectionManager.getDataExchangeController().clearDataExchangerDetails(arg.getAddress());
        notifyEvent("SERVICECONTROLLER",
                533,
                mBundle, null);
    }

    /**
     * Handles an SPP link going down. The disconnect reason is not used on this path.
     */
    private void EventDisconnected4BT(SamDevice arg, int reason) {
        DLog.d(TAG, "EventDisconnected4BT");
        BluetoothDevice wDevice = DeviceConverter
                .getBluetoothDevice(arg.getAddress());
        if (wDevice == null) {
            DLog.w(TAG, "wDevice is null, return");
            return;
        }
        // Cleared before the state check below, so the exchanger details go away even when the
        // event is then ignored as a duplicate.
        mConnectionManager.getDataExchangeController().clearDataExchangerDetails(arg.getAddress());

        Event.ServiceState spp_cm_state = mWearableState.getServiceState(wDevice, Event.ServiceType.SPP);
        DLog.d(TAG, "SPP current state in CM state machine, : " + spp_cm_state.name());
        // If the state machine already shows SPP DISCONNECTED or UNKNOWN, no second disconnect
        // event is sent. For example, a disconnect arriving after an error path has already set
        // SPP to DISCONNECTED stops here.
        if (spp_cm_state.name().equals(Event.ServiceState.DISCONNECTED.name()) || spp_cm_state.name().equals(Event.ServiceState.UNKNOWN.name())) {
            DLog.d(TAG, "SPP is already disconnected/unknown as per CM state machine, ignore");
            return;
        }
        Bundle mBundle = createBundle4SapEvent(arg, Event.ServiceState.DISCONNECTED);
        if (mBundle == null) {
            DLog.d(TAG, "createBundle4SapEvent return null. so do nothing in function.");
            return;
        }
        mBundle.putString("RECONNECTION_STRING_STEP", "MSG_SAACCESSORY_DISCONNECT");

        DLog.d(TAG, "EventDisconnected4BT - SAP state changed : " + arg.getAddress() + ", DISCONNECTED");
        notifyEvent("SERVICECONTROLLER", 533, mBundle, null);

    }

    /**
     * Same null check and transport dispatch as onAccessoryConnected, with the reason passed on to
     * each routine.
     */
    @Override
    public void onAccessoryDisconnected(SamDevice arg, int reason) {
        if (printInformation(arg, "onAccessoryDisconnected()")) {
            return;
        }

        switch (arg.getTransportType()) {
            case 16:
                EventDisconnected4SCS(arg, reason);
                break;
            case 1:
                EventDisconnected4WIFI(arg, reason);
                break;
            case 2:
                EventDisconnected4BT(arg, reason);
                break;
            default:
                DLog.d(TAG,
                        "onAccessoryDisconnected - TransportType is not exist..finish routine");
        }

    }

    /**
     * Forwards a login as a LOGGED_IN bundle with step "MSG_SAACCESSORY_LOGGED_IN"; there is no
     * transport dispatch, so the bundle's service type alone tells the controller which profile it
     * concerns.
     */
    @Override
    public void onAccountLoggedIn(SamDevice arg) {
        if (printInformation(arg, "onAccountLoggedIn()")) {
            return;
        }
        Bundle mBundle = createBundle4SapEvent(arg, Event.ServiceState.LOGGED_IN);

        if (mBundle == null) {
            DLog.d(TAG,
                    "createBundle4SapEvent return null. so do nothing in function.");
            return;
        }
        mBundle.putString("RECONNECTION_STRING_STEP",
                "MSG_SAACCESSORY_LOGGED_IN");
        DLog.d(TAG, "[MULTICONNECTION] SAP state changed : " + arg.getAddress()
                + ", LOGGED_IN");
        notifyEvent("SERVICECONTROLLER",
                533,
                mBundle, null);
    }

    /**
     * Mirror of onAccountLoggedIn with LOGGED_OUT; createBundle4SapEvent still adds "BONDED"
     * because the state is not DISCONNECTED.
     */
    @Override
    public void onAccountLoggedOut(SamDevice arg) {

        if (printInformation(arg, "onAccountLoggedOut()")) {
            return;
        }
        Bundle mBundle = createBundle4SapEvent(arg, Event.ServiceState.LOGGED_OUT);
        if (mBundle == null) {
            DLog.d(TAG,
                    "createBundle4SapEvent return null. so do nothing in function.");
            return;
        }
        mBundle.putString("RECONNECTION_STRING_STEP",
                "MSG_SAACCESSORY_LOGGED_OUT");
        DLog.d(TAG, "[MULTICONNECTION] SAP state changed : " + arg.getAddress()
                + ", LOGGED_OUT");
        notifyEvent("SERVICECONTROLLER",
                533,
                mBundle, null);
    }

    /**
     * Handles only three error codes; any other code, or a missing Wi-Fi handler, leaves the Wi-Fi
     * P2P handler untouched.
     */
    private void Error4WIFI(SamDevice ref, int errorCode) {
        DLog.d(TAG, "Error4WIFI");
        WifiP2pHandler handler = (WifiP2pHandler) mConnectionManager.getServiceController().getProfileHandler(Event.ServiceType.WIFIP2P.name());
        if (handler == null) {
            DLog.w(TAG, "WifiP2pHandler is null!");
        } else if (errorCode == -1879048177) {
            DLog.w(TAG, "ErrorCode: ERROR_ACCESSORY_ALREADY_CONNECTED");
            handler.processConnectionSuccess();
        } else if (errorCode == -1879048173) {
            DLog.w(TAG, "ErrorCode: ERROR_OPERATION_IN_PROGRESS");
            handler.processConnectionFail(ref.getAddress(), "SamAccessoryManager.ERROR_OPERATION_IN_PROGRESS");
        } else if (errorCode == -1610612729) {
            DLog.w(TAG, "ErrorCode: ERROR_SOCKET_CONNECT_FAILED");
            if (handler.getWiFiSocketConRetryCount() < 3) {
                DLog.w(TAG, "Retry connectSap : " + handler.getWiFiSocketConRetryCount());
                handler.connectSAP(null, ref.getAddress());
            } else {
                handler.processConnectionFail(ref.getAddress(), "SamAccessoryManager.ERROR_SOCKET_CONNECT_FAILED");
            }
        }
    }

    /**
     * Handles errors on the SCS transport. A failure event 547 carrying the readable reason is
     * published first, then a DISCONNECTED bundle is prepared and the error code decides which
     * state changes and notifications follow.
     */
    private void Error4SCS(SamDevice ref, int errorCode) {
        DLog.d(TAG, "Error4SCS");
        BluetoothDevice device;
        String errorReason;
        if (ref != null) {
            errorReason = Contant2Msg.getErrorReason(errorCode);
            DLog.d(TAG, "Error : " + errorReason);
            Bundle b = new Bundle();
            Bundle wearableDevice = new Bundle();
            wearableDevice.putString("BUNDLE_STRING_ADDRESS", ref.getAddress());
            wearableDevice.putString("BUNDLE_STRING_NAME", ref.getName());
            b.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", wearableDevice);
            b.putString("BUNDLE_CMKEY_STRING_ERRORCODE", errorReason);
            // Event 547 is published before the bundle and device checks, so listeners hear of the
            // error even when the later steps return early.
            mConnectionManager.publishEvent(
                    547,
                    b);

            Bundle mBundle = createBundle4SapEvent(ref,
                    Event.ServiceState.DISCONNECTED);
            if (mBundle == null) {
                DLog.d(TAG,
                        "createBundle4SapEvent return null. so do nothing in function.");
                return;
            }

            // The bundle keeps the original error code; the remap to UNKNOWN_ERROR below only
            // changes the local value used by the switch.
            mBundle.putInt("BUNDLE_CMKEY_STRING_SAACCESSORY_ERROR_REASON",
                    errorCode);
            mBundle.putString("RECONNECTION_STRING_STEP",
                    "MSG_SAACCESSORY_ERROR");
            mBundle.putString("BUNDLE_CMKEY_STRING_ERRORCODE", errorReason);

            DLog.d(TAG, "SAP state changed : " + ref.getAddress()
                    + ", ERROR, reason: " + errorReason);
            device = DeviceConverter.getBluetoothDevice(ref.getAddress());

            // Codes the reason table cannot name are collapsed to -999 so they hit the
            // UNKNOWN_ERROR case; for example, a code missing from the table goes there instead of
            // to default.
            if (errorReason.equals("UNKNOWN_ERROR")) {
                errorCode = UNKNOWN_ERROR;
            }

            // Without a resolvable device no state is changed and no event 533 is sent, although
            // 547 has already gone out.
            if (device == null) {
                DLog.w(TAG, "[SAP] onError - device was null - return ");
                return;
            }
            // Cases split into those that notify the controller (the disconnect-reason codes,
            // not-connected and default) and those that only adjust wearable state or issue a
            // command.
            switch (errorCode) {
                // pass the error code on as disconnect reason
                case -1342177279:
                case -1342177274:
                case -1342177273:
                    DLog.w(TAG, "OnError - add reason - BUNDLE_CMKEY_STRING_SAACCESSORY_DISCONNECT_REASON");
                    mBundle.putInt("BUNDLE_CMKEY_STRING_SAACCESSORY_DISCONNECT_REASON", errorCode);
                    notifyEvent("SERVICECONTROLLER",
                            533,
                            mBundle,
                            null);
                    break;

                // ERROR_ACCESSORY_NOT_CONNECTED
                case -1879048176:
                    DLog.w(TAG, "onError() : " + "ERROR_ACCESSORY_NOT_CONNECTED, Set SCS state to Disconnected");
                    mWearableState.setConnectedState(device, Event.ServiceType.SCS, Event.ServiceState.DISCONNECTED);
                    notifyEvent("SERVICECONTROLLER",
                            533,
                            mBundle,
                            null);
                    break;
                // ERROR_ACCESSORY_ALREADY_CONNECTED
                case -1879048177:
                    DLog.w(TAG, "SCS change state to CONNECTED");
                    mWearableState.setConnectedState(device,
                            Event.ServiceType.SCS,
                            Event.ServiceState.CONNECTED);
                    break;
                // This code only sets SCS to DISCONNECTED locally; no event is sent.
                case -1610612726:
                    mWearableState.setConnectedState(device,
                            Event.ServiceType.SCS,
                            Event.ServiceState.DISCONNECTED);
                    break;
                // ERROR_ANOTHER_TRANSPORT_TYPE_STILL_ACTIVE
                case -1073741823: {
                    DLog.w(TAG, "It was already connected another transport.");
                    DLog.d(TAG, "set SCS state to DISCONNECTED & SPP state to CONNECTED");
                    mWearableState.setConnectedState(device,
                            Event.ServiceType.SCS,
                            Event.ServiceState.DISCONNECTED);
                    mWearableState.setConnectedState(device,
                            Event.ServiceType.SPP,
                            Event.ServiceState.CONNECTED);

                    Bundle data = new Bundle();
                    data.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE",
                            DeviceConverter.convertToItemBundle(
                                    ref.getAddress()));
                    data.putString("BUNDLE_CMKEY_STRING_SERVICETYPE",
                            Event.ServiceType.SPP.name());

                    mConnectionManager.requestCommand(36, data);
                    break;
                }
                // Reached only through the remap above. The SPP handler's state-check task for the
                // device is removed and SPP, not SCS, is set to DISCONNECTED, without notifying.
                case UNKNOWN_ERROR: {
                    SPPHandler handler = (SPPHandler) mConnectionManager.getServiceController().getProfileHandler(Event.ServiceType.SPP.name());
                    if (handler != null) {
                        handler.removeSPPStateCheckTaskOnUnknwonError(device);
                    }
                    mWearableState.setConnectedState(device, Event.ServiceType.SPP, Event.ServiceState.DISCONNECTED);
                    break;
                }
                // Any code not listed above still forwards the DISCONNECTED bundle to the
                // controller.
                default:
                    DLog.w(TAG, "OnError - must not come here!! ");
                    notifyEvent("SERVICECONTROLLER",
                            533,
                            mBundle,
                            null);

                    break;
            }
        }
    }

    /**
     * Handles errors on the Bluetooth transport. It publishes event 547, decides whether SPP
     * retries continue, and resets the device's auto-connect progress. Only then does the error
     * code choose the follow-up.
     */
    private void Error4BT(SamDevice ref, int errorCode) {
        DLog.d(TAG, "Error4BT");
        String errorReason;
        BluetoothDevice device;
        if (ref != null) {
            errorReason = Contant2Msg.getErrorReason(errorCode);
            DLog.d(TAG, "[SAP] Error : " + errorReason);

            device = DeviceConverter.getBluetoothDevice(ref.getAddress());

            // Unlike Error4SCS, the device is resolved before event 547, so an unresolvable
            // address publishes nothing.
            if (device == null) {
                DLog.w(TAG, "[SAP] onError - device was null - return ");
                return;
            }
            Bundle b = new Bundle();
            Bundle wearableDevice = new Bundle();
            wearableDevice.putString("BUNDLE_STRING_ADDRESS", ref.getAddress());
            wearableDevice.putString("BUNDLE_STRING_NAME", ref.getName());
            b.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", wearableDevice);
            b.putString("BUNDLE_CMKEY_STRING_ERRORCODE", errorReason);
            mConnectionManager.publishEvent(
                    547,
                    b);

            // The retry flag is shared state: false once the SPP recovery count for this address
            // hits its maximum, true otherwise. Every BT error sets it one way or the other.
            if (mWearableState.isMaxRecovertTryCnt(device.getAddress(), Event.ServiceType.SPP)) {
                // retry count exceeded, do not continue retrying
                DLog.d(TAG, "reach the Max count of SPP retry.");
                mWearableState.setContinuingSPPRetry(false);
            } else {
                DLog.d(TAG, "doesn't reach the Max count of SPP retry.");
                mWearableState.setContinuingSPPRetry(true);
            }

            Bundle mBundle = createBundle4SapEvent(ref,
                    Event.ServiceState.DISCONNECTED);
            if (mBundle == null) {
                DLog.d(TAG,
                        "createBundle4SapEvent return null. so do nothing in function.");
                return;
            }
            mBundle.putInt("BUNDLE_CMKEY_STRING_SAACCESSORY_ERROR_REASON",
                    errorCode);
            mBundle.putString("RECONNECTION_STRING_STEP",
                    "MSG_SAACCESSORY_ERROR");
            mBundle.putString("BUNDLE_CMKEY_STRING_ERRORCODE", errorReason);
            // Turns the external HCI snoop log setting off, as EventConnected4BT does on success.
            BluetoothUtil.configHciSnoopLogForExternal(false, mConnectionManager.getApplicationContext());

            DLog.d(TAG, "mCurrentStatus set into CURRENT_STATUS_INIT/PASSED_STATUS_INIT(0) because of BT error");

            // Ensures an auto-connect set exists for the address before reading it. If it is still
            // null afterwards, the method returns before the error-code switch.
            if (!mWearableState.isContainDeviceSet(device.getAddress())) {
                DLog.d(TAG, "putDeviceMacForACDeviceSet in Error4BT()");
                mWearableState.putDeviceMacForACDeviceSet(device.getAddress());
            }

            AutoConnectSet connectSet = mWearableState.getACDeviceSet(ref.getAddress());
            if (connectSet == null) {
                DLog.w(TAG, "connectAllAction : deviceSet is null. ");
                return;
            }
            // Resets the set's check progress to 0, the connection step to CURRENT_STATUS_INIT and
            // the BR/EDR connecting flag. This resets the device's auto-connect progress after
            // every BT error, whatever the code.
            connectSet.setCheckPassed(0);
            mWearableState.updateConnectionStep(device, WearableState.ConnectionStep.CURRENT_STATUS_INIT);
            mWearableState.setBREDRConnectingFlag(device, false);

            // Same remap as Error4SCS: unnamed codes become -999. The bundle above already holds
            // the original code.
            if (errorReason.equals("UNKNOWN_ERROR")) {
                errorCode = UNKNOWN_ERROR;
            }

            switch (errorCode) {
                // ERROR_ACCESSORY_ALREADY_CONNECTED
                case -1879048177:
                    // An already-connected error is reported as a CONNECTED event through
                    // sapAlreadyConnected, not as an error.
                    sapAlreadyConnected(ref);
                    break;
                // Issues command 37 with an empty bundle and sends no event.
                case -1610612726:
                    mConnectionManager.requestCommand(37, new Bundle());
                    break;
                // ERROR_ACCESSORY_NOT_CONNECTED
                case -1879048176:
                    mWearableState.setConnectedState(device, Event.ServiceType.SPP, Event.ServiceState.DISCONNECTED);
                    notifyEvent("SERVICECONTROLLER", 533, mBundle, null);
                    break;

                // ERROR_SOCKET_CONNECT_FAILED
                case -1610612729:
                    notifyEvent("SERVICECONTROLLER", 533, mBundle, null);
                    break;
                // ERROR_ANOTHER_TRANSPORT_TYPE_STILL_ACTIVE: keep SPP, disconnect SCS
                case -1073741823:
                    DLog.d(TAG, "Set SPP State to DISCONNECTED");
                    mWearableState.setConnectedState(device, Event.ServiceType.SPP, Event.ServiceState.DISCONNECTED);
                    DLog.d(TAG, "Set SCS State to CONNECTED, SCS will be disconnected");
                    mWearableState.setConnectedState(device, Event.ServiceType.SCS, Event.ServiceState.CONNECTED);
                    Bundle data = new Bundle();
                    data.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", DeviceConverter.convertToItemBundle(device.getAddress()));
                    data.putString("BUNDLE_CMKEY_STRING_SERVICETYPE", Event.ServiceType.SCS.name());

                    DLog.d(TAG, "ERROR_ANOTHER_TRANSPORT_TYPE_STILL_ACTIVE error, disconnect SCS");
                    mConnectionManager.requestCommand(36, data);
                    // The remote flag is set on the same set object and written back with
                    // updateACdeviceSet.
                    connectSet.setRemoteFlag(true);
                    mWearableState.updateACdeviceSet(ref.getAddress(), connectSet);
                    break;
                // Same handling as the SCS path: the SPP state-check task is dropped and SPP set
                // to DISCONNECTED without a controller notification.
                case UNKNOWN_ERROR: {

                    SPPHandler handler = (SPPHandler) mConnectionManager.getServiceController().getProfileHandler(Event.ServiceType.SPP.name());

                    if (handler != null) {
                        handler.removeSPPStateCheckTaskOnUnknwonError(device);
                    }

                    mWearableState.setConnectedState(device, Event.ServiceType.SPP, Event.ServiceState.DISCONNECTED);

                    break;

                }
                default:
                    notifyEvent("SERVICECONTROLLER", 533, mBundle, null);
                    DLog.w(TAG, "OnError - default reason!! ");
                    break;
            }
        }
    }

    /**
     * Runs on the inner handler's looper after a fatal error. Both SPP and SCS profile handlers
     * are reinitialized and all BR/EDR connecting flags cleared first. Reconnects are then queued:
     * for the device each profile reports as connected, or else for last-connected devices stuck
     * in CONNECTING.
     */
    private void ErrorSAPDied() {
        DLog.w(TAG, "[SAP] ErrorSAPDied: ERROR_FATAL, Initialize SPP and SCS handlers");
        ProfileHandler handler = mConnectionManager.getServiceController().getProfileHandler(Event.ServiceType.SPP.name());
        if (handler != null) {
            handler.initialize();
        }
        handler = mConnectionManager.getServiceController().getProfileHandler(Event.ServiceType.SCS.name());
        if (handler != null) {
            handler.initialize();
        }
        // Clear all BT connecting flags.
        mWearableState.setBREDRConnectingFlagForAll(false);
        // reconnect the device that was connected when the fatal error happened
        BluetoothDevice device = mWearableState.getConnectedDevice(Event.ServiceType.SPP);

        // With no SPP-connected device, reconnection falls back to scanning the last connected
        // devices; with one, its state is set to DISCONNECTED and an SPP request is queued 500 ms
        // later.
        if (device == null) {
            requestSppOrScsConnection(Event.ServiceType.SPP);
        } else {
            DLog.d(TAG, "onError() : ERROR_FATAL, try to reconnect spp, device : " + device.getAddress());
            String targetAddress = device.getAddress();
            mWearableState.setConnectedState(device, Event.ServiceType.SPP, Event.ServiceState.DISCONNECTED);
            sendSppConnectionMessage(targetAddress);
        }

        // Same choice for SCS, with the request queued 1000 ms later.
        device = mWearableState.getConnectedDevice(Event.ServiceType.SCS);
        if (device == null) {
            requestSppOrScsConnection(Event.ServiceType.SCS);
        } else {
            DLog.d(TAG, "onError() : ERROR_FATAL, try to reconnect SCS, device : " + device.getAddress());
            String targetAddress = device.getAddress();
            mWearableState.setConnectedState(device, Event.ServiceType.SCS, Event.ServiceState.DISCONNECTED);
            sendScsConnectionMessage(targetAddress);
        }

        // Marks SPP and SCS DISCONNECTED for every used device. The queued requests run on this
        // same looper only after this method returns, so they see these reset states.
        for (String macAddress : mWearableState.getUsedDeviceList()) {
            DLog.d(TAG, "onError() : Fatal exception. so init each profile's status : " + macAddress);
            device = DeviceConverter.getBluetoothDevice(macAddress);
            mWearableState.setConnectedState(device, Event.ServiceType.SPP, Event.ServiceState.DISCONNECTED);
            mWearableState.setConnectedState(device, Event.ServiceType.SCS, Event.ServiceState.DISCONNECTED);
        }
    }

    /**
     * Tells the handler to drop pending SPP messages whose obj is this address object, then queues
     * a new one to run 500 ms later.
     */
    private void sendSppConnectionMessage(String targetAddress) {
        Message msg = new Message();
        msg.what = SAP_EVENT_SPP_CONNECTION;
        msg.obj = targetAddress;
        mSapEventHandler.removeMessages(SAP_EVENT_SPP_CONNECTION, targetAddress);
        mSapEventHandler.sendMessageDelayed(msg, SPP_CONNECTION_DELAY_TIME);
    }

    /**
     * Same as sendSppConnectionMessage for SCS, with the 1000 ms delay.
     */
    private void sendScsConnectionMessage(String targetAddress) {
        Message msg = new Message();
        msg.what = SAP_EVENT_SCS_CONNECTION;
        msg.obj = targetAddress;
        mSapEventHandler.removeMessages(SAP_EVENT_SCS_CONNECTION, targetAddress);
        mSapEventHandler.sendMessageDelayed(msg, SCS_CONNECTION_DELAY_TIME);
    }

    /**
     * Moves fatal-error handling off the callback thread onto the inner handler's looper, without
     * delay.
     */
    private void sendSapDiedMessage() {
        mSapEventHandler.sendEmptyMessage(SAP_EVENT_FATAL_EXCEPTION);
    }

    /**
     * Reports an already-connected accessory as CONNECTED with step "MSG_SAACCESSORY_CONNECT", the
     * same step a real connection event uses.
     */
    private void sapAlreadyConnected(SamDevice ref) {
        DLog.w(TAG, "sapAlreadyConnected");
        Bundle mBundle = createBundle4SapEvent(ref,
                Event.ServiceState.CONNECTED);
        if (mBundle == null) {
            DLog.d(TAG,
                    "createBundle4SapEvent return null. so do nothing in function.");
            return;
        }
        mBundle.putString("RECONNECTION_STRING_STEP",
                "MSG_SAACCESSORY_CONNECT");
        notifyEvent("SERVICECONTROLLER",
                533,
                mBundle, null);
    }

    /**
     * Entry point for errors. With a device, it dispatches on transport; with a null device, only
     * 2048 (ERROR_FATAL) triggers recovery, and any other code is ignored.
     */
    @Override
    public void onError(SamDevice ref, int errorCode) {

        // Called only for logging; its null result is ignored because the null case is handled
        // below.
        printInformation(ref, "onError()");

        if (ref != null) {
            String errorReason = Contant2Msg.getErrorReason(errorCode);
            DLog.d(TAG, "Error : " + errorReason);

            switch (ref.getTransportType()) {
                case 16:
                    DLog.d(TAG, "Error4SCS");
                    Error4SCS(ref, errorCode);
                    break;
                case 1:
                    DLog.d(TAG, "Error4WIFI");
                    Error4WIFI(ref, errorCode);
                    break;
                case 2:
                    DLog.d(TAG, "Error4BT");
                    Error4BT(ref, errorCode);
                    break;
                default:
                    DLog.d(TAG, "must not come here!!");
                    break;
            }
        } else {
            // ERROR_FATAL: the SAP service died
            if (errorCode == 2048) {
                DLog.d(TAG, "ErrorSAPDied - ERROR_FATAL");
                sendSapDiedMessage();
            } else {
                DLog.d(TAG, "do nothing when get null device with strange reason");
            }
        }
    }

    /**
     * Checks the BLUETOOTH permission up to 5 times, sleeping 5 seconds after each failure. That
     * can block the calling thread for about 25 seconds. A null context or an interrupt during the
     * wait yields false.
     */
    private boolean isGrantedBluetoothPermission() {
        boolean result = true;

        Context ctx = mConnectionManager.getApplicationContext();
        try {
            DLog.d(TAG, "isGrantedBluetoothPermission");

            if (ctx != null) {
                // Each failed attempt sets result to false, so it stays false only if all five
                // checks fail; a later grant breaks out with true.
                for (int i = 0; i < 5; i++) {
                    int permissionBluetooth = ContextCompat.checkSelfPermission(ctx, Manifest.permission.BLUETOOTH);
                    if (permissionBluetooth == PackageManager.PERMISSION_GRANTED) {
                        result = true;
                        break;
                    }

                    DLog.d(TAG, "isGrantedBluetoothPermission : false - wait for 5 sec - " + i + "1");
                    Thread.sleep(5000);
                    result = false;
                }
            } else {
                result = false;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }


    /**
     * Fallback for fatal-error recovery when no device is connected for the given profile. It
     * walks the last connected devices and, for each one still CONNECTING on that profile, resets
     * it to DISCONNECTED and queues a delayed reconnect.
     */
    private void requestSppOrScsConnection(Event.ServiceType type) {

        Iterator<String> iterator = mWearableState.getLastConnectedDevices().iterator();
        // The permission check runs once before the loop, and a refusal abandons recovery for
        // every listed device.
        if (iterator != null) {
            BluetoothDevice device;

            // check permission
            if (!isGrantedBluetoothPermission()) {
                DLog.w(TAG, "requestSppOrScsConnection : do not have permission : " + Manifest.permission.BLUETOOTH);
                return;
            }

            while (iterator.hasNext()) {
                BluetoothAdapter mBTAdapter = BluetoothAdapter.getDefaultAdapter();
                // With Bluetooth on, the device comes from the adapter. With it off, SPP recovery
                // stops at once, while SCS still resolves the device through DeviceConverter.
                if (mBTAdapter.isEnabled()) {
                    device = mBTAdapter.getRemoteDevice(iterator.next());
                } else {
                    if (Event.ServiceType.SPP == type) {
                        DLog.w(TAG, "onError(): BT is OFF, service type is SPP, return");
                        return;
                    }
                    DLog.d(TAG, "get BluetoothDevice when BT STATE is off");
                    device = DeviceConverter.getBluetoothDevice(iterator.next());
                }

                // A null device ends the whole scan, so later addresses in the list are not tried.
                if (device == null) {
                    DLog.w(TAG, "device is null.");
                    return;
                }

                // Only devices caught mid-connection are retried; those already CONNECTED,
                // DISCONNECTED or in any other state are skipped.
                if (mWearableState.getServiceState(device, type).equals(Event.ServiceState.CONNECTING)) {
                    DLog.d(TAG, "onError() : ERROR_FATAL, try to reconnect SPP/SCS which was in connecting state," +
                            " device : " + device.getAddress());
                    String targetAddress = device.getAddress();
                    mWearableState.setConnectedState(device, type, Event.ServiceState.DISCONNECTED);
                    if (Event.ServiceType.SCS == type) {
                        // 1000 / 1000 is integer division, so the log reads "1 second".
                        DLog.d(TAG, "onError(): ERROR_FATAL, request SCS connection after " + SCS_CONNECTION_DELAY_TIME / 1000 + " second");
                        sendScsConnectionMessage(targetAddress);
                    } else if (Event.ServiceType.SPP == type) {
                        DLog.d(TAG, "onError(): ERROR_FATAL, request SPP connection after " + SPP_CONNECTION_DELAY_TIME + " ms");
                        sendSppConnectionMessage(targetAddress);
                    }
                }
            }
        }
    }

    /**
     * Runs from the inner handler when a delayed reconnect fires. An address that resolves to no
     * device is dropped.
     */
    private void requestConnection(String address, Event.ServiceType type) {
        DLog.d(TAG, "requestConnection() - " + type.name());
        BluetoothDevice device = DeviceConverter.getBluetoothDevice(address);
        if (device == null) {
            DLog.d(TAG, "device is null");
            return;
        }
        Bundle item = DeviceConverter.convertToItemBundle(address);

        // Command 21 is issued only when the wearable state does not already show this profile
        // connected. A connection that came back during the delay is therefore not requested
        // again.
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_CMKEY_STRING_SERVICETYPE", type.name());
        bundle.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", item);
        // check connected state by same address(mac)
        if (!(mWearableState.isConnected(device, type))) {
            DLog.d(TAG, "Request has been successfully");
            mConnectionManager.requestCommand(21, bundle);
        } else {
            DLog.d(TAG, "Already Connected");
        }

    }

    /**
     * Delivers the three message kinds on the looper passed to SAPEventHandler. Unknown "what"
     * values are ignored.
     */
    private class SapEventInnerHandler extends Handler {
        SapEventInnerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                DLog.w(TAG, "msg is null");
                return;
            }
            // For the fatal message obj is null, so targetAddress is null, but that branch does
            // not use it.
            String targetAddress = (String) msg.obj;

            switch (msg.what) {
                case SAP_EVENT_SPP_CONNECTION:
                    requestConnection(targetAddress, Event.ServiceType.SPP);
                    break;
                case SAP_EVENT_SCS_CONNECTION:
                    requestConnection(targetAddress, Event.ServiceType.SCS);
                    break;
                case SAP_EVENT_FATAL_EXCEPTION:
                    ErrorSAPDied();
                    break;
                default:
                    break;
            }
        }
    }

}
