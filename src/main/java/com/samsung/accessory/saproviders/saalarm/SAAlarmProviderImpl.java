/*
 * Relays the phone's alarm alerts to connected accessory peers over SAAgentV2 sockets and carries
 * out the alarm actions those peers request. onStartCommand receives clock and host-manager
 * intents: an alarm start builds a JSON alert from the clock content provider row, stores it in
 * preferences and sends it to the current peer, and an alarm stop sends a stop message only while
 * START_Flag is set and STOP_Cnt is 0. Incoming socket data passes from
 * SAAlarmProviderConnection.onReceive through onDataAvailableonChannel, which dispatches to
 * enable, disable, snooze and dismiss handling, notification-setting replies or a mute broadcast.
 * Alert and stop JSON strings are also kept in startAlarmData_gear2 and stopAlarmData_gear2 and
 * sent again from onServiceConnectionResponse once a socket exists. All sends look up
 * mConnectionsMap by the number held in mConnectedPeerId, and a repeating handler task closes
 * connections and releases the agent once a full period passes with no alarm start.
 */
package com.samsung.accessory.saproviders.saalarm;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.hardware.motion.MREvent;
import android.hardware.motion.MRListener;
import android.hardware.motion.MotionRecognitionManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.samsung.android.app.watchmanager.plugin.libfactory.context.ContextFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.userhandle.UserHandleFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.gesture.SemMotionEventListener;
import com.samsung.android.gesture.SemMotionRecognitionEvent;
import com.samsung.android.gesture.SemMotionRecognitionManager;
import com.samsung.android.hostmanager.aidl.IUHostManagerInterface;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class SAAlarmProviderImpl extends SAAgentV2 {
    private static final String ACTION_NOTI_RECEIVED_FROM_PROVIDER = "com.samsung.accessory.goproviders.sanotificationservice.ACTION_PROVIDER_RECENTLY_RECEIVED_HISTORY_WRITE";

    public static final String ACTION_PLUGIN_CHANGE_NOTI = "com.samsung.android.plugin.ACTION_PLUGIN_CHANGE_NOTI";
    public static final String ACTION_ALARM_STARTED = "com.samsung.sec.android.clockpackage.alarm.ALARM_STARTED_IN_ALERT";
    public static final String ACTION_ALARM_STOPPED = "com.samsung.sec.android.clockpackage.alarm.ALARM_STOPPED_IN_ALERT";
    public static final String DEVICEINFO_CONNECTED = "com.samsung.android.hostmanager.DEVICEINFO_CONNECTED";

    public static final String ACTION_PALM_DOWN = "com.samsung.android.motion.PALM_DOWN";

    /**
     * Sent back to the peer inside every notification on/off response, whether the setting was
     * saved or not.
     */
    private static final int PROVIDER_VERSION = 100;
    /**
     * Window of 65,000 ms after the stored alert time during which alarmNotiOnOffReceive still
     * replays the stored alert; past it, a stop message is sent instead.
     */
    public static final int ALARM_DURATION = 65 * 1000;
    public static final int ALARM_CHANNEL_ID = 100;

    /**
     * Internal selectors for saveAlarmStateInfo only; other values make that method write nothing.
     */
    private static final int ALARM_STATE_ALERT_ON = 4;
    private static final int ALARM_STATE_ALERT_OFF = 5;

    public static final String ACTION_ALARM_MUTE = "com.samsung.sec.android.clockpackage.alarm.ALARM_MUTE";

    private static String sTag = "SAAlarmProviderImpl";

    public static final String UNLIMITTED_SNOOZE_SEND = "com.sec.android.clockpackage.REQUEST_ALARM_BACKUPVERSION";
    public static final String UNLIMITTED_SNOOZE_GET = "android.intent.action.RESPONSE_ALARM_BACKUPVERSION";

    private static final Class<SAAlarmProviderConnection> SASOCKET_CLASS = SAAlarmProviderConnection.class;
    /**
     * Non-null once the host manager has returned a device list for "alarm"; start, stop and
     * on/off replies are only sent while it is set.
     */
    public List<String> DeviceList = null;

    /**
     * Id taken from the "alertAlarmID" extra of the start intent, or -1 when missing;
     * alarmStartAction looks up the clock row with this id.
     */
    public int mAlarmId;

    private SharedPreferences mPreference;
    private SharedPreferences mGearPreferences;

    private IUHostManagerInterface mIUHostManager;
    private Context mContext;

    private String mPreName = "State_Noti_On_Off";
    private String mAlarm = "Alarm";
    private String mAlarmState = "AlarmState";
    private String mAlarmData = "AlarmData";
    private String mOnOffState = "OnOffState";
    private String mConnectedPeerId;

    /**
     * Latest alert JSON; onServiceConnectionResponse sends it to a newly connected peer and then
     * sets it to null.
     */
    public String startAlarmData_gear2 = null;
    /**
     * Stop JSON built on every stop intent; onServiceConnectionResponse sends it to a newly
     * connected peer once STOP_Cnt is at least 1, then clears it.
     */
    public String stopAlarmData_gear2 = null;
    public String onOff = null;
    public String alarmState = null;
    public String alarmData = null;
    public String mPlugin = null;
    /**
     * stopTask is cleared by each alarm start and set again by the timer; flagTask is only ever
     * set, so a timer run that finds both true ends the agent.
     */
    public boolean stopTask = false;
    public boolean flagTask = false;
    /**
     * START_Flag is set by an alarm start and cleared by the first stop sent after it; the palm
     * receiver only forwards gestures while it is true.
     */
    public boolean START_Flag = false;
    /**
     * Counts stop messages sent since the last start; the stop branch sends only when it is 0, so
     * repeated stop intents send one message.
     */
    public int STOP_Cnt = 0;
    /**
     * Becomes true after alarmStartAction has run and false on a stop, so the onStartCommand path
     * and the host manager callback don't both start the same alert.
     */
    public boolean SEND_DATA_FLAG = false;
    public String action = null;
    public SAAlarmjSonDataModel.AlarmAlertNotification alertStart = null;
    /**
     * Snooze backup version reported by the clock app, -1 until its reply arrives; any value of 2
     * or below, including -1, makes the self-stop timer use the longer wait.
     */
    public int mUnlimitedSnoozeValue = -1;
    private SharedPreferences pf;
    /**
     * Maps each connection id to its socket; entries are added in onServiceConnectionResponse and
     * removed on connection loss or in closeConnection.
     */
    HashMap<Integer, SAAlarmProviderConnection> mConnectionsMap = null;
    /**
     * The socket most recently connected; sendMsg does not use it directly but looks the socket up
     * again through mConnectedPeerId.
     */
    SAAlarmProviderConnection myConnection = null;

    private final String EXTRA_PACKAGE_NAME = "packageName";
    private final String EXTRA_USER_ID = "userId";
    private final String EXTRA_TIMESTAMP = "timeStamp";
    private final String PACKAGE_NAME_CLOCK = "com.sec.android.app.clockpackage";
    private final String VIRTUAL_NAME_ALARM = "alarm";

    /**
     * Binds to the host manager only long enough to read the device list; onServiceConnected
     * unbinds itself after one use and keeps the binder reference in mIUHostManager.
     */
    private final ServiceConnection mHMServiceConn;
    /**
     * Clock alarm table used both for the row lookup in getAlarmData and for the active-flag
     * updates in giveAlarmAction.
     */
    private Uri mUri = Uri.parse("content://" + "com.samsung.sec.android.clockpackage" + "/" + "alarm");
    final Handler mHandler = new Handler();
    public int mStartId = -1;
    /**
     * The timer delay is OFF_SET multiplied by waitTime in milliseconds, so 62 × 1000 gives 62 s
     * and 62 × 6000 gives 372 s; waitTime starts at 0, so the first run is posted with no delay.
     */
    private int OFF_SET = 62;
    public int waitTime = 0;

    /**
     * One socket per connected peer; it tags incoming data with its own mConnectionId so replies
     * can be routed back to the same socket.
     */
    public class SAAlarmProviderConnection extends SASocket {
        private static final String STAG = "SAAlarmProviderServiceConnectionHandler";
        /**
         * Assigned in onServiceConnectionResponse and used as the key in mConnectionsMap.
         */
        public int mConnectionId;

        public SAAlarmProviderConnection() {
            super(SAAlarmProviderConnection.class.getName());
        }

        @Override
        public void onError(int channelId, String errorString, int error) {
            Log.e(STAG, "onError() : Connection is not alive ERROR: " + errorString + "  " + error);
        }

        /**
         * Decodes the bytes with the platform default charset and passes this socket's id as a
         * decimal string, which sendMsg later parses back into the map key.
         */
        @Override
        public void onReceive(int channelId, final byte[] data) {
            Log.i(STAG, "onReceive() : ENTER channel = " + channelId);
            String msg = new String(data);
            Log.i(STAG, "This is response received" + msg);
            onDataAvailableonChannel(String.valueOf(mConnectionId), channelId, msg);
        }

        @Override
        protected void onServiceConnectionLost(int ErrorCode) {
            // Removes this socket's entry and, when this socket is the current one, clears the
            // current-connection fields, so the next findPeers call searches for peers again.
            Log.e(sTag, "onServiceConectionLost  for peer = " + mConnectionId + " error code =" + ErrorCode);
            if (mConnectionsMap != null) {
                mConnectionsMap.remove(Integer.valueOf(mConnectionId));
            }

            if (myConnection == this) {
                myConnection = null;
            }

            if (String.valueOf(mConnectionId).equals(mConnectedPeerId)) {
                mConnectedPeerId = null;
            }
            Log.i(sTag, "onServiceConectionLost : " + myConnection + " / " + mConnectedPeerId);
        }
    }

    /**
     * Builds the host manager ServiceConnection first and sets mContext before onCreate, because
     * onCreate binds with that connection and reads mContext; any exception from onCreate is only
     * printed.
     */
    public SAAlarmProviderImpl(Context context) {
        super(sTag, context, SASOCKET_CLASS);
        mHMServiceConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                Log.i(sTag, "IU::onServiceConnected()");
                // Reads the device list once; if the stored action is an alarm start that has not
                // yet been sent, the alert is sent from here, which covers starts that arrived
                // before the binding completed.
                mIUHostManager = IUHostManagerInterface.Stub.asInterface(service);
                try {
                    if (mIUHostManager != null) {
                        Log.i(sTag, "mIUHostManager: " + mIUHostManager);
                        DeviceList = mIUHostManager.getDevicesToSend("alarm");
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

                if (!SEND_DATA_FLAG && mIUHostManager != null) {
                    if (ACTION_ALARM_STARTED.equals(action)) {
                        Log.i(sTag, "SAAlarm is alert.");
                        alarmStartAction();
                    } else if (action == null) {
                        Log.i(sTag, "Alarm is not alert.");
                    }
                } else {
                    Log.i(sTag, "SEND_DATA_FLAG:" + SEND_DATA_FLAG);
                }

                // Unbinds right after the first use; later calls keep using the same
                // mIUHostManager reference.
                if (mIUHostManager != null) {
                    Log.i(sTag, "UHM Unbind : " + mIUHostManager);
                    mContext.unbindService(SAAlarmProviderImpl.this.mHMServiceConn);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                Log.i(sTag, "IU::onServiceDisconnected()");
            }
        };
        try {
            Log.i(sTag, "SAAlarmProviderImpl()");
            mContext = context;
            onCreate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Local binder handing the caller this instance directly, for clients in the same process.
     */
    private final IBinder mBinder = new LocalBinder();

    public class LocalBinder extends Binder {
        public SAAlarmProviderImpl getService() {
            return SAAlarmProviderImpl.this;
        }
    }

    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Sets up the connection map, the "Alarm" state preferences and the motion listener, binds the
     * host manager, asks the clock app for its snooze version and starts the self-stop timer, in
     * that order.
     */
    public void onCreate() {
        Log.i(sTag, "onCreate() : onCreate of  Provider Service");
        mConnectionsMap = new HashMap<Integer, SAAlarmProviderConnection>();
        pf = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(mAlarm, Context.MODE_PRIVATE);
        // Any Error while building the Sem-based listener, such as a class that cannot be loaded,
        // falls back to the older MotionRecognitionManager listener; with no motion service,
        // motionListenerCheck stays null and register and unregister are skipped.
        if (mContext.getSystemService("motion_recognition") != null) {
            try {
                motionListenerCheck = new SemListenerCheckClass();
                Log.i(sTag, "Create SemListenerCheckClass");
            } catch (Error e) {
                motionListenerCheck = new ListenerCheckClass();
                Log.i(sTag, "Create ListenerCheckClass");
            }
        } else {
            Log.i(sTag, "motion_recognition is null");
        }

        // Binding with flags 0 does not create the service, so onServiceConnected only runs if the
        // host manager service is already running.
        Intent clock_service = new Intent("com.samsung.android.hostmanager.service.IUHostManager");
        clock_service.setPackage(mContext.getPackageName());
        mContext.bindService(clock_service, mHMServiceConn, 0);
        Log.i(sTag, "onCreate() : Request Binding");
        Log.i(sTag, "onCreate() : mHMServiceConn = " + mHMServiceConn);
        Log.i(sTag, "onCreate() : mIUHostManager = " + mIUHostManager);
        Log.i(sTag, "onCreate() : mConnectedPeerId : " + mConnectedPeerId);
        Log.i(sTag, "onCreate() : myConnection : " + myConnection);

        // The clock app's reply is handled in onStartCommand under UNLIMITTED_SNOOZE_GET and sets
        // mUnlimitedSnoozeValue.
        Intent intent = new Intent(UNLIMITTED_SNOOZE_SEND);
        intent.setPackage("com.sec.android.app.clockpackage");
        BroadcastHelper.sendBroadcast(mContext, intent);
        Log.i(sTag, "unlimited snooze send");

        selfStopSetTimer();
    }

    /**
     * Posts a task that first runs with delay 62 × waitTime; the first run only arms the stop
     * flags and reposts, and a later run ends the agent if no alarm start cleared stopTask in
     * between.
     */
    private void selfStopSetTimer() {
        Runnable selfStopTask = new Runnable() {
            public void run() {
                long mStopTime = System.currentTimeMillis();
                Log.i(sTag, "Device name : " + Build.DEVICE);

                // Devices whose Build.DEVICE contains one of these four strings wait 6000 ms per
                // step, others 1000 ms, unless the snooze value below overrides it.
                if (Build.DEVICE.contains("zero") || Build.DEVICE.contains("noble") || Build.DEVICE.contains("hero") || Build.DEVICE.contains("grace")) {
                    waitTime = 6000;
                } else {
                    waitTime = 1000;
                }
                Log.i(sTag, "waitTime : " + waitTime);
                // Both flags are true only when a whole period has passed since the last repost
                // with no alarm start; the task is then not reposted, so the timer ends here.
                if (stopTask == true && flagTask == true) {
                    Log.i(sTag, "selfStopSetTimer : End");
                    Log.i(sTag, "Stop Time for kill process / Stop Time :" + Long.toString(mStopTime));
                    closeConnection();
                    releaseAgent();
                } else {
                    // With the default snooze value -1 this always applies, giving a period of 62
                    // × 6000 = 372,000 ms; a value of 3 or more keeps the device-based wait, such
                    // as 62 × 1000 = 62,000 ms.
                    if (mUnlimitedSnoozeValue <= 2) {
                        waitTime = 6000;
                        Log.i(sTag, "selfStopSetTimer : unlimitedSnooze waitTime : " + waitTime);
                    }
                    mHandler.postDelayed(this, (long) OFF_SET * waitTime);
                    stopTask = true;
                    flagTask = true;
                    Log.i(sTag, "selfStopSetTimer : continue");
                    Log.i(sTag, "continue Time :" + Long.toString(mStopTime));
                }
            }
        };
        mHandler.postDelayed(selfStopTask, (long) OFF_SET * waitTime);
        Log.i(sTag, "selfStopSetTimer : Start");
        long mStartTime = System.currentTimeMillis();
        Log.i(sTag, "Start Time for kill process / Start Time :" + Long.toString(mStartTime));
    }

    /**
     * Dispatches on the intent action, and rebinds the host manager first when no binder is held
     * so the device list can be fetched; returns 2 for every action.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(sTag, "onStartCommand()");
        action = intent.getAction();
        Log.i(sTag, "onStartCommand() : mHMServiceConn = " + mHMServiceConn);
        Log.i(sTag, "onStartCommand() : mIUHostManager = " + mIUHostManager);
        if (mIUHostManager == null) {
            Log.i(sTag, "HostManager Service is not alive.");
            Intent clock_service = new Intent("com.samsung.android.hostmanager.service.IUHostManager");
            clock_service.setPackage(mContext.getPackageName());
            mContext.bindService(clock_service, mHMServiceConn, 0);
        } else {
            Log.i(sTag, "HostManager Service is alive.");
        }
        // Replaces the whole "Notification_Settings" file with a single "Gear" entry holding the
        // plugin extra, which may be null.
        if (ACTION_PLUGIN_CHANGE_NOTI.equals(action)) {
            mPlugin = intent.getStringExtra("plugin");

            mGearPreferences = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences("Notification_Settings", Context.MODE_PRIVATE);
            if (mGearPreferences != null) {
                SharedPreferences.Editor editor = mGearPreferences.edit();
                editor.clear();
                editor.putString("Gear", mPlugin);
                editor.commit();
            }

            Log.i(sTag, "GET_ACTION_PLUGIN_CHANGE_NOTI : PlugIn = " + mPlugin);
        } else if (ACTION_ALARM_STARTED.equals(action)) {
            // Clearing stopTask keeps the self-stop timer running for at least one more period
            // after this alert.
            stopTask = false;
            if (motionListenerCheck != null) {
                Log.i(sTag, "Motion Listener is registered");
                motionListenerCheck.registerMotionListener();
            } else {
                Log.i(sTag, "motion_recognition is null while registering motion listener");
            }
            // Peer discovery runs before the alert is built; if no socket exists yet, the alert
            // kept in startAlarmData_gear2 is sent later from onServiceConnectionResponse.
            findPeers();
            mAlarmId = intent.getIntExtra("alertAlarmID", -1);
            Log.i(sTag, "GET_ACTION_ALARM_STARTED_IN_ALERT and id is : " + mAlarmId);
            START_Flag = true;
            STOP_Cnt = 0;
            Log.i(sTag, "onStartCommand()::SEND_DATA_FLAG->" + SEND_DATA_FLAG +" / mIUHostManager -> " + mIUHostManager);
            // When the host manager is not yet bound, nothing is sent here and the
            // onServiceConnected callback sends the alert instead.
            if (!SEND_DATA_FLAG && mIUHostManager != null) {
                if (ACTION_ALARM_STARTED.equals(action)) {
                    alarmStartAction();
                } else {
                    Log.i(sTag, "action in null.");
                }
            } else {
                Log.i(sTag, "nothing to do.");
            }
        } else if (ACTION_ALARM_STOPPED.equals(action)) {
            // Marks the alarm as off before anything else so a later on/off request replays a stop
            // rather than the old alert.
            saveAlarmStateInfo(ALARM_STATE_ALERT_OFF, null);
            Log.i(sTag, "GET_ACTION_ALARM_STOPPED_IN_ALERT");
            Integer alarmId = intent.getIntExtra("alertAlarmID", -1);
            SAAlarmjSonDataModel.AlarmAlertStopNotification alertStop = new SAAlarmjSonDataModel.AlarmAlertStopNotification(alarmId);

            // Kept in stopAlarmData_gear2 whether or not it is sent now, so a peer that connects
            // later still receives the stop.
            try {
                stopAlarmData_gear2 = alertStop.toJSON().toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                if (mIUHostManager != null) {
                    Log.i(sTag, "mIUHostManager: " + mIUHostManager);
                    DeviceList = mIUHostManager.getDevicesToSend("alarm");
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            if (DeviceList != null) {
                Log.i(sTag, "Alarm Noti is ON.");
                try {
                    // Sends the stop only for the first stop after a start; a second stop intent
                    // only logs the count.
                    if (START_Flag == true && STOP_Cnt == 0) {
                        Log.i(sTag, "START_Flag = true, STOP_Cnt = 0");
                        sendNotification(alertStop.toJSON().toString());
                        saveAlarmStateInfo(ALARM_STATE_ALERT_OFF, null);
                        START_Flag = false;
                        STOP_Cnt = STOP_Cnt + 1;
                    } else {
                        Log.i(sTag, "STOP_Cnt = " + STOP_Cnt);
                    }
                } catch (JSONException e) {
                    Log.e(sTag, " error on Alarm Alert Stopped");
                    e.printStackTrace();
                }
            }
            // Resets so the next start sends again, removes the palm receiver and stops motion
            // events until the next alert.
            SEND_DATA_FLAG = false;
            unregisterReceiver();
            if (motionListenerCheck != null) {
                Log.i(sTag, "Motion Listener is unregistered");
                motionListenerCheck.unregisterMotionListener();
            } else {
                Log.i(sTag, "motion_recognition is null");
            }
        } else if (DEVICEINFO_CONNECTED.equals(action)) {
            Log.i(sTag, "GET_DEVICEINFO_CONNECTED");
            String modelNumber = intent.getStringExtra("modelNumber");
            String swVersion = intent.getStringExtra("swVersion");
            String devicePlatform = intent.getStringExtra("devicePlatforem");
            Log.i(sTag, "Model Number = " + modelNumber + " / S/W version = " + swVersion + " / device platform = " + devicePlatform);
        } else if (UNLIMITTED_SNOOZE_GET.equals(action)) {
            mUnlimitedSnoozeValue = intent.getIntExtra("alarm_backupversion", -1);
            Log.i(sTag, "GET_UNLIMITTED_SNOOZE : " + mUnlimitedSnoozeValue);
            // While an alert is active the palm receiver stays registered; otherwise the snooze
            // reply also removes it.
            if (!SEND_DATA_FLAG) {
                unregisterReceiver();
            }
        }
        return 2;
    }

    /**
     * Reports to the notification service that this provider forwarded a notification; on Samsung
     * devices the package is the virtual name "alarm", elsewhere the clock package name.
     */
    private Intent setActionNotiReceivedFromProvider() {
        Intent intent = new Intent();
        String packageName;
        if (isSamungDevice()) {
            packageName = VIRTUAL_NAME_ALARM;
        } else {
            packageName = PACKAGE_NAME_CLOCK;
        }
        int userId = UserHandleFactory.get().myId();
        long timeStamp = System.currentTimeMillis();
        Log.i(sTag, "setActionNotiReceivedFromProvider - packageName: " + packageName + ", userId: " + userId + ", currentSystemTime: " + timeStamp);

        intent.setAction(ACTION_NOTI_RECEIVED_FROM_PROVIDER);
        intent.putExtra(EXTRA_PACKAGE_NAME, packageName);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_TIMESTAMP, timeStamp);
        return intent;
    }

    /**
     * Sent through LocalBroadcastManager, so only receivers registered in this process get it.
     */
    private void sendIntentToInternal(Intent intent, Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        Log.i(sTag, "sendIntentToInternal - " + intent);
    }

    private boolean isSamungDevice() {
        if (Build.MANUFACTURER.equals("samsung")) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Registers the palm receiver, waits 1000 ms on the calling thread, then builds the alert from
     * the clock row for mAlarmId and the snooze value, saves it as the "On" state and sends it if
     * alarm notifications are enabled; returns 2 in every case.
     */
    public int alarmStartAction() {
        Log.i(sTag, "alarmStartAction()");
        Log.e(sTag, "sleep before");
        registerReceiver();
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
            Log.e(sTag, "Sleep InterruptedExceptio.");
        }
        Log.e(sTag, "sleep after");
        // getAlarmData returns null when no row matches mAlarmId, so the alert is built with null
        // alarm data in that case.
        alertStart = new SAAlarmjSonDataModel.AlarmAlertNotification("on", mAlarmId, getAlarmData(mAlarmId), mUnlimitedSnoozeValue);
        try {
            startAlarmData_gear2 = alertStart.toJSON().toString();
            // The state is saved as "On" before the enabled check, so an on/off request can replay
            // this alert even when it was not sent now.
            saveAlarmStateInfo(ALARM_STATE_ALERT_ON, startAlarmData_gear2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(sTag, "startAlarmData_gear2:" + getAlarmDataForPrint(startAlarmData_gear2));

        try {
            startAlarmData_gear2 = alertStart.toJSON().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Enabled means the host manager returned any list for "alarm", including an empty one.
        boolean isNoti = isNotificationEnabled(VIRTUAL_NAME_ALARM);

        Log.i(sTag, "alarm Noti is " + isNoti);
        if (isNoti) {
            Log.i(sTag, "Alarm Noti is ON.");
            // Sent before the socket send; sendNotification returns false without a current peer,
            // and the alert then waits in startAlarmData_gear2.
            sendIntentToInternal(setActionNotiReceivedFromProvider(), getApplicationContext());
            try {
                sendNotification(alertStart.toJSON().toString());
                saveAlarmStateInfo(ALARM_STATE_ALERT_ON, startAlarmData_gear2);
            } catch (JSONException e) {
                Log.e(sTag, " error on Alarm Alert Started");
                e.printStackTrace();
            }
        } else {
            Log.i(sTag, "Alarm Noti is OFF.");
        }
        // Set even when notifications are off, which stops the host manager callback from running
        // this method again for the same alert.
        SEND_DATA_FLAG = true;
        return 2;
    }

    /**
     * Removes the alarm name for logging: the JSON is split on commas and any piece that begins
     * with "alarmName" in quotes is dropped. For example {"a":1,"alarmName":"x","b":2} becomes
     * {"a":1,"b":2}; null is returned as it is.
     */
    private String getAlarmDataForPrint(String msg) {
        if (msg == null) {
            return msg;
        }
        String[] jSonLine = msg.split(",");
        StringBuilder builder = new StringBuilder();
        for (String line : jSonLine) {
            if (!line.startsWith("\"alarmName\"")) {
                builder.append(line + ",");
            }
        }
        // Removes the comma appended after the last kept piece.
        builder.deleteCharAt(builder.length() - 1);
        return builder.toString();
    }

    /**
     * Writes the state as "On" or "Off" together with the given JSON into the "Alarm" preferences,
     * opening them first if pf is not yet set.
     */
    private void saveAlarmStateInfo(int alarmState, String alertStart) {
        Log.i(sTag, "saveAlarmStateInfo() ");
        if (pf == null) {
            pf = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(mAlarm, Context.MODE_PRIVATE);
        }
        if (alarmState == ALARM_STATE_ALERT_ON) {
            SharedPreferences.Editor editor = pf.edit();
            editor.putString(mAlarmData, alertStart);
            editor.putString(mAlarmState, "On");
            editor.commit();
        } else if (alarmState == ALARM_STATE_ALERT_OFF) {
            SharedPreferences.Editor editor = pf.edit();
            editor.putString(mAlarmState, "Off");
            editor.putString(mAlarmData, alertStart);
            editor.commit();
        }
    }

    /**
     * Always targets mConnectedPeerId, the most recent connection, rather than the peer that sent
     * a request; returns false for null data, no current peer or no socket for that id.
     */
    private boolean sendNotification(String gear2Noti) {
        Log.i(sTag, "sendNotification()");
        if (gear2Noti != null) {
            if (sendMsg(mConnectedPeerId, gear2Noti)) {
                return true;
            }
        } else {
            Log.i(sTag, "sendNotification() : data is null. ");
        }
        return false;
    }

    /**
     * Sends a palm flip message to the current peer; reached from the palm-down broadcast and from
     * both motion listeners.
     */
    private void sendPalmFlipMotionNotification() {
        Log.i(sTag, "sendPalmFlipMotionNotification()");
        SAAlarmjSonDataModel.PalmFlipMotionNotification palmFlipNoti = new SAAlarmjSonDataModel.PalmFlipMotionNotification();
        try {
            sendNotification(palmFlipNoti.toJSON().toString());
        } catch (JSONException e) {
            Log.i(sTag, " error on Alarm Alert Stopped");
            e.printStackTrace();
        }
    }

    /**
     * Only closes sockets; the agent is not released, so later starts can discover peers again.
     */
    @Override
    public void onLowMemory() {

        Log.e(sTag, "onLowMemory  has been hit better to do  graceful  exit now");
        closeConnection();
    }

    @Override
    protected void onError(SAPeerAgent peerAgent, String errorMessage, int errorNo) {
        Log.e(sTag, "ERROR: " + errorNo + ": " + errorMessage);
    }

    public void onDestroy() {
        Log.i(sTag, "onDestroy() ");
        Log.i(sTag, "onDestroy() : mIUHostManager = " + mIUHostManager);
        Log.i(sTag, "onDestroy() : mHMServiceConn = " + mHMServiceConn);
        closeConnection();
        Log.i(sTag, "Service Stopped.");
    }

    /**
     * Clears the current id and socket, then closes each mapped socket that is still connected and
     * empties the map; returns true every time.
     */
    public boolean closeConnection() {
        Log.i(sTag, "closeConnection()");
        if (mConnectedPeerId != null) {
            mConnectedPeerId = null;
        }
        if (myConnection != null) {
            myConnection.close();
            myConnection = null;
        }
        if (mConnectionsMap != null) {
            // Iterates over a copy of the keys because entries are removed inside the loop, which
            // would otherwise throw ConcurrentModificationException.
            List<Integer> keys = new ArrayList<Integer>(mConnectionsMap.keySet());

            for (Integer key : keys) {
                Log.i(sTag, "KEYS found are" + key);
                if (mConnectionsMap.get(key).isConnected()) {
                    mConnectionsMap.get(key).close();
                }

                Log.i(sTag, "socket is closed...: KEY(" + key + ")/ isConnected: " + mConnectionsMap.get(key).isConnected());
                mConnectionsMap.remove(key);
            }
        } else {
            Log.i(sTag, "mConnectionsMap is null");
        }
        Log.i(sTag, "closeConnection(): mConnectedPeerId = " + mConnectedPeerId);
        Log.i(sTag, "closeConnection(): myConnection = " + myConnection);
        Log.i(sTag, "closeConnection(): mConnectionsMap = " + mConnectionsMap);

        return true;
    }

    /**
     * The first substring that matches picks the handler, so a message containing
     * "alarm-action-req" is never treated as a notification request; empty and unmatched messages
     * are ignored.
     */
    public void onDataAvailableonChannel(String connectedPeerId, long channelId, String strToUpdateUI) {
        Log.i(sTag, "onDataAvailableonChannel() : connectedPeerId = " + connectedPeerId + " channelId = " + channelId + " data = " + strToUpdateUI);
        if (!TextUtils.isEmpty(strToUpdateUI)) {
            if (strToUpdateUI.contains("alarm-action-req")) {
                giveAlarmAction(connectedPeerId, strToUpdateUI);
            } else if (strToUpdateUI.contains("alarm-notification-req")) {
                alarmNotiOnOffReceive(connectedPeerId, strToUpdateUI);
            } else if (strToUpdateUI.contains("watch-mute-alarm-req")) {
                sendMuteAction();
            }
        }
    }

    /**
     * peerId must be the decimal form of a key in mConnectionsMap; the write runs on a new thread,
     * so true means only that the thread was started, and I/O errors are just logged.
     */
    public boolean sendMsg(String peerId, final String stringToSend) {
        Log.i(sTag, "sendMsg()");
        if (peerId == null) {
            Log.i(sTag, "sendMsg()::peerId is null.");
            return false;
        }
        if (mConnectionsMap != null) {
            Log.i(sTag, "sendMsg()::pearId->" + peerId);
            final SAAlarmProviderConnection uHandler = mConnectionsMap.get(Integer.parseInt(peerId));
            Log.i(sTag, "sendMsg()::uHandler->" + uHandler);
            if (uHandler != null) {
                Log.i(sTag, "sendMsg()::write start ...[" + stringToSend + "]");
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            // Every message goes out on channel ALARM_CHANNEL_ID (100), encoded
                            // with the platform default charset.
                            uHandler.send(ALARM_CHANNEL_ID, stringToSend.getBytes());
                        } catch (IOException e1) {
                            Log.e(sTag, "Channel IO error while send");
                            e1.printStackTrace();
                        } catch (Exception e1) {
                            Log.e(sTag, "Exception:" + e1.getMessage());
                        }
                    }
                }).start();
                return true;
            } else {
                Log.e(sTag, "Connection was not established yet.");
            }
        }
        return false;
    }

    /**
     * Starts discovery only when there is neither a current socket nor a current id;
     * onServiceConnectionLost clears both for the socket that dropped.
     */
    public void findPeers() {
        Log.i(sTag, "findPeers():: myConnection = " + myConnection);
        Log.i(sTag, "findPeers():: mConnectedPeerId = " + mConnectedPeerId);
        if (myConnection == null && mConnectedPeerId == null) {
            findPeerAgents();
        } else {
            Log.i(sTag, "findPeers() : Connected already");
        }
    }

    /**
     * Stores the peer's notification on/off setting, replies to the requesting peer with success
     * or failure depending on the commit, then resends the last stored alarm state to the current
     * peer.
     */
    private void alarmNotiOnOffReceive(final String connectedPeerId, String strToUpdateUI) {
        Log.i(sTag, "alarmNotiOnOffReceive() : Get Noti setting value(On/Off) from Consumer");
        SAAlarmjSonDataModel.AlarmNotificationOnOffReq bReq = new SAAlarmjSonDataModel.AlarmNotificationOnOffReq();
        try {
            // A parse failure is only printed, and processing continues with whatever the request
            // object holds.
            bReq.fromJSON(strToUpdateUI);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        onOff = bReq.getOnOff();
        int consumer_version = 0;

        // Peers that send no "version" text are stored with consumer_version 0.
        if (strToUpdateUI.contains("version")) {
            consumer_version = bReq.getConsumerVersion();
        }
        Log.i(sTag, "The Value Of Alarm Noti setting : " + onOff + " /consumerversion: " + consumer_version);

        mPreference = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(mPreName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPreference.edit();
        editor.putString(mOnOffState, onOff);
        editor.putInt("consumer_version", consumer_version);
        if (editor.commit()) {
            SAAlarmjSonDataModel.AlarmNotificationOnOffRes notiRess = new SAAlarmjSonDataModel.AlarmNotificationOnOffRes("success", PROVIDER_VERSION);
            try {
                Log.i(sTag, "Sending Data Response.." + notiRess.toJSON().toString());
                // The reply goes to the peer that asked, but only once the host manager has
                // supplied a device list.
                if (DeviceList != null) {
                    Log.i(sTag, "send alarm data for START(Gear1)_notiRess");
                    sendMsg(connectedPeerId, notiRess.toJSON().toString());
                }
            } catch (JSONException e) {
                Log.e(sTag, "Error on data response");
                e.printStackTrace();
            }
        } else {
            SAAlarmjSonDataModel.AlarmNotificationOnOffRes notiResf = new SAAlarmjSonDataModel.AlarmNotificationOnOffRes("failure", PROVIDER_VERSION);
            try {
                Log.i(sTag, "Sending Data Response.." + notiResf.toJSON().toString());
                if (DeviceList != null) {
                    Log.i(sTag, "send alarm data for START(Gear1)_notiResf");
                    sendMsg(connectedPeerId, notiResf.toJSON().toString());
                }
            } catch (JSONException e) {
                Log.e(sTag, "Error on data response");
                e.printStackTrace();
            }
        }
        Log.i(sTag, "Send the state of alarm");
        if (pf == null) {
            pf = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(mAlarm, Context.MODE_PRIVATE);
        }
        // Defaults of "null" match neither branch below, so nothing is replayed when no state was
        // ever saved; the comparisons ignore case because the state is stored as "On" and "Off".
        alarmState = pf.getString(mAlarmState, "null");
        alarmData = pf.getString(mAlarmData, "null");
        Log.i(sTag, "[JM] LastAlarmState: " + alarmState);
        Log.i(sTag, "[JM] LastAlarmData: " + alarmData);

        if ("on".equalsIgnoreCase(alarmState) == true) {

            SAAlarmjSonDataModel.AlarmAlertNotification alertStart = new SAAlarmjSonDataModel.AlarmAlertNotification();
            try {
                alertStart.fromJSON(alarmData);
            } catch (JSONException e) {
                Log.i(sTag, "JSON error!");
            }
            long date = Calendar.getInstance().getTimeInMillis();
            long alertTime = alertStart.getCurrentTime();
            Log.i(sTag, "current time : " + date + "alert time " + alertTime);
            Log.i(sTag, "alarmNotiOnOffReceive()");
            // For example, an alert time of 1,000,000 ms with a current time of 1,070,000 ms gives
            // 70,000 ms, which is not under 65,000, so a stop is sent and the state becomes "Off".
            if ((date - alertTime) < ALARM_DURATION) {
                if (DeviceList != null) {
                    Log.i(sTag, "send alarm data for START(Gear S)");
                    sendNotification(alarmData);
                }
            } else {
                // Sent without checking DeviceList, unlike the replay in the branch above.
                SAAlarmjSonDataModel.AlarmAlertStopNotification alertStop = new SAAlarmjSonDataModel.AlarmAlertStopNotification();
                Log.i(sTag, "invalid alarm information, alarm state change to off.");
                try {
                    sendNotification(alertStop.toJSON().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SharedPreferences.Editor stateEditor = pf.edit();
                stateEditor.putString(mAlarmState, "Off");
                stateEditor.commit();
            }
        } else if ("off".equalsIgnoreCase(alarmState) == true) {
            SAAlarmjSonDataModel.AlarmAlertStopNotification alertStop = new SAAlarmjSonDataModel.AlarmAlertStopNotification();
            Log.i(sTag, "send alarm data for STOP");
            try {
                sendNotification(alertStop.toJSON().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads every row of the clock alarm table and scans for the one whose column 0 equals the id;
     * returns null when the cursor is null, no row matches or any exception occurs.
     */
    private SAAlarmjSonDataModel.AlarmModelJson getAlarmData(int id) {
        Log.i(sTag, " getAlarmData() : Fetching alarm  record of alarm  id " + id);
        try (Cursor cursor = mContext.getContentResolver().query(mUri, null, null, null, null)) {
            if (cursor != null) {
                SAAlarmjSonDataModel.AlarmModelJson alarmJson = null;
                Log.i(sTag, "no of columns are " + cursor.getColumnCount());
                if (cursor.moveToFirst()) {
                    do {
                        int alarmId = cursor.getInt(0);
                        if (alarmId == id) {
                            long currentTime = Calendar.getInstance().getTimeInMillis();
                            Log.i(sTag, "inside loop:current alert time = " + cursor.getLong(3) + "/DST = " + currentTime);
                            // Fields are read by fixed column position, so this depends on the
                            // clock provider's column order; the current time is added as the
                            // alert time.
                            alarmJson = new SAAlarmjSonDataModel.AlarmModelJson(cursor.getString(20), cursor.getInt(4), cursor.getInt(0), cursor.getInt(1), cursor.getInt(7), cursor.getLong(3), cursor.getInt(8), cursor.getInt(9), cursor.getInt(10), cursor.getInt(15), currentTime);
                            Log.i(sTag, "querry alarm data done.");
                            break;
                        }
                    } while (cursor.moveToNext());
                }
                return alarmJson;
            }
        } catch (Exception e) {
            Log.e(sTag, "getAlarmData e=" + e);
        }
        return null;
    }

    /**
     * Applies the peer's requested action and always replies to the requesting peer; an unknown
     * action replies with a default-constructed response.
     */
    private void giveAlarmAction(String connectedPeerId, String strToUpdateUI) {
        Log.i(sTag, " giveAlarmAction() : Consumer  requests  alarm action = " + strToUpdateUI);
        SAAlarmjSonDataModel.AlarmActionReqMsgArgs alarmActionReq = new SAAlarmjSonDataModel.AlarmActionReqMsgArgs();
        try {
            alarmActionReq.fromJSON(strToUpdateUI);
        } catch (JSONException e) {
            Log.e(sTag, "receiving data for Alarm Action");
            e.printStackTrace();
        }
        SAAlarmjSonDataModel.AlarmActionRespMsgArgs alarmActionRes = new SAAlarmjSonDataModel.AlarmActionRespMsgArgs();
        int id = alarmActionReq.getId();
        String action = alarmActionReq.getActionVal();
        ContentValues newValues = new ContentValues();
        Log.i(sTag, " Consumer  requests action " + action);
        int rowsUpdated = -1;
        // Each update matches only rows with the opposite active value, so exactly one changed row
        // means success. For example, enabling id 7 when it is already active changes 0 rows and
        // replies "not updated".
        if ("enable".equalsIgnoreCase(action)) {
            newValues.put("active", 1);
            rowsUpdated = mContext.getContentResolver().update(mUri, newValues, "_id = " + id + " AND active = ?", new String[] {
                "0"
            });
            if (rowsUpdated == 1) {
                alarmActionRes = new SAAlarmjSonDataModel.AlarmActionRespMsgArgs(id, "enable", true, "success", 1);
            } else {
                alarmActionRes = new SAAlarmjSonDataModel.AlarmActionRespMsgArgs(id, "enable", false, "not updated", 1);
            }
        } else if ("disable".equalsIgnoreCase(action)) {
            newValues.put("active", 0);
            rowsUpdated = mContext.getContentResolver().update(mUri, newValues, "_id = " + id + " AND active = ?", new String[] {
                "1"
            });
            if (rowsUpdated == 1) {
                alarmActionRes = new SAAlarmjSonDataModel.AlarmActionRespMsgArgs(id, "disable", true, "success", 1);
            } else {
                alarmActionRes = new SAAlarmjSonDataModel.AlarmActionRespMsgArgs(id, "disable", false, "not updated", 1);
            }
        } else if ("snooze-alarm".equalsIgnoreCase(action)) {
            Intent alarmStop = new Intent();
            alarmStop.setAction("com.samsung.sec.android.clockpackage.alarm.ALARM_STOP");
            Context context = getApplicationContext();
            alarmStop.putExtra("bDismiss", false);
            BroadcastHelper.sendBroadcast(context, alarmStop);
            alarmActionRes = new SAAlarmjSonDataModel.AlarmActionRespMsgArgs(id, "snooze", true, "success", 2);
            Log.i(sTag, "send intent to phone : com.samsung.sec.android.clockpackage.alarm.ALARM_STOP : false");
        } else if ("dismiss-alarm".equalsIgnoreCase(action)) {
            Intent alarmStop = new Intent();
            alarmStop.setAction("com.samsung.sec.android.clockpackage.alarm.ALARM_STOP");
            Context context = getApplicationContext();
            alarmStop.putExtra("bDismiss", true);
            BroadcastHelper.sendBroadcast(context, alarmStop);
            alarmActionRes = new SAAlarmjSonDataModel.AlarmActionRespMsgArgs(id, "dismiss", true, "success", 3);
            Log.i(sTag, "send intent to phone : com.samsung.sec.android.clockpackage.alarm.ALARM_STOP : true");
        } else if ("dismiss-smart".equalsIgnoreCase(action)) {
            Intent alarmStop = new Intent();
            alarmStop.setAction("com.samsung.sec.android.clockpackage.alarm.SMARTALARM_STOP");
            Context context = getApplicationContext();
            alarmStop.putExtra("bDismiss", true);
            BroadcastHelper.sendBroadcast(context, alarmStop);
            alarmActionRes = new SAAlarmjSonDataModel.AlarmActionRespMsgArgs(id, "dismiss", true, "success", 4);
        } else if ("snooze-smart".equalsIgnoreCase(action)) {
            Intent alarmStop = new Intent();
            alarmStop.setAction("com.samsung.sec.android.clockpackage.alarm.SMARTALARM_STOP");
            Context context = getApplicationContext();
            alarmStop.putExtra("bDismiss", false);
            BroadcastHelper.sendBroadcast(context, alarmStop);
            alarmActionRes = new SAAlarmjSonDataModel.AlarmActionRespMsgArgs(id, "snooze", true, "success", 5);
        }
        Log.i(sTag, "rows  changed due to alarm  action = " + rowsUpdated);
        try {
            Log.i(sTag, "before sending: written string is...." + alarmActionRes.toJSON().toString());
        } catch (JSONException e) {
            Log.e(sTag, "Error in sending data for Alarm Action");
            e.printStackTrace();
        }
        try {
            Log.i(sTag, "giveAlarmAction() sendMsg");
            sendMsg(connectedPeerId, alarmActionRes.toJSON().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * For each peer found, requests a connection only if no mapped socket is already connected to
     * an agent with the same peer id; other results are only logged.
     */
    @Override
    protected void onFindPeerAgentsResponse(SAPeerAgent[] peerAgents, int result) {
        if ((result == 0) && peerAgents != null) {
            for (SAPeerAgent peerAgent : peerAgents) {
                Log.i(sTag, "onFindPeerAgentResponse : PEER_AGENT_FOUND \n appName = " + peerAgent.getAppName() + " deviceName = " + peerAgent.getAccessory().getName() + " productId = " + peerAgent.getAccessory().getProductId() + " profileVersion = " + peerAgent.getProfileVersion() + " vendorId = " + peerAgent.getAccessory().getVendorId());
                boolean isPeerConnected = false;
                if (mConnectionsMap != null && mConnectionsMap.size() > 0) {
                    List<Integer> keys = new ArrayList<Integer>(mConnectionsMap.keySet());
                    for (Integer key : keys) {
                        Log.i(sTag, "onFindPeerAgentResponse mConnectionsMap found are " + key);
                        SAAlarmProviderConnection connection = mConnectionsMap.get(key);
                        if (peerAgent.getPeerId() != null && connection != null && connection.getConnectedPeerAgent() != null && connection.getConnectedPeerAgent().getPeerId() != null && (peerAgent.getPeerId().equals(connection.getConnectedPeerAgent().getPeerId()))) {
                            isPeerConnected = true;
                            break;
                        }
                    }
                }
                if (!isPeerConnected) {
                    requestServiceConnection(peerAgent);
                }
                Log.i(sTag, "PEER_AGENT_FOUND " + isPeerConnected);
            }
        } else if (result == FINDPEER_DEVICE_NOT_CONNECTED) {
            Log.i(sTag, "FINDPEER_DEVICE_NOT_CONNECTED ");
        } else if (result == 1794) {
            Log.i(sTag, "FINDPEER_SERVICE_NOT_FOUND ");
        } else {
            Log.i(sTag, "No peers found ");
        }
    }

    @Override
    protected void onServiceConnectionResponse(final SAPeerAgent peerAgent, final SASocket thisConnection, int result) {
        Log.i(sTag, this.getClass().getSimpleName() + " - onServiceConnectionResponse");
        // This result starts peer discovery again; on a retry the socket comes back through this
        // same method.
        if (result == 1030) {
            Log.i(sTag, "onServiceConnectionResponse::Request findPeer for fail connection");
            findPeerAgents();
        }
        Log.i(sTag, "onServiceConnectionResponse:: mConnectedPeerId = " + mConnectedPeerId);
        // On success, records the socket as current, assigns it a free id and sends any pending
        // alert and stop data.
        if (result == 0) {
            if (thisConnection != null) {
                myConnection = (SAAlarmProviderConnection) thisConnection;
                if (mConnectionsMap == null) {
                    mConnectionsMap = new HashMap<Integer, SAAlarmProviderConnection>();
                }
                // The connection id starts from the low 8 bits of the clock and is moved up past
                // any id already in use. For example, millis 1234567 & 255 = 135. The same value
                // is the key in
                // mConnectionsMap and, as a decimal string, mConnectedPeerId. sendMsg parses that
                // string back into the key.
                myConnection.mConnectionId = (int) (System.currentTimeMillis() & 255);
                while (mConnectionsMap.containsKey(myConnection.mConnectionId)) {
                    myConnection.mConnectionId++;
                }
                mConnectionsMap.put(myConnection.mConnectionId, myConnection);
                mConnectedPeerId = String.valueOf(myConnection.mConnectionId);
                Log.i(sTag, "onServiceConnectionResponse() : mConnectedPeerId = " + mConnectedPeerId);
                Log.i(sTag, "onServiceConnectionResponse() : mConnectionsMap.size() = " + mConnectionsMap.size());
                // Sends the pending alert only when a device list is known, then clears it so the
                // same alert is not resent on the next connection.
                if (DeviceList != null) {
                    Log.i(sTag, "onServiceConnectionResponse() : DeviceList is not null.");
                    sendNotification(startAlarmData_gear2);
                    Log.i(sTag, "onServiceConnectionResponse() : startData = " + getAlarmDataForPrint(startAlarmData_gear2));
                    startAlarmData_gear2 = null;
                } else {
                    Log.i(sTag, "onServiceConnectionResponse() : DeviceList is null.");
                }
                // STOP_Cnt is at least 1 only after a stop was sent for the last start, so a peer
                // connecting after the alarm ended also receives the stop.
                if (STOP_Cnt >= 1) {
                    Log.i(sTag, "onServiceConnectionResponse() : STOP_Cnt >= 1");
                    sendNotification(stopAlarmData_gear2);
                    Log.i(sTag, "onServiceConnectionResponse() : stopData = " + stopAlarmData_gear2);
                    stopAlarmData_gear2 = null;
                } else {
                    Log.i(sTag, "onServiceConnectionResponse() : STOP_Cnt = 0");
                }
            }
        } else {
            Log.i(sTag, "result is not CONNECTION_SUCCESS / result : " + result);
        }
    }

    /**
     * Returns true only when the host manager is bound and returns a non-null list for the
     * package; remote or other exceptions give false.
     */
    public boolean isNotificationEnabled(String packageName) {
        List<String> dics = null;

        if (mIUHostManager == null) {
            Log.e(sTag, "isNotificationEnabled mIUHostManager is null");
            return false;
        }
        try {
            dics = mIUHostManager.getDevicesToSend(packageName);
        } catch (RemoteException e) {
            Log.e(sTag, e.getMessage());
        } catch (Exception e) {
            Log.e(sTag, "HostManager exception");
        }

        if (dics != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Chosen once in onCreate between the Sem-based and older motion APIs; stays null when the
     * device has no motion recognition service.
     */
    SAAlarmMotionListener motionListenerCheck = null;
    /**
     * Motion listener on the Sem gesture API; a motion value of 10 sends the palm flip message.
     */
    class SemListenerCheckClass implements SAAlarmMotionListener {

        public SemListenerCheckClass() {
            if (mMotionSensorManager == null) {
                mMotionSensorManager = (SemMotionRecognitionManager) mContext.getSystemService("motion_recognition");
            }
        }

        private SemMotionRecognitionManager mMotionSensorManager = null;

        private SemMotionEventListener mMotionListener = new SemMotionEventListener() {
            public void onMotionEvent(SemMotionRecognitionEvent event) {
                if (event.getMotion() == 10) {
                    sendPalmFlipMotionNotification();
                }
            }
        };

        /**
         * Looks the manager up again if an earlier unregister cleared it, then registers the one
         * listener with two different values.
         */
        @Override
        public synchronized void registerMotionListener() {
            if (mMotionSensorManager == null) {
                mMotionSensorManager = (SemMotionRecognitionManager) mContext.getSystemService("motion_recognition");
            }

            if (mMotionSensorManager != null) {
                mMotionSensorManager.registerListener(mMotionListener, 1);
                mMotionSensorManager.registerListener(mMotionListener, 131072);

            }
        }

        /**
         * Clears the manager after unregistering, so the next register fetches it again.
         */
        @Override
        public void unregisterMotionListener() {
            if (mMotionSensorManager != null) {
                mMotionSensorManager.unregisterListener(mMotionListener);
                mMotionSensorManager = null;
            }
        }
    }

    /**
     * Motion listener on the older MotionRecognitionManager API, used when the Sem one cannot be
     * built; a motion value of 10 sends the palm flip message.
     */
    class ListenerCheckClass implements SAAlarmMotionListener {
        private MotionRecognitionManager mMotionSensorManager = null;

        public ListenerCheckClass() {
            mMotionSensorManager = (MotionRecognitionManager) mContext.getSystemService("motion_recognition");
        }

        private MRListener mMotionListener = new MRListener() {
            @Override
            public void onMotionListener(MREvent event) {
                if (event.getMotion() == 10) {
                    sendPalmFlipMotionNotification();
                }
            }
        };

        @Override
        public void registerMotionListener() {
            if (mMotionSensorManager == null) {
                mMotionSensorManager = (MotionRecognitionManager) mContext.getSystemService(ContextFactory.get().MOTION_RECOGNITION_SERVICE());
            }

            mMotionSensorManager.registerListenerEvent(mMotionListener, 1);
        }

        @Override
        public void unregisterMotionListener() {
            if (mMotionSensorManager != null) {
                mMotionSensorManager.unregisterListener(mMotionListener);
            }
        }
    }

    /**
     * Creates a new palm-down receiver on each call and stores it in mPalmReceiver; it forwards
     * the gesture only while START_Flag is set, that is between a start and the first stop sent.
     */
    private void registerReceiver() {
        Log.i(sTag, "registerReceiver");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_PALM_DOWN);
        mPalmReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null)
                    return;

                Log.i(sTag, "action : " + intent.getAction());
                if (intent.getAction().contains("PALM_DOWN")) {
                    if (START_Flag) {
                        sendPalmFlipMotionNotification();
                    } else {
                        Log.i(sTag, "START_Flag is false.");
                    }
                }
            }
        };
        mContext.registerReceiver(mPalmReceiver, intentFilter);
    }

    BroadcastReceiver mPalmReceiver = null;

    /**
     * Tolerates a receiver that is no longer registered, and clears the field in every case so a
     * later call does nothing.
     */
    private void unregisterReceiver() {
        if (mPalmReceiver != null) {
            Log.i(sTag, "unregisterReceiver");
            try {
                mContext.unregisterReceiver(mPalmReceiver);
            } catch (IllegalArgumentException e) {
                Log.i(sTag, "unregisterReceiver IllegalArgumentException");
            } finally {
                mPalmReceiver = null;
            }
        }
    }

    /**
     * Broadcasts the clock's mute action in response to a "watch-mute-alarm-req" message from a
     * peer.
     */
    private void sendMuteAction() {
        Intent intent = new Intent();
        intent.setAction(ACTION_ALARM_MUTE);
        BroadcastHelper.sendBroadcast(getApplicationContext(), intent);
    }

    /**
     * Runs onDestroy when the object is collected, which closes any sockets still open.
     */
    @Override
    protected void finalize() throws Throwable {
        Log.d(sTag, "finalize method called");
        onDestroy();
        super.finalize();
    }

}
