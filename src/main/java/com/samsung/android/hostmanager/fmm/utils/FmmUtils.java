package com.samsung.android.hostmanager.fmm.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.service.IUHostManager;
import com.samsung.android.uhm.framework.appregistry.RegistryDbManagerWithProvider;
import com.samsung.android.uhm.framework.appregistry.data.DeviceRegistryData;

import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Find My Mobile requests: how an operation of the request intent maps to a call, and what the
 * phone knows of the watch that a request names.
 */
public class FmmUtils {
    private static final String TAG = "FmmUtils";
    private static final String ACTION_PREFIX = "com.samsung.android.fmm.action.";

    /** The calls that a request intent's "operation" extra stands for. */
    public interface IFmmRemoteRequest {
        void checkConnection(String uid);

        void ringing(String connectedDeviceId, String message);

        void requestLocation(String connectedDeviceId);

        void requestLock(String connectedDeviceId, String passcode, String message);

        void reactivationLock(String connectedDeviceId, boolean status);

        void wipe(String connectedDeviceId);

        void getDeviceList();

        void getDeviceInfo(String connectedDeviceId);
    }

    /**
     * Calls the listener for the intent's operation with the intent's uid and extras ("message",
     * "passcode", "status"); GET_DEVICE_INFO without a uid names the connected watch.
     */
    public static void dispatchFmmRequest(Context context, IFmmRemoteRequest listener, Intent req) {
        String operation = req.getStringExtra("operation").toUpperCase(Locale.ROOT);
        String uid = req.getStringExtra("uid");
        switch (operation) {
            case "CONNECTIONCHECK":
                listener.checkConnection(uid);
                break;
            case "RING":
                listener.ringing(uid, req.getStringExtra("message"));
                break;
            case "LOCATION":
                listener.requestLocation(uid);
                break;
            case "LOCK":
                listener.requestLock(uid, req.getStringExtra("passcode"), req.getStringExtra("message"));
                break;
            case "RL":
                listener.reactivationLock(uid, req.getBooleanExtra("status", false));
                break;
            case "WIPEOUT":
                listener.wipe(uid);
                break;
            case "GET_DEVICE_LIST":
                listener.getDeviceList();
                break;
            case "GET_DEVICE_INFO":
                listener.getDeviceInfo(TextUtils.isEmpty(uid) ? getCurrentDeviceId(context) : uid);
                break;
            default:
                FmmLog.w(TAG, "dispatchFmmRequest: unknown operation " + operation);
        }
    }

    /** The action of the response to an operation. */
    public static String getIntentString(String operation) {
        return ACTION_PREFIX + operation;
    }

    public static String getCurrentDeviceId(Context context) {
        return WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
    }

    /** The watches in the phone's device registry. */
    public static List<DeviceRegistryData> getDeviceAttached(Context context) {
        List<DeviceRegistryData> list = new RegistryDbManagerWithProvider().queryAllDeviceRegistryData(context);
        return list == null ? new ArrayList<>() : list;
    }

    public static boolean isDeviceAttached(Context context, String uid) {
        if (TextUtils.isEmpty(uid)) {
            return false;
        }
        List<DeviceRegistryData> list = new RegistryDbManagerWithProvider().queryDevicebyDeviceIdRegistryData(uid, context);
        return list != null && !list.isEmpty();
    }

    /** Every watch that the host manager serves takes Find My Mobile. */
    public static boolean isDeviceSupportedFmm(Context context, String uid) {
        return !TextUtils.isEmpty(uid);
    }

    public static boolean isConnectingWith(Context context, String uid) {
        return WearableDeviceFactory.getInstance().getConnectedType(uid) != 0;
    }

    /** Whether the user agreed to Find My Gear on the connected watch ("FMD&FMG" preference). */
    public static boolean isAgreeFMGPolicy(Context context) {
        String pref = IUHostManager.getInstance().getPreference(getCurrentDeviceId(context), "FMD&FMG");
        return pref != null && pref.contains("true");
    }

    /** A passcode is empty (no passcode) or 4 to 16 digits. */
    public static boolean isMatchPasscodePattern(String passcode) {
        return TextUtils.isEmpty(passcode) || passcode.matches("\\d{4,16}");
    }

    /** Whether the watch is reached through the remote connection. */
    public static boolean isTurnOnRemoteConnection(Context context, String uid) {
        return WearableDeviceFactory.getInstance().getConnectedType(uid) == 2;
    }

    /** The remote connection is made by the watch's cloud service, which the phone cannot start. */
    public static boolean turnOnRemoteConnection(Context context, String uid) {
        FmmLog.i(TAG, "turnOnRemoteConnection: not available for " + uid);
        return false;
    }

    public static DeviceInfo getDeviceInfo(String uid) {
        return IUHostManager.getInstance().getWearableStatus(uid);
    }

    /** Location settings of a Samsung phone are changed by its own settings app only. */
    public static void enableLocationSamDevice(Context context, boolean enable) {
        FmmLog.i(TAG, "enableLocationSamDevice(" + enable + "): left to the user");
    }

    /**
     * A remote lock of a watch, sent as the lock screen sends it (4033, answered 4034): with PIN
     * support the watch first sends a random key (asked with 4050, answered 4051), and the lock
     * carries the SHA-256 of the passcode followed by that key.
     */
    public static class RemoteLockUtil {
        private final String mUid;
        private final String mMessage;
        private final String mPasscode;
        private final boolean mContactInfoSupport;
        private final boolean mPinSupport;
        private String mRandomKey;

        public RemoteLockUtil(String uid, String message, String passcode, boolean isContactInfoSupport, boolean isPinSupport) {
            mUid = uid;
            mMessage = message;
            mPasscode = passcode;
            mContactInfoSupport = isContactInfoSupport;
            mPinSupport = isPinSupport;
        }

        public void sendRequestForRandomKey() {
            IUHostManager.getInstance().sendJSONDataFromApp(mUid, 4050,
                    JSONUtil.toJSON(JSONUtil.HMMessage.MGR_LOCK_RANDOM_REQ, mUid).toString());
        }

        /** Takes the watch's key; false when the watch sent none. */
        public boolean onRandomKeyResponse(String randomKey) {
            mRandomKey = randomKey;
            return !TextUtils.isEmpty(randomKey);
        }

        public void lockGear(Context context) {
            String pin = null;
            if (mPinSupport && !TextUtils.isEmpty(mPasscode) && mRandomKey != null) {
                try {
                    byte[] hash = MessageDigest.getInstance("SHA-256").digest((mPasscode + mRandomKey).getBytes(StandardCharsets.UTF_8));
                    pin = String.format("%064x", new BigInteger(1, hash));
                } catch (NoSuchAlgorithmException e) {
                    FmmLog.w(TAG, "lockGear: " + e);
                }
            }
            JSONObject lock = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_LOCK_DEVICE_REQ_CONTACT_INFO_AND_PIN, mUid, "lock",
                    mContactInfoSupport ? mMessage : null, pin);
            FmmDataUtils.getInstance(context).setRemoteLockStatus(mUid, "requested");
            IUHostManager.getInstance().sendJSONDataFromApp(mUid, 4033, lock.toString());
        }
    }
}
