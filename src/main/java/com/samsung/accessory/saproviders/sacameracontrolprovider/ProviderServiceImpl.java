/*
 * Acts as the phone-side accessory agent that finds a peer, holds the socket connection to it, and
 * links that connection to camera clients bound over AIDL, to camera and screen broadcasts, and to
 * a wireless display used for mirroring. Intents to onStartCommand start peer discovery or
 * mirroring, or report camera and display events. onFindPeerAgentsResponse and
 * onServiceConnectionResponse then store the peer and the ServiceConnection that most other
 * methods need, and serviceConnectionLost clears both. After the SCM_CONNECTED intent, a success
 * message goes to the camera once the attached display measures 480 by 640; the intent handler, a
 * 100 ms polling timer and a display listener can each send it, and markSCMSuccessSend lets only
 * the first of them send until the flag is reset. A main-looper Handler shows or dismisses a black
 * Presentation on the remote display, and releaseAgent undoes the receivers, listener and timer.
 */
package com.samsung.accessory.saproviders.sacameracontrolprovider;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Presentation;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Point;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.display.DisplayManager;
import android.media.MediaRouter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.os.SystemClock;
import android.util.Log;
import android.view.Display;
import android.widget.RelativeLayout;

import com.samsung.android.app.watchmanager.plugin.selibrary.ReflectUtil;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.accessory.SA;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;
import com.samsung.android.sdk.accessoryfiletransfer.SAft;
import com.samsung.android.sdk.foldstate.SFoldManager;
import com.samsung.android.sdk.foldstate.SFoldStateListener;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ProviderServiceImpl extends SAAgentV2 {
    private static String TAG = "CAMERA_CONTROL";
    /**
     * Passed to the SAAgentV2 constructor so the SDK creates sockets of the ServiceConnection
     * type, which is what lets onServiceConnectionResponse cast the socket it receives.
     */
    private static final Class<ServiceConnection> SASOCKET_CLASS = ServiceConnection.class;

    /**
     * Static flags are shared by every instance and can be read without one; isCamereBinded is
     * true from onBind or onRebind until onUnbind, and isPortraitMode caches the last result of
     * checkDisplayModePortrait.
     */
    public static boolean isCamereBinded = false;
    public static boolean isSupportFold = false;
    public static boolean isPortraitMode = false;

    /**
     * The three broadcast receivers are created in onCreate and registered in registerReceiver;
     * screenUnlocked exists only while the screen is on and locked.
     */
    private ScreenOnOff screenOnOff = null;
    private ScreenUnlockReceiver screenUnlocked = null;
    private SAPeerAgent peerAgent = null;
    private WifiDisplayCtrl wifiDisplayCtrl = null;
    private ServiceConnection serviceConnection = null;
    private AidlStubBinder aidlStubBinder = null;
    private AidlCallbackList aidlCallbackList = null;
    private DisplayDeviceListReceiver displayDeviceListReceiver = null;
    private CameraStartStopReceiver cameraStartStopReceiver = null;
    private BootCompletedReceiver bootCompletedReceiver = null;
    private RegisterAgentReceiver registerAgentReceiver = null;

    /**
     * Non-null only while polling for portrait mode after SCM_CONNECTED; a cancelled Timer cannot
     * be scheduled again, so stopTimer nulls both fields and each poll builds new ones.
     */
    private Timer mTimer = null;
    private TimerTask mTimerTask = null;

    DisplayManager mDisplayManager;
    DisplayManager.DisplayListener mDisplayListener;
    SFoldManager mFoldManager;
    SFoldStateListener mFoldStateListener;

    /**
     * Reused output buffer for Display.getRealSize, overwritten on every portrait check from the
     * main thread, the display listener or the Timer thread.
     */
    private Point mAttachedDisplaySize = new Point();

    /**
     * Built lazily by setBlackLayout and cleared together on dismiss, so the next show builds a
     * dialog for whatever remote display is selected at that time.
     */
    private RelativeLayout re = null;
    private Presentation mPresentationDialog = null;
    private Display presentationDisplay = null;

    /**
     * Each value serves both as the type argument of showPresention and as the Message.what
     * handled by mInnerHandle.
     */
    public static final int IMPL_SHOW_BLACK_PAUSE_PRESENTION = 1;
    public static final int IMPL_SHOW_BLACK_RESUME_PRESENTION = 2;
    public static final int IMPL_HIDE_BLACK_PRESENTION = 3;
    public static final int IMPL_DISMISS_BLACK_PRESENTION = 4;
    /**
     * Arms a one-shot camera launch that the next receiveScreenOnEvent consumes and then clears.
     */
    public void setNeedLaunchCamera(boolean need) {
        needLaunchCamera = need;
    }

    /**
     * Any type other than IMPL_SHOW_BLACK_PAUSE_PRESENTION is treated as resume; for example type
     * 3 posts message 2. Posting to the handler moves the dialog work onto the main thread
     * whatever thread calls this.
     */
    public void showPresention(int type) {
        Debug.loge(new Exception(),"");
        if (type == IMPL_SHOW_BLACK_PAUSE_PRESENTION) {
            mInnerHandle.sendEmptyMessage(IMPL_SHOW_BLACK_PAUSE_PRESENTION);
        } else {
            mInnerHandle.sendEmptyMessage(IMPL_SHOW_BLACK_RESUME_PRESENTION);
        }

    }

    public void hidePresention() {
        Debug.loge(new Exception(),"");
        mInnerHandle.sendEmptyMessage(IMPL_HIDE_BLACK_PRESENTION);
    }

    /**
     * Posts the dismiss so it runs on the main looper after any show already queued there.
     */
    public void dismissPresention() {
        Debug.loge(new Exception(),"");
        mInnerHandle.sendEmptyMessage(IMPL_DISMISS_BLACK_PRESENTION);
    }

    private static final int PROVIDER_ERR_MAC_ADDRESS = 1;
    /**
     * Only this exact size counts as portrait: 480 by 640 matches, while 640 by 480 or any other
     * size does not.
     */
    public static final int PORTRAIT_WIDTH = 480;
    public static final int PORTRAIT_HEIGHT = 640;
    /**
     * Bit value 4, passed to MediaRouter.getSelectedRoute to pick the route used for remote
     * display output.
     */
    public static final int ROUTE_TYPE_REMOTE_DISPLAY = 1<<2;

    /**
     * Bound to the main looper so the Presentation is created, shown and dismissed on the UI
     * thread even when the request comes from a binder or socket thread.
     */
    Handler mInnerHandle = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            switch(msg.what){
                case IMPL_SHOW_BLACK_PAUSE_PRESENTION:
                    setBlackLayout(IMPL_SHOW_BLACK_PAUSE_PRESENTION);
                    break;
                case IMPL_SHOW_BLACK_RESUME_PRESENTION:
                    setBlackLayout(IMPL_SHOW_BLACK_RESUME_PRESENTION);
                    break;
                // Clearing both fields here means the next show message rebuilds the dialog
                // instead of showing one tied to a display that may have gone.
                case IMPL_DISMISS_BLACK_PRESENTION:
                    if (mPresentationDialog != null){
                        Debug.logd(new Exception(),"mPresentationDialog is not null, dismiss it.");
                        mPresentationDialog.dismiss();
                        mPresentationDialog = null;
                        presentationDisplay = null;
                    } else {
                        Debug.loge(new Exception(),"mPresentationDialog is null.");
                    }
                    break;
                default:
                    break;
            }
        }

        // Builds the dialog only on the first call after creation or dismiss; later calls just
        // show the existing dialog again, and a resume also checks the display and notifies the
        // camera.
        public void setBlackLayout(int type) {
            Debug.loge(new Exception(),"");
            try{
                if (mPresentationDialog == null) {
                    MediaRouter mediaRouter = (MediaRouter) mContext.getSystemService(Context.MEDIA_ROUTER_SERVICE);
                    // Without a router or a selected remote route there is no display to draw on,
                    // so nothing is shown and no success is sent.
                    if (mediaRouter == null) {
                        Debug.loge(new Exception(),"mediaRouter is null , can not get RouteInfo.");
                        return;
                    }
                    MediaRouter.RouteInfo route = mediaRouter.getSelectedRoute(ROUTE_TYPE_REMOTE_DISPLAY);
                    if (route == null) {
                        Debug.loge(new Exception(),"route is null , can not get presentationDisplay.");
                        return;
                    }

                    // A plain black layout fills the presentation so the remote display shows
                    // black while the dialog is up.
                    re = new RelativeLayout(mContext.getApplicationContext());
                    re.setBackgroundColor(Color.BLACK);
                    presentationDisplay = route.getPresentationDisplay();
                    // When the route has no presentation display no dialog is made; the show step
                    // below then only logs, but a resume still checks portrait mode.
                    if (presentationDisplay != null) {
                        mPresentationDialog = new Presentation(mContext, presentationDisplay);
                        mPresentationDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface dialog) {
                                Debug.logd(new Exception(), "setBlackLayout black dialog is shown.");
                            }
                        });
                        mPresentationDialog.setContentView(re);
                        Debug.logd(new Exception()," PresentationDialog Init End.");
                    } else {
                        Debug.loge(new Exception()," PresentationDialog is null");
                    }
                }
                if (mPresentationDialog != null) {
                    mPresentationDialog.show();
                    Debug.logd(new Exception(),"PresentationDialog show End.");
                } else {
                    Debug.loge(new Exception(),"mPresentationDialog is null.");
                }

                // For a resume, the camera is told of success directly when the remote display is
                // 480 by 640; this send does not go through markSCMSuccessSend.
                if (type == ProviderServiceImpl.IMPL_SHOW_BLACK_RESUME_PRESENTION) {
                    if (checkDisplayModePortrait()) {
                        isPortraitMode = true;
                        serviceConnection.sendSCMSuccessToCamera();
                    }
                }
            } catch (Exception e) {
                // Any exception, such as from showing on a removed display, is logged and
                // swallowed so the handler keeps running.
                Debug.loge(new Exception(),"" + e);
            }
        }
    };


    private Context mContext;
    /**
     * Compared with the package of the top running task in isCameraForegroundApp.
     */
    private final String CAMERA_APP = "com.sec.android.app.camera";
    /**
     * Guards registerReceiver and unregisterReceiver so each receiver is registered at most once
     * and only unregistered when registered.
     */
    private boolean isRegistedReceiver = false;
    private boolean needLaunchCamera = false;
    /**
     * Set when a camera start or stop intent arrives; if no connection exists yet,
     * onServiceConnectionResponse reports the camera state once the connection is made and then
     * clears it.
     */
    public static boolean isCameraIntentReceived = false;
    /**
     * True once the SCM success has been sent; reset by WFD_DISCONNECTED and SCM_CONNECTED so the
     * next round can send again.
     */
    public static boolean isSCMSuccessSend = false;

    /**
     * Sets up the accessory and file transfer SDKs, then creates and registers the receivers;
     * onCreate must come before registerReceiver, which registers the objects onCreate creates.
     */
    public ProviderServiceImpl(Context context) {
        super(TAG, context, SASOCKET_CLASS);

        Debug.logd(new Exception(), "");

        mContext = context;

        // Initialize SAAppaccessory.
        SA mAppaccessory = new SA();
        try {
            mAppaccessory.initialize(context);

            Debug.logd(new Exception(), "accessory is initialized.");
        } catch (SsdkUnsupportedException e) {
            // try to handle SsdkUnsupportedException
            if (processUnsupportedException(e)) {
                Debug.loge(new Exception(), "processUnsupportedException is occured.");
                return;
            }
        } catch (Exception e1) {
            // Other failures are printed and construction continues, because stopServiceBySelf
            // only logs.
            e1.printStackTrace();
            stopServiceBySelf();
        }



        if(mAppaccessory.isFeatureEnabled(0) == true ) {
            Debug.logd(new Exception(), "SA of feature is successfully enabled.");
        } else {
            Debug.loge(new Exception(), "SA of feature is NOT enabled.");
        }

        // Initialize SAft.
        SAft SAAppft = new SAft();
        try {
            // File transfer failures are only logged; they never stop construction.
            SAAppft.initialize(context);
            Debug.logd(new Exception(), "saft is initialized.");
        } catch (SsdkUnsupportedException e) {
            // try to handle SsdkUnsupportedException
            if (e.getType() == SsdkUnsupportedException.DEVICE_NOT_SUPPORTED) {
                Debug.loge(new Exception(), "Device of saft is not supported.");
            } else if (e.getType() == SsdkUnsupportedException.LIBRARY_NOT_INSTALLED) {
                Debug.loge(new Exception(), "Device of saft is not installed.");
            } else {
                Debug.loge(new Exception(), "saft is not initialized.");
            }
        } catch (Exception e1) {
            Debug.loge(new Exception(), "" + e1.toString());
        }
        if(SAAppft.isFeatureEnabled(0) == true) {
            Debug.logd(new Exception(), "SAft of feature is successfully enabled.");
        } else {
            Debug.loge(new Exception(), "SAft of feature is NOT enabled.");
        }

        onCreate();
        registerReceiver();
    }

    /**
     * Called from the constructor rather than by a service lifecycle; builds the receivers and the
     * wireless display controller that later methods use.
     */
    public void onCreate() {
        Debug.logd(new Exception(), "Start Provider Service.version:2018112301");

        screenOnOff = new ScreenOnOff();
        displayDeviceListReceiver = new DisplayDeviceListReceiver();
        cameraStartStopReceiver = new CameraStartStopReceiver();

        // Uses the application context; START_MIRRORING and the portrait checks rely on this
        // controller's connecting and connected state.
        wifiDisplayCtrl = new WifiDisplayCtrl(getApplicationContext());
    }

    @Override
    public void releaseAgent() {
        super.releaseAgent();

        Debug.logd(new Exception(), "");

        // Unregisters the three main receivers only if registerReceiver ran, then removes the
        // unlock receiver, the display listener and the polling timer.
        unregisterReceiver();

        if (screenUnlocked != null) {
            try {
                // Wrapped in try because the unlock receiver may already be gone; a failure is
                // printed and the field is cleared anyway.
                mContext.unregisterReceiver(screenUnlocked);
            } catch (Exception e) {
                e.printStackTrace();
            }
            screenUnlocked = null;
        }
        if (mDisplayManager != null && mDisplayListener != null) {
            // Nulling the listener lets a later registerDisplayListener start fresh without
            // unregistering a stale one.
            mDisplayManager.unregisterDisplayListener(mDisplayListener);
            mDisplayListener = null;
        }
        stopTimer();
    }

    /**
     * Handles the action of each start intent; a null intent returns START_STICKY while every
     * other path, known action or not, returns START_NOT_STICKY.
     */
    public int onStartCommand(Intent intent, int flags, int startId){
        Debug.logd(new Exception(), "");
        if (intent == null) {
            Debug.logd(new Exception(), "intent == null");
            return Service.START_STICKY;
        }

        Debug.logd(new Exception(), "intent.getAction() : " + intent.getAction());

        if (intent.getAction() != null) {
            // The SDK handles the connection request itself, so this action is only logged.
            if (intent.getAction().equalsIgnoreCase("com.samsung.accessory.action.SERVICE_CONNECTION_REQUESTED")) {
                Debug.logd(new Exception(), "Service connection is requested. SAP connection will be connected.");

            } else if (intent.getAction().equalsIgnoreCase("com.samsung.accessory.saproviders.sacameracontrolprovider.START_MIRRORING")) {

                // With no peer or no connection, this intent only starts peer discovery. The mirroring request
                // itself is not queued, so a further START_MIRRORING is needed once connected.
                if (peerAgent == null || serviceConnection == null) {
                    Debug.logd(new Exception(), "Finding peer... (- 1)");
                    findPeerAgents();
                } else {
                    // The device name comes from the intent extra and may be null; the MAC address
                    // comes from the live ServiceConnection.
                    String deviceName = intent.getStringExtra("device-name");
                    String gearMacAddress = getGearMacAddress();
                    Debug.logtemp(new Exception(), "=========connecting with gearMacAddress: " + gearMacAddress);
                    // Skips a second connect while one is in progress; the device name is only
                    // updated when a connect starts.
                    if (!wifiDisplayCtrl.isConnecting()){
                        serviceConnection.setRemoteDeviceName(deviceName);
                        wifiDisplayCtrl.connectWifiDisplay(gearMacAddress);
                    } else {
                        Debug.logw(new Exception(), "wifi display is already connecting.");
                    }

                }
            } else if (intent.getAction().equalsIgnoreCase("com.samsung.accessory.saproviders.sacameracontrolprovider.CAMERA_STARTED")) {
                Debug.logd(new Exception(), "Camera app is started. If peer agent is null, this process will find peer agent.");

                // The flag is set before the check: with no connection it stays true for
                // onServiceConnectionResponse to replay, and with a connection the event is sent
                // now and the flag cleared.
                isCameraIntentReceived = true;
                if (peerAgent == null || serviceConnection == null) {
                    Debug.logd(new Exception(), "Finding peer... (-2)");
                    findPeerAgents();
                }
                else{
                    isCameraIntentReceived = false;
                    serviceConnection.sendMessageToConsumer("on-normal-camera-started", null);
                }
            } else if (intent.getAction().equalsIgnoreCase("com.samsung.accessory.saproviders.sacameracontrolprovider.CAMERA_STOPPED")) {
                Debug.logd(new Exception(), "Camera app is stopped. If peer agent is null, this process will find peer agent.");

                // Same handling as CAMERA_STARTED, but the direct path sends the stopped message.
                isCameraIntentReceived = true;
                if (peerAgent == null || serviceConnection == null) {
                    Debug.logd(new Exception(), "Finding peer... (-2)");
                    findPeerAgents();
                }
                else{
                    isCameraIntentReceived = false;
                    serviceConnection.sendMessageToConsumer("on-normal-camera-stopped", null);
                }
            }else if (intent.getAction().equalsIgnoreCase("com.samsung.accessory.saproviders.sacameracontrolprovider.WFD_DISCONNECTED")) {
                Debug.logd(new Exception(), "wfd disconnected");
                // Resetting the flag lets the next wireless display connection send success again,
                // and any portrait poll still running is stopped.
                isSCMSuccessSend = false;
                stopTimer();
            }else if (intent.getAction().equalsIgnoreCase("com.samsung.accessory.saproviders.sacameracontrolprovider.SCM_CONNECTED")) {
                Debug.logtemp(new Exception(), "scm connected");
                // Each SCM_CONNECTED starts a new round, so the flag is cleared before the
                // portrait check.
                isSCMSuccessSend = false;
                if (checkDisplayModePortrait()){
                    Debug.logd(new Exception(), "display is portrait mode");
                    isPortraitMode = true;
                    if (serviceConnection != null && markSCMSuccessSend()) {
                        Debug.logd(new Exception(), "send SCMSuccess");
                        serviceConnection.sendSCMSuccessToCamera();
                    }
                    // The timer is stopped even when markSCMSuccessSend refused because another
                    // path had already sent.
                    Debug.logd(new Exception(), "SCMSuccess was sent , cancel timer");
                    stopTimer();
                }else {
                    isPortraitMode = false;
                    Debug.logtemp(new Exception(), "display is not portrait mode, wait for the mode change.");
                    // Stopping first cancels any earlier poll and nulls both fields, so the null
                    // checks below build a new Timer and TimerTask.
                    stopTimer();
                    if (mTimer == null) {
                        mTimer  = new Timer();
                    }
                    if (mTimerTask == null) {
                        mTimerTask = new TimerTask() {
                            @Override
                            public void run() {
                                // This runs on the Timer thread, not the main looper, so it reads
                                // and writes the static flags concurrently with the display
                                // listener. Each tick checks the display again, so polling goes on
                                // until the display is portrait and the wireless display is connected.
                                if (checkDisplayModePortrait()) {
                                    Debug.logtemp(new Exception(), "display change to portrait");
                                    isPortraitMode = true;
                                    if (wifiDisplayCtrl.isConnected()){
                                        Debug.logtemp(new Exception(), "display change to portrait and scm connected");
                                        if (serviceConnection != null && markSCMSuccessSend()) {
                                            Debug.logd(new Exception(), "send SCMSuccess");
                                            serviceConnection.sendSCMSuccessToCamera();
                                        }
                                        Debug.logd(new Exception(), "SCMSuccess was sent , cancel timer");
                                        stopTimer();
                                    }
                                } else {
                                    Debug.logtemp(new Exception(), "still not portrait mode");
                                }
                            }
                        };
                    }
                    if (mTimer != null && mTimerTask != null){
                        Debug.logtemp(new Exception(), "add schedule for mTimer");
                        // The task first runs after 100 ms and then every 100 ms; for example, a
                        // display that turns 480 by 640 at 250 ms is seen on the third tick, near
                        // 300 ms.
                        mTimer.schedule(mTimerTask, 100, 100);
                    }
                }
            } else {
                Debug.logw(new Exception(), "Intent Action - [" + intent.getAction() + "]");
            }
        } else {
            Debug.logw(new Exception(), "Action of intent is not existed.");
        }

        return Service.START_NOT_STICKY;
    }

    /**
     * Returns one shared stub binder, creating it and its callback list on first use and handing
     * the list to the connection if one exists; otherwise onServiceConnectionResponse hands it
     * over later.
     */
    public IBinder onBind(Intent intent) {
        Debug.logd(new Exception(), "");

        if (aidlStubBinder == null) {
            Debug.logd(new Exception(), "aidlStubBinder is null.");
            // The stub may be built with a null connection; onServiceConnectionResponse later
            // supplies the real one through setServiceConnection.
            aidlStubBinder = new AidlStubBinder(serviceConnection);
        } else {
            Debug.logd(new Exception(), "aidlStubBinder is not null.");
        }

        if (aidlCallbackList == null) {
            Debug.logd(new Exception(), "aidlCallbackList is null.");
            // Wraps the stub's callback list so the ServiceConnection can reach the bound camera
            // clients through it.
            aidlCallbackList = new AidlCallbackList(aidlStubBinder.getCallbackList());
        } else {
            Debug.logd(new Exception(), "aidlCallbackList is not null.");
        }

        if (serviceConnection != null) {
            serviceConnection.setAidlCallbackList(aidlCallbackList);
        } else {
            Debug.logd(new Exception(), "serviceConnection is not existed.");
        }

        isCamereBinded = true;
        return aidlStubBinder;
    }

    /**
     * Repeats the setup of onBind for a returning client; only the callback list is normally
     * recreated, because onUnbind keeps the stub.
     */
    public void onRebind(Intent intent) {
        if (aidlStubBinder == null) {
            Debug.logd(new Exception(), "aidlStubBinder is null.");
            aidlStubBinder = new AidlStubBinder(serviceConnection);
        } else {
            Debug.logd(new Exception(), "aidlStubBinder is not null.");
        }

        if (aidlCallbackList == null) {
            Debug.logd(new Exception(), "aidlCallbackList is null.");
            aidlCallbackList = new AidlCallbackList(aidlStubBinder.getCallbackList());
        } else {
            Debug.logd(new Exception(), "aidlCallbackList is not null.");
        }

        if (serviceConnection != null) {
            serviceConnection.setAidlCallbackList(aidlCallbackList);
        } else {
            Debug.logd(new Exception(), "serviceConnection is not existed.");
        }

        isCamereBinded = true;
    }

    public boolean onUnbind(Intent intent) {
        Debug.logd(new Exception(), "");

        // Drops only the callback wrapper; the stub binder stays for onRebind.
        if (aidlCallbackList != null) {
            aidlCallbackList = null;
        }

        isCamereBinded = false;

        // Returning true requests onRebind rather than onBind for the next client, under Service
        // rules. The next client gets the binder of the first bind again, so aidlStubBinder is
        // kept for onRebind to reuse; only the callback list is recreated there.
        return true;
    }

    @Override
    protected void onFindPeerAgentsResponse(SAPeerAgent[] peerAgents, int result) {
        Debug.logd(new Exception(), "onFindPeerAgentResponse : result =" + result);
        if (peerAgents == null) {
            Debug.loge(new Exception(), "PeerAgents is null.");
            return;
        }

        if (result == SAAgentV2.PEER_AGENT_FOUND) {
            for (SAPeerAgent peerAgentt: peerAgents) {
                int transportType = peerAgentt.getAccessory().getTransportType();
                Debug.logd(new Exception(), "peerAgent : type =" + transportType);
                // Only connect over the Bluetooth transport
                if (transportType == 2) {
                    peerAgent = peerAgentt;
                    Debug.logi(new Exception(), "Peer AppName: [" + peerAgentt.getAppName() + "]\nPeer ProfileVersion: [" + peerAgentt.getProfileVersion() + "]\nPeer Id: [" + peerAgentt.getPeerId() + "]");
                    requestServiceConnection(peerAgentt);
                }
            }
        }
    }

    @Override
    protected void onServiceConnectionRequested(SAPeerAgent peerAgent) {
        Debug.logd(new Exception(), "");
        if (peerAgent != null) {
            acceptServiceConnectionRequest(peerAgent);
            Debug.logd(new Exception(), "acceptServiceConnectionRequest()");
            this.peerAgent = peerAgent;
        }
    }

    @Override
    protected void onServiceConnectionResponse(SAPeerAgent peerAgent, SASocket socket, int result) {
        Debug.logd(new Exception(), "result : " + result);

        if (result == SAAgentV2.CONNECTION_SUCCESS) {
            if (socket != null) {
                Debug.logd(new Exception(), "SAAgentV2.CONNECTION_SUCCESS");

                this.serviceConnection = (ServiceConnection) socket;
                // Initialization comes before the callback list and any message so the connection
                // already has the agent and display controller when it sends.
                this.serviceConnection.initialization(this, wifiDisplayCtrl);
                this.serviceConnection.setAidlCallbackList(aidlCallbackList);
                // The state sent is read from the foreground task, not from which intent arrived;
                // for example, if CAMERA_STARTED started discovery but the camera closed before
                // the connection came up, the stopped message is sent.
                if (serviceConnection != null && isCameraIntentReceived) {
                    if (isCameraForegroundApp()) {
                        serviceConnection.sendMessageToConsumer("on-normal-camera-started", null);
                    } else {
                        serviceConnection.sendMessageToConsumer("on-normal-camera-stopped", null);
                    }
                    isCameraIntentReceived = false;
                }

                if (aidlStubBinder != null) {
                    aidlStubBinder.setServiceConnection(this.serviceConnection);
                } else {
                    Debug.logd(new Exception(), "aidlStubBinder is not existed, So, Setting service connection will be failed.");
                }
            }
            // Runs on every successful result, even with a null socket; registerDisplayListener
            // replaces any earlier listener rather than adding another.
            registerDisplayListener();
            Debug.logd(new Exception(), "FRAMEWORK_SUPPORT_HALF_FOLDED_MODE: " + ServiceConnection.FRAMEWORK_SUPPORT_HALF_FOLDED_MODE);
            Debug.logd(new Exception(), "FRAMEWORK_SUPPORT_WM_CONTROLS_DISPLAY_SWITCH: " + ServiceConnection.FRAMEWORK_SUPPORT_WM_CONTROLS_DISPLAY_SWITCH);
            // The fold listener is only used when the framework supports half-folded mode, does
            // not switch displays itself, and the SDK level is at most S.
            if (ServiceConnection.FRAMEWORK_SUPPORT_HALF_FOLDED_MODE && !ServiceConnection.FRAMEWORK_SUPPORT_WM_CONTROLS_DISPLAY_SWITCH && Build.VERSION.SDK_INT <= Build.VERSION_CODES.S) {
                registerFoldedListener();
            }
        } else if (result == SAAgentV2.CONNECTION_ALREADY_EXIST) {
            // No new socket is stored; only a pending camera event is replayed over the existing
            // connection.
            Debug.logd(new Exception(), "CONNECTION_ALREADY_EXIST");
            if (serviceConnection != null && isCameraIntentReceived) {
                if (isCameraForegroundApp()) {
                    serviceConnection.sendMessageToConsumer("on-normal-camera-started", null);
                } else {
                    serviceConnection.sendMessageToConsumer("on-normal-camera-stopped", null);
                }
                isCameraIntentReceived = false;
            }
        } else {
            Debug.loge(new Exception(), "Nothing. It needs to check.");
        }
    }

    @Override
    protected void onError(SAPeerAgent peerAgent, String errorMessage, int errorCode) {
        Debug.logd(new Exception(), "");
    }

    /**
     * Returns false only for LIBRARY_UPDATE_IS_RECOMMENDED, so the caller continues; vendor or
     * device unsupported also releases the agent and stops the timer, and every other type returns
     * true.
     */
    private boolean processUnsupportedException(SsdkUnsupportedException e) {
        e.printStackTrace();

        int errType = e.getType();
        if (errType == SsdkUnsupportedException.VENDOR_NOT_SUPPORTED
                || errType == SsdkUnsupportedException.DEVICE_NOT_SUPPORTED) {
            Debug.logd(new Exception(), "VENDOR_NOT_SUPPORTED or DEVICE_NOT_SUPPORTED.");
            releaseAgent();
            stopTimer();
        } else if (errType == SsdkUnsupportedException.LIBRARY_NOT_INSTALLED) {
            Debug.logd(new Exception(), "You need to install Samsung Accessory SDK to use this application.");
        } else if (errType == SsdkUnsupportedException.LIBRARY_UPDATE_IS_REQUIRED) {
            Debug.logd(new Exception(), "You need to update Samsung Accessory SDK to use this application.");
        } else if (errType == SsdkUnsupportedException.LIBRARY_UPDATE_IS_RECOMMENDED) {
            Debug.logd(new Exception(), "We recommend that you update your Samsung Accessory SDK before using this application.");
            return false;
        }
        return true;
    }

    /**
     * Clears the peer, the connection and the stub's connection, so the next START_MIRRORING or
     * camera intent starts peer discovery again.
     */
    public void serviceConnectionLost() {
        Debug.logd(new Exception(), "Service connection is lost.");
        if (aidlStubBinder != null) {
            aidlStubBinder.unsetServiceConnection();
        }
        peerAgent = null;
        serviceConnection = null;
        stopTimer();
    }

    public SAPeerAgent getPeerAgent() {
        if (peerAgent == null) {
            Debug.logd(new Exception(), "Handle of peerAgent is not existed.");
            return null;
        }

        Debug.logd(new Exception(), "");

        return peerAgent;
    }

    /**
     * Reports PowerManager.isInteractive, which is true when the device is ready to interact with
     * the user.
     */
    public boolean isScreenOn() {
        PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);

        boolean isScreenOn = pm.isInteractive();
        if (isScreenOn) {
            Debug.logd(new Exception(), "Screen on");
            return true;
        } else {
            Debug.logd(new Exception(), "Screen off");
            return false;
        }
    }

    /**
     * Wakes the screen only when it is off; the wake lock is acquired with a 5000 ms timeout and
     * released by that timeout rather than by this code.
     */
    public void wakeUpScreen() {
        Debug.logd(new Exception(), "wakeUpScreen!!");
        PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        if (pm != null) {
            if (!pm.isScreenOn()) {
                WakeLock wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK
                        | PowerManager.ACQUIRE_CAUSES_WAKEUP
                        , TAG);
                wakeLock.acquire(5000);
                Debug.logd(new Exception(), "wakelocked. Now calling dismiss()");
            }
        } else {
            Debug.logd(new Exception(), "PowerManager instance is null");
        }
    }

    /**
     * Calls a PowerManager method by reflection; it does nothing when the PowerManager is null,
     * and any failure in the older path is printed and ignored.
     */
    public void wakeUpFromAOD(Context context) {
        PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);

        if ( pm!= null) {
            // From SDK level Q a three-argument form is called through ReflectUtil; older levels
            // look up and invoke a two-argument form.
            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Debug.logd(new Exception(), "semWakeUp(long time, int reason, string detail)");
                ReflectUtil.callMethod(pm, "semWakeUp", SystemClock.uptimeMillis(), 0, "Wakeup" + " to show " + context.getPackageName());
            } else {
                Debug.logd(new Exception(), "semWakeUp(long time, int reason)");
                try {
                    Class<?> clazz = Class.forName("android.os.PowerManager");
                    Method method = clazz.getDeclaredMethod("semWakeUp", new Class[] {long.class, int.class});
                    method.invoke(pm, new Object[] {SystemClock.uptimeMillis(), 0});
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Any earlier listener is unregistered first so repeated successful connections do not stack
     * listeners.
     */
    private  void registerDisplayListener() {
        Debug.logd(new Exception(), "");
        mDisplayManager = (DisplayManager) mContext.getSystemService(Context.DISPLAY_SERVICE);
        if(mDisplayManager != null) {
            if (mDisplayListener != null) {
                mDisplayManager.unregisterDisplayListener(mDisplayListener);
            }
            mDisplayListener = new DisplayManager.DisplayListener() {
                @Override
                public void onDisplayAdded(int displayId) {

                }

                @Override
                public void onDisplayChanged(int displayId) {
                    Debug.logd(new Exception(), "display changed");
                    if (!checkDisplayModePortrait()){
                        Debug.logtemp(new Exception(), "display is not portrait mode ");
                        isPortraitMode = false;
                    } else if ((!isPortraitMode) && checkDisplayModePortrait()) {
                        Debug.logtemp(new Exception(), "display change to portrait");
                        isPortraitMode = true;
                        // Success needs both portrait mode and a connected wireless display; if
                        // the display is not yet connected, only isPortraitMode is updated here.
                        if (wifiDisplayCtrl.isConnected()){
                            Debug.logtemp(new Exception(), "display change to portrait and scm connected");
                            if (serviceConnection != null && markSCMSuccessSend()) {
                                Debug.logd(new Exception(), "send SCMSuccess");
                                serviceConnection.sendSCMSuccessToCamera();
                            }
                            Debug.logd(new Exception(), "SCMSuccess was sent , cancel timer");
                            stopTimer();
                        }
                    }
                }

                @Override
                public void onDisplayRemoved(int displayId) {

                }
            };
            // With a null handler the callbacks run on the looper of the thread that registers the
            // listener.
            mDisplayManager.registerDisplayListener(mDisplayListener, null);
        } else {
            Debug.loge(new Exception(), "mDisplayManager is null, registerDisplayListener will be failed");
        }
    }

    /**
     * Does nothing unless registerFoldedListener found fold support, which also guarantees
     * mFoldManager exists; it sends a message only when the device is folded, never when unfolded.
     */
    public void checkFoldstate() {
        Debug.logd(new Exception(),"");
        if (isSupportFold) {
            Debug.logd(new Exception(),""+mFoldManager.isFolded());
            if (mFoldManager.isFolded()) {
                // This dereferences serviceConnection without a null check, so callers must have a
                // live connection.
                serviceConnection.sendMessageToConsumer("on-folded-device-state", 1);
            }
        }
    }

    /**
     * Returns at once if a listener is already registered, so later successful connections do not
     * register a second fold listener.
     */
    private  void registerFoldedListener() {
        Debug.logd(new Exception(), "");
        if (mFoldStateListener != null) {
            return;
        }
        mFoldManager = new SFoldManager();
        isSupportFold = mFoldManager.isSupportFoldSDK();
        if(!isSupportFold) {
            Log.i(TAG, "This device does not support SFoldSDK");
            return;
        }
        if (mFoldManager != null) {
            mFoldStateListener = new SFoldStateListener() {
                @Override
                public void onFoldStateChanged(boolean isFolded) {
                    Debug.logd(new Exception(), ""+isFolded);
                    // Fold changes are only forwarded while a connection exists, as 1 for folded
                    // and 0 for unfolded; changes during a gap are not replayed.
                    if (serviceConnection != null) {
                        if (isFolded) {
                            serviceConnection.sendMessageToConsumer("on-fold-state", 1);
                        } else {
                            serviceConnection.sendMessageToConsumer("on-fold-state", 0);
                        }
                    }

                }

                @Override
                public void onTableModeChanged(boolean isTableMode) {
                    super.onTableModeChanged(isTableMode);
                }
            };
            mFoldManager.registerFoldStateListener(mFoldStateListener);
        } else {
            Debug.loge(new Exception(), "mFoldManager is null, registerFoldStateListener will be failed");
        }
    }

    /**
     * Atomic test-and-set on the class lock: the first caller after a reset gets true and sets the
     * flag, later callers get false; for example, the timer and the display listener seeing
     * portrait together send success only once.
     */
    private static synchronized boolean markSCMSuccessSend() {
        if (isSCMSuccessSend) {
            return false;
        }
        isSCMSuccessSend = true;
        return true;
    }

    /**
     * Synchronized because the main thread and the Timer thread both call it; it may be called
     * from inside the running task, which then finishes its current run and is not scheduled
     * again.
     */
    private synchronized void stopTimer(){
        Debug.logd(new Exception(), "");
        if (mTimer!= null){
            Debug.logd(new Exception(), "cancel mTimer");
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask!= null) {
            Debug.logd(new Exception(), "cancel mTimerTask");
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    /**
     * Reads the real size of the selected remote display; for example 480 by 640 gives true, while
     * 1280 by 720, no route or no presentation display gives false.
     */
    public boolean checkDisplayModePortrait() {
        Debug.logd(new Exception(), "");
        MediaRouter mediaRouter = (MediaRouter) mContext.getSystemService(Context.MEDIA_ROUTER_SERVICE);
        MediaRouter.RouteInfo route = mediaRouter.getSelectedRoute(ROUTE_TYPE_REMOTE_DISPLAY);
        if (route != null) {
            Display presentationDisplay = route.getPresentationDisplay();
            if (presentationDisplay != null) {
                presentationDisplay.getRealSize(mAttachedDisplaySize);
                Debug.logd(new Exception(), "width: " + mAttachedDisplaySize.x + ", height: " + mAttachedDisplaySize.y);
                if (mAttachedDisplaySize.x == PORTRAIT_WIDTH && mAttachedDisplaySize.y == PORTRAIT_HEIGHT) {
                    Debug.logtemp(new Exception(), "display is portrait mode" );
                    return true;
                } else {
                    return false;
                }
            } else {
                Debug.logtemp(new Exception(), "presentationDisplay is null, return" );
            }
        } else {
            Debug.logtemp(new Exception(), "route is null, return" );
        }
        return false;
    }

    /**
     * True only when the top running task belongs to the camera package; an empty task list or a
     * missing context gives false.
     */
    public boolean isCameraForegroundApp() {
        if (mContext != null) {
            Context context = mContext.getApplicationContext();
            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> info = mActivityManager.getRunningTasks(1);
            if(info.size() > 0) {
                String strPackage = info.get(0).topActivity.getPackageName();
                if(CAMERA_APP.equals(strPackage)) {
                    Debug.logi(new Exception(), "isForegroundApp strPackage - " + strPackage);
                    return true;
                }
                Debug.logi(new Exception(), "isForegroundApp strPackage - " + strPackage + ", PackageName : " + mContext.getPackageName());
            } else {
                Debug.logw(new Exception(), "isForegroundApp failed to getRunningTasks");
            }
        }
        return false;
    }

    /**
     * Checks the camera with id "1": it returns true only when its available AF modes include
     * CONTROL_AF_MODE_AUTO, and false when there is no camera manager or an exception occurs.
     */
    public boolean isFrontCameraSupportAF() {
        Debug.logd(new Exception(), "");
        CameraManager mCameraManager = null;
        String cameraId = "1";
        int afModes[];

        mCameraManager = (CameraManager)mContext.getSystemService(mContext.CAMERA_SERVICE);
        if (mCameraManager == null) {
            Debug.logd(new Exception(), "mCameraManager is null, return false");
            return false;
        }

        try {
            CameraCharacteristics cameraCharacteristic = mCameraManager.getCameraCharacteristics(cameraId);

            afModes = cameraCharacteristic.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES);
            // A list of one mode, such as only OFF for a fixed-focus lens, is treated as no
            // autofocus.
            if(afModes.length <= 1) {
                Debug.logd(new Exception(), "Camera doesn't have autofocus, return false");
                return false;
            } else {
                Debug.logd(new Exception(), "Camera has autofocus");
                for(int i =0; i < afModes.length; i++) {
                    if(afModes[i] == CameraCharacteristics.CONTROL_AF_MODE_AUTO) {
                        Debug.logd(new Exception(), "CONTROL_AF_MODE_AUTO supported");
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Debug.logd(new Exception(), "Camera do not support autofocus, return false");
        return false;
    }

    /**
     * Uses the keyguard restricted-input state, which is true while the lock screen is up.
     */
    public boolean isScreenLocked() {
        KeyguardManager keyguardManager = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguardManager.inKeyguardRestrictedInputMode()) {
            Debug.logd(new Exception(), "Screen locked");
            return true;
        } else {
            Debug.logd(new Exception(), "Screen unlocked");
            return false;
        }
    }

    /**
     * Returns null with no connection; START_MIRRORING only calls this after checking that a
     * connection exists.
     */
    public String getGearMacAddress() {
        if (serviceConnection == null) {
            Debug.logd(new Exception(), "serviceConnection is not existed.");
            return null;
        }

        return serviceConnection.getGearMacAddress();
    }

    /**
     * Consumes the one-shot launch request, then watches for unlock if the screen is still locked.
     */
    public void receiveScreenOnEvent() {
        Debug.logi(new Exception(), "");
        Debug.logi(new Exception(), "needLaunchCamera = "+needLaunchCamera);
        if(needLaunchCamera) {
            if (serviceConnection != null) {
                serviceConnection.launchCameraWithScreenLockCheck();
            } else  {
                Debug.logw(new Exception(), "serviceConnection == null");
            }
        }
        // Cleared even when there was no connection, so a launch request made while disconnected
        // is dropped.
        needLaunchCamera = false;

        if (isScreenLocked()) {
            // Registers the ACTION_USER_PRESENT receiver only once while locked; screen off or
            // unlock removes it.
            if (screenUnlocked == null) {
                screenUnlocked = new ScreenUnlockReceiver();

                IntentFilter screenUnlockedFilter = new IntentFilter();
                screenUnlockedFilter.addAction(Intent.ACTION_USER_PRESENT);
                try {
                    mContext.registerReceiver(screenUnlocked, screenUnlockedFilter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (serviceConnection == null) {
                Debug.logw(new Exception(), "serviceConnection == null");
            }
        }
    }

    /**
     * Only removes the unlock receiver; a later screen on registers it again if the screen is
     * still locked.
     */
    public void receiveScreenOffEvent() {
        if (serviceConnection == null) {
            Debug.logw(new Exception(), "serviceConnection == null");
        }

        Debug.logd(new Exception(), "");

        if (screenUnlocked != null) {
            try {
                mContext.unregisterReceiver(screenUnlocked);
            } catch (Exception e) {
                e.printStackTrace();
            }
            screenUnlocked = null;
        }
    }

    /**
     * Unlocking ends the need for the unlock receiver, so it is unregistered and cleared.
     */
    public void receiveScreenUnlockedEvent() {
        Debug.logd(new Exception(), "");

        if (screenUnlocked != null) {
            try {
                mContext.unregisterReceiver(screenUnlocked);
            } catch (Exception e) {
                e.printStackTrace();
            }
            screenUnlocked = null;
        }

        if (serviceConnection == null) {
            Debug.logw(new Exception(), "serviceConnection == null");
        }
    }

    /**
     * Only logs; it does not stop anything.
     */
    public void stopServiceBySelf() {
        Debug.logd(new Exception(), "");
    }

    public Context getContextfromProvider() {
        return mContext;
    }

    /**
     * Unregisters in the same set registerReceiver registered; the flag prevents unregistering
     * receivers that were never added.
     */
    private void unregisterReceiver() {
        Debug.logd(new Exception(), "");
        if (isRegistedReceiver) {
            mContext.unregisterReceiver(screenOnOff);
            mContext.unregisterReceiver(displayDeviceListReceiver);
            mContext.unregisterReceiver(cameraStartStopReceiver);
            isRegistedReceiver = false;
        }
    }

    /**
     * Registers the display, screen and camera receivers only once; it needs onCreate to have
     * created them first.
     */
    private void registerReceiver() {
        Debug.logd(new Exception(), "");
        if (isRegistedReceiver == false) {
            IntentFilter intentFilter = new IntentFilter();
            // Wi-Fi P2P and wireless display state broadcasts go to the display device receiver.
            intentFilter.addAction("android.net.wifi.p2p.PEERS_CHANGED");
            intentFilter.addAction("android.net.wifi.p2p.STATE_CHANGED");
            intentFilter.addAction("android.net.wifi.p2p.CONNECTION_STATE_CHANGE");
            intentFilter.addAction("android.hardware.display.action.WIFI_DISPLAY_STATUS_CHANGED");
            intentFilter.addAction("com.samsung.intent.action.WIFI_DISPLAY_SOURCE_STATE");
            mContext.registerReceiver(displayDeviceListReceiver, intentFilter);

            IntentFilter screenOnOffIntentFilter = new IntentFilter();
            screenOnOffIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
            screenOnOffIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            screenOnOffIntentFilter.addAction(Intent.ACTION_SHUTDOWN);
            mContext.registerReceiver(screenOnOff, screenOnOffIntentFilter);

            IntentFilter cameraStartStopIntentFilter = new IntentFilter();
            // Camera start and stop broadcasts from the camera package go to the camera receiver.
            cameraStartStopIntentFilter.addAction("com.sec.android.app.camera.ACTION_CAMERA_START");
            cameraStartStopIntentFilter.addAction("com.sec.android.app.camera.ACTION_CAMERA_STOP");
            mContext.registerReceiver(cameraStartStopReceiver, cameraStartStopIntentFilter);

            isRegistedReceiver = true;
        }
    }
}
