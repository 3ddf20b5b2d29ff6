/*
 * Builds the JSON replies for find-my-device operations and broadcasts them. Each nested model
 * reads device state from FmmDataUtils and FmmUtils when it is constructed. AbsJsonModel.toJson
 * wraps that snapshot in a common envelope of operation, uid, result and result_code, and nests
 * subclass fields under "data". sendBroadcast is the single way out: it checks whether a reply is
 * still wanted, sends the JSON string to one package under a permission, and then clears the
 * requested mark kept in FmmDataUtils. DeviceListJsonModel replaces both the envelope and the
 * validity check with its own.
 */
package com.samsung.android.hostmanager.fmm;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.samsung.android.hostmanager.fmm.receiver.FmmRequestReceiver;
import com.samsung.android.hostmanager.fmm.utils.FmmDataUtils;
import com.samsung.android.hostmanager.fmm.utils.FmmUtils;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.uhm.framework.appregistry.data.DeviceRegistryData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class FmmJsonModel {

    /**
     * Holds the common envelope and the send path; subclasses supply getExtraJsonData and may
     * change the operation or result code before sendBroadcast.
     */
    public static abstract class AbsJsonModel {

        private static final String TAG = "Fmm:" + AbsJsonModel.class.getSimpleName();

        /**
         * Operation name; it is written into the JSON, selects the intent action through
         * getTargetIntentPkg, and together with mUid keys the requested mark in FmmDataUtils.
         */
        public String mOperation;
        public final String mUid;
        /**
         * Starts true and only setResultCode turns it false, so a model reports success unless a
         * result code was set.
         */
        protected boolean isSuccess;
        protected int mResultCode;

        public AbsJsonModel(String req, String uid) {
            this.mResultCode = 0;
            this.mUid = uid;
            this.mOperation = req;
            this.isSuccess = true;
        }

        /**
         * Any call marks the reply as failed, even with 0, so setResultCode(0) yields result
         * "fail" with result_code 0.
         */
        public void setResultCode(int type) {
            this.isSuccess = false;
            this.mResultCode = type;
        }

        public void setOperation(String op) {
            mOperation = op;
        }

        public JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("operation", mOperation);
            json.put("uid", mUid);
            json.put("result", isSuccess ? "success" : "fail");
            json.put("result_code", mResultCode);
            // A null from the subclass leaves the "data" key out entirely, as the lock, wipe and
            // ring models do.
            JSONObject data = getExtraJsonData();
            if (data != null) {
                json.put("data", data);
            }
            return json;
        }

        protected abstract JSONObject getExtraJsonData() throws JSONException;

        /**
         * @return intent action the response is sent with
         */
        public String getTargetIntentPkg() {
            return FmmUtils.getIntentString(mOperation);
        }

        /**
         * There are two gates: FMM support for the uid, then FmmDataUtils' check on the
         * uid/operation pair. Failing the first always drops the reply; failing the second drops
         * it for any result code other than 3.
         */
        protected boolean isValidSendResponse(Context context) {
            if (!FmmUtils.isDeviceSupportedFmm(context, mUid)) {
                Log.i(TAG, "isValidSendResponse device isn't compatible with FMM");
                return false;
            }

            if (!FmmDataUtils.getInstance(context.getApplicationContext()).isValidSendResponse(mUid, mOperation)) {
                //result code 3 is still sent
                if (mResultCode != 3) {
                    Log.i(TAG, "invalid to response: " + mOperation + " uid = " + mUid + ", type = " + mResultCode);
                    return false;
                }
            }
            return true;
        }

        /**
         * Final, so every model follows the same order: validate, serialize, send, then clear the
         * mark. A JSONException is only printed, which means nothing is sent and the mark stays
         * set.
         */
        public final void sendBroadcast(Context context) {
            if (!isValidSendResponse(context)) {
                return;
            }
            Intent result = new Intent(getTargetIntentPkg());
            try {
                String extras = toJson().toString();
                result.putExtra("result", extras);
                result.putExtra("plugin_package", context.getPackageName());
                result.putExtra("plugin_receiver", FmmRequestReceiver.class.getName());
                Log.i(TAG, "sendBroadcast: " + extras + " from package: " + context.getPackageName());
                // The intent is limited to one package, and receivers must hold the given
                // permission. The extras also carry this app's package name and the
                // FmmRequestReceiver class name.
                result.setPackage("com.samsung.android.fmm");
                context.sendBroadcast(result, "com.sec.android.permission.DSMLAWMO");
                // Code-3 replies leave the requested mark in place; every other reply that is
                // actually sent clears it.
                if (mResultCode != 3) {
                    FmmDataUtils.getInstance(context).unmarkRequested(mUid, mOperation);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Connection status reply, built only through the two factories, which differ only in
     * operation name. All values are read once in the constructor, so a later send reports the
     * state at construction time.
     */
    public static class ConnectionJsonModel extends AbsJsonModel {
        private boolean isConnected;
        private int mBatteryLevel;
        private long mLastUpdatedTime;
        private boolean mReactivationLockStatus;
        private String mRemoteLockStatus;

        private ConnectionJsonModel(Context context, String uid, String req) {
            super(req, uid);
            update(context);
        }

        public static ConnectionJsonModel getConnectionCheck(Context context, String uid) {
            return new ConnectionJsonModel(context, uid, "CONNECTIONCHECK");
        }

        public static ConnectionJsonModel getConnectionChange(Context context, String uid) {
            return new ConnectionJsonModel(context, uid, "CONNECTION");
        }

        private void update(Context context) {
            FmmDataUtils util = FmmDataUtils.getInstance(context);
            isConnected = FmmUtils.isConnectingWith(context, mUid);
            mBatteryLevel = util.getBatteryLevel(mUid);
            mLastUpdatedTime = util.getBatteryUpdatedTime(mUid);
            mReactivationLockStatus = util.getReactivationLockStatus();
            mRemoteLockStatus = util.getRemoteLockStatus(mUid);
        }

        @Override
        protected JSONObject getExtraJsonData() throws JSONException {
            JSONObject data = new JSONObject();
            data.put("isConnected", isConnected);
            data.put("battery", mBatteryLevel);
            data.put("last_updated_time", mLastUpdatedTime);
            // Lock statuses are added only for a CONNECTIONCHECK reply, compared
            // case-insensitively. A CONNECTION reply carries just the connection flag, battery and
            // time.
            if (mOperation.equalsIgnoreCase("CONNECTIONCHECK")) {
                data.put("reactivation_lock_status", mReactivationLockStatus);
                data.put("remote_lock_status", mRemoteLockStatus);
            }
            return data;
        }
    }

    /**
     * Reply to an ADD operation describing one device; every field is captured in the constructor.
     */
    public static class GearJsonModel extends AbsJsonModel {

        private String mModelName;
        private String mSerialNumber;
        private String mAliasName;
        private boolean isConnected;
        private String mModelNumber;
        private long mRegisterDate;
        private int batteryPer;
        private boolean isSpRing;
        private boolean isSpLocation;
        private boolean isSpLock;
        private boolean isSpReactivationLock;
        private boolean isSpWipeout;
        private String fwVer;

        public GearJsonModel(Context context, String uid) {
            super("ADD", uid);
            mAliasName = SharedCommonUtils.getAliasName(mUid);
            FmmDataUtils util = FmmDataUtils.getInstance(context);
            mModelName = util.getModelName(uid);
            mModelNumber = util.getModelNumber(uid);
            mSerialNumber = util.getSerialNumber(uid);
            mRegisterDate = util.getRegisteredDate(uid);
            batteryPer = util.getBatteryLevel(uid);
            fwVer = util.getSoftwareVersion(uid);
            isConnected = FmmUtils.isConnectingWith(context, uid);
            updateSupportFeature(util);
        }

        @Override
        protected JSONObject getExtraJsonData() throws JSONException {
            JSONObject data = new JSONObject();
            data.put("nickname", mAliasName);
            data.put("model_name", mModelName);
            data.put("model_number", mModelNumber);
            // The serial is prefixed, so a serial of ABC is sent as "SNID:ABC", and a null serial
            // becomes "SNID:null" through string concatenation.
            data.put("serial_number", "SNID:" + mSerialNumber);
            data.put("isConnected", isConnected);
            data.put("regDate", mRegisterDate);
            data.put("battery", batteryPer);
            data.put("fwVer", fwVer);
            data.put("supportOprtList", getJsonSpOptList());
            return data;
        }

        /**
         * Wipeout is set true regardless of the device, so WIPEOUT is always listed; the other
         * four flags come from FmmDataUtils.
         */
        private void updateSupportFeature(FmmDataUtils util) {
            isSpRing = util.isSupportRing(mUid);
            isSpLocation = util.isSupportLocation(mUid);
            isSpLock = util.isSupportRemoteLock(mUid);
            isSpReactivationLock = util.isSupportReactivationLock(mUid);
            isSpWipeout = true;
        }
        /**
         * The order is fixed: RING, LOCK, LOCATION, WIPEOUT, RL. For example, a device supporting
         * only ring and reactivation lock yields ["RING","WIPEOUT","RL"].
         */
        private JSONArray getJsonSpOptList() {
            JSONArray array = new JSONArray();
            if (isSpRing) {
                array.put("RING");
            }
            if (isSpLock) {
                array.put("LOCK");
            }
            if (isSpLocation) {
                array.put("LOCATION");
            }
            if (isSpWipeout) {
                array.put("WIPEOUT");
            }
            if (isSpReactivationLock) {
                array.put("RL");
            }

            return array;
        }
    }

    /**
     * Reactivation lock reply; the status is fixed at construction, and an error code may be added
     * with setErrorCode before sending.
     */
    public static class ReactivationLockJsonModel extends AbsJsonModel {


        protected boolean mStatus;
        protected Object mErrorCode;

        public ReactivationLockJsonModel(String uid, boolean status) {
            super("RL", uid);
            this.mStatus = status;
        }

        public void setErrorCode(Object errCode) {
            this.mErrorCode = errCode;
        }

        @Override
        protected JSONObject getExtraJsonData() throws JSONException {
            JSONObject data = new JSONObject();
            data.put("status", mStatus);
            // Putting a null value into a JSONObject removes the key, so error_code is absent
            // unless setErrorCode was called with a non-null value.
            data.put("error_code", mErrorCode);
            return data;
        }
    }

    /**
     * The lock, wipe and ring replies carry no data object, only the common envelope.
     */
    public static class RemoteLockJsonModel extends AbsJsonModel {

        public RemoteLockJsonModel(String uid) {
            super("LOCK", uid);
        }

        @Override
        protected JSONObject getExtraJsonData() throws JSONException {
            return null;
        }
    }

    public static class WipeoutJsonModel extends AbsJsonModel {

        public WipeoutJsonModel(String uid) {
            super("WIPEOUT", uid);
        }

        @Override
        protected JSONObject getExtraJsonData() throws JSONException {
            return null;
        }
    }

    public static class FindGearJsonModel extends AbsJsonModel {

        public FindGearJsonModel(String uid) {
            super("RING", uid);

        }

        @Override
        protected JSONObject getExtraJsonData() throws JSONException {
            return null;
        }
    }

    public static class LocationJsonModel extends AbsJsonModel {

        protected double mVerAccurate;
        protected double mHorAccurate;
        protected double mLatitude;
        protected double mLongitude;
        protected String mProvider;
        protected long mLastUpdatedTime;

        /**
         * Coordinates are read only when a location time is stored. With time 0, the reply sends
         * latitude and longitude 0.0, zero uncertainties, no location_provider key and
         * last_updated_time 0.
         */
        public LocationJsonModel(Context context, String uid) {
            super("LOCATION", uid);
            FmmDataUtils spUtil = FmmDataUtils.getInstance(context);



            mLastUpdatedTime = spUtil.getLocationUpdatedTime(uid);
            if (mLastUpdatedTime != 0L) {
                mLatitude = spUtil.getLatitude(uid);
                mLongitude = spUtil.getLongitude(uid);
                mVerAccurate = spUtil.getLocationVerAccurate(uid);
                mHorAccurate = spUtil.getLocationHorAccurate(uid);
                mProvider = spUtil.getLocationProvider(uid);
            }
        }

        @Override
        protected JSONObject getExtraJsonData() throws JSONException {
            JSONObject data = new JSONObject();
            data.put("latitude", mLatitude);
            data.put("longitude", mLongitude);
            data.put("horizontalUncertainty", mHorAccurate);
            data.put("verticalUncertainty", mVerAccurate);
            data.put("location_provider", mProvider);
            data.put("last_updated_time", mLastUpdatedTime);
            return data;
        }
    }

    /**
     * Reply to GET_DEVICE_LIST, which concerns no single device, so it uses the fixed uid
     * "unknown".
     */
    public static class DeviceListJsonModel extends AbsJsonModel {

        private List<String> mAddrList;

        public DeviceListJsonModel(Context context) {
            super("GET_DEVICE_LIST", "unknown");
            mAddrList = new ArrayList<>();
            List<DeviceRegistryData> mRegisteredDevicesList = FmmUtils.getDeviceAttached(context.getApplicationContext());
            FmmDataUtils fmmDataUtils = FmmDataUtils.getInstance(context);
            // Only attached devices whose info FmmDataUtils reports as available are listed; no
            // attached devices gives an empty array.
            for (DeviceRegistryData data : mRegisteredDevicesList) {
                if (fmmDataUtils.isDeviceInfoAvailable(data.deviceBtID)) {
                    mAddrList.add(data.deviceBtID);
                }
            }
        }

        /**
         * Replaces the base envelope: there is no uid and no data key, only the address array,
         * e.g.
         * {"operation":"GET_DEVICE_LIST","result":"success","result_code":0,"device_address_list":[...]}.
         */
        @Override
        public JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("operation", mOperation);
            json.put("result", isSuccess ? "success" : "fail");
            json.put("result_code", mResultCode);
            json.put("device_address_list", new JSONArray(mAddrList));
            return json;
        }

        @Override
        protected JSONObject getExtraJsonData() throws JSONException {
            return null;
        }

        /**
         * Returns true unconditionally, so the list is sent without the FMM-support and
         * requested-mark checks. sendBroadcast still clears the mark for uid "unknown" unless the
         * code is 3.
         */
        @Override
        public boolean isValidSendResponse(Context context) {
            return true;
        }
    }
}
