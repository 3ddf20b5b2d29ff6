/*
 * Relays phone call activity to connected accessory peers and carries out the commands those peers
 * send back. The constructor runs onCreate, which picks where call state comes from (a
 * PhoneStateListener or a phone-state broadcast), registers the broadcast receivers and the call
 * log observer, binds the two host manager services and starts a timed peer search. Call states,
 * notification, screen, dock, cover and wear events are turned into JSON and sent through the
 * shared SaCallProviderJsonSender. Incoming socket data is routed by onDataAvailableOnChannel to
 * call actions or runGeneralCommand. Work that needs the IU host manager is recorded in needTo*
 * flags and carried out either at once, when that service is already bound, or later from its
 * onServiceConnected callback.
 */
package com.samsung.accessory.goproviders.sacallhandler;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.CallLog;
import android.telecom.TelecomManager;
import android.telephony.PhoneNumberUtils;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.samsung.accessory.goproviders.sacallhandler.model.SACallPendingDataRepository;
import com.samsung.accessory.goproviders.sacallhandler.model.SACallServiceConnectionRepository;
import com.samsung.accessory.goproviders.sacallhandler.model.SACallServiceEventRepository;
import com.samsung.accessory.goproviders.sacallhandler.utils.CSLog;
import com.samsung.accessory.goproviders.sacallhandler.utils.SACallConstants;
import com.samsung.accessory.goproviders.sacallhandler.utils.SACallJSONForNoModem;
import com.samsung.android.hostmanager.aidl.ICHostManagerInterface;
import com.samsung.android.hostmanager.aidl.IUHostManagerInterface;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;
import com.samsung.android.sdk.cover.Scover;
import com.samsung.android.sdk.cover.ScoverManager;
import com.samsung.android.sdk.cover.ScoverState;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Accessory agent that relays phone call state and call related information
 * to a connected watch and handles the commands it sends back.
 */
public class SACallHandlerService extends SAAgentV2 {
    /**
     * Set by the SILENCE_RINGER command only when SACallHandlerUtils.overLos() is false or the
     * device fails the manufacturer check. It is cleared on the next OFFHOOK or IDLE state, after
     * returnToOriginalRingerMode has restored the ringer.
     */
    private boolean mMuteRequest;
    /**
     * Serves both as the log tag and as the agent name handed to the base class in the
     * constructor.
     */
    private static final String TAG = SACallHandlerService.class.getSimpleName() + "@211130_1";
    private static final String updateDate = "@211130_1";
    /**
     * Handed to the agent base class as the socket type. onServiceConnectionResponse,
     * closeConnection and onFindPeerAgentsResponse cast the sockets they get back to this inner
     * class.
     */
    private static final Class<SecCallHandlerProviderConnectionHandler> SA_SOCKET_CLASS = SecCallHandlerProviderConnectionHandler.class;
    private Context mContext;
    /**
     * Notification id that marks a voicemail notification in the notification broadcasts. onCreate
     * sets it to 3 when overLos() is true and to 5 otherwise.
     */
    private int mVoiceMailNotificationId = 3;

    /**
     * Returned from onBind so that in-process clients can reach this instance through
     * LocalBinder.getService().
     */
    private final IBinder mBinder = new LocalBinder();

    public class LocalBinder extends Binder {
        public SACallHandlerService getService() {
            return SACallHandlerService.this;
        }
    }

    /**
     * Number of find-peer attempts left for message 115. onCreate sets it to 5 and retryFindPeers
     * sets it to 2; the handler lowers it by one per attempt and sets it to 0 once a connection
     * exists. For example, a count of 5 gives at most five searches, 20 s apart.
     */
    private int mFindPeersRepeatCnt = 0;
    /**
     * Null until the matching onServiceConnected runs. Each change is also pushed into
     * mSaCallProviderJsonSender, so both objects hold the same proxy.
     */
    private IUHostManagerInterface mIUHostManager;
    private ICHostManagerInterface mICHostManager;
    /**
     * Set by the HD voice broadcast and reported by the REQ_HDVOICE_* commands. Both flags are
     * reset to false when the call state goes IDLE.
     */
    private boolean mIsOutgoingHDVoice = false;
    private boolean mIsHDVoice = false;

    private ScoverManager.ScoverStateListener mCoverStateListener;
    private ScoverManager mCoverManager;
    private boolean mIsSupportScover = false;
    private ScoverState mScoverState;
    private boolean mMuteStatus = false;
    private SaCallProviderJsonSender mSaCallProviderJsonSender;
    /**
     * Last call state processed by internalCallStateChanged. It detects a second incoming call
     * (RINGING after OFFHOOK), gates the silenceRinger forwarding and is passed to
     * runSilenceRinger.
     */
    private int mPrevCallState = 0;
    private boolean mIsSamsungDevice = true;
    /**
     * Selects the single call-state source. With 0, PhoneStateListener events are processed. With
     * 1, the phone-state broadcast is used instead. The source that is not selected only logs its
     * events.
     */
    private int mProcessingType = 0;
    /**
     * Static so that the static setSmartCallItem can fill the name and number. The flag is
     * consumed, and reset to false, by the UPDATE_SMARTCALL_ITEM command or by handler message
     * 116.
     */
    private static boolean mIsGetSmartCallInfo = false;
    private static String mSmartCallName = "";
    private static String mSmartCallNumber = "";
    /**
     * Filled from the contact image result broadcast. sendCoreAppsInfo sends these values and then
     * sets all three back to null.
     */
    private String mCoreAppsNumber;
    private String mCoreAppsName;
    private byte[] mCoreAppsImage;
    /**
     * mCurrentCallUri is the URI the call log observer watches. mCurrentCallQueryUri is queried by
     * wakeupLogsDB and handed to the sender. onCreate picks both before anything uses them.
     */
    private Uri mCurrentCallUri = null;
    private Uri mCurrentCallQueryUri = SACallConstants.GED_CALL_LOG_QUERY_URI;
    private TelephonyManager mTelephonyManager;
    private TelephonyManager mTelephonyManager2;
    /**
     * True until the first RINGING state, which registers the call log observer once more. This
     * gives a READ_CALL_LOG permission granted after onCreate a chance to take effect.
     */
    private boolean mNeedToReRegisterContentObserver = true;
    /**
     * One-shot flag. REQ_INFO sets it, and only the first CALLER_NAME broadcast after that request
     * is forwarded, because forwarding clears the flag.
     */
    private boolean mIsCNAPRequested = false;
    private int mLastSubscriptionId = -99;
    /**
     * Call-state JSON is sent only while this is true. RINGING sets it and it is cleared after the
     * IDLE state has been sent, so a call that starts with OFFHOOK and no earlier RINGING sends no
     * call-state JSON.
     */
    private boolean mIsStartedByIncomingCall = false;
    /**
     * Holds the return value of bindService for the CHM service; onDestroy unbinds only when it is
     * true.
     */
    private boolean mIsCHMBound = false;

    private final SACallHandlerSmartCallItemReceiver mSACallHandlerSmartCallItemReceiver = new SACallHandlerSmartCallItemReceiver();
    private final SACallHandlerRadPopupEventReceiver mSACallHandlerRadPopupEventReceiver = new SACallHandlerRadPopupEventReceiver();
    /**
     * True when the last phone-state broadcast carried a video state above 0. Reset on IDLE and
     * reported by sendCallType.
     */
    private boolean mIsVideoCallByIntent = false;
    /**
     * Pending-work flags. The send* methods set them before checking the IU host manager binding,
     * and the matching process* method clears each one after doing its work. They survive until
     * onServiceConnected if the service is not bound yet.
     */
    private boolean needToSendNotificationInformation = false;
    private boolean needToSendVoiceMailInformation = false;
    private boolean needToSendMissedCallInformation = false;
    private boolean needToProcessServiceConnectionResponse = false;

    /**
     * Built without an explicit Looper, so it uses the looper of the thread that constructs the
     * service. HandlerCallBack handles messages 115, 105, 110 and 116.
     */
    private Handler mHandler = new Handler(new HandlerCallBack());

    private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
        @SuppressLint("MissingPermission")
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // Only processing type 0 uses listener events. This keeps a call from being processed
            // twice when the phone-state broadcast is the chosen source.
            if (SACallHandlerService.this.mProcessingType == 0) {
                CSLog.i(TAG, "onCallStateChanged - state: " + state);
                SACallHandlerService.this.internalCallStateChanged(state, incomingNumber);
            } else {
                CSLog.i(TAG, "onCallStateChanged, do not use PhoneStateListener - state: " + state);
            }
        }

        @Override
        public void onMessageWaitingIndicatorChanged(boolean mwi) {
            CSLog.i(TAG, "onMessageWaitingIndicatorChanged");
        }
    };

    /**
     * On disconnect the proxy is cleared and the service unbound, so the next bindHMService call
     * starts a new bind. On connect the four pending flags are flushed in a fixed order:
     * notification, voicemail, missed call, then connection response.
     */
    private final ServiceConnection mHMServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            CSLog.i(TAG, "IU::onServiceDisconnected()");
            mIUHostManager = null;
            mSaCallProviderJsonSender.setIUHostManager(mIUHostManager);
            mContext.unbindService(mHMServiceConnection);
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            CSLog.i(TAG, "IU::onServiceConnected()");
            mIUHostManager = IUHostManagerInterface.Stub.asInterface(service);
            mSaCallProviderJsonSender.setIUHostManager(mIUHostManager);
            processNotificationInformation();
            processVoiceMailInformation();
            processMissedCallInformation();
            processServiceConnectionResponse();
        }
    };

    /**
     * Binds the IU host manager service if it is not connected yet.
     * @return whether the IU host manager is already connected
     */
    private boolean bindHMService() {
        // Returns true only when the IU proxy already exists. A false result means a bind was just
        // requested, and callers rely on onServiceConnected to run their deferred work. Binding
        // with flags 0 does not start the host manager service; the bind only completes once that
        // service is running.
        boolean isConnected = false;
        if (this.mIUHostManager == null) {
            CSLog.i(TAG, "bindHMService, IUHostManager is null, try to bind service");
            Intent iuhmIntent = new Intent("com.samsung.android.hostmanager.service.IUHostManager");
            iuhmIntent.setPackage(getApplicationContext().getPackageName());
            this.mContext.bindService(iuhmIntent, this.mHMServiceConnection, 0);
        } else {
            isConnected = true;
        }
        CSLog.d(TAG, "bindHMService isConnected: " + isConnected);
        return isConnected;
    }

    private final ServiceConnection mCHMServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            CSLog.i(TAG, "onServiceDisconnected");
            SACallHandlerService.this.mICHostManager = null;
            SACallHandlerService.this.mSaCallProviderJsonSender
                    .setICHostManager(SACallHandlerService.this.mICHostManager);
            SACallHandlerService.this.mContext.unbindService(SACallHandlerService.this.mCHMServiceConnection);
            mIsCHMBound = false;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            CSLog.i(TAG, "onServiceConnected");
            SACallHandlerService.this.mICHostManager = ICHostManagerInterface.Stub.asInterface(service);
            SACallHandlerService.this.mSaCallProviderJsonSender
                    .setICHostManager(SACallHandlerService.this.mICHostManager);
        }
    };

    /**
     * Skips binding only when the bind flag is set and the proxy is present. Otherwise it binds
     * again and records whether bindService accepted the request.
     */
    private void bindCHMService() {
        if (mIsCHMBound && null != mICHostManager) {
            CSLog.i(TAG,
                    "bindCHMService, Not need to bind service - isCHMBounded: " + mIsCHMBound + ", mICHostManager: "
                            + mICHostManager);
            return;
        } else {
            CSLog.i(TAG,
                    "bindCHMService, try to bind service- isCHMBounded: " + mIsCHMBound + ", mICHostManager: "
                            + mICHostManager);
            Intent intent = new Intent("com.samsung.android.hostmanager.service.ICHostManager");
            intent.setPackage(this.mContext.getPackageName());
            mIsCHMBound = this.mContext.bindService(intent, this.mCHMServiceConnection, 0);
        }
    }

    /**
     * Each change to the observed call log restarts the 1 s debounce for missed-call information
     * instead of sending it at once.
     */
    private ContentObserver mCallLogContentObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            CSLog.i(TAG, "mCallLogContentObserver onChange:");
            sendEmptyMessageDelayedForMissedCallInformation();
        }
    };

    /**
     * When boot completes, missed-call information is scheduled through the same 1 s debounce used
     * by the call log observer.
     */
    private SACallServiceEventRepository.SACallServiceEventListener mSACallServiceEventListener = new SACallServiceEventRepository.SACallServiceEventListener() {
        @Override
        public void onBootCompletedStateChanged(boolean isBootCompleted) {
            CSLog.i(TAG, "onBootCompletedStateChanged, isBootCompleted: " + isBootCompleted);
            if (isBootCompleted) {
                sendEmptyMessageDelayedForMissedCallInformation();
            }
        }
    };

    /**
     * onCreate is called directly here, so all registration and binding happen during
     * construction. An exception is printed and swallowed, and the object is still returned.
     */
    public SACallHandlerService(Context context) {
        super(TAG, context, SA_SOCKET_CLASS);
        try {
            this.mContext = context;
            onCreate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands out the local binder.
     */
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Picks the call state source and the call log URIs for this device, registers the receivers and the
     * call log observer, binds the host manager services and sets up the S cover listener.
     */
    public void onCreate() {
        // The manufacturer check decides the URIs, the processing type and whether missed-call
        // information is sent at all. When mIsSamsungDevice is true and overLos() is true, the
        // query URI ends as SAM_CALL_LOG_QUERY_URI; otherwise it is GED_CALL_LOG_QUERY_URI. The
        // observed URI is SAM_CALL_LOG_URI on a matching device and GED_CALL_LOG_URI on any other.
        Context ctx = getApplicationContext();
        mIsSamsungDevice = "samsung".equals(Build.MANUFACTURER);
        if (mIsSamsungDevice) {
            if (SACallHandlerUtils.overLos()) {
                mCurrentCallUri = SACallConstants.SAM_CALL_LOG_URI;
                mCurrentCallQueryUri = SACallConstants.GED_CALL_LOG_QUERY_URI;
                if (SACallHandlerUtils.overLos()) {
                    mCurrentCallQueryUri = SACallConstants.SAM_CALL_LOG_QUERY_URI;
                }
            } else {
                mCurrentCallUri = SACallConstants.SAM_CALL_LOG_URI;

                mCurrentCallQueryUri = SACallConstants.GED_CALL_LOG_QUERY_URI;
            }
        } else {
            mCurrentCallUri = SACallConstants.GED_CALL_LOG_URI;

            mCurrentCallQueryUri = SACallConstants.GED_CALL_LOG_QUERY_URI;
        }

        // Created after the URIs are chosen because the sender keeps the query URI. It is also
        // needed before any receiver, observer or service callback can run.
        mSaCallProviderJsonSender = new SaCallProviderJsonSender(mContext, mIsSamsungDevice, mCurrentCallQueryUri);

        // Type 1 is used only when mIsSamsungDevice is true and overQos() is true. Every other
        // device gets type 0.
        boolean needToUsePhoneStateIntent = needToUsePhoneStateIntent();
        if (mIsSamsungDevice) {
            if (needToUsePhoneStateIntent) {
                mProcessingType = 1;
            } else {
                mProcessingType = 0;
            }
        } else {
            mProcessingType = 0;
        }
        CSLog.i(TAG, "onCreate - ProcessingType: " + mProcessingType + ", needToUsePhoneStateIntent: "
                + needToUsePhoneStateIntent + ", sdk version: " + Build.VERSION.SDK_INT);

        IntentFilter iF = new IntentFilter();

        switch (mProcessingType) {
            case 0: // call state from PhoneStateListener
                // When overMos() is true the listener is registered only if READ_PHONE_STATE is
                // granted. Otherwise both managers are set to null and a permission notification
                // is shown, so unregisterPhoneStateListener later skips them.
                if (SACallHandlerUtils.overMos()) {
                    if (ctx.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                            == PackageManager.PERMISSION_GRANTED) {
                        registerPhoneStateListener();
                    } else {
                        CSLog.i(TAG, "onCreate, no permission for READ_PHONE_STATE");
                        mTelephonyManager = null;
                        mTelephonyManager2 = null;
                        SACallPermissionsNotification.showPermissionNotification(ctx, Manifest.permission.READ_PHONE_STATE);
                    }
                } else {
                    registerPhoneStateListener();
                }
                break;
            case 1: // call state from the Samsung phone state intent
                iF.addAction("samsung.intent.action.PHONE_STATE");
                break;
        }

        // All of these actions are handled by mIntentReceiver. The phone-state action is added
        // only for type 1.
        iF.addAction("com.samsung.appcessory.callhandlerprovider.ACTION.SENT_SMS_ACTION");
        iF.addAction("com.samsung.appcessory.callhandlerprovider.ACTION_RAD_POPUP");
        iF.addAction("com.samsung.accessory.intent.action.ALERT_NOTIFICATION_ITEM");
        iF.addAction("com.samsung.accessory.intent.action.CHECK_NOTIFICATION_ITEM");
        iF.addAction(Intent.ACTION_SCREEN_ON);
        iF.addAction(Intent.ACTION_SCREEN_OFF);
        iF.addAction(Intent.ACTION_DOCK_EVENT);
        iF.addAction("com.samsung.accessory.intent.action.ACTION_CHECK_MUTE_ITEM");
        iF.addAction("com.android.phone.ACTION_HD_VOICE_CALL");
        iF.addAction("com.android.phone.CALLER_NAME");
        iF.addAction("com.samsung.android.coreapps.contact.ACTION_CONTACT_ORIGINAL_IMAGE_RESULT");
        iF.addAction("com.samsung.server.telecom.action.TELECOM_UPDATE");
        iF.addAction("android.intent.hostmanager.action.GEAR_WEAR_ONOFF_SETTING_UPDATE");
        iF.addAction("com.samsung.accessory.goproviders.sanotificationservice.ACTION_REMOVED_NOTIFICATION");

        // Register Intent Receiver
        this.mContext.registerReceiver(this.mIntentReceiver, iF);

        // Both receivers get a required permission, so the platform delivers these broadcasts only
        // from senders that hold it.
        this.mContext.registerReceiver(this.mSACallHandlerSmartCallItemReceiver,

                new IntentFilter("com.samsung.accessory.callhandlerprovider.UPDATE_SMART_CALL_ITEM"),
                "com.samsung.smartcall.permission.SMART_CALL_ITEM", null);

        this.mContext.registerReceiver(this.mSACallHandlerRadPopupEventReceiver,
                new IntentFilter("com.android.phone.ACTION_RAD_POPUP"),
                "com.samsung.accessory.goproviders.permission.ACCESS_UNIFIED_HOST_MANAGER", null);

        CSLog.d(TAG, "onCreate, current uri :" + mCurrentCallUri + ", " + mCurrentCallQueryUri);
        try {
            // Observer registration, service binding and cover setup share one try block. A
            // failure in one step therefore skips the steps after it.
            registerCallLogContentObserver();

            bindHMService();
            bindCHMService();
            
            try {
                // An IllegalArgumentException leaves mIsSupportScover at its default of false, the
                // same result as an unsupported device. The cover listener is registered only when
                // initialize succeeds.
                Scover scover = new Scover();
                scover.initialize(mContext);
                mIsSupportScover = true;
            } catch (IllegalArgumentException e) {
                CSLog.w(TAG, "onCreate, IllegalArgumentException occur!!! just return!!!!");
            } catch (SsdkUnsupportedException e) {
                CSLog.w(TAG, "onCreate, This device does not support S cover feature!!! just return!!!!");
                mIsSupportScover = false;
            }

            if (mIsSupportScover) {
                registerScoverStateListener();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            SACallServiceEventRepository.getInstance().addListener(mSACallServiceEventListener);
        } catch (Exception e) {
            CSLog.i(TAG, "onCreate, add CallServiceEventListener failed" + e);
        }

        getApplicationContext().getResources();
        Resources.getSystem().getIdentifier("config_lowBatteryWarningLevel", "integer", "android");

        // Chooses the voicemail notification id that the notification broadcasts are compared
        // against.
        if (SACallHandlerUtils.overLos()) {
            mVoiceMailNotificationId = 3;
        } else {
            mVoiceMailNotificationId = 5;
        }

        // With no peer connection yet, the first search runs 20 s later with 5 attempts allowed.
        // Message 115 then repeats every 20 s until the count runs out or a connection appears.
        if (SACallServiceConnectionRepository.getInstance().size() == 0) {
            CSLog.i(TAG, "onCreate, REQUEST_FIND_PEERS");
            mFindPeersRepeatCnt = 5;
            if (null != mHandler) {
                mHandler.sendEmptyMessageDelayed(115, 20000);
            }
        }
    }

    /**
     * Own cleanup runs before the base class releases the agent, so receivers and listeners are
     * gone first.
     */
    @Override
    public void releaseAgent() {
        CSLog.i(TAG, "releaseAgent");
        onDestroy();
        super.releaseAgent();
    }

    /**
     * Reverses what onCreate set up. It clears the shared pending-data, connection and event
     * repositories and drops any queued find-peers message.
     */
    public void onDestroy() {
        CSLog.i(TAG, "onDestroy, Service Stopped.");
        unregisterPhoneStateListener();
        this.mContext.unregisterReceiver(this.mIntentReceiver);
        this.mContext.unregisterReceiver(this.mSACallHandlerSmartCallItemReceiver);
        this.mContext.unregisterReceiver(this.mSACallHandlerRadPopupEventReceiver);

        // delete pending info
        SACallPendingDataRepository.tearDown();
        // delete connected info
        SACallServiceConnectionRepository.tearDown();

        // delete Listener
        SACallServiceEventRepository.getInstance().removeListener(mSACallServiceEventListener);
        SACallServiceEventRepository.tearDown();

        Context ctx = getApplicationContext();
        ContentResolver resolver = ctx.getContentResolver();
        resolver.unregisterContentObserver(mCallLogContentObserver);

        if (null != this.mHandler) {
            if (this.mHandler.hasMessages(115)) {
                this.mHandler.removeMessages(115);
            }
        }

        if (null != this.mCoverManager && null != this.mCoverStateListener) {
            this.mCoverManager.unregisterListener(this.mCoverStateListener);
        }
        if (mIsCHMBound) {
            this.mContext.unbindService(this.mCHMServiceConnection);
            mIsCHMBound = false;
        }
        // The IU service may already be unbound (for example by onServiceDisconnected), so the
        // IllegalArgumentException from unbindService is caught and only logged.
        try {
            this.mContext.unbindService(this.mHMServiceConnection);
        } catch (IllegalArgumentException e) {
            CSLog.i(TAG, "onDestroy, IUHostManager is not bound");
        }
    }

    /**
     * True only when mIsSamsungDevice is true and overQos() is true; it selects processing type 1.
     */
    private boolean needToUsePhoneStateIntent() {
        return mIsSamsungDevice && SACallHandlerUtils.overQos();
    }

    /**
     * The default manager listens for call state and message-waiting changes. A second manager
     * looked up under the service name "phone2" listens for call state only. Failures for "phone2"
     * are caught, so the first registration stands either way.
     */
    @SuppressLint("MissingPermission")
    private void registerPhoneStateListener() {
        // registerPhoneStateListener, register phone state listener
        mTelephonyManager = (TelephonyManager) this.mContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (null != mTelephonyManager) {
            CSLog.i(TAG, "registerPhoneStateListener");
            mTelephonyManager.listen(this.mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE
                    | PhoneStateListener.LISTEN_MESSAGE_WAITING_INDICATOR);
        } else {
            CSLog.i(TAG, "registerPhoneStateListener, TelephonyManager is null");
        }
        try {
            mTelephonyManager2 = (TelephonyManager) this.mContext.getSystemService("phone2");
            if (null != mTelephonyManager2) {
                CSLog.i(TAG, "registerPhoneStateListener for phone2");
                mTelephonyManager2.listen(this.mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            } else {
                CSLog.i(TAG, "registerPhoneStateListener, TelephonyManager for phone2 is null");
            }
        } catch (Exception e) {
            CSLog.i(TAG, "registerPhoneStateListener, Exception for phone2: " + e);
            e.printStackTrace();
        }
    }

    /**
     * LISTEN_NONE detaches the shared listener from each manager that was obtained.
     */
    private void unregisterPhoneStateListener() {
        // unregisterPhoneStateListener
        if (null != mTelephonyManager) {
            this.mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        if (null != mTelephonyManager2) {
            this.mTelephonyManager2.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    /**
     * Returns without registering when mIsSamsungDevice is false, or when overMos() is true and
     * READ_CALL_LOG is missing. Unregistering first keeps a single registration when this runs
     * from both onCreate and the first RINGING state. Passing true also reports changes under
     * descendant URIs.
     */
    private void registerCallLogContentObserver() {
        try {
            if (!mIsSamsungDevice) { // General devices
                CSLog.i(TAG,
                        "registerCallLogContentObserver, do not send missed call information, because it is not SamsungDevice");
                return;
            }

            Context ctx = getApplicationContext();
            if (SACallHandlerUtils.overMos()) {
                if (ctx.checkSelfPermission(Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
                    CSLog.i(TAG, "registerCallLogContentObserver, no permission for READ_CALL_LOG");
                    return;
                }
            }
            CSLog.i(TAG, "registerCallLogContentObserver");
            ContentResolver resolver = ctx.getContentResolver();
            resolver.unregisterContentObserver(mCallLogContentObserver);
            resolver.registerContentObserver(mCurrentCallUri, true, mCallLogContentObserver);

        } catch (Exception e) {
            CSLog.i(TAG, "registerCallLogContentObserver, Exception: " + e);
        }
    }

    /**
     * Only runs when overLos() is true. getSubId is looked up by reflection on the manager's
     * runtime class. If that fails, mLastSubscriptionId keeps its previous value, which starts at
     * -99.
     */
    private void updateLastSubscriptionId(TelephonyManager tm) {
        if (tm == null) {
            return;
        }
        if (!SACallHandlerUtils.overLos()) {
            return;
        }

        try {
            Class c = Class.forName(tm.getClass().getName());
            Method getSubIdMtd = c.getDeclaredMethod("getSubId");
            getSubIdMtd.setAccessible(true);
            mLastSubscriptionId = (int) getSubIdMtd.invoke(tm);
        } catch (Exception e) {
            e.printStackTrace();
        }

        CSLog.i(TAG, "updateLastSubscriptionId " + mLastSubscriptionId);
    }

    // onCallStateChanged
    private void internalCallStateChanged(int state, String number) {
        int phoneNumberLength = 0;
        if (null != number) {
            phoneNumberLength = number.length();
        }
        CSLog.i(TAG, "internalCallStateChanged number: " + phoneNumberLength);

        SACallPendingDataRepository.removePendingData("{\"identifier\":\"identifier_call_state_change");
        switch (state) {
            // OFFHOOK and IDLE both query the call log and undo a ringer mute that a
            // SILENCE_RINGER command caused.
            case TelephonyManager.CALL_STATE_OFFHOOK:
                CSLog.d(TAG, "internalCallStateChanged - state: CALL_STATE_OFFHOOK");
                wakeupLogsDB();
                if (mMuteRequest) {
                    SACallHandlerUtils.returnToOriginalRingerMode(getApplicationContext());
                    mMuteRequest = false;
                }
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                CSLog.d(TAG, "internalCallStateChanged - state: CALL_STATE_RINGING");

                if (mNeedToReRegisterContentObserver) {
                    registerCallLogContentObserver();
                    mNeedToReRegisterContentObserver = false;
                }

                // An incoming call enables call-state sending for the whole call. A "PRIVATE
                // NUMBER" value is replaced with an empty string before any lookup or sending.
                mIsStartedByIncomingCall = true;
                if (null != number && number.equals("PRIVATE NUMBER")) {
                    number = "";
                }
                // With no connected peer, a short search starts before the caller details are
                // sent. The caller details are still sent whatever the connection state.
                if (SACallServiceConnectionRepository.getInstance().size() == 0) {
                    CSLog.i(TAG, "internalCallStateChanged, Incoming REQUEST_FIND_PEERS");
                    retryFindPeers();
                }
                sendAllCallInformation(number);
                updateLastSubscriptionId(mTelephonyManager);

                break;
            case TelephonyManager.CALL_STATE_IDLE:
                CSLog.d(TAG, "internalCallStateChanged - state: CALL_STATE_IDLE, sdk version: " + Build.VERSION.SDK_INT);
                wakeupLogsDB();
                if (mMuteRequest) {
                    SACallHandlerUtils.returnToOriginalRingerMode(getApplicationContext());
                    mMuteRequest = false;
                }
                // Per-call state is reset on IDLE, so flags from one call do not carry over into
                // the next.
                mIsVideoCallByIntent = false;
                mIsOutgoingHDVoice = false;
                mIsHDVoice = false;
                mMuteStatus = false;
                mIsGetSmartCallInfo = false;
                SACallPendingDataRepository.removePendingData("SILENCE_RINGER_TO_GEAR");
                if (SACallServiceConnectionRepository.getInstance().size() == 0) {
                    CSLog.i(TAG, "internalCallStateChanged, when call state is CALL_STATE_IDLE, ConnectionMap is empty");
                    retryFindPeers();
                }
                break;
        }

        // new2ndCall is true when a state arrives while the previous one was OFFHOOK. For example,
        // RINGING, OFFHOOK, RINGING gives false, false, true.
        if (mIsStartedByIncomingCall) {
            boolean new2ndCall = (mPrevCallState == TelephonyManager.CALL_STATE_OFFHOOK);
            if (new2ndCall) {
                CSLog.i(TAG, "internalCallStateChanged - 2nd Incoming call");
            }
            String callStateJson = SACallJSONForNoModem.makeJsonForCallStateChange(state, number, new2ndCall,
                    this.mContext, mIsSamsungDevice);
            mSaCallProviderJsonSender.sendCallState(callStateJson, state);

        }

        // Cleared only after the IDLE JSON was built and sent, so the peer still receives the end
        // of the call.
        if (state == TelephonyManager.CALL_STATE_IDLE) {
            mIsStartedByIncomingCall = false;
        }

        // Stored last so that the second-call test above compares against the state before this
        // one.
        this.mPrevCallState = state;
        this.mSaCallProviderJsonSender.setPrevCallState(mPrevCallState);
    }

    private boolean isVideoCall() {
        return mIsVideoCallByIntent;
    }

    /**
     * When overMos() is true and READ_CALL_LOG is missing, a permission notification is shown and
     * nothing is queried.
     */
    private void wakeupLogsDB() {
        Context ctx = getApplicationContext();
        if (SACallHandlerUtils.overMos()) {
            if (ctx.checkSelfPermission(Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
                CSLog.i(TAG, "wakeupLogsDB, no permission for READ_CALL_LOG");
                SACallPermissionsNotification.showPermissionNotification(ctx, Manifest.permission.READ_CALL_LOG);
                return;
            }
        }

        CSLog.i(TAG, "wakeupLogsDB");
        Cursor cursor = null;
        try {
            // Selects rows with new = 1 and type = 3, newest first. The cursor is closed without
            // reading any rows; only the query itself is made.
            cursor = ctx.getContentResolver().query(mCurrentCallQueryUri,
                    new String[] { CallLog.Calls._ID, CallLog.Calls.NUMBER, CallLog.Calls.DATE,
                            CallLog.Calls.CACHED_NAME },
                    "new = 1  AND type = 3", null, CallLog.Calls.DATE + " DESC ");
            if (null == cursor) {
                CSLog.e(TAG, "wakeupLogsDB, cursor is null");
            }
        } catch (NullPointerException e) {
            CSLog.e(TAG, "wakeupLogsDB, Error mCurrentCallQueryUri: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public void onLowMemory() {
        CSLog.e(TAG, "onLowMemory, has been hit better to do graceful exit now");
    }

    /**
     * Keys are copied into a list first, so removing entries from the repository does not disturb
     * the loop. The method returns true in every case.
     */
    public boolean closeConnection() {
        if (SACallServiceConnectionRepository.getInstance().size() > 0) {
            List<Integer> keys = new ArrayList<Integer>(
                SACallServiceConnectionRepository.getInstance().keySet());
            for (Integer key : keys) {
                CSLog.i(TAG, "closeConnection, KEYS found are " + key);
                SecCallHandlerProviderConnectionHandler value = (SecCallHandlerProviderConnectionHandler) SACallServiceConnectionRepository.getInstance().get(key);
                value.close();
                SACallServiceConnectionRepository.getInstance().remove(key);
            }
        } else {
            CSLog.e(TAG, "closeConnection, ConnectionsMap is empty");
        }
        return true;
    }

    /**
     * Closes the socket stored under the key and removes it from the repository, but only when the
     * repository is not empty. The method returns true in every case.
     */
    public boolean closeConnection(int key) {
        if (SACallServiceConnectionRepository.getInstance().size() > 0) {
            CSLog.i(TAG, "closeConnection - KEY: " + key);
            SecCallHandlerProviderConnectionHandler value = (SecCallHandlerProviderConnectionHandler) SACallServiceConnectionRepository.getInstance().get(key);
            value.close();
            SACallServiceConnectionRepository.getInstance().remove(Integer.valueOf(key));
        } else {
            CSLog.e(TAG, "closeConnection, ConnectionsMap is empty - KEY: " + key);
        }
        return true;
    }

    @Override
    protected void onServiceConnectionResponse(SAPeerAgent peerAgent, SASocket socket, int result) {
        // A result of 0 means the connection succeeded. Each socket gets a key in the shared
        // repository, and the pending connection response is sent now if the IU host manager is
        // bound, or later from its onServiceConnected.
        if (result == 0) {
            if (null != socket) {
                boolean isConnected = bindHMService();
                SecCallHandlerProviderConnectionHandler theconnection = (SecCallHandlerProviderConnectionHandler) socket;
                // The starting id is the low 8 bits of the current time in milliseconds, 0 to 255,
                // raised by one until it is unused. For example, a time ending in 0x87 gives 135;
                // if 135 is taken, the id becomes 136.
                theconnection.mConnectionId = (int) (System.currentTimeMillis() & 0xFFL);
                while (SACallServiceConnectionRepository.getInstance().get(theconnection.mConnectionId) != null) {
                    theconnection.mConnectionId++;
                }
                SACallServiceConnectionRepository.getInstance().put(theconnection.mConnectionId, theconnection);
                CSLog.d(TAG, "onServiceConnectionResponse, connectionID: " + theconnection.mConnectionId + ", isConnected: " + isConnected);
                needToProcessServiceConnectionResponse = true;
                if (isConnected) {
                    processServiceConnectionResponse();
                }
            } else {
                CSLog.e(TAG, "onServiceConnectionResponse, SASocket is null");
            }
        } else {
            CSLog.e(TAG, "onServiceConnectionResponse, result error =" + result);
        }
    }

    /**
     * The JSON is parsed only to log its identifier, and a parse failure is just printed. Routing
     * then matches substrings of the raw text in a fixed order, and the first match wins. Data
     * with none of the markers is ignored.
     */
    private void onDataAvailableOnChannel(String peerId, long channelId, String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            CSLog.i(TAG, "onDataAvailableOnChannel - incoming data on channel: " + channelId + ", from peer: "
                    + peerId + ", msg: " + jsonObject.getString("identifier"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (data.contains("identifier_reject_call")) { // Reject Call
            SACallJSONForNoModem.getJsonForRejectCall(this.mContext, data, this.mTelephonyManager, mIsSamsungDevice);
        } else if (data.contains("identifier_request_call")) { // Request Call
            // For a call request, the emergency check result is sent first, and the call request
            // is handled after it.
            sendIsEmergency(data);
            SACallJSONForNoModem.getJsonForRequestCall(this.mContext, data);
        } else if (data.contains("identifier_call_control_command")) {
            SACallJSONForNoModem.getJsonForCallControlCommand(this.mContext, data, this.mTelephonyManager,
                    mIsSamsungDevice);
        } else if (data.contains("general_command_id")) {
            runGeneralCommand(data);
        }
    }

    /**
     * A parse failure is printed, and the command and extra are still read from the object. Every
     * command comparison puts the literal first, so a null command matches no branch.
     */
    private void runGeneralCommand(String data) {
        SACallHandlerCallModelImpl.GeneralCommandJson generalCommandJsonObj = new SACallHandlerCallModelImpl.GeneralCommandJson();

        try {
            generalCommandJsonObj.fromJSON(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CSLog.i(TAG, "runGeneralCommand - command " + generalCommandJsonObj.getCommand());

        SACallHandlerGeneralCommand GeneralCommand = new SACallHandlerGeneralCommand();
        GeneralCommand.command = generalCommandJsonObj.getCommand();
        GeneralCommand.extra = generalCommandJsonObj.getExtra();

        // A second SILENCE_RINGER is ignored while an earlier mute request is still open. The
        // request is marked only when overLos() is false or the device fails the manufacturer
        // check, because only then does a ringer-mode restore follow.
        if ("SILENCE_RINGER".equals(GeneralCommand.command)) {
            if (!mMuteRequest) {
                if (!SACallHandlerUtils.overLos() || !mIsSamsungDevice) {
                    mMuteRequest = true;
                }
                SACallHandlerUtils.runSilenceRinger(getApplicationContext(), mPrevCallState, mIsSamsungDevice);
            }
        } else if ("CLS_MISSED_NOTI_WITHOUT_DB".equals(GeneralCommand.command)) {

            // When overLos() is true the telecom service cancels the missed-call notification. If
            // that throws, the clear-notification broadcast is used instead, which is also the
            // only path when overLos() is false.
            if (!SACallHandlerUtils.overLos()) {
                removeMissedCallNotificationWithoutUpdatingDB();
            } else {
                if (SACallHandlerUtils.overLos()) {
                    TelecomManager telecomManager = (TelecomManager) mContext.getSystemService(Context.TELECOM_SERVICE);
                    try {
                        telecomManager.cancelMissedCallsNotification();
                    } catch (Exception e) {
                        e.printStackTrace();
                        removeMissedCallNotificationWithoutUpdatingDB();
                    }
                }
            }
        } else if ("GET_INFO_DURING_CALL".equals(GeneralCommand.command)) {
            // The extra carries the phone number. The contact name, emergency or voicemail tag,
            // and phone type are sent for it.
            String number = GeneralCommand.extra;
            mSaCallProviderJsonSender.sendContactName(number,
                    SACallHandlerUtils.getContactName(getApplicationContext(), number, mIsSamsungDevice));
            sendPreDefinedName(number);
            mSaCallProviderJsonSender.sendPhoneType();
        } else if ("GET_CALL_IMAGE".equals(GeneralCommand.command)) {
            String number = GeneralCommand.extra;
            mSaCallProviderJsonSender.sendCallerImage(SACallHandlerUtils
                    .getImageFromContact(getApplicationContext(), number));
        } else if ("RSP_RAD_POPUP".equals(GeneralCommand.command)) {
            responseRADPopup(GeneralCommand.extra);
        } else if ("MUTE_BUTTON_STATUS".equals(GeneralCommand.command)) {
            // A non-empty extra sets the mute state, with "TRUE" or "true" giving true and any
            // other text false, and broadcasts it to the in-call UI. A null or empty extra is a
            // query, answered with the stored state.
            String status = GeneralCommand.extra;
            if (null != status && false == status.isEmpty()) {
                mMuteStatus = status.toLowerCase().equals("true");
                broadcastMuteButtonStatus(mMuteStatus);
            } else {
                mSaCallProviderJsonSender.sendMuteButtonStatus(mMuteStatus);
            }
        } else if ("REQ_HDVOICE_INCOMING_STATUS".equals(GeneralCommand.command)) {
            // The incoming request always sends the incoming status. Both requests also send the
            // mVoiceHD value when SACallHandlerUtils.isNAVendor() is true.
            mSaCallProviderJsonSender.sendHDVoiceIncomingStatus();
            if (SACallHandlerUtils.isNAVendor()) {
                mSaCallProviderJsonSender.sendHDVoiceStatusVZW(mIsHDVoice);
            }
        } else if ("REQ_HDVOICE_OUTGOING_STATUS".equals(GeneralCommand.command)) {
            mSaCallProviderJsonSender.sendHDVoiceStatus(mIsOutgoingHDVoice);
            if (SACallHandlerUtils.isNAVendor()) {
                mSaCallProviderJsonSender.sendHDVoiceStatusVZW(mIsHDVoice);
            }
        } else if ("REQ_CNAP_INFO".equals(GeneralCommand.command)) {
            // The flag is set before the request broadcast so that the CALLER_NAME reply is
            // accepted and forwarded.
            mIsCNAPRequested = true;
            requestCNAPInfo();
        } else if ("UPDATE_SMARTCALL_ITEM".equals(GeneralCommand.command)) {
            CSLog.i(TAG, "runGeneralCommand, REQ_UPDATE_SMARTCALL_ITEM info=" + mIsGetSmartCallInfo);
            // If the smart call item has already arrived, it is sent at once. Otherwise message
            // 116 is scheduled 2 s later, replacing any earlier one; it sends the item only if the
            // item has arrived by then.
            if (mIsGetSmartCallInfo) {
                mSaCallProviderJsonSender.sendSmartCallItem(mSmartCallName, mSmartCallNumber);
                mIsGetSmartCallInfo = false;
            } else {
                mHandler.removeMessages(116);
                mHandler.sendEmptyMessageDelayed(116, 2000);
            }
        }
    }

    /**
     * Asks the notification service to clear notification id 1 of the phone or telecom package.
     * The package depends on overLos(), and the broadcast requires a permission from its
     * receivers.
     */
    private void removeMissedCallNotificationWithoutUpdatingDB() {
        String packageName;
        if (SACallHandlerUtils.overLos()) {
            packageName = "com.android.server.telecom";
        } else {
            packageName = "com.android.phone";
        }
        Intent intent = new Intent("com.samsung.accessory.goproviders.sanotificationservice.ACTION_CLEAR_NOTIFICATION_FROM_GEAR");
        intent.putExtra("packageName", packageName);
        intent.putExtra("notificationId", 1);
        CSLog.i(TAG, "removeMissedCallNotificationWithoutUpdatingDB - packageName: " + CSLog.pii(packageName));
        BroadcastHelper.sendBroadcast(this.mContext, intent, "com.samsung.accessory.permission.TRANSPORTING_NOTIFICATION_ITEM");
    }

    /**
     * The selection is broadcast under two action names with the same extra.
     */
    private void responseRADPopup(String pkg) {
        CSLog.i(TAG, "responseRADPopup " + pkg);
        Intent intent = new Intent("com.android.phone.ACTION_RAD_SELECT");
        intent.putExtra("android.phone.extra.RAD_POPUP_SELECT", pkg);
        BroadcastHelper.sendBroadcast(this.mContext, intent);

        intent = new Intent("com.samsung.phone.ACTION_RAD_SELECT");
        intent.putExtra("android.phone.extra.RAD_POPUP_SELECT", pkg);
        BroadcastHelper.sendBroadcast(this.mContext, intent);
    }

    private void establishConnection(SAPeerAgent peerAgentFound) {
        SAPeerAgent mPeerAgent = peerAgentFound;
        if (mPeerAgent != null) {
            CSLog.i(TAG, "establishConnection");
            this.requestServiceConnection(mPeerAgent);
        }
    }

    /**
     * Each peer found is compared by peer id with the peer agent of every stored socket. A
     * connection is requested only for peers not already connected. Other result codes are only
     * logged, with names as shown in the log text.
     */
    @Override
    protected void onFindPeerAgentsResponse(SAPeerAgent[] peerAgents, int result) {
        if ((result == 0) && (peerAgents != null)) {
            for (SAPeerAgent peerAgent : peerAgents) {
                boolean isAlreadyConnected = false;
                CSLog.d(TAG, "onFindPeerAgentsResponse, PEER_AGENT_FOUND - appName: " + peerAgent.getAppName()
                        + ", deviceName: " + CSLog.pii(peerAgent.getAccessory().getName()) + ", productId: "
                        + peerAgent.getAccessory().getProductId() + ", profileVersion: "
                        + peerAgent.getProfileVersion() + ", vendorId: " + peerAgent.getAccessory().getVendorId());

                if (SACallServiceConnectionRepository.getInstance().size() > 0) {
                    List<Integer> keys = new ArrayList<Integer>(
                        SACallServiceConnectionRepository.getInstance().keySet());
                    for (Integer key : keys) {
                        CSLog.i(TAG, "onFindPeerAgentsResponse, ConnectionsMap found are " + key);
                        SecCallHandlerProviderConnectionHandler value = (SecCallHandlerProviderConnectionHandler) SACallServiceConnectionRepository.getInstance().get(key);

                        if ((peerAgent.getPeerId() != null) && (value != null)) {
                            if ((value.getConnectedPeerAgent() != null)
                                    && (value.getConnectedPeerAgent().getPeerId() != null)
                                    && (peerAgent.getPeerId().equals(value.getConnectedPeerAgent().getPeerId()))) {
                                isAlreadyConnected = true;
                                break;
                            }
                        }
                    }
                }
                if (!isAlreadyConnected) {
                    establishConnection(peerAgent);
                }
                CSLog.d(TAG, "onFindPeerAgentsResponse, PEER_AGENT_FOUND " + isAlreadyConnected);
            }
        } else if (result == 1793) {
            CSLog.d(TAG, "onFindPeerAgentsResponse, FINDPEER_DEVICE_NOT_CONNECTED");
        } else if (result == 1794) {
            CSLog.d(TAG, "onFindPeerAgentsResponse, FINDPEER_SERVICE_NOT_FOUND");
        } else {
            CSLog.d(TAG, "onFindPeerAgentsResponse, No peers found");
        }
    }

    protected void onError(String errMsg, int errCode) {
        CSLog.e(TAG, "onError: " + errCode + ": " + errMsg);
    }

    /**
     * When overLos() is true it reads the name of the first running process; otherwise it reads
     * the package of the top activity in the most recent task. It returns true only for
     * "com.android.contacts", which stops CHECK_NOTIFICATION_ITEM from clearing the missed-call
     * notification.
     */
    private boolean hasLogInProcessHistory(Context con) {
        ActivityManager actionManager = (ActivityManager) con.getSystemService(Context.ACTIVITY_SERVICE);

        String pkgName = "";

        if (SACallHandlerUtils.overLos()) {
            if (actionManager.getRunningAppProcesses() != null) {
                pkgName = actionManager.getRunningAppProcesses().get(0).processName;
            }
        } else {
            List<ActivityManager.RunningTaskInfo> taskList = actionManager.getRunningTasks(1);
            pkgName = taskList.get(0).topActivity.getPackageName();
        }

        CSLog.i(TAG, "hasLogInProcessHistory " + CSLog.pii(pkgName));
        return "com.android.contacts".equals(pkgName);
    }

    /**
     * Maps the broadcast's state text to a call state. Null or unknown text counts as IDLE.
     */
    private int convertCallStateStringToInt(String state) {
        int callState = 0;
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
            callState = TelephonyManager.CALL_STATE_RINGING;
        } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
            callState = TelephonyManager.CALL_STATE_OFFHOOK;
        } else {
            callState = TelephonyManager.CALL_STATE_IDLE;
        }
        return callState;
    }

    @Override
    protected void onServiceConnectionRequested(SAPeerAgent peerAgent) {
        CSLog.i(TAG, "onServiceConnectionRequested");
        super.onServiceConnectionRequested(peerAgent);
    }

    /**
     * Searches once at once, then allows two more searches 20 s apart. Removing message 115 first
     * keeps a single retry chain queued.
     */
    private void retryFindPeers() {
        mFindPeersRepeatCnt = 2;
        findPeers();
        if (null != this.mHandler) {
            this.mHandler.removeMessages(115);
            this.mHandler.sendEmptyMessageDelayed(115, 20000);
        }
    }

    private void findPeers() {
        CSLog.d(TAG, "findPeers");
        findPeerAgents();
    }

    /**
     * Each call restarts a 1 s timer. For example, five call log changes within a second send
     * message 105 only once.
     */
    private void sendEmptyMessageDelayedForMissedCallInformation() {
        CSLog.i(TAG, "sendEmptyMessageDelayedForMissedCallInformation");
        mHandler.removeMessages(105);
        mHandler.sendEmptyMessageDelayed(105, 1000);
    }

    /**
     * Does nothing when mIsSamsungDevice is false. Otherwise it marks missed-call information as
     * pending and, if the IU service is bound, starts a search when no peer is connected and sends
     * the information at once.
     */
    private void sendMissedCallInfoDelay() {
        if (!mIsSamsungDevice) {
            CSLog.i(TAG,
                    "sendMissedCallInformation, do not send missed call information, because it is not SamsungDevice");
            return;
        }
        boolean isConnected = bindHMService();
        CSLog.i(TAG, "sendMissedCallInfoDelay, isConnected: " + isConnected);
        needToSendMissedCallInformation = true;
        if (isConnected) {
            if (SACallServiceConnectionRepository.getInstance().size() == 0) {
                CSLog.i(TAG, "sendMissedCallInfoDelay, ConnectionsMap is empty");
                retryFindPeers();
            }
            processMissedCallInformation();
        }
    }

    /**
     * The clear request goes to the sender even when no peer is connected. In that case a search
     * is started as well.
     */
    private void sendMissedCallNotificationClear() {
        CSLog.i(TAG, "sendNotificationClearInformation");
        if (SACallServiceConnectionRepository.getInstance().size() == 0) {
            CSLog.i(TAG, "sendNotificationClearInformation, ConnectionMap is empty");
            retryFindPeers();
        }
        mSaCallProviderJsonSender.sendMissedCallNotificationClear();
    }

    /**
     * Sends, in order, notification information, caller image, contact name, emergency or
     * voicemail tag, phone type, phone id and call type for the number.
     */
    private void sendAllCallInformation(String number) {
        sendNotificationInformation();
        mSaCallProviderJsonSender.sendCallerImage(SACallHandlerUtils
                .getImageFromContact(getApplicationContext(), number));
        mSaCallProviderJsonSender.sendContactName(number,
                SACallHandlerUtils.getContactName(getApplicationContext(), number, mIsSamsungDevice));
        sendPreDefinedName(number);
        mSaCallProviderJsonSender.sendPhoneType();
        mSaCallProviderJsonSender.sendPhoneID();
        mSaCallProviderJsonSender.sendCallType(isVideoCall());
    }

    private void sendEmergencyNumber(String number) {
        mSaCallProviderJsonSender.sendEmergencyNumber(number);
    }

    private void sendVoiceMailNumber(String number) {
        mSaCallProviderJsonSender.sendVoiceMailNumber(number);
    }

    /**
     * Each process* method is guarded by its flag and clears it after sending. Repeated calls,
     * from a send* method and from onServiceConnected, therefore send at most once per request.
     */
    private void processNotificationInformation() {
        CSLog.i(TAG, "processNotificationInformation - needToSendNotificationInformation: "
                + needToSendNotificationInformation + ", sdk version: " + Build.VERSION.SDK_INT);
        if (needToSendNotificationInformation) {
            mSaCallProviderJsonSender.sendNotificationInformation();
            needToSendNotificationInformation = false;
        }
    }

    private void processVoiceMailInformation() {
        CSLog.i(TAG, "processVoiceMailInformation - needToSendVoiceMailInformation: " + needToSendVoiceMailInformation
                + ", sdk version: " + Build.VERSION.SDK_INT);
        if (needToSendVoiceMailInformation) {
            mSaCallProviderJsonSender.sendVoiceMailInformation();
            needToSendVoiceMailInformation = false;
        }
    }

    private void processMissedCallInformation() {
        CSLog.i(TAG, "processMissedCallInformation - needToSendMissedCallInformation: "
                + needToSendMissedCallInformation + ", sdk version: " + Build.VERSION.SDK_INT);
        if (needToSendMissedCallInformation) {
            mSaCallProviderJsonSender.processMissedCallInformation();
            needToSendMissedCallInformation = false;
        }
    }

    private void processServiceConnectionResponse() {
        CSLog.i(TAG, "processServiceConnectionResponse - needToProcessServiceConnectionResponse: "
                + needToProcessServiceConnectionResponse + ", sdk version: " + Build.VERSION.SDK_INT);
        if (needToProcessServiceConnectionResponse) {
            mSaCallProviderJsonSender.processServiceConnectionResponse();
            needToProcessServiceConnectionResponse = false;
        }
    }

    private void sendNotificationInformation() {
        boolean isConnected = bindHMService();
        CSLog.i(TAG, "sendNotificationInformation, isConnected: " + isConnected);
        needToSendNotificationInformation = true;
        if (isConnected) {
            processNotificationInformation();
        }
    }

    /**
     * The voicemail data is stored in the sender before the flag is set, so a later flush from
     * onServiceConnected finds it ready. Clearing uses an empty number, a count of 0 and isClear
     * true.
     */
    private void sendVoiceMailInformation(String vmNumber, int vmCount, long duration, boolean isClear) {
        boolean isConnected = bindHMService();
        CSLog.i(TAG, "sendVoiceMailInformation, isConnected: " + isConnected);
        mSaCallProviderJsonSender.setVoiceMailInformation(vmNumber, vmCount, duration, isClear);
        needToSendVoiceMailInformation = true;
        if (isConnected) {
            processVoiceMailInformation();
        }
    }

    /**
     * Sends the name and image taken from the contact image result, then sets all three fields to
     * null.
     */
    private void sendCoreAppsInfo() {
        mSaCallProviderJsonSender.sendContactName(mCoreAppsNumber, mCoreAppsName);

        mSaCallProviderJsonSender.sendCallerImage(SACallHandlerUtils.getImageFromCoreApps(mCoreAppsNumber,
                mCoreAppsImage));

        mCoreAppsName = null;
        mCoreAppsNumber = null;
        mCoreAppsImage = null;
    }

    /**
     * On multi-SIM setups the voicemail number is read by reflection. When overMos() is false the
     * static call takes the phone id; otherwise the manager's getVoiceMailNumber(int) takes the
     * subscription id. The emergency check wins over the voicemail match, and any exception falls
     * back to the single-SIM PhoneNumberUtils checks.
     */
    @SuppressLint("MissingPermission")
    private void sendPreDefinedName(String number) {
        boolean isMultiSimEnabled = SACallHandlerUtils.isMultiSimConfigEnabled();
        TelephonyManager telManager = (TelephonyManager) this.mContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (isMultiSimEnabled) {
            try {
                String vmNum = null;
                int mId;
                if (!SACallHandlerUtils.overMos()) {
                    mId = SACallHandlerUtils.getPhoneId();
                    Class c = Class
                            .forName("com.samsung.android.telephony.MultiSimManager");
                    Method m = c
                            .getDeclaredMethod(
                                "getVoiceMailNumber",
                                    new Class[] { int.class });
                    m.setAccessible(true);
                    vmNum = (String) m.invoke(c, new Object[] { mId });
                } else {
                    mId = SACallHandlerUtils.getSubId(getApplicationContext(), mIsSamsungDevice);
                    Class c = Class.forName(telManager.getClass().getName());
                    Method m = c
                            .getDeclaredMethod(
                                "getVoiceMailNumber",
                                            new Class[] { int.class });
                    m.setAccessible(true);
                    vmNum = (String) m.invoke(telManager, new Object[] { mId });
                }
                CSLog.i(TAG, "sendPreDefinedName, getVoiceMailNumber, isVoiceMailNumber : " + CSLog.pii(vmNum) + ", mId : " + mId);

                if (isEmergencyNumber(mId, number)) {
                    sendEmergencyNumber(number);
                } else if (number != null && number.equals(vmNum)) {
                    sendVoiceMailNumber(number);
                }
            } catch (Exception e) {
                CSLog.i(TAG, e.toString());
                if (PhoneNumberUtils.isEmergencyNumber(number)) {
                    sendEmergencyNumber(number);
                } else if (PhoneNumberUtils.isVoiceMailNumber(number)) {
                    sendVoiceMailNumber(number);
                }
            }
        } else {
            if (PhoneNumberUtils.isEmergencyNumber(number)) {
                sendEmergencyNumber(number);
            } else if (PhoneNumberUtils.isVoiceMailNumber(number)) {
                sendVoiceMailNumber(number);
            }
        }
    }

    /**
     * Method to check if the number is EmergencyNumber
     *
     * @param paramData
     */
    private void sendIsEmergency(String paramData) {
        SACallHandlerCallModelImpl.JsonRequestCall requestCall = new SACallHandlerCallModelImpl.JsonRequestCall();

        try {
            requestCall.fromJSON(paramData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String number = requestCall.getNumber();

        if (SACallHandlerUtils.isMultiSimConfigEnabled()) {
            try {
                int mSubId;
                if (!SACallHandlerUtils.overMos()) {
                    mSubId = SACallHandlerUtils.getPhoneId();
                } else {
                    mSubId = SACallHandlerUtils.getSubId(getApplicationContext(), mIsSamsungDevice);
                }

                boolean isEmergencyNumber = isEmergencyNumber(mSubId, number);
                CSLog.i(TAG, "sendIsEmergency, MultiSimModel, mSubId : " + mSubId + ", isEmergencyNumber: " + isEmergencyNumber);
                if (isEmergencyNumber) {
                    sendEmergencyNumber(number);
                } else {
                    sendEmergencyNumber("");
                }
            } catch (Exception e) {
                boolean isEmergencyNumber = PhoneNumberUtils.isEmergencyNumber(number);
                CSLog.i(TAG, "sendIsEmergency, Exception: " + e.toString() + ", isEmergencyNumber: " + isEmergencyNumber);
                if (isEmergencyNumber) {
                    sendEmergencyNumber(number);
                } else {
                    sendEmergencyNumber("");
                }
            }
        } else {
            boolean isEmergencyNumber = PhoneNumberUtils.isEmergencyNumber(number);
            CSLog.i(TAG, "sendIsEmergency, isEmergencyNumber: " + isEmergencyNumber);
            if (isEmergencyNumber) {
                sendEmergencyNumber(number);
            } else {
                sendEmergencyNumber("");
            }
        }
    }

    // send the pending JSON data
    private void sendPendingJson(boolean isFromLimitSetting) {
        // Screen off, dock, cover and wear events all pass true here.
        mSaCallProviderJsonSender.sendPendingJson(isFromLimitSetting);
    }

    /**
     * Registers a listener for S cover state changes.
     */
    private void registerScoverStateListener() {
        // A true switch state is passed on as true. A false switch state is passed on as false and
        // also flushes pending JSON.
        this.mCoverManager = new ScoverManager(this.mContext);
        mCoverStateListener = new ScoverManager.ScoverStateListener() {
            @Override
            public void onCoverStateChanged(ScoverState state) {
                mScoverState = state;
                if (mScoverState.getSwitchState()) {
                    mSaCallProviderJsonSender.onCoverStateChanged(true);
                } else {
                    mSaCallProviderJsonSender.onCoverStateChanged(false);
                    sendPendingJson(true);
                }
                CSLog.d(TAG, "onCoverStateChanged - coverState: " + mScoverState);
            }
        };
        this.mCoverManager.registerListener(mCoverStateListener);
    }

    /**
     * The extra is 1 for mute and 2 for unmute. The action name depends on overMos(), and
     * receivers need the update-mute permission.
     */
    private void broadcastMuteButtonStatus(boolean isMute) {
        CSLog.i(TAG, "broadcastMuteButtonStatus, isMute: " + isMute);
        Intent intent = new Intent();
        intent.setAction(SACallHandlerUtils.overMos() ? "com.samsung.incallui.ACTION_CALL_MUTE_EXPORTED"
                : "com.android.incallui.ACTION_CALL_MUTE_EXPORTED");
        intent.putExtra("EXTRA_CALL_MUTE", isMute ? 1 : 2);
        BroadcastHelper.sendBroadcast(this.mContext, intent, "com.sec.android.phone.permission.UPDATE_MUTE_STATUS");
    }

    private class HandlerCallBack implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            CSLog.d(TAG, "handleMessage : " + msg.what);
            // Message 115 runs one search per firing and queues the next while the count is above
            // 0. For example, a count of 2 gives two searches and a third firing that ends the
            // chain. If a connection exists, the count is reset and the chain stops.
            switch (msg.what) {
                case 115: // request find peers
                    if (SACallServiceConnectionRepository.getInstance().size() == 0) {
                        CSLog.d(TAG, "REQUEST_FIND_PEERS cnt =" + mFindPeersRepeatCnt);
                        if (mFindPeersRepeatCnt > 0) {
                            mFindPeersRepeatCnt--;
                            findPeers();
                            mHandler.removeMessages(115);
                            mHandler.sendEmptyMessageDelayed(115, 20000);
                        }
                    } else {
                        mFindPeersRepeatCnt = 0;
                        mHandler.removeMessages(115);
                    }
                    break;
                case 105: // send missed call information
                    sendMissedCallInfoDelay();
                    break;
                case 110: // send core apps contact information
                    sendCoreAppsInfo();
                    break;
                case 116: // send smart call item
                    CSLog.i(TAG, "SEND_SMART_CALL_ITEM_INFO info =" + mIsGetSmartCallInfo);
                    if (mIsGetSmartCallInfo) {
                        mSaCallProviderJsonSender.sendSmartCallItem(mSmartCallName, mSmartCallNumber);
                        mIsGetSmartCallInfo = false;
                    }
                    break;
            }
            // Returning false lets the Handler also run its own handleMessage, which does nothing
            // for a plain Handler.
            return false;
        }
    }

    private final BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
        @SuppressLint("MissingPermission")
        @Override
        public void onReceive(Context ctx, Intent intent) {
            String action = intent.getAction();

            // A silenceRinger event is forwarded only while a call is active, meaning the previous
            // state is not IDLE. This action always returns early.
            if ("com.samsung.server.telecom.action.TELECOM_UPDATE".equals(action)) {
                String event = intent.getStringExtra("event");
                String value = intent.getStringExtra("value");
                CSLog.i(TAG, "ACTION_TELECOM_UPDATE - event: " + event + ", value: " + value);
                if ("silenceRinger".equals(event) && mPrevCallState != TelephonyManager.CALL_STATE_IDLE) {
                    CSLog.i(TAG, "Send silenceRinger event to Watch only during call " + action);
                    mSaCallProviderJsonSender.sendSilenceRingerToGear();
                }
                return;
            }

            // The video flag is updated even when processing type 0 ignores this broadcast. For
            // type 1 the state is processed first, then the RTT state is sent, and the connection
            // service package is sent only for states other than IDLE.
            if ("samsung.intent.action.PHONE_STATE".equals(action)) {
                String stateStr = intent.getStringExtra("state");
                int state = convertCallStateStringToInt(stateStr);
                String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                boolean isRttState = intent.getBooleanExtra("com.samsung.telecom.extra.IS_RTT_CALL", false);
                int videoState = intent.getIntExtra("com.samsung.telecom.extra.VIDEO_STATE", 0);
                mIsVideoCallByIntent = (videoState > 0);
                if (mProcessingType == 1) {
                    ComponentName conComName = (ComponentName) intent
                            .getParcelableExtra("com.samsung.telecom.extra.CALL_COMPONENT_NAME");
                    String connectionPackageName = "";
                    if (conComName != null) {
                        connectionPackageName = conComName.getPackageName();
                    }
                    CSLog.i(TAG, "ACTION_PHONE_STATE_CHANGED - callState: " + stateStr + "(" + state + ")" + ", number: " + CSLog.pii(number) + ", videoState: " + videoState + ", isRttState: " + isRttState + ", connectionPackageName: " + CSLog.pii(connectionPackageName));
                    internalCallStateChanged(state, number);
                    mSaCallProviderJsonSender.sendRttState(isRttState);
                    if (state != TelephonyManager.CALL_STATE_IDLE) {
                        mSaCallProviderJsonSender.sendCallConnectionService(connectionPackageName);
                    }
                } else {
                    CSLog.i(TAG, "ACTION_PHONE_STATE_CHANGED, do not use this intent - callState: " + stateStr + "(" + state + ")" + ", number: " + CSLog.pii(number) + ", videoState: " + videoState + ", isRttState: " + isRttState);
                }
            } else if ("com.samsung.android.coreapps.contact.ACTION_CONTACT_ORIGINAL_IMAGE_RESULT".equals(action)) {
                // An empty number clears the stored number and sends nothing. Otherwise message
                // 110 is posted at once, replacing any queued one, so sendCoreAppsInfo runs on the
                // handler thread.
                mCoreAppsNumber = intent.getStringExtra("PHONENUMBER");
                if (!TextUtils.isEmpty(mCoreAppsNumber)) {
                    mCoreAppsImage = intent.getByteArrayExtra("extra_contact_image");
                    mCoreAppsName = intent.getStringExtra("extra_contact_name");

                    mHandler.removeMessages(110);
                    mHandler.sendEmptyMessage(110);
                } else {
                    CSLog.i(TAG, "ACTION_CONTACT_ORIGINAL_IMAGE_RESULT, ContactAgentReceiver number is empty ");
                    mCoreAppsNumber = null;
                }
            } else if ("com.samsung.appcessory.callhandlerprovider.ACTION.SENT_SMS_ACTION".equals(action)) {
                // Only the result code of the sent SMS is logged.
                int result = getResultCode();
                CSLog.d(TAG, "ACTION_SENT_SMS_ACTION result " + result);

            } else if ("com.samsung.appcessory.callhandlerprovider.ACTION_RAD_POPUP".equals(intent.getAction())) {
                CSLog.d(TAG, "ACTION_PROVIDER_RAD_POPUP");
                mSaCallProviderJsonSender.sendLaunchRADPopup();
            } else if ("com.samsung.accessory.intent.action.ALERT_NOTIFICATION_ITEM".equals(action)) {
                // Only a notification whose id equals mVoiceMailNotificationId is forwarded, as
                // voicemail information with isClear false. A missing id reads as 0.
                int notificationId = intent.getIntExtra("NOTIFICATION_ID", 0);
                if (notificationId == mVoiceMailNotificationId) {
                    CSLog.i(TAG, "ACTION_ALERT_NOTIFICATION_ITEM voice mail - notificationId: " + notificationId);
                    int vmCount = intent.getIntExtra("NOTIFICATION_VM_COUNT", 0);
                    long duration = intent.getLongExtra("NOTIFICATION_TIME",0);
                    String vmNumber = intent.getStringExtra("NOTIFICATION_VM_NUMBER");

                    sendVoiceMailInformation(vmNumber, vmCount, duration, false);
                } else {
                    CSLog.i(TAG, "ACTION_ALERT_NOTIFICATION_ITEM - notificationId: " + notificationId);
                }
            } else if ("com.samsung.accessory.goproviders.sanotificationservice.ACTION_REMOVED_NOTIFICATION".equals(action)) {
                String packageName = intent.getStringExtra("packageName");
                int notificationId = intent.getIntExtra("notificationId", 0);
                String notificationTAG = intent.getStringExtra("notificationTAG");
                CSLog.i(TAG, "ACTION_REMOVED_NOTIFICATION - packageName: " + CSLog.pii(packageName) + ", notificationId: " + notificationId);

                // Only packages whose names contain "phone" or "dialer" are handled. The tag
                // "MissedCallNotification" or id 1 clears missed calls; the voicemail id clears
                // the voicemail notification.
                if (TextUtils.isEmpty(packageName)) {
                    return;
                }

                if (packageName.contains("phone") == false && packageName.contains("dialer") == false) {
                    return;
                }

                if ("MissedCallNotification".equals(notificationTAG) || notificationId == 1) {
                    sendMissedCallNotificationClear();
                } else if (notificationId == mVoiceMailNotificationId) {
                    sendVoiceMailInformation("", 0, 0, true);
                }
            } else if ("com.samsung.accessory.intent.action.CHECK_NOTIFICATION_ITEM".equals(action)) {
                String pkgName = intent.getStringExtra("NOTIFICATION_PACKAGE_NAME");
                int notificationId = intent.getIntExtra("NOTIFICATION_ID", 0);
                CSLog.i(TAG, "ACTION_CHECK_NOTIFICATION_ITEM - packageName: " + CSLog.pii(pkgName) + ", notificationId: " + notificationId);

                // Only packages whose names contain "phone" or "telecom" are handled. Id 1 clears
                // missed calls unless hasLogInProcessHistory is true; the voicemail id clears the
                // voicemail notification.
                if (TextUtils.isEmpty(pkgName)) {
                    return;
                }

                if (pkgName.contains("phone") == false && pkgName.contains("telecom") == false) {
                    return;
                }

                if (notificationId == 1) {
                    if (false == hasLogInProcessHistory(ctx)) {
                        sendMissedCallNotificationClear();
                    }
                } else if (notificationId == mVoiceMailNotificationId) {
                    sendVoiceMailInformation("", 0, 0, true);
                }
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                // Screen off, dock, cover-switch false and wear states 0 or 1 all flush pending
                // JSON after the sender is updated.
                CSLog.d(TAG, "ACTION_SCREEN_OFF");
                mSaCallProviderJsonSender.onScreenStateChanged(false);
                sendPendingJson(true);
                CSLog.d(TAG, "ACTION_SCREEN_OFF ends");
            } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                mSaCallProviderJsonSender.onScreenStateChanged(true);
            } else if (Intent.ACTION_DOCK_EVENT.equals(action)) {
                CSLog.d(TAG, "ACTION_DOCK_EVENT");
                // Every dock state except EXTRA_DOCK_STATE_UNDOCKED counts as docked, including -1
                // when the extra is missing.
                int dockstate = intent.getIntExtra(Intent.EXTRA_DOCK_STATE, -1);
                mSaCallProviderJsonSender.onDockedStateChanged(dockstate != Intent.EXTRA_DOCK_STATE_UNDOCKED);
                sendPendingJson(true);
            } else if ("com.samsung.accessory.intent.action.ACTION_CHECK_MUTE_ITEM".equals(action)) {
                boolean buttonStatus = intent.getBooleanExtra("BUTTON_STATUS", false);
                mMuteStatus = buttonStatus;
                mSaCallProviderJsonSender.sendMuteButtonStatus(buttonStatus);
            } else if ("com.android.phone.ACTION_HD_VOICE_CALL".equals(action)) {
                // When isNAVendor() is true the HD_STATUS extra is stored and sent. Otherwise
                // outgoing HD voice is set to true whatever the intent carries.
                if (SACallHandlerUtils.isNAVendor()) {
                    mIsHDVoice = intent.getBooleanExtra("HD_STATUS", false);
                    mSaCallProviderJsonSender.sendHDVoiceStatusVZW(mIsHDVoice);
                } else {
                    mIsOutgoingHDVoice = true;
                    mSaCallProviderJsonSender.sendHDVoiceStatus(mIsOutgoingHDVoice);
                }
            } else if ("com.android.phone.CALLER_NAME".equals(action)) {
                if (mIsCNAPRequested) {
                    mIsCNAPRequested = false;
                    String incomingCallerName = intent.getStringExtra("incoming");
                    String activeCallerName = intent.getStringExtra("active");
                    String secondCallerName = intent.getStringExtra("background");
                    mSaCallProviderJsonSender.sendCNAPInfo(incomingCallerName, activeCallerName, secondCallerName);
                }
            } else if ("android.intent.hostmanager.action.GEAR_WEAR_ONOFF_SETTING_UPDATE".equals(action)) {
                // The values 0 and 1 are passed on as true and flush pending JSON; any other
                // value, including a value other than 0 or 1, is passed on as false.
                int state = intent.getIntExtra("value", 0);
                if (state == 0 || state == 1) {
                    mSaCallProviderJsonSender.onWearingStateChanged(true);
                    sendPendingJson(true);
                } else {
                    mSaCallProviderJsonSender.onWearingStateChanged(false);
                }
            } else if ("com.call.test.callhandler.ACTION_CALLHANDLER_TEST".equals(action)) {
                SACallJSONForNoModem.getJsonForRequestCall(ctx, "test");
            }
        }
    };

    /**
     * Called statically, so it writes the static fields that the next UPDATE_SMARTCALL_ITEM or
     * message 116 reads.
     */
    static void setSmartCallItem(String name, String number) {
        mSmartCallName = name;
        mSmartCallNumber = number;
        mIsGetSmartCallInfo = true;
        CSLog.i(TAG, "setSmartCallItem - number: " + CSLog.pii(number) + ", name: " + CSLog.pii(name));
    }

    private void requestCNAPInfo() {
        CSLog.d(TAG, "requestCNAPInfo");
        Intent intent;
        // The reply arrives as the CALLER_NAME broadcast handled in mIntentReceiver.
        intent = new Intent(SACallHandlerUtils.overMos() ? "com.samsung.phone.GET_CALLER_NAME" : "com.android.phone.GET_CALLER_NAME");
        BroadcastHelper.sendBroadcast(this.mContext, intent);
    }

    // Checks the number through the SIM specific API, falling back to the default check on failure
    private boolean isEmergencyNumber(int id, String number) {
        boolean isEmergency;
        try {
            if (!SACallHandlerUtils.overMos()) {
                Class c = Class.forName("com.samsung.android.telephony.MultiSimManager");
                Method m = c.getDeclaredMethod("isEmergencyNumber", new Class[] { int.class, String.class });
                m.setAccessible(true);
                isEmergency = (Boolean) m.invoke(c, new Object[] { id, number });
            } else {
                Class c = Class.forName("android.telephony.PhoneNumberUtils");
                Method m = c.getDeclaredMethod("isEmergencyNumber", new Class[] { int.class, String.class });
                m.setAccessible(true);
                isEmergency = (Boolean) m.invoke(c, new Object[] { id, number });
            }
        } catch (Exception e) {
            CSLog.i(TAG, "isEmergencyNumber, Exception happen:" + e);
            isEmergency = PhoneNumberUtils.isEmergencyNumber(number);
        }
        return isEmergency;
    }

    public class SecCallHandlerProviderConnectionHandler extends SASocket {
        /**
         * Key of this socket in SACallServiceConnectionRepository, assigned in
         * onServiceConnectionResponse. It is also passed as the peer id when data is routed.
         */
        private int mConnectionId;

        public SecCallHandlerProviderConnectionHandler() {
            super(SecCallHandlerProviderConnectionHandler.class.getName());
        }

        @Override
        public void onReceive(int channelId, byte[] data) {
            CSLog.i(TAG, "SASocket, onReceive ENTER channel = " + channelId);
            // The bytes are decoded with the platform default charset before routing.
            final String strToUpdateUI = new String(data);
            onDataAvailableOnChannel(String.valueOf(this.mConnectionId), channelId, strToUpdateUI);
        }

        @Override
        public void onError(int channelId, String errorString, int error) {
            CSLog.e(TAG, "SASocket, Connection is not alive ERROR: " + errorString + "  " + error);
        }

        @Override
        public void onServiceConnectionLost(int reason) {
            CSLog.e(TAG, "SASocket, onServiceConnectionLost, for peer: " + mConnectionId + ", error code: " + reason);
            // Either branch closes the socket and removes it from the repository under its own
            // key.
            if (reason == 512 || reason == 513) {
                closeConnection(mConnectionId);
            } else {
                closeConnection(mConnectionId);
            }
        }
    }
}
