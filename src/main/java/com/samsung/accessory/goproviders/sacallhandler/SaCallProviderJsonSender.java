/*
 * Turns phone call events into JSON strings and sends their bytes, each time on a new thread, to
 * every connection held in SACallServiceConnectionRepository. Most senders return early while any
 * connection reports the accessory transport type checked in isSCSConnection. Missed-call and
 * voicemail messages pass through a chain of checks built from state fields set by callbacks
 * (wearing, screen, dock, cover) and from host-manager settings; the result is to send now, park
 * the message in one of two pending slots, or drop it. Mandatory messages sent while no connection
 * exists are queued in SACallPendingDataRepository, and processServiceConnectionResponse replays
 * them, and the parked slots, when a connection answers. Missed calls are read from the call log,
 * and a failed read is retried by a Handler message that runs processMissedCallInformation again
 * one second later.
 */
package com.samsung.accessory.goproviders.sacallhandler;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.samsung.accessory.goproviders.sacallhandler.SACallHandlerCallModelImpl.CallConnectionServiceJSon;
import com.samsung.accessory.goproviders.sacallhandler.SACallHandlerCallModelImpl.CnapJson;
import com.samsung.accessory.goproviders.sacallhandler.SACallHandlerCallModelImpl.ContactNameJson;
import com.samsung.accessory.goproviders.sacallhandler.SACallHandlerCallModelImpl.GeneralCommandJson;
import com.samsung.accessory.goproviders.sacallhandler.SACallHandlerCallModelImpl.ImageStructureJson;
import com.samsung.accessory.goproviders.sacallhandler.SACallHandlerCallModelImpl.MissedCallJson;
import com.samsung.accessory.goproviders.sacallhandler.SACallHandlerCallModelImpl.RttStateJson;
import com.samsung.accessory.goproviders.sacallhandler.SACallHandlerCallModelImpl.SmartCallItemJson;
import com.samsung.accessory.goproviders.sacallhandler.SACallHandlerCallModelImpl.VoiceMailJson;
import com.samsung.accessory.goproviders.sacallhandler.SACallHandlerService.SecCallHandlerProviderConnectionHandler;
import com.samsung.accessory.goproviders.sacallhandler.model.SACallPendingDataRepository;
import com.samsung.accessory.goproviders.sacallhandler.model.SACallServiceConnectionRepository;
import com.samsung.accessory.goproviders.sacallhandler.utils.CSLog;
import com.samsung.android.app.watchmanager.plugin.libfactory.userhandle.UserHandleFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.aidl.ICHostManagerInterface;
import com.samsung.android.hostmanager.aidl.IUHostManagerInterface;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Holds the device-state flags, host-manager handles and pending-message slots that decide whether
 * each call message is sent, queued or held; every public entry point builds its payload and hands
 * it to sendString.
 */
class SaCallProviderJsonSender {
    private final static String TAG = "SaCallProviderJsonSender";

    /**
     * Stays null until setICHostManager is called; getShowWhileWearingGear then returns true and
     * getConnectedDeviceID returns an empty string.
     */
    private ICHostManagerInterface mICHostManager;
    /**
     * Stays null until setIUHostManager is called; the notification-setting checks then fall back
     * to their defaults, and isNotificationLimitationEnabled returns false.
     */
    private IUHostManagerInterface mIUHostManager;
    private Context mContext;
    /**
     * The wear, screen, dock and cover flags start in the "worn, awake, undocked, open" state, so
     * nothing is held back before the first state callback arrives.
     */
    private boolean mIsWearOn = true;
    private boolean mIsScreenOn = true;
    private boolean mIsDocked = false;
    private boolean mIsCoverOpened = true;
    private KeyguardManager mKeyguardManager;
    private boolean mIsSamsungDevice;
    /**
     * Content URI for the call-log query in processMissedCallInformation; it comes from the
     * constructor and is used as given.
     */
    private Uri mCurrentCallQueryUri;
    /**
     * Together with mMissedCallCount, records the newest missed-call row id and the row count last
     * sent, so a re-query that finds the same newest id and the same count does not send again;
     * both reset to 0 when the new-missed list turns empty.
     */
    private long mLastMissedCallId = 0L;
    private int mMissedCallCount = 0;
    /**
     * Retries left when the call-log cursor cannot move to its first row; it starts at 0, so the
     * first-ever failure only sets it to 2 and does not retry.
     */
    private int mSendMissedCallRetryCount = 0;
    /**
     * A value other than CALL_STATE_IDLE makes processServiceConnectionResponse resend the
     * notification and HD voice incoming state when a connection answers.
     */
    private int mPrevCallState = TelephonyManager.CALL_STATE_IDLE;
    /**
     * The voicemail number, count and time are stored by setVoiceMailInformation and read by
     * sendVoiceMailInformation, so the setter must run first or the message carries the previous
     * (or default) values.
     */
    private int mVoiceMailEnabledTaskCount;
    private long mVoiceMailEnabledTaskTime;
    private String mVoiceMailEnabledTaskNumber;

    /**
     * Single-slot holders for a missed-call and a voicemail JSON held back while the watch is off
     * the wrist or notifications are limited; volatile so the sending thread in sendPendingJson
     * sees the latest value, and a newer message replaces an older one.
     */
    private volatile String mPendingMissedCall = null;
    private volatile String mPendingVoiceMail = null;
    /**
     * Counts processServiceConnectionResponse passes over a non-empty pending list; it is reset
     * after each completed pass, and the list is cleared once the value goes above 3.
     */
    private int mPendingRetryCount = 0;

    /**
     * Handler(Callback) binds to the Looper of the thread that builds this object, so construction
     * must happen on a thread that has one; its only job is the delayed message 105 that re-runs
     * the missed-call query.
     */
    private Handler mHandler = new Handler(new HandlerCallBack());

    /**
     * KeyguardManager may come back null from getSystemService; isDeviceActive treats a null
     * manager as an unlocked keyguard.
     */
    SaCallProviderJsonSender(Context context, boolean isSamsungDevice, Uri currentCallQueryUri) {
        mContext = context;
        mKeyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        mIsSamsungDevice = isSamsungDevice;
        mCurrentCallQueryUri = currentCallQueryUri;
    }

    /**
     * Callbacks for wear, screen, dock and cover changes only store the flag; nothing is sent or
     * re-evaluated until the next message or the next sendPendingJson call reads it.
     */
    void onWearingStateChanged(boolean isWearing) {
        mIsWearOn = isWearing;
    }

    void onScreenStateChanged(boolean _screenState) {
        mIsScreenOn = _screenState;
    }

    void onDockedStateChanged(boolean isDocked) {
        mIsDocked = isDocked;
    }

    void onCoverStateChanged(boolean isOpen) {
        mIsCoverOpened = isOpen;
    }

    void setIUHostManager(IUHostManagerInterface iUHost) {
        this.mIUHostManager = iUHost;
    }

    void setICHostManager(ICHostManagerInterface iCHost) {
        this.mICHostManager = iCHost;
    }

    /**
     * Records the last telephony call state so that a connection set up mid-call still receives
     * the notification and HD voice state.
     */
    void setPrevCallState(int _prevCallState) {
        this.mPrevCallState = _prevCallState;
    }

    /**
     * Asks the host manager for the setting of the first connected wearable; returns true when the
     * interface is missing or the remote call fails, so callers that combine it with !mIsWearOn
     * lean toward holding messages back.
     */
    private boolean getShowWhileWearingGear() {
        if (mICHostManager == null) {
            CSLog.e(TAG, "getShowWhileWearingGear, mICHostManager IS NULL");
            return true;
        }

        boolean ret = true;
        try {
            ret = mICHostManager.getShowWhileWearingGear(getConnectedDeviceID());
        } catch (RemoteException e) {
            CSLog.e(TAG, "getShowWhileWearingGear Error " + e);
            e.printStackTrace();
        }
        CSLog.i(TAG, "getShowWhileWearingGear - " + ret);
        return ret;
    }

    /**
     * Takes only the first id from the connected-device list; a null interface, a RemoteException,
     * a null list or an empty list all give an empty string rather than null.
     */
    private String getConnectedDeviceID() {
        String connID = null;
        List<String> deviceIDList = null;

        try {
            if (mICHostManager != null) {
                deviceIDList = mICHostManager.getConnectedWearableDeviceID();
            }
        } catch (RemoteException e) {
            CSLog.e(TAG, "getConnectedDeviceID Error " + e);
            e.printStackTrace();
        }

        if (deviceIDList != null && !deviceIDList.isEmpty()) {
            connID = deviceIDList.get(0);
        }

        if (connID == null) {
            connID = "";
        }

        CSLog.i(TAG, "getConnectedDeviceID - " + connID);
        return connID;
    }

    /**
     * Docked or a closed cover always means inactive, whatever the screen state; otherwise the
     * device is active only when the screen is on and the keyguard is not locked. Example:
     * undocked, cover open, screen on, locked gives false; the same but unlocked gives true.
     */
    private boolean isDeviceActive() {
        boolean deviceLocked = false;

        if (mKeyguardManager != null) {
            deviceLocked = mKeyguardManager.isKeyguardLocked();
        }

        if (mIsDocked) {
            CSLog.d(TAG, "isDeviceActive, DOCKED is ACTIVE");
            return false;
        } else if (!mIsCoverOpened) {
            CSLog.d(TAG, "isDeviceActive, INACTIVE");
            return false;
        }

        if (mIsScreenOn && !deviceLocked) {
            CSLog.d(TAG, "isDeviceActive, DEVICE IS AWAKE AND UNLOCKED AND UNCOVER :: ACTIVE");
            return true;
        } else {
            CSLog.d(TAG, "isDeviceActive, INACTIVE");
            return false;
        }
    }

    /**
     * The block flag on missed-call messages comes from this check, so any other auto-reject
     * condition would belong here.
     */
    private boolean isAutoReject() {
        return isPrayModeOn();
    }

    /**
     * Opens another package's context with CONTEXT_RESTRICTED and reads a boolean from its shared
     * preferences through an encryption-aware context; a missing package gives false, and only
     * NameNotFoundException is caught, so other exceptions reach the caller.
     */
    private boolean isPrayModeOn() {
        boolean flag = false;
        Context activityContext = null;

        try {
            activityContext = mContext.createPackageContext("com.sec.android.settings.praymodewidget",
                    Context.CONTEXT_RESTRICTED);

            flag = FileEncryptionUtils
                    .getEncryptionContext(activityContext)
                    .getSharedPreferences("PraymodePreference", Context.MODE_WORLD_READABLE | Context.MODE_MULTI_PROCESS)
                    .getBoolean("isPrayCallModeOn", false);
            CSLog.i(TAG, "isPrayModeOn " + flag);
        } catch (PackageManager.NameNotFoundException e) {
            CSLog.e(TAG, "isPrayModeOn error " + e.toString());
        }

        return flag;
    }

    /**
     * Returns the negation of the host "show while using phone" setting, so true means messages
     * should be held while the phone is in use; with no interface it returns false, and on an
     * exception it stays true. Example: setting true gives false.
     */
    private boolean isNotificationLimitationEnabled() {
        boolean isShowNotiEnabled = true;

        try {
            if (mIUHostManager != null) {
                isShowNotiEnabled = !mIUHostManager.getShowWhileUsingPhoneSetting(null);
            } else {
                isShowNotiEnabled = false;
            }
        } catch (Exception e) {
            CSLog.e(TAG, "isNotificationLimitationEnabled Error " + e);
            e.printStackTrace();
        }

        CSLog.i(TAG, "isNotificationLimitationEnabled [" + isShowNotiEnabled + "]");

        return isShowNotiEnabled;
    }

    /**
     * Always false when mIsSamsungDevice is false; otherwise true unless the host manager returns
     * a null device list for "call". An empty list, a missing interface or an exception all leave
     * it true.
     */
    private boolean isMissedCallNotificationEnabled() {
        boolean callNotEnabled = false;
        if (!mIsSamsungDevice) {
            return callNotEnabled;
        }

        callNotEnabled = true;
        try {
            if (mIUHostManager != null) {
                List<String> callNotEnabledFor = mIUHostManager.getDevicesToSend("call");
                if (callNotEnabledFor == null) {
                    callNotEnabled = false;
                }
            }
        } catch (Exception e) {
            CSLog.e(TAG, "isMissedCallNotificationEnabled Error " + e);
            e.printStackTrace();
        }

        CSLog.i(TAG, "isMissedCallNotificationEnabled [" + callNotEnabled + "]");

        return callNotEnabled;
    }

    /**
     * Same rule as isMissedCallNotificationEnabled but without the mIsSamsungDevice check, so
     * voicemail can be enabled on any device.
     */
    private boolean isVoiceMailNotificationEnabled() {
        boolean callNotEnabled = true;

        try {
            if (mIUHostManager != null) {
                List<String> callNotEnabledFor = mIUHostManager.getDevicesToSend("call");

                if (callNotEnabledFor == null) {
                    callNotEnabled = false;
                }
            }
        } catch (Exception e) {
            CSLog.e(TAG, "isVoiceMailNotificationEnabled Error " + e);
            e.printStackTrace();
        }

        CSLog.i(TAG, "isVoiceMailNotificationEnabled [" + callNotEnabled + "]");

        return callNotEnabled;
    }

    /**
     * True unless the host manager returns a null device list for "call"; with no interface it
     * returns true without logging, and an exception also leaves it true.
     */
    private boolean isCallEnabled() {
        boolean isEnabled = true;

        if (mIUHostManager != null) {
            try {
                List<String> packageAppsName = mIUHostManager.getDevicesToSend("call");

                if (packageAppsName == null) {
                    isEnabled = false;
                }
            } catch (Exception e) {
                CSLog.e(TAG, "isCallEnabled, VirtualCallPackage Error " + e);
                e.printStackTrace();
            }

            CSLog.i(TAG, "isCallEnabled VirtualCallPackage [" + isEnabled + "]");
        }

        return isEnabled;
    }

    /**
     * Scans every connection and reports true when any connected handler's peer accessory has
     * transport type 16; the key set is copied into a list before the loop so changes to the map
     * during the scan do not disturb the iteration.
     */
    private boolean isSCSConnection() {
        boolean isSCSConnectionAlive = false;

        if (SACallServiceConnectionRepository.getInstance().size() > 0) {
            ArrayList<Integer> mapKey = new ArrayList<Integer>(
                    SACallServiceConnectionRepository.getInstance().keySet());

            for (Integer keyCode : mapKey) {
                SecCallHandlerProviderConnectionHandler handler = (SecCallHandlerProviderConnectionHandler) SACallServiceConnectionRepository
                        .getInstance().get(keyCode);

                if (handler.isConnected()) {
                    if (handler.getConnectedPeerAgent().getAccessory().getTransportType() == 16) {
                        isSCSConnectionAlive = true;
                    }
                }
            }
        }

        return isSCSConnectionAlive;
    }

    /**
     * Returns false with no connections, queuing the message only when isMandatorySending is set;
     * otherwise it starts a thread and returns true at once, so true means "dispatch started", not
     * "delivered". Inside the thread each connection gets the same bytes under code 104, and any
     * exception stops the loop for the connections left and is only printed.
     */
    private boolean sendString(final String message, boolean isMandatorySending) {
        if (SACallServiceConnectionRepository.getInstance().size() == 0) {
            CSLog.i(TAG, "sendString, ConnectionsMap is empty - isPending: "
                    + isMandatorySending);
            if (isMandatorySending)
                putJsonStringToQue(message);
            return false;
        }

        new Thread("THR:SACallProviderThread") {
            public void run() {
                try {
                    ArrayList<Integer> mapKey = new ArrayList<Integer>(
                            SACallServiceConnectionRepository.getInstance().keySet());

                    for (Integer keyCode : mapKey) {
                        SecCallHandlerProviderConnectionHandler handler = (SecCallHandlerProviderConnectionHandler) SACallServiceConnectionRepository
                                .getInstance().get(keyCode);

                        CSLog.i(TAG, "sendString, ConnectionsMap found are " + keyCode + ", "
                                + message.length());
                        // getBytes() uses the platform default charset, so the receiver must
                        // decode with the same one.
                        handler.send(104, message.getBytes());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();

        return true;
    }

    /**
     * Inserts at index 0, so the list runs newest to oldest; before inserting a voicemail or
     * missed-call message into a non-empty list it calls removePendingData with that message's
     * identifier prefix so an older message of the same kind can be dropped first. Other message
     * kinds are added without any removal.
     */
    private void putJsonStringToQue(String message) {
        ArrayList<String> pendingList = SACallPendingDataRepository.getInstance();
        String messageType = "{\"identifier\":\"voicemail_request";
        if (!pendingList.isEmpty() && message.startsWith("{\"identifier\":\"voicemail_request")) {
            messageType = "{\"identifier\":\"voicemail_request";
            SACallPendingDataRepository.removePendingData(messageType);
        }

        if (!pendingList.isEmpty() && message.startsWith("{\"identifier\":\"missed_call_")) {
            messageType = "{\"identifier\":\"missed_call_";
            SACallPendingDataRepository.removePendingData(messageType);
        }

        // processServiceConnectionResponse walks the list from the end, so entries added here at
        // the head are replayed last, giving oldest-first order.
        pendingList.add(0, message);
        CSLog.i(TAG, "putJsonStringToQue, pendingList size: " + pendingList.size());
    }

    /**
     * Skips everything while the watch is off the wrist with show-while-wearing set, and, when
     * called from the active-device path, while the device is active. Runs on a new thread and
     * returns before the thread has started sending; both parked slots go to every connection.
     */
    void sendPendingJson(boolean isFromActivityActive) {
        CSLog.d(TAG, "sendPendingJson");

        if (!mIsWearOn && getShowWhileWearingGear()) {
            return;
        }

        if (isFromActivityActive && isDeviceActive()) {
            return;
        }

        new Thread("THR:SACallHandlerService") {
            public void run() {
                if (SACallServiceConnectionRepository.getInstance().size() == 0) {
                    CSLog.i(TAG, "sendPendingJson, There is no connection");
                    return;
                }

                // Snapshots both slots so that the same strings are sent to each connection and
                // can be compared later.
                final String pendingMissedCall = mPendingMissedCall;
                final String pendingVoiceMail = mPendingVoiceMail;

                try {
                    ArrayList<Integer> mapKey = new ArrayList<Integer>(
                            SACallServiceConnectionRepository.getInstance().keySet());

                    for (Integer keyCode : mapKey) {
                        CSLog.i(TAG, "sendPendingJson, ConnectionsMap found are " + keyCode);
                        SecCallHandlerProviderConnectionHandler handler = (SecCallHandlerProviderConnectionHandler) SACallServiceConnectionRepository
                                .getInstance().get(keyCode);

                        if (pendingMissedCall != null) {
                            CSLog.i(TAG, "sendPendingJson, mPendingMissedCall");
                            handler.send(104, pendingMissedCall
                                    .getBytes());
                        } else {
                            CSLog.i(TAG, "sendPendingJson, mPendingMissedCall is null");
                        }

                        if (pendingVoiceMail != null) {
                            CSLog.i(TAG, "sendPendingJson, mPendingVoiceMail");
                            handler.send(104, pendingVoiceMail
                                    .getBytes());
                        } else {
                            CSLog.i(TAG, "sendPendingJson, mPendingVoiceMail is null");
                        }
                    }
                } catch (Exception e) {
                    CSLog.e(TAG, "sendPendingJson, Error occurred while send " + e);
                    e.printStackTrace();
                }

                // A slot is cleared only if it still holds the exact string object sent; a message
                // parked by another thread during the send has a different reference and survives
                // for the next call. The lock matches the synchronized writes in the two
                // send-information methods.
                synchronized (SaCallProviderJsonSender.this) {
                    if (mPendingMissedCall == pendingMissedCall) mPendingMissedCall = null;
                    if (mPendingVoiceMail == pendingVoiceMail) mPendingVoiceMail = null;
                }
            }
        }.start();
    }

    /**
     * Called when a connection answers: it first restores in-call state for the new peer, then
     * replays the pending queue, then flushes a parked missed-call message. The enabled flags are
     * read once up front so every replayed item in one pass is judged against the same settings.
     */
    void processServiceConnectionResponse() {
        if (mPrevCallState != TelephonyManager.CALL_STATE_IDLE && !isSCSConnection()) {
            CSLog.i(TAG,
                    "processServiceConnectionResponse, send incoming call notification on/off information when connected");
            sendNotificationInformation();
            sendHDVoiceIncomingStatus();
        }

        boolean isMissedCallNotificationEnabled = isMissedCallNotificationEnabled();
        boolean isVoiceMailNotificationEnabled = isVoiceMailNotificationEnabled();

        ArrayList<String> pendingList = SACallPendingDataRepository.getInstance();
        if (pendingList != null && !pendingList.isEmpty()) {
            CSLog.d(TAG, "processServiceConnectionResponse, pendingList " + pendingList.size());

            // The counter goes up on each entry with a non-empty list and is reset at the end of a
            // completed pass, so it passes 3 only when earlier passes ended before the reset; then
            // the whole queue is discarded rather than replayed.
            if (++mPendingRetryCount > 3) {
                pendingList.clear();
                mPendingRetryCount = 0;
                CSLog.i(TAG, "processServiceConnectionResponse, retry MAX");
                return;
            }

            // Iterating from the last index down keeps indexes valid after remove(position), since
            // removal only shifts elements already visited.
            for (int position = pendingList.size() - 1; position >= 0; --position) {
                if (pendingList.get(position) != null
                        && pendingList.get(position).startsWith("{\"identifier\":\"voicemail_request")) {
                    CSLog.i(TAG, "processServiceConnectionResponse, pendingList isVoiceMailNotificationEnabled: "
                            + isVoiceMailNotificationEnabled);
                    if (isVoiceMailNotificationEnabled) {
                        // Sent with isMandatorySending false, so a failed send is not queued again
                        // and the list is not modified while it is walked; the entry is removed
                        // whether it was sent or the notification is disabled.
                        sendString(pendingList.get(position), false);
                    }
                    pendingList.remove(position);
                } else if (pendingList.get(position) != null
                        && pendingList.get(position).startsWith("{\"identifier\":\"missed_call_")) {
                    CSLog.i(TAG, "processServiceConnectionResponse, pendingList isMissedCallNotificationEnabled: "
                            + isMissedCallNotificationEnabled);
                    if (isMissedCallNotificationEnabled) {
                        sendString(pendingList.get(position), false);
                    }
                    pendingList.remove(position);
                } else {
                    // sendString reports true whenever at least one connection exists, because
                    // delivery happens later on its own thread; only with no connections does the
                    // entry stay queued.
                    boolean isSent = sendString(pendingList.get(position), false);
                    if (isSent) {
                        try {
                            pendingList.remove(position);
                        } catch (IndexOutOfBoundsException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            mPendingRetryCount = 0;
        }

        // Only a parked missed-call message triggers the flush, but sendPendingJson also sends any
        // parked voicemail in the same pass; passing true makes it wait while the phone itself is
        // active.
        if (isMissedCallNotificationEnabled && mPendingMissedCall != null) {
            sendPendingJson(true);
        }
    }

    /**
     * Sends "1" or "0" from isCallEnabled as the ENABLE_NOTIFICATION extra; it is not queued when
     * no connection exists, and a JSON failure sends an empty string.
     */
    void sendNotificationInformation() {
        if (isSCSConnection()) {
            return;
        }

        GeneralCommandJson json = new GeneralCommandJson();
        json.setCommand("ENABLE_NOTIFICATION");
        json.setExtra((isCallEnabled()) ? ("1") : ("0"));

        String jsString = "";
        try {
            jsString = json.toJSON().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendString(jsString, false);
    }

    /**
     * Normalizes the count before storing it: 255 or more becomes 1, and a zero count on a
     * non-read event becomes 1 so that a new voicemail always shows at least one. Examples: 300
     * gives 1; 0 with isReadEvent false gives 1; 0 with isReadEvent true stays 0.
     */
    void setVoiceMailInformation(String number, int count, long time, boolean isReadEvent) {
        String tag = "setVoiceMailInformation";
        CSLog.i(TAG, tag + ", count: " + count + ", isClear: " + isReadEvent);

        if (count >= 255) {
            count = 1;
        }

        if (!isReadEvent && count == 0) {
            count = 1;
        }

        mVoiceMailEnabledTaskNumber = number;
        mVoiceMailEnabledTaskCount = count;
        mVoiceMailEnabledTaskTime = time;
    }

    /**
     * Broadcasts a history-write intent, builds the message from the values stored by
     * setVoiceMailInformation and clears the parked slot, then picks one branch: disabled while
     * connected drops it; off-wrist with show-while-wearing parks it; limitation enabled parks it;
     * anything else sends it as mandatory.
     */
    void sendVoiceMailInformation() {
        String tag = "sendVoiceMailInformation";
        sendActionProviderRecentlyReceivedHistoryWrite("call");

        VoiceMailJson json = new VoiceMailJson();
        json.setNumber(mVoiceMailEnabledTaskNumber);
        json.setCount(mVoiceMailEnabledTaskCount);
        json.setTime(mVoiceMailEnabledTaskTime);

        String jsString = "";
        try {
            jsString = json.toJSON().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        CSLog.i(TAG,
                "setVoiceMailInformation, number: " + CSLog.pii(mVoiceMailEnabledTaskNumber) + ", count: "
                        + mVoiceMailEnabledTaskCount + ", time: " + mVoiceMailEnabledTaskTime + ", size: "
                        + jsString.length());

        mPendingVoiceMail = null;

        boolean isConnected = (SACallServiceConnectionRepository.getInstance().size() == 0) ? (false)
                : (true);
        boolean isVoiceMailNotificationEnabled = isVoiceMailNotificationEnabled();
        boolean isNotificationLimitationEnabled = isNotificationLimitationEnabled();

        // Each of the first three branches needs a connection, so with no connection the message
        // always falls to the last branch and is queued by sendString. Unlike the missed-call
        // path, the limitation branch here does not also ask isDeviceActive.
        if (isConnected && !isVoiceMailNotificationEnabled) {
            CSLog.i(TAG, tag + ", isVoiceMailNotificationEnabled = " + isVoiceMailNotificationEnabled);
        } else if (isConnected && !mIsWearOn && getShowWhileWearingGear()) {
            CSLog.i(TAG, tag + ", pend voice mail for mIsWearOn");
            synchronized (this) { mPendingVoiceMail = jsString; }
        } else if (isConnected && isNotificationLimitationEnabled) {
            CSLog.i(TAG, tag + ", isNotificationLimitationEnabled = " + isNotificationLimitationEnabled);
            synchronized (this) { mPendingVoiceMail = jsString; }
        } else {
            CSLog.i(TAG, tag + ", sendString");
            sendString(jsString, true);
        }
    }

    /**
     * Removing a queued 105 first collapses a burst of requests into one query one second after
     * the last request.
     */
    private void sendEmptyMessageDelayedForMissedCallInformation() {
        CSLog.i(TAG, "message " + "sendMissedCallInfo");
        mHandler.removeMessages(105);
        mHandler.sendEmptyMessageDelayed(105, 1000L);
    }

    /**
     * Requires READ_CALL_LOG when SACallHandlerUtils.overMos() is true; without it, a permission
     * notification is shown and nothing is queried. The query selects rows flagged new with the
     * missed-call type in the call log's default order (newest first), so the first row holds the
     * id and time that identify the latest missed call.
     */
    void processMissedCallInformation() {
        String tag = "processMissedCallInformation";

        if (SACallHandlerUtils.overMos()
                && mContext.checkSelfPermission("android.permission.READ_CALL_LOG") != PackageManager.PERMISSION_GRANTED) {
            CSLog.i(TAG, tag + ", no permission for READ_CALL_LOG");
            SACallPermissionsNotification.showPermissionNotification(mContext,
                    "android.permission.READ_CALL_LOG");
            return;
        }

        CSLog.i(TAG, tag + " " + mCurrentCallQueryUri.toString());
        Cursor cursor = null;

        String[] MISSED_CALL_PROJECTION = new String[] {
                CallLog.Calls._ID,
                CallLog.Calls.NUMBER,
                CallLog.Calls.DATE,
                CallLog.Calls.CACHED_NAME,
        };
        int TYPE_MISSED_CALLBACK = CallLog.Calls.MISSED_TYPE;

        cursor = mContext.getContentResolver().query(mCurrentCallQueryUri,
                MISSED_CALL_PROJECTION,
                CallLog.Calls.NEW + " = 1 " + " AND " + CallLog.Calls.TYPE + " = "
                        + TYPE_MISSED_CALLBACK, null, CallLog.Calls.DEFAULT_SORT_ORDER + " ");

        if (cursor == null) {
            CSLog.i(TAG, tag + ", cursor is null");
            return;
        }

        ArrayList<String> missedCallNumberList = new ArrayList<String>();
        ArrayList<String> missedCallsNameList = new ArrayList<String>();
        ArrayList<Long> missedCallsTimeList = new ArrayList<Long>();
        ArrayList<Long> missedCallsIDList = new ArrayList<Long>();
        long curMissedCallTime;
        long curMissedCallNumberId;

        try {
            // An empty result only counts as "cleared" when something was sent before
            // (mLastMissedCallId not 0): queued missed-call messages are dropped, a clear command
            // is sent and the tracking resets. An empty result with nothing sent before falls
            // through to the moveToFirst failure path below.
            if (cursor.getCount() < 1 && mLastMissedCallId != 0) {
                SACallPendingDataRepository
                        .removePendingData("{\"identifier\":\"missed_call_");
                sendMissedCallNotificationClear();
                mLastMissedCallId = 0l;
                mMissedCallCount = 0;
                CSLog.i(TAG, tag + ", cursor = 0");
                return;
            }

            boolean isValidCursor = cursor.moveToFirst();

            if (isValidCursor) {
                // A successful read re-arms two retries for the next failure.
                mSendMissedCallRetryCount = 2;
                curMissedCallNumberId = cursor.getLong(cursor
                        .getColumnIndexOrThrow(CallLog.Calls._ID));
                curMissedCallTime = cursor.getLong(cursor.getColumnIndexOrThrow(CallLog.Calls.DATE));

                // The four lists are filled in step, one entry per row, so index i in each refers
                // to the same call.
                do {
                    missedCallsNameList.add(cursor.getString(cursor
                            .getColumnIndexOrThrow(CallLog.Calls.CACHED_NAME)));
                    missedCallNumberList.add(cursor.getString(cursor
                            .getColumnIndexOrThrow(CallLog.Calls.NUMBER)));
                    missedCallsTimeList.add(cursor.getLong(cursor.getColumnIndexOrThrow(
                            CallLog.Calls.DATE)));
                    missedCallsIDList.add(cursor.getLong(cursor
                            .getColumnIndexOrThrow(CallLog.Calls._ID)));
                } while (cursor.moveToNext());
            } else {
                CSLog.i(TAG, tag + ", moveToFirst failed");
                // Retry trace: with the count at 2, failures retry at 1 then 0, then the next
                // failure resets it to 2 without retrying, giving at most two retries one second
                // apart.
                if (mSendMissedCallRetryCount > 0) {
                    CSLog.i(TAG, tag + ", retry " + "sendMissedCallInfo" + " - count: "
                            + mSendMissedCallRetryCount);
                    --mSendMissedCallRetryCount;
                    sendEmptyMessageDelayedForMissedCallInformation();
                } else {
                    mSendMissedCallRetryCount = 2;
                }
                return;
            }

            CSLog.i(TAG, tag + ", lastMissedCallId: " + mLastMissedCallId
                    + ", curMissedCallNumberId: " + curMissedCallNumberId + ", cursor.getCount: "
                    + cursor.getCount() + ", missedCallCount: " + mMissedCallCount
                    + ", missedCallList size: " + missedCallNumberList.size()
                    + ", curMissedCallTime: " + CSLog.pii(SimpleDateFormat.getDateTimeInstance()
                    .format(curMissedCallTime)) + ", otherMissedCallTime: "
                    + CSLog.pii(SimpleDateFormat.getDateTimeInstance().format(
                    missedCallsTimeList.get(missedCallsTimeList.size() - 1))));

            // Example: last sent id 42 with count 3; a new query whose newest id is 42 and count
            // is 3 is skipped, but if a read row drops out and the count becomes 2, it is sent
            // again.
            if (mLastMissedCallId == curMissedCallNumberId && mMissedCallCount == cursor.getCount()) {
                CSLog.i(TAG, tag + ", already send missed call notification");
            } else {
                // Tracking is updated after sendMissedCallInformation returns, even if that method
                // dropped or parked the message rather than sending it.
                sendMissedCallInformation(missedCallNumberList, missedCallsNameList,
                        curMissedCallTime, missedCallsTimeList, missedCallsIDList);
                mLastMissedCallId = curMissedCallNumberId;
                mMissedCallCount = cursor.getCount();
            }

        } finally {
            // The cursor is closed on every exit from the try block, including the early returns
            // for the cleared and retry cases.
            cursor.close();
        }
    }

    /**
     * Does nothing unless mIsSamsungDevice is true. The block flag comes from isAutoReject only
     * when there is at least one number. The message then passes the same chain as voicemail,
     * except that notification limitation parks it only while isDeviceActive is also true.
     */
    private void sendMissedCallInformation(ArrayList<String> numbers, ArrayList<String> names, long date,
            ArrayList<Long> datesList, ArrayList<Long> ids) {
        if (!mIsSamsungDevice) {
            CSLog.i(TAG,
                    "sendMissedCallInformation, do not send missed call information, because it is not SamsungDevice");
            return;
        }

        sendActionProviderRecentlyReceivedHistoryWrite("call");

        MissedCallJson json = new MissedCallJson();
        json.setList(numbers);
        json.setTime(date);
        json.setNameList(names);
        json.setTimeList(datesList);
        json.setIDList(ids);

        boolean isConnected = false;
        if (numbers != null && numbers.size() > 0) {
            json.setBlock(isAutoReject());
        } else {
            json.setBlock(false);
        }

        String jsString = "";
        try {
            jsString = json.toJSON().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        isConnected = (SACallServiceConnectionRepository.getInstance().size() > 0) ? (true)
                : (false);

        CSLog.i(TAG, "sendMissedCallInformation" + ", isConnected: " + isConnected + ", size: "
                + jsString.length());

        // The old parked message is discarded before the branch choice, so a disabled or sent
        // result leaves no stale missed call to be flushed later.
        mPendingMissedCall = null;
        boolean isNotificationLimitationEnabled = isNotificationLimitationEnabled();
        boolean isMissedCallNotificationEnabled = isMissedCallNotificationEnabled();

        // With no connection, none of the first three branches match and sendString queues the
        // message as mandatory.
        if (isConnected && !isMissedCallNotificationEnabled) {
            CSLog.i(TAG, "sendMissedCallInformation" + ", MissedCallNotification is disabled");
        } else if (isConnected && !mIsWearOn && getShowWhileWearingGear()) {
            CSLog.i(TAG, "sendMissedCallInformation" + ", pend missed for mIsWearOn");
            synchronized (this) { mPendingMissedCall = jsString; }
        } else if (isConnected && isNotificationLimitationEnabled && isDeviceActive()) {
            CSLog.i(TAG, "sendMissedCallInformation" + ", NotificationLimitation is enabled");
            synchronized (this) { mPendingMissedCall = jsString; }
        } else {
            CSLog.i(TAG, "sendMissedCallInformation" + ", sendString");
            sendString(jsString, true);
        }
    }

    /**
     * Clears the parked missed call so a later flush cannot re-show calls that have been cleared,
     * then sends the clear command as mandatory so it is queued when no connection exists.
     */
    void sendMissedCallNotificationClear() {
        String tag = "sendMissedCallNotificationClear";

        mPendingMissedCall = null;

        GeneralCommandJson json = new GeneralCommandJson();
        json.setCommand("CLEAR_MISSED_CALL_NOTIFICATION");

        String jsString = "";
        try {
            jsString = json.toJSON().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        CSLog.i(TAG, tag + "");

        sendString(jsString, true);
    }

    /**
     * callState is already serialized JSON and is forwarded unchanged. The ringing broadcast and
     * the removal of queued call-state messages on idle both happen before the isSCSConnection
     * check, so they run even when nothing is sent.
     */
    void sendCallState(String callState, int eventState) {
        String tag = "sendCallState";
        if (eventState == TelephonyManager.CALL_STATE_RINGING) {
            sendActionProviderRecentlyReceivedHistoryWrite("call");
        }

        if (eventState == TelephonyManager.CALL_STATE_IDLE) {
            SACallPendingDataRepository
                    .removePendingData("{\"identifier\":\"identifier_call_state_change");
        }

        if (isSCSConnection()) {
            CSLog.i(TAG, tag + ", isSCSConnection");
            return;
        }

        if (callState != null) {
            CSLog.i(TAG, tag + ", message size: " + callState.length());
            sendString(callState, true);
        } else {
            CSLog.i(TAG, tag + ", callState is null");
        }
    }

    /**
     * The extra is "VIDEO" or "VOICE" under CALL_TYPE, sent as mandatory.
     */
    void sendCallType(boolean isVideoCall) {
        String tag = "sendCallType";
        if (isSCSConnection()) {
            CSLog.i(TAG, tag + ", isSCSConnection");
            return;
        }

        String callType = (isVideoCall ? ("VIDEO") : ("VOICE"));
        GeneralCommandJson json = new GeneralCommandJson();
        json.setCommand("CALL_TYPE");
        json.setExtra(callType);

        String jsString = "";
        try {
            jsString = json.toJSON().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        CSLog.i(TAG, tag + ", tb response message size: " + jsString.length() + ", isVideoCall: "
                + isVideoCall);

        sendString(jsString, true);
    }

    /**
     * Starts from TelephonyManager.getPhoneType(). On multi-SIM setups it calls
     * getCurrentPhoneType(int) through reflection: below overMos on the named class with the phone
     * id, otherwise on the TelephonyManager's own class with the subscription id. Any reflection
     * failure falls back to the plain value.
     */
    void sendPhoneType() {
        String tag = "sendPhoneType";
        if (isSCSConnection()) {
            CSLog.i(TAG, tag + ", isSCSConnection");
            return;
        }

        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        int type = tm.getPhoneType();

        if (SACallHandlerUtils.isMultiSimConfigEnabled()) {
            if (!SACallHandlerUtils.overMos()) {
                try {
                    int phoneId = SACallHandlerUtils.getPhoneId();
                    Class<?> c = Class.forName("com.samsung.android.telephony.MultiSimManager");
                    Method m = c.getDeclaredMethod("getCurrentPhoneType", int.class);
                    m.setAccessible(true);
                    // invoke receives the Class object as its target; for a static method the
                    // target argument is ignored.
                    type = (Integer) m.invoke(c, phoneId);
                    CSLog.i(TAG, tag + ", getMultiSimPhoneId, phoneId: " + phoneId);
                } catch (Exception e) {
                    CSLog.d(TAG, "sendPhoneType, Get correct phone type Exception happen: " + e);
                    type = tm.getPhoneType();
                }
            } else {
                try {
                    int subId = SACallHandlerUtils.getSubId(mContext, mIsSamsungDevice);
                    Class<?> c = Class.forName(tm.getClass().getName());
                    Method m = c.getDeclaredMethod("getCurrentPhoneType", int.class);
                    m.setAccessible(true);
                    type = (Integer) m.invoke(tm, subId);
                    CSLog.i(TAG, tag + ", getSubId, subId: " + subId);
                } catch (Exception e) {
                    CSLog.i(TAG, tag + ", Get correct phone type Exception happen: " + e);
                    type = tm.getPhoneType();
                }
            }
        }

        String phoneType = "PHONE_TYPE_UNKNOWN";

        // Only GSM, NONE, CDMA and SIP get their own names; every other value, for example a newer
        // phone type, is sent as PHONE_TYPE_UNKNOWN.
        switch (type) {
            case TelephonyManager.PHONE_TYPE_GSM:
                phoneType = "PHONE_TYPE_GSM";
                break;
            case TelephonyManager.PHONE_TYPE_NONE:
                phoneType = "PHONE_TYPE_NONE";
                break;
            case TelephonyManager.PHONE_TYPE_CDMA:
                phoneType = "PHONE_TYPE_CDMA";
                break;
            case TelephonyManager.PHONE_TYPE_SIP:
                phoneType = "PHONE_TYPE_SIP";
                break;
            default:
                phoneType = "PHONE_TYPE_UNKNOWN";
                break;
        }

        GeneralCommandJson json = new GeneralCommandJson();
        json.setCommand("PHONE_TYPE");
        json.setExtra(phoneType);

        String jsString = "";
        try {
            jsString = json.toJSON().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        CSLog.i(TAG, tag + ", tb response message size: " + jsString.length() + ", type : " + type);

        sendString(jsString, true);
    }

    /**
     * Sends nothing on single-SIM setups. The phone id comes from the legacy or the context-based
     * helper depending on overMos, and only an id of exactly 1 maps to "1"; 0, 2 or a negative
     * value all map to "0".
     */
    void sendPhoneID() {
        String tag = "sendPhoneID";
        if (isSCSConnection()) {
            CSLog.i(TAG, tag + ", isSCSConnection");
            return;
        }

        if (!SACallHandlerUtils.isMultiSimConfigEnabled()) {
            CSLog.i(TAG, tag + ", MultiSimConfig is disabled");
            return;
        }

        int phoneId = 0;

        if (!SACallHandlerUtils.overMos()) {
            phoneId = SACallHandlerUtils.getPhoneId();
        } else {
            phoneId = SACallHandlerUtils.getPhoneId(mContext, mIsSamsungDevice);
        }

        String value = ((1 == phoneId) ? "1" : "0");
        GeneralCommandJson json = new GeneralCommandJson();
        json.setCommand("PHONE_ID");
        json.setExtra(value);

        String jsString = "";
        try {
            jsString = json.toJSON().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        CSLog.i(TAG, tag + ", tb response message size: " + jsString.length() + ", phoneId: " + phoneId);

        sendString(jsString, true);
    }

    /**
     * RttStateJson builds the whole payload from the flag; sent as mandatory.
     */
    void sendRttState(boolean isRttState) {
        String tag = "sendRttState";
        if (isSCSConnection()) {
            CSLog.i(TAG, tag + ", isSCSConnection");
            return;
        }

        RttStateJson json = new RttStateJson(isRttState);

        String jsString = "";
        try {
            jsString = json.toJSON().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        CSLog.i(TAG, tag + ", tb response message size: " + jsString.length() + ", isRttState: "
                + isRttState);

        sendString(jsString, true);
    }

    /**
     * Looks up the package's application info, label and icon for the message; a missing icon is
     * still passed to convertBitmapToString and is reported with width and height 0.
     */
    void sendCallConnectionService(String callConnectionPackageName) {
        String tag = "sendCallConnectionService";
        if (isSCSConnection()) {
            CSLog.i(TAG, tag + " - isSCSConnection");
            return;
        }

        ApplicationInfo calleeApplicationInfo = SACallHandlerUtils.getApplicationInfo(mContext,
                callConnectionPackageName);
        String applicationLabel = SACallHandlerUtils.getApplicationLabel(mContext,
                calleeApplicationInfo);
        Bitmap applicationIcon = SACallHandlerUtils.getApplicationIcon(mContext,
                calleeApplicationInfo);
        int applicationIconWidth = 0;
        int applicationIconHeight = 0;

        if (applicationIcon != null) {
            applicationIconWidth = applicationIcon.getWidth();
            applicationIconHeight = applicationIcon.getHeight();
        } else {
            CSLog.i(TAG, tag + " - bitmapIcon is null");
        }

        String applicationIconString = SACallHandlerUtils.convertBitmapToString(applicationIcon);

        CallConnectionServiceJSon callConnectionServiceJSon = new CallConnectionServiceJSon(
                callConnectionPackageName, applicationLabel, applicationIconString,
                applicationIconWidth, applicationIconHeight);

        String jsString = "";

        try {
            jsString = callConnectionServiceJSon.toJSON().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        CSLog.i(TAG, tag + ", tb response message size: " + jsString.length()
                + ", callConnectionPackageName: " + CSLog.pii(callConnectionPackageName)
                + ", applicationLabel: " + applicationLabel + ", applicationIconWidth: "
                + applicationIconWidth + ", applicationIconHeight: " + applicationIconHeight);

        sendString(jsString, true);
    }

    /**
     * An empty or null contact name sends nothing; the number may still be null or empty.
     */
    void sendContactName(String number, String contactName) {
        String tag = "sendContactName";
        if (isSCSConnection()) {
            CSLog.i(TAG, tag + ", isSCSConnection");
            return;
        }

        if (TextUtils.isEmpty(contactName)) {
            CSLog.i(TAG, tag + ", contactName is empty");
            return;
        }

        ContactNameJson json = new ContactNameJson();
        json.setNumber(number);
        json.setContactName(contactName);

        String jsString = "";
        try {
            jsString = json.toJSON().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        CSLog.i(TAG, tag + ", tb response message size: " + jsString.length() + ", contactName: "
                + CSLog.pii(contactName));

        sendString(jsString, true);
    }

    /**
     * Copies the number, size, image data and the exists flag from the structure into the JSON; a
     * null structure sends nothing.
     */
    void sendCallerImage(SACallHandlerImageStructure imageStructure) {
        String tag = "sendCallerImage";
        if (isSCSConnection()) {
            CSLog.i(TAG, tag + ", isSCSConnection");
            return;
        }

        if (imageStructure == null) {
            CSLog.i(TAG, tag + ", ImageStructure is null");
            return;
        }

        ImageStructureJson imageStructureJson = new ImageStructureJson(
                imageStructure.getPhoneNumber(),
                imageStructure.getWidth(),
                imageStructure.getHeight(),
                imageStructure.getData(),
                imageStructure.getCallerImageExists());

        String jsString = "";
        try {
            jsString = imageStructureJson.toJSON().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        CSLog.i(TAG, tag + ", tb response message size: " + jsString.length() + ", width: "
                + imageStructure.getWidth());

        sendString(jsString, true);
    }

    /**
     * Sends the number as the extra under the command string spelled as shown, which the receiver
     * must match exactly; sent as mandatory.
     */
    void sendEmergencyNumber(String number) {
        String tag = "sendEmergencyNumber";
        if (isSCSConnection()) {
            CSLog.i(TAG, tag + ", isSCSConnection");
            return;
        }

        GeneralCommandJson json = new GeneralCommandJson();
        json.setCommand("EMERGECY_NUMBER");
        json.setExtra(number);

        String jsString = "";
        try {
            jsString = json.toJSON().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        CSLog.i(TAG, tag + ", tb response message size: " + jsString.length());

        sendString(jsString, true);
    }

    /**
     * A command with no extra, sent as mandatory.
     */
    void sendSilenceRingerToGear() {
        String tag = "sendSilenceRingerToGear";
        if (isSCSConnection()) {
            CSLog.i(TAG, tag + ", isSCSConnection");
            return;
        }

        GeneralCommandJson json = new GeneralCommandJson();
        json.setCommand("SILENCE_RINGER_TO_GEAR");

        String jsString = "";
        try {
            jsString = json.toJSON().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        CSLog.i(TAG, tag + ", tb response message size: " + jsString.length());
        sendString(jsString, true);
    }

    /**
     * Sends the voicemail number under VOICEMAIL_NUMBER, queued as mandatory if no connection
     * exists.
     */
    void sendVoiceMailNumber(String number) {
        String tag = "sendVoiceMailNumber";
        if (isSCSConnection()) {
            CSLog.i(TAG, tag + ", isSCSConnection");
            return;
        }

        GeneralCommandJson json = new GeneralCommandJson();
        json.setCommand("VOICEMAIL_NUMBER");
        json.setExtra(number);

        String jsString = "";
        try {
            jsString = json.toJSON().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        CSLog.i(TAG, tag + ", tb response message size: " + jsString.length());

        sendString(jsString, true);
    }

    /**
     * Fixed extra "1"; not queued, so it is lost when no connection exists.
     */
    void sendLaunchRADPopup() {
        String tag = "sendLaunchRADPopup";
        if (isSCSConnection()) {
            CSLog.i(TAG, tag + ", isSCSConnection");
            return;
        }

        GeneralCommandJson json = new GeneralCommandJson();
        json.setCommand("LAUNCH_RAD_POPUP");
        json.setExtra("1");

        String jsString = "";
        try {
            jsString = json.toJSON().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        CSLog.i(TAG, tag + ", tb response message size: " + jsString.length());

        sendString(jsString, false);
    }

    /**
     * The extra is the text "true" or "false"; not queued when disconnected.
     */
    void sendMuteButtonStatus(boolean isEnable) {
        String tag = "sendMuteButtonStatus";
        if (isSCSConnection()) {
            CSLog.i(TAG, tag + ", isSCSConnection");
            return;
        }

        GeneralCommandJson json = new GeneralCommandJson();
        json.setCommand("MUTE_BUTTON_STATUS");
        json.setExtra(isEnable ? ("true") : ("false"));

        String jsString = "";
        try {
            jsString = json.toJSON().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        CSLog.i(TAG, tag + ", tb response message size: " + jsString.length());

        sendString(jsString, false);
    }

    /**
     * An empty name sends nothing; number and name are logged only through CSLog.pii, and the
     * message is not queued.
     */
    void sendSmartCallItem(String name, String number) {
        String tag = "sendSmartCallItem";
        if (isSCSConnection()) {
            CSLog.i(TAG, tag + ", SCSConnection");
            return;
        }

        if (TextUtils.isEmpty(name)) {
            CSLog.i(TAG, tag + ", name is empty");
            return;
        }

        SmartCallItemJson smartCallItemJson = new SmartCallItemJson();
        smartCallItemJson.setName(name);
        smartCallItemJson.setNumber(number);

        String jsString = "";
        try {
            jsString = smartCallItemJson.toJSON().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        CSLog.i(TAG, tag + ", tb response message size: " + jsString.length() + ", number: "
                + CSLog.pii(number) + ", name: " + CSLog.pii(name));

        sendString(jsString, false);
    }

    /**
     * Sent only when SACallHandlerUtils.isKorVendor() is true; the extra is always "1".
     */
    void sendHDVoiceStatus(boolean isHDVoice) {
        String tag = "sendHDVoiceStatus";
        if (isSCSConnection()) {
            CSLog.i(TAG, tag + ", isSCSConnection");
            return;
        }

        if (!SACallHandlerUtils.isKorVendor()) {
            CSLog.d(TAG, "sendHDVoiceStatus, isKorVendor false");
            return;
        }

        GeneralCommandJson json = new GeneralCommandJson();
        json.setCommand("RSP_HDVOICE_OUTGOING_STATUS");
        json.setExtra(String.valueOf(1));

        String jsString = "";
        try {
            jsString = json.toJSON().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        CSLog.i(TAG, tag + ", tb response message size: " + jsString.length() + ", isOutgoingHDVoice: "
                + isHDVoice);

        sendString(jsString, false);
    }

    /**
     * Also called from processServiceConnectionResponse during a call; sent only when
     * SACallHandlerUtils.isKorVendor() is true, always with extra "1".
     */
    void sendHDVoiceIncomingStatus() {
        String tag = "sendHDVoiceIncomingStatus";
        if (isSCSConnection()) {
            CSLog.d(TAG, tag + ", isSCSConnection");
            return;
        }

        if (!SACallHandlerUtils.isKorVendor()) {
            CSLog.d(TAG, "sendHDVoiceIncomingStatus, isKorVendor false");
            return;
        }

        GeneralCommandJson json = new GeneralCommandJson();
        json.setCommand("RSP_HDVOICE_INCOMING_STATUS");
        json.setExtra(String.valueOf(1));

        String jsString = "";
        try {
            jsString = json.toJSON().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        CSLog.i(TAG, tag + ", tb response message size: " + jsString.length() + ", callType: 1");

        sendString(jsString, false);
    }

    /**
     * Sends the outgoing message first and then the incoming one; each checks isSCSConnection on
     * its own.
     */
    void sendHDVoiceStatusVZW(boolean isHDVoice) {
        sendHDVoiceStatusVZWForOutgoing(isHDVoice);
        sendHDVoiceStatusVZWForIncoming(isHDVoice);
    }

    /**
     * Maps the flag to an inverted digit: true sends "0" and false sends "1".
     */
    private void sendHDVoiceStatusVZWForOutgoing(boolean isHDVoice) {
        String tag = "sendHDVoiceStatusVZWForOutgoing";
        if (isSCSConnection()) {
            CSLog.i(TAG, tag + ", isSCSConnection");
            return;
        }

        GeneralCommandJson json = new GeneralCommandJson();
        json.setCommand("RSP_HDVOICE_OUTGOING_STATUS");
        json.setExtra(String.valueOf(isHDVoice ? 0 : 1));

        String jsString = "";
        try {
            jsString = json.toJSON().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        CSLog.i(TAG, tag + ", tb response message size: " + jsString.length() + ", isHDVoice: "
                + isHDVoice);

        sendString(jsString, false);
    }

    /**
     * Uses the same inverted mapping as the outgoing message: true sends "0" and false sends "1".
     */
    private void sendHDVoiceStatusVZWForIncoming(boolean isHDVoice) {
        String tag = "sendHDVoiceStatusVZWForIncoming";
        if (isSCSConnection()) {
            CSLog.i(TAG, tag + ", isSCSConnection");
            return;
        }

        GeneralCommandJson json = new GeneralCommandJson();
        json.setCommand("RSP_HDVOICE_INCOMING_STATUS");
        json.setExtra(String.valueOf(isHDVoice ? 0 : 1));

        String jsString = "";
        try {
            jsString = json.toJSON().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        CSLog.i(TAG, tag + ", tb response message size: " + jsString.length() + ", isHDVoice: "
                + isHDVoice);

        sendString(jsString, false);
    }

    /**
     * The held-call name is stored as the background name; all three names go into one message,
     * not queued.
     */
    void sendCNAPInfo(String incoming, String active, String held) {
        String tag = "sendCNAPInfo";
        if (isSCSConnection()) {
            CSLog.i(TAG, tag + ", isSCSConnection");
            return;
        }

        CnapJson json = new CnapJson();
        json.setIncomingName(incoming);
        json.setActiveName(active);
        json.setBackgroundName(held);

        String jsString = "";
        try {
            jsString = json.toJSON().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        CSLog.i(TAG, tag + ", tb response message size: " + jsString.length());

        sendString(jsString, false);
    }

    /**
     * Tags the broadcast with the package name, the current user id and the wall-clock time in
     * milliseconds at the moment of the call.
     */
    private void sendActionProviderRecentlyReceivedHistoryWrite(String notificationPackage) {
        Intent intentForRecentlyPage = new Intent();

        int userId = UserHandleFactory.get().myId();
        long currentSystemTime = System.currentTimeMillis();

        CSLog.i(TAG, "sendActionProviderRecentlyReceivedHistoryWrite" + " - packageName: "
                + CSLog.pii(notificationPackage) + ", userId: " + userId + ", currentSystemTime: "
                + currentSystemTime);

        intentForRecentlyPage
                .setAction("com.samsung.accessory.goproviders.sanotificationservice.ACTION_PROVIDER_RECENTLY_RECEIVED_HISTORY_WRITE");
        intentForRecentlyPage.putExtra("packageName",
                notificationPackage);
        intentForRecentlyPage.putExtra("userId", userId);
        intentForRecentlyPage.putExtra("timeStamp", currentSystemTime);
        sendIntentToInternal(intentForRecentlyPage);
    }

    /**
     * LocalBroadcastManager delivers only to receivers registered in this app's process, and
     * sendBroadcast returns before those receivers have run.
     */
    private void sendIntentToInternal(Intent intentForRecentlyPage) {
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intentForRecentlyPage);
        CSLog.i(TAG, "sendIntentToInternal" + " - " + intentForRecentlyPage);
    }

    /**
     * Message 105 is posted by sendEmptyMessageDelayedForMissedCallInformation and re-runs the
     * call-log query on the Handler's thread.
     */
    private class HandlerCallBack implements Handler.Callback {

        public boolean handleMessage(Message msg) {
            CSLog.d(TAG, "Handler : " + msg.what);

            switch (msg.what) {
                case 105:
                    processMissedCallInformation();
                    break;
                default:
                    break;
            }

            // Returning false lets the Handler's own handleMessage run after this callback, as
            // Handler.Callback defines.
            return false;
        }
    }
}
