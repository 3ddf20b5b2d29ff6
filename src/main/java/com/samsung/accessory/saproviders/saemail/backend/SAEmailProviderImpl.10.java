package com.samsung.accessory.saproviders.saemail.backend;

import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import com.samsung.accessory.saproviders.saemail.SAEmailConfig;
import com.samsung.accessory.saproviders.saemail.setting.SAEmailAccountInfoXml;
import com.samsung.android.app.watchmanager.plugin.libfactory.devicepolicy.DevicePolicyManagerFactory;
import com.samsung.android.hostmanager.aidl.IUHostManagerInterface;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.sdk.accessory.SASocket;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONException;
import org.json.JSONObject;

public class SAEmailProviderImpl extends SAAgentV2 {
    /**
     * The retry path writes to this peer id. It stays "0" until it is assigned.
     */
    private static String mConnectedPeerId = "0";
    private static HashMap<Integer, SANotiProviderConnection> mConnectionsMap;
    /**
     * Entries are keyed by seqId, and the key is changed on each resend.
     */
    private static HashMap<Long, SAEmailRetryDataStructure> mRetryItems = new HashMap<Long, SAEmailRetryDataStructure>();
    private IUHostManagerInterface mIUHostManager;
    private Handler mMessageHandler;
    private long mLostTime = -1;
    private String mLostDescription = null;
    private static String TAG = "SAEmailProviderImpl";
    private final Handler mWakeHandler = new Handler();
    private final Handler mDismissKeyguardHandler = new Handler();
    private AttDownTimer mAttDownTimer;
    private TimerTask mAttDownDelayTask;
    private static Context sContext;
    /**
     * This is the retry interval, 40 seconds in milliseconds.
     */
    private static int waitTime = 1000 * 40;
    
    private boolean isAllowBT(){
        boolean allow = false;
        DevicePolicyManager dpm = (DevicePolicyManager) sContext
                .getSystemService(Context.DEVICE_POLICY_SERVICE);
        int btMode = DevicePolicyManagerFactory.get().getAllowBluetoothMode(
                dpm);
        // mode 2 allows Bluetooth
        if (btMode == 2) {
            allow = true;
        } else {
            SAEmailNotiLogs.LogI(TAG, "btMode : " + btMode);
        }
        return allow;
    }

    private static class AttDownTimer {
        long mMsgId = -1;
        long mAttId = -1;
        Timer mTimer = null;

        AttDownTimer(long msgId, long attId) {
            mMsgId = msgId;
            mAttId = attId;
            mTimer = new Timer();
        }

        public boolean compare(long msgId, long attId) {
            return ((mMsgId == msgId) && (mAttId == attId));
        }

        /**
         * The ids are reset to -1 so that compare() with the old ids no longer matches this timer.
         */
        public void cancel() {
            this.mMsgId = -1;
            this.mAttId = -1;
            mTimer.cancel();
        }

        public void schedule(TimerTask task, long delay) {
            mTimer.schedule(task, delay);
        }
    }
    
    private void dismissKeyguard() {
        // The screen is woken, and 3000 ms later the lock is released. Keyguard dismissal follows
        // 100 ms after the wake-up.
        WakeLock.acquire(getApplicationContext());
        mWakeHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                WakeLock.release();
            }
        }, 3000);

        mDismissKeyguardHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissKeyguardInternal();
            }
        }, 100);
    }

    /**
     * This is true only when sending is limited to a worn Gear and the Gear is not worn.
     */
    private boolean cannotSyncDueToGearWearOff() {
        return canSendMsgOnlyWearingGear() && !SAEmailConfig.isWearOn;
    }

    /**
     * This is true when the phone screen is on and sending while the phone is in use is not
     * allowed.
     */
    private boolean cannotSyncDueToScreenIsOn() {
        return SAEmailUtils.isScreenOn(SAEmailProviderImpl.sContext)
                && !canSendMsgAlsoWhileUsingPhone();
    }

    /**
     * Every flag starts false, and gearName starts empty.
     */
    private static class GearSupportList {
        public boolean isAckSupport = false;
        public boolean isSyncableIgnoreNotiSetting = false;
        public boolean isSyncOffSupport = false;
        public boolean isSupportFullSync = false;
        public String gearName = "";
        public HashMap<String, Boolean> policySupportList = new HashMap<String, Boolean>();
    }

    private class SAEmailAccountObserver extends ContentObserver {
        public SAEmailAccountObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            SAEmailNotiLogs.LogI("SAEmailAccountObserver", "uri : " + uri);
            // Account changes pass true and colour changes pass false to sendAccountDataIfChanged.
            sendAccountDataIfChanged(true);
        }
    }

    private class SAEmailAccountColorObserver extends ContentObserver {
        public SAEmailAccountColorObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            sendAccountDataIfChanged(false);
        }
    }

    public interface RequestFindPeerAgentsListener {
        public void onRequest(int id);
    }

    private class LocalBinder extends Binder {
        public SAEmailProviderImpl getService() {
            return SAEmailProviderImpl.this;
        }
    }

    private class NotificationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            SAEmailNotiLogs.LogI(TAG, "NotificationReceiver ACTION :" + action);
            // On non-Samsung devices every action is ignored after logging.
            if (SAEmailConfig.isSamsungDevice == false) {
                Log.i(TAG, "This is not samsung device. Cannot support Emailprovider");
                return;
            }
            SAEmailNotiLogs.LogI(TAG, "received action " + action);
            if ("com.samsung.android.hostmanager.DEVICEINFO_CONNECTED".equals(action)) {
                SAEmailNotiLogs.LogI(TAG, "EMAIL HOSTMANGER_CONNECTED");
                SAEmailNotiLogs.LogI(TAG, intent.getStringExtra("modelNumber")
                        + ", " + intent.getStringExtra("swVersion") + ", "
                        + intent.getStringExtra("devicePlatform"));
                // A connection is requested only when the account XML loads and holds at least one
                // account.
                SAEmailAccountInfoXml accountinfoxml = SAEmailAccountInfoXml.getAccountInfoXml(sContext);
                if (accountinfoxml!=null) {
                    if (accountinfoxml.getAccountInfoList().size() > 0) {
                        requestConnect();
                    }
                }
            } else if ("android.intent.hostmanager.action.GEAR_WEAR_ONOFF_SETTING_UPDATE"
                    .equals(action)) {
                // The new wear state is stored before the check below, so that check sees the
                // updated value.
                SAEmailConfig.setWearOn(intent.getIntExtra("value", 0));
                SAEmailNotiLogs.LogI(TAG, "GEAR_WEAR_ONOFF_SETTING_UPDATE :: "
                        + intent.getIntExtra("value", 0) + SAEmailConfig.isWearOn);
                if (cannotSyncDueToGearWearOff())
                    return;
                if (isSupportFullSync()) {
                    if (isAlerted()) {
                        SAEmailNotiLogs.LogI(TAG, "there is alert item during ACTIVE! so, SYNC NOTI");
                        int noOfAccount = getAccountInfoList().size();
                        if (noOfAccount > 0) {
                            requestLatestTimeStamp(-1, false, false);
                        }
                    }
                }else{
                    sendAlertedClearedDbItems();
                }
            } else if ("android.accessory.device.action.DETACHED"
                    .equals(action)) {
                SAEmailNotiLogs.LogI(TAG, "EMAIL HOSTMANGER_DISCONNECTED");
                // Unbinding runs only while the host manager is set. An IllegalArgumentException
                // from an unbound service is logged, and the reference is cleared either way.
                if (mIUHostManager != null) {
                    try {
                        sContext.unbindService(mHMServiceConn);
                    } catch (IllegalArgumentException e) {
                        SAEmailNotiLogs.LogE(TAG, "EMAIL HOSTMANGER_DISCONNECTED : " + e.getMessage());
                    }
                }
                mIUHostManager = null;
            } else if ("com.samsung.accessory.intent.action.ALERT_NOTIFICATION_ITEM"
                    .equals(action)) {
                String pkgName = intent
                        .getStringExtra("NOTIFICATION_PACKAGE_NAME");

                // Which email packages count depends on whether the new email app is in use.
                // Alerts from any other package are dropped.
                if(SAEmailConfig.isNewEmail()){
                    if (!"com.samsung.android.email.sync".equals(pkgName)
                            && !"com.samsung.android.email.provider".equals(pkgName)) {
                        return;
                    }                    
                }else{
                    if (!"com.android.email".equals(pkgName)) {
                        return;
                    }
                }

                SAEmailNotiLogs.LogI(TAG, "ACTION_NEW_EMAIL_COME_IN");

                // The intent is handed to mMessageHandler as the message object, so the work runs
                // on that handler's thread.
                Message msg = mMessageHandler.obtainMessage(
                        1, intent);
                mMessageHandler.sendMessage(msg);

            } else if ("com.samsung.accessory.intent.action.CHECK_NOTIFICATION_ITEM"
                    .equals(action)) {

                Message msg = mMessageHandler.obtainMessage(
                        2, intent);
                mMessageHandler.sendMessage(msg);

            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {

                SAEmailNotiLogs.LogI(TAG, "ACTION_SCREEN_OFF");
                if (cannotSyncDueToGearWearOff()) {
                    SAEmailNotiLogs.LogI(TAG, "Blocked by wearing setting");
                    return;
                }
                if(isSupportFullSync()){
                // The work runs off the receiver thread. Sync is requested only when at least one
                // account exists.
                SAEmailUtils.runAsync(new Runnable() {
                    @Override
                    public void run() {
                        if (isScreenOffButDoNotHaveToSync()) {
                            return;
                        }
                        int noOfAccount = getAccountInfoList().size();
                        if (noOfAccount > 0) {
                            requestLatestTimeStamp(-1, true, false);
                        }
                    }
                });
                }else{
                    SAEmailUtils.runAsync(new Runnable() {
                        
                        @Override
                        public void run() {
                            sendAlertedClearedDbItems();
                            SAEmailAccountInfoXml.reconcileAccountInfoXml(sContext);
                            SAEmailAccountInfoXml accountinfoxml = new SAEmailAccountInfoXml();
                            boolean loadResult = accountinfoxml.loadOrCreateXml(SAEmailProviderImpl.sContext);
                            if (loadResult) {
                                if(accountinfoxml.getAccountInfoList().size()>0){
                                    if(isTransportTypeBT()) {
                                        updateStatesAsEmailDB();
                                        sendEmailMailStateInd(false);
                                    }
                                }
                            }
                        }
                    });
                }
                SAEmailNotiLogs.LogI(TAG, "ACTION_SCREEN_OFF ends");
            } else if ("android.accounts.LOGIN_ACCOUNTS_CHANGED"
                    .equals(action)) {
                SAEmailNotiLogs
                        .LogI(TAG, "LOGIN_ACCOUNTS_CHANGED_ACTION");
                // Account data is sent only while SAEmailConfig.isAfterOOSEmail returns false.
                if (!SAEmailConfig.isAfterOOSEmail(sContext)) {
                    sendAccountDataIfChanged(true);
                }
            } else if ("com.android.email.intent.action.REPLY_BACKGROUND_SENT".equals(action)
            || "com.samsung.android.email.intent.action.REPLY_BACKGROUND_SENT".equals(action)) {
                sendReplySentResponse(intent);
            }
            
        else if (("com.android.email.intent.action.SEND_BACKGROUND_SENT".equals(action))
            || ("com.samsung.android.email.intent.action.SEND_BACKGROUND_SENT".equals(action))) {
             sendSentResponse(intent);
            }else if ("com.samsung.android.email.intent.action.NOTIFY_DOWNLOAD_ATTACHMENT_SUCCESS".equals(action)) {
                long msgId = intent.getLongExtra("MESSAGE_ITEM_ID", -1);
                boolean isInline = intent.getBooleanExtra(
                        "MESSAGE_SHOW_IMAGE", false);
                // Inline images are answered using the message id alone. Other downloads pass the
                // whole intent.
                if (isInline) {
                    sendInlineImageDownloadRes(msgId);
                } else {
                    sendAttachmentDownloadRes(intent);
                }
            } else if ("com.samsung.android.email.intent.action.NOTIFY_DOWNLOAD_ATTACHMENT_FAILED".equals(action)) {
                final long messageId = intent.getLongExtra(
                        "MESSAGE_ITEM_ID", -1);
                final long attachmentId = intent.getLongExtra(
                        "ATTACHMENT_ITEM_ID", -1);
                // Only a timer for the same message and attachment is cancelled. A pending timer
                // for other ids keeps running, and just its reference is replaced.
                if ((mAttDownTimer != null)
                        && mAttDownTimer.compare(messageId, attachmentId)) {
                    mAttDownTimer.cancel();
                }
                mAttDownTimer = new AttDownTimer(messageId,
                        attachmentId);
                mAttDownDelayTask = new TimerTask() {
                    @Override
                    public void run() {
                        // Both fields are cleared before the failure is reported, so a later
                        // failure event starts a fresh timer. This runs on the Timer thread, not
                        // the receiver thread.
                        mAttDownDelayTask = null;
                        mAttDownTimer = null;
                        SAEmailNotiLogs.LogI(TAG,
                                "attDownTimer Expired");
                        sendAttachmentRes(attachmentId, messageId, "",
                                false);
                    }
                };
                // The failure response goes out 3000 ms after the failure broadcast, not at once.
                mAttDownTimer.schedule(mAttDownDelayTask, 3000);
            } else if ("com.samsung.android.email.intent.action.ACTION_ACCESSORY_REMOTE_WIPE".equals(action)) {
                sendRemoteWipeMessage();
            } else if ("com.samsung.android.email.intent.action.ACTION_ACCOUNT_SYNC_ON_OFF_CHANGED".equals(action)) {
                int accId = intent.getIntExtra("accountId", -1);
                int sync_on_off = intent.getIntExtra("sync_on_off", -1);

                // Both extras default to -1, so a broadcast missing either one is ignored.
                if ((accId != -1) && (sync_on_off != -1)) {
                    if (sync_on_off == 1) {
                        sendMessagesForSyncOn(accId);
                    } else {
                        sendSyncOffMessage(accId, "email-sync-off-req");
                    }
                }
            }

        }

    }

    private class SANotiProviderConnection extends SASocket {
        private static final String TAG = "SAEmailProviderConnection";
        private int mConnectionId;

        public SANotiProviderConnection() {
            super(SANotiProviderConnection.class.getName());
        }

        @Override
        public void onError(int channelId, String errorString, int error) {
            SAEmailNotiLogs.LogE(TAG, "Connection is not alive "
                    + "ERROR: " + errorString + "  " + error);
        }

        @Override
        public void onReceive(int channelId, byte[] data) {
            // The bytes are decoded with the platform default charset.
            String str = new String(data);
            String stri = null;
            try {
                // The masked text is used only for the log. The raw string is forwarded. If
                // masking throws, the log shows null.
                stri = hideSensitiveData(str);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SAEmailNotiLogs.LogI(TAG, "This is response received" + stri
                    + " _mConnectionId : " + mConnectionId);
            onDataAvailableonChannel(String.valueOf(mConnectionId),
                    channelId, str);

        }

        @Override
        protected void onServiceConnectionLost(int reason) {
            SAEmailNotiLogs.LogE(TAG, "onServiceConnectionLost  for peer = "
                    + mConnectionId + " error code =" + reason);
            // The loss time is always recorded. The description and the removal happen only when
            // the connection map exists.
            mLostTime = System.currentTimeMillis();

            if (mConnectionsMap != null) {
                Date date = new Date(mLostTime);
                mLostDescription = "Connection ID-" + mConnectionId + "-is removed ";
                mLostDescription += date.toString();
                mConnectionsMap.remove(mConnectionId);
            }
        }
    }

    private static class WakeLock {
        private static PowerManager.WakeLock sWakeLock;

        /**
         * Any earlier lock is released first, so repeated calls never hold more than one lock.
         */
        static synchronized void acquire(Context context) {
            if (sWakeLock != null) {
                sWakeLock.release();
            }

            PowerManager pm = (PowerManager) context
                    .getSystemService(Context.POWER_SERVICE);
            sWakeLock = pm
                    .newWakeLock(
                            PowerManager.FULL_WAKE_LOCK
                                    | PowerManager.ACQUIRE_CAUSES_WAKEUP, TAG);
            // The 5000 ms timeout frees the lock even if release() never runs.
            sWakeLock.acquire(5000);
        }

        static synchronized void release() {
            if (sWakeLock != null) {
                sWakeLock.release();
                sWakeLock = null;
            }
        }
    }

    private class RetrySendingEmailReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            long oldSeqId = intent.getLongExtra("seqId", 0);
            SAEmailNotiLogs.LogI(TAG, "RetrySendingEmailReceiver, get oldSeqId = "
                    + oldSeqId);
            // The current value is taken before the counter advances, so this resend gets an id
            // that no other message uses.
            long newSeqId = getSeqId();
            increaseSeqId();
            SAEmailNotiLogs.LogI(TAG, "RetrySendingEmailReceiver, get newSeqId = "
                    + newSeqId);

            requestConnect();
            // Every access to mRetryItems in this receiver holds this lock, because lookup,
            // re-keying and removal must happen as one step.
            synchronized (mRetryItems) {

                SAEmailRetryDataStructure rs = mRetryItems.get(oldSeqId);
                if (rs != null) {
                    // The retry goes ahead only when the entry stored under oldSeqId still carries
                    // that same seqId.
                    if (oldSeqId == rs.getSeqId()) {
                        SAEmailNotiLogs.LogI(TAG, "remain retry count = "
                                + rs.getRetryCount());
                        if (rs.getRetryCount() > 0) {
                            SAEmailNotiLogs.LogI(TAG, "Retry message seqId : "
                                    + rs.getSeqId());
                            // The entry takes the new seqId before it is re-keyed in the map
                            // below, so the stored entry and its key stay equal, which the check
                            // above relies on.
                            rs.setSeqId(newSeqId);
                            String message = rs.getJsonString();
                            JSONObject mail = null;
                            try {
                                // The seqId inside the JSON payload is rewritten to match the new
                                // key. If parsing fails, the stored text is sent unchanged.
                                mail = new JSONObject(message);
                                mail.put("seqId", newSeqId);
                                message = mail.toString();
                                rs.setJsonString(message);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            write(mConnectedPeerId, message);
                            mRetryItems.remove(oldSeqId);
                            mRetryItems.put(newSeqId, rs);

                            // The next retry time is moved on from the previous scheduled time,
                            // not from now. A retry scheduled at T is next scheduled at T + 40000
                            // ms.
                            rs.setTimerToRetryAt(rs.getTimerToRetryAt() + waitTime);
                            rs.startAlarmService();

                            // The count drops only after a resend. An entry with a count of 1 is
                            // resent once more; when it comes back at 0, it is deleted from the
                            // pending queue table and from the map.
                            rs.setRetryCount(rs.getRetryCount() - 1);
                            updateRetryCountForPendingQueue(oldSeqId, newSeqId,
                                    rs.getRetryCount());

                        } else {
                            deleteFromPendingQueueTable(oldSeqId);
                            mRetryItems.remove(oldSeqId);
                        }
                    }
                }
            }
        }

    }

    private static class PackageStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_PACKAGE_REMOVED.equals(action)
                    || Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                SAEmailNotiLogs.LogI(TAG, "check email package status by action " + action);
                // Any package being added or removed makes the email type be worked out again.
                SAEmailConfig.updateEmailType(context, true);
            }
        }
    }
    
    /**
     * The cast to T is erased at runtime, so the throwable is thrown as it is, and a checked
     * exception can escape without being declared.
     */
    private static <T extends Throwable> RuntimeException rethrow$(
            Throwable throwable) throws T {
        throw (T) throwable;
    }

}
