/*
 * Bridges a remote consumer and the phone's camera over an accessory-SDK socket. Incoming bytes in
 * onReceive become a message id and value. parseReceivedMessageFromConsumer then either handles
 * them itself (peer address, popup state, Wi-Fi display setup and teardown, camera launch) or
 * forwards them as numeric codes through aidlCallbackList to the camera side. Outgoing messages go
 * through the sendMessageToConsumer overloads, which queue a Bundle on mInnerHandle, and that
 * handler builds the JSON and writes it to the socket. initialization must run first, because most
 * paths dereference providerServiceImpl, wifiDisplayCtrl and mContext. Thumbnails from
 * createThumbnailFile can then be sent with SAFileTransfer on a worker thread.
 */
package com.samsung.accessory.saproviders.sacameracontrolprovider;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.samsung.android.feature.SemFloatingFeature;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;
import com.samsung.android.sdk.accessoryfiletransfer.SAFileTransfer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The suppressed inspection concerns charset arguments. new String(data) in onReceive and
 * getBytes() in mInnerHandle both use the platform default charset, so the two ends of the link
 * must agree on it.
 */
@SuppressWarnings("CharsetObjectCanBeUsed")
public class ServiceConnection extends SASocket {

    /**
     * Every message in either direction is a JSON object whose msgId key holds one of the string
     * ids below and whose value key holds an optional payload. Outgoing string payloads that are
     * null or empty omit the value key entirely.
     */
    private static final String JSON_KEY_MSG_ID = "msgId";
    private static final String JSON_KEY_VALUE = "value";
    /**
     * MAC and closeReopenPopup are read from the nested JSON object carried as the value of
     * REQ_CAMERA_APP_START, not from the top-level message.
     */
    private static final String JSON_KEY_MAC = "MAC";
    /**
     * touchX and touchY are read from the nested JSON value of SET_TOUCH_FOCUS. Both must be
     * greater than zero or the request is dropped.
     */
    private static final String JSON_KEY_TOUCH_FOCUS_X = "touchX";
    private static final String JSON_KEY_TOUCH_FOCUS_Y = "touchY";
    private static final String JSON_KEY_CLOSE_REOPEN_STATUS = "closeReopenPopup";
    /**
     * Outgoing event ids. Of the ON_ constants, this class itself sends only ON_SET_WFD_FREQUENCY,
     * from sendFrequencyToConsumer.
     */
    public static final String ON_SET_CAMERA_STATE = "on-set-camera-state";
    public static final String ON_SET_LENS_STATE = "on-set-lens-state";
    public static final String ON_SET_FLASH_STATE = "on-set-flash-state";
    public static final String ON_SET_TIMER_STATE = "on-set-timer-state";
    public static final String ON_SET_ZOOM_LEVEL = "on-set-zoom-level";
    public static final String ON_SET_ZOOM_RANGE = "on-set-zoom-range";
    public static final String ON_SET_WFD_FREQUENCY = "on-wfd-frequency";
    public static final String ON_SET_CURRENT_STATES = "on-set-current-states";
    public static final String ON_SET_ORIENTATION_STATE = "on-set-orientation-state";
    public static final String ON_SET_PREVIEW_STATE = "on-set-preview-state";
    public static final String ON_SET_SPECIAL_STATES = "on-set-special-states";
    public static final String ON_SET_SUPPORTED = "on-set-supported";
    public static final String ON_UPDATE_THUMBNAIL = "on-update-thumbnail";
    public static final String ON_UPDATE_THUMBNAIL2 = "on-update-thumbnail2";
    public static final String ON_LOCK_QUICK_TAKE_RECORDING = "on-lock-quick-take-recording";
    public static final String ON_TIMER_START = "on_timer_start";

    /**
     * NOT_SUPPORT_CONTROLLER is sent by checkPhoneState when the watch-control feature flag is
     * off. SCREEN_LOCKED and SCREEN_UNLOCKED are sent at the end of
     * launchCameraWithScreenLockCheck.
     */
    public static final String NOT_SUPPORT_CONTROLLER = "phone-camera-not-support-controller";
    public static final String SCREEN_LOCKED = "screen-locked";
    public static final String SCREEN_UNLOCKED = "screen-unlocked";

    /**
     * Field names for payload objects. In this class only JSON_VALUE_KEY_POPUP_TYPE and
     * JSON_VALUE_KEY_POPUP_SHOWN are read, inside the NOTIFY_POPUP_SHOWN branch.
     */
    public static final String JSON_VALUE_KEY_ZOOM_MIN = "zoomMin";
    public static final String JSON_VALUE_KEY_ZOOM_MAX = "zoomMax";
    public static final String JSON_VALUE_KEY_ZOOM_STEP = "zoomStep";
    public static final String JSON_VALUE_KEY_ZOOM_LEVEL = "zoomLevel";
    public static final String JSON_VALUE_KEY_LENS_STATE = "lensState";
    public static final String JSON_VALUE_KEY_FLASH_STATE = "flashState";
    public static final String JSON_VALUE_KEY_TIMER_STATE = "timerState";
    public static final String JSON_VALUE_KEY_MODE_NAME = "modeName";
    public static final String JSON_VALUE_KEY_THUMBNAIL_PATH = "thumbnailPath";
    public static final String JSON_VALUE_KEY_RECORDING_FILE_PATH = "recordingFilePath";
    public static final String JSON_VALUE_KEY_CAPTURE_PATH = "capturePath";
    public static final String JSON_VALUE_KEY_PREVIEW_WIDTH = "previewWidth";
    public static final String JSON_VALUE_KEY_PREVIEW_HEIGHT = "previewHeight";
    public static final String JSON_VALUE_KEY_POPUP_TYPE = "popupType";
    public static final String JSON_VALUE_KEY_POPUP_SHOWN = "popupShown";
    public static final String JSON_VALUE_KEY_TIMESTAMP = "timestamp";
    public static final String JSON_VALUE_KEY_IS_SUPPORTED = "isSupported";

    public static final String ON_CAMERA_STARTED = "on-camera-started";
    public static final String ON_CAMERA_TERMINATED = "on-camera-terminated";
    public static final String ON_ERROR = "on-error";
    public static final String ON_PRESENTATION_INITIALIZED = "on-presentation-initialized";
    public static final String ON_START_CAPTURE = "on-start-capture";
    public static final String ON_STOP_CAPTURE = "on-stop-capture";
    public static final String ON_CANCEL_CAPTURE = "on-cancel-capture";
    public static final String ON_PICTURE_TAKEN = "on-picture-taken";
    public static final String ON_START_BURST_MODE = "on-start-burst";
    public static final String ON_STOP_BURST_MODE = "on-stop-burst";
    public static final String ON_COUNT_BURST = "on-count-burst";
    public static final String ON_START_RECORDING = "on-start-recording";
    public static final String ON_STOP_RECORDING = "on-stop-recording";
    public static final String ON_PAUSE_RECORDING = "on-pause-recording";
    public static final String ON_RESUME_RECORDING = "on-resume-recording";
    public static final String ON_COMPLETE_QUICK_TAKE_RECORDING = "on-complete-quick-take-recording";
    public static final String ON_START_QUICK_TAKE_RECORDING = "on-start-quick-take-recording";
    public static final String ON_FOLDED_DEVICE_STATE = "on-folded-device-state";
    public static final String ON_DISPLAY_ROTATION = "on-display-rotation";
    public static final String ON_FOLD_STATE = "on-fold-state";

    /**
     * PHONE_IS_VIDEO_CALL and PHONE_IS_MIRRORED are the refusal replies from checkPhoneState.
     * CAMERA_IS_OPENED replaces a launch when the first-time popup is pending. CAMERA_AF_SUPPORTED
     * carries an int from sendAFStateToConsumer.
     */
    public static final String WFD_DISCONNECTED = "wfd-disconnected";
    public static final String PHONE_IS_VIDEO_CALL = "phone-video-call";
    public static final String PHONE_IS_MIRRORED = "phone-mirrored-with-other";
    public static final String CAMERA_IS_OPENED = "camera-is-opened";
    public static final String CAMERA_AF_SUPPORTED = "camera-af-supported";

    /**
     * IS_PHONE_STORAGE_AVAILABLE arrives from the consumer and is forwarded as code 10037.
     * FILE_TRANSFER_FAILED goes the other way, carrying the non-zero error from
     * onTransferCompleted.
     */
    public static final String IS_PHONE_STORAGE_AVAILABLE = "is_phone_storage_available";
    public static final String FILE_TRANSFER_FAILED = "file-transfer-failed"; //phone to gear
    public static final String ERROR_CODE = "error-code";
    public static final String ON_CANCEL_TIMER = "on-cancel-timer";

    //messages between "Gear" and "Phone"
    public static final String REQ_CAMERA_APP_START = "request-camera-start";
    /**
     * Inbound ids matched in parseReceivedMessageFromConsumer. An id with no branch there falls
     * through both if-chains and has no effect beyond logging.
     */
    public static final String REQ_CAMERA_TERMINATE = "request-camera-terminate";
    public static final String REQ_WFD_ON = "request-wfd-on";
    public static final String REQ_WFD_DISCONNECT = "request-wfd-disconnect";
    public static final String REQ_TAKE_PICTURE = "request-take-picture";
    public static final String REQ_START_BURST_MODE = "request-start-burst";
    public static final String REQ_STOP_BURST_MODE = "request-stop-burst";
    public static final String REQ_START_RECORD = "request-start-recording";
    public static final String REQ_STOP_RECORD = "request-stop-recording";
    public static final String REQ_PAUSE_RECORD = "request-pause-recording";
    public static final String REQ_RESUME_RECORD = "request-resume-recording";
    public static final String REQ_CURRENT_STATES = "request-current-states";
    public static final String REQ_SWITCH_TO_PHOTO = "request-switch-to-photo";
    public static final String REQ_WIFI_DISPLAY_ON = "request-wifi-display-on";
    public static final String SET_LENS_STATE = "set-lens-state";
    public static final String SET_FLASH_STATE = "set-flash-state";
    public static final String SET_ZOOM_LEVEL = "set-zoom-level";
    public static final String SET_TIMER_STATE = "set-timer-state";
    public static final String REQ_CANCEL_TIMER = "request-cancel-timer";
    public static final String SET_TOUCH_FOCUS = "set-touch-focus";
    public static final String NOTIFY_CAMERA_CONTROLLER_APP_LAUNCHED = "notify-camera-controller-app-launched";
    public static final String NOTIFY_CAMERA_CONTROLLER_WIDGET_LAUNCHED = "notify-camera-controller-widget-launched";
    public static final String NOTIFY_POPUP_SHOWN = "notify-popup-shown";
    public static final String NOTIFY_PROVIDER_LAUNCHED = "notify-provider-launched";
    public static final String NOTIFY_PROVIDER_TERMINATED = "notify-provider-terminated";
    public static final String TIZEN_SVC_MSG_CAMERA_APP_STARTED = "tizen-svc-msg-camera-app-started";
    public static final String TIZEN_SVC_MSG_CAMERA_APP_TERMINATED = "tizen-svc-msg-camera-app-terminated";
    public static final String NOTIFY_CAMERA_CONTROLLER_WIDGET_TERMINATED = "notify-camera-controller-widget-terminated";
    public static final String NOTIFY_CAMERA_CONTROLLER_APP_TERMINATED = "notify-camera-controller-app-terminated";
    /**
     * The payload of this request must parse as a plain integer, and it is forwarded under the
     * same string as its Bundle key.
     */
    public static final String REQ_ANGLE_CHANGE_EVENT = "request-angle-change-event";
    public static final String NOTIFY_SUCCESS_MIRRORING = "notify-success-mirroring";
    public static final String REQ_STOP_SINGLE_TAKE_CAPTURE = "request-stop-single-take-capture";
    public static final String NOTIFY_MAC_ADDRESS = "notify-mac-address";
    public static final String NOTIFY_INCREASE_ZOOM_VALUE = "increase-zoom-value";
    public static final String NOTIFY_DECREASE_ZOOM_VALUE = "decrease-zoom-value";

    /**
     * mPopupType and mPopupShown are static, so they are shared by every instance and survive
     * reconnections. NOTIFY_POPUP_SHOWN writes them, and the app-launched branch reads them: type
     * 1 with shown 0 answers CAMERA_IS_OPENED instead of launching.
     */
    private static int mPopupType = 0;
    private static int mPopupShown = 0;
    /**
     * AF_STATE_DEFAULT is declared further down, but it is a compile-time constant, so this
     * initializer reads 1, not 0. The value is overwritten with 1 or 0 each time the app-launched
     * branch reaches a screen-on launch.
     */
    private static int mFrontCameraAFState = ServiceConnection.AF_STATE_DEFAULT;
    /*
    AF State is kept as an int number instead of a boolean.
    AF_NOT_SUPPORTED = 0
    AF_SUPPORTED = 1
    * */
    public static final int AF_STATE_DEFAULT = 1; //"AF Supported" by default

    /**
     * Evaluated once, when the class is initialized. At API level 30 or higher it reads the
     * foldable-type flag; below that it reads the display-switch flag. getApiVersion is a static
     * method, so calling it from this initializer is valid.
     */
    public static final boolean FRAMEWORK_SUPPORT_WM_CONTROLS_DISPLAY_SWITCH =
            getApiVersion() >= 30 ? SemFloatingFeature.getInstance().getBoolean(
            "SEC_FLOATING_FEATURE_FRAMEWORK_SUPPORT_FOLDABLE_TYPE_FOLD") :
            SemFloatingFeature.getInstance().getBoolean(
                    "SEC_FLOATING_FEATURE_FRAMEWORK_SUPPORT_WM_CONTROLS_DISPLAY_SWITCH");
    public static final boolean FRAMEWORK_SUPPORT_HALF_FOLDED_MODE = SemFloatingFeature
            .getInstance().getBoolean(
                    "SEC_FLOATING_FEATURE_FRAMEWORK_SUPPORT_HALF_FOLDED_MODE");
    /**
     * Gate checked first by checkPhoneState. When false, every camera-start and WFD-on request is
     * answered with NOT_SUPPORT_CONTROLLER and goes no further.
     */
    private static final boolean CAMERA_SUPPORT_WATCH_CONTROL = SemFloatingFeature
            .getInstance()
            .getBoolean("SEC_FLOATING_FEATURE_CAMERA_SUPPORT_CONTROLLING_WATCH");



    /**
     * Created in the constructor and bound to the constructing thread's Looper. It is used only to
     * post a log entry when the connection is lost.
     */
    public Handler handler =null;
    public String deviceName = null;
    /**
     * mavenVersion is what sendProviderVersionToCamera sends to the camera as provider-version;
     * subProviderVersion only appears in that method's log line.
     */
    public String mavenVersion = "1.0.16";
    public String subProviderVersion = "14";
    /**
     * Set by NOTIFY_CAMERA_CONTROLLER_APP_LAUNCHED and NOTIFY_MAC_ADDRESS (from the raw value) and
     * by REQ_CAMERA_APP_START (from nested JSON). isMirroredWithOtherDevice receives it so it can
     * tell this peer from another sink.
     */
    public String macAddressOfPeer=null;
    /**
     * Set only by REQ_CAMERA_APP_START and kept until the next one. If that message's nested JSON
     * has MAC but lacks closeReopenPopup, getString succeeds and getInt throws, so the peer
     * address updates while this keeps its previous value.
     */
    public int mCloseReopenPopup = 0;

    /**
     * These handles stay null until initialization and setAidlCallbackList succeed. saFileTransfer
     * is non-null only when initialization has completed, so paths that check it can rely on
     * providerServiceImpl.
     */
    public SAFileTransfer saFileTransfer = null;
    public ProviderServiceImpl providerServiceImpl = null;
    public WifiDisplayCtrl wifiDisplayCtrl = null;
    public AidlCallbackList aidlCallbackList = null;
    /**
     * Static, written only by apiVersion(). sCameraVersion is compared against 3 in
     * launchCameraWithScreenLockCheck, and while it is still 0 that comparison takes the launch
     * path.
     */
    public static int sApiVersion = 0;
    public static int sCameraVersion = 0;


    /**
     * The class name becomes the SASocket tag. Field initializers, including mInnerHandle, run
     * after super() and before handler is assigned. Both no-argument Handler constructors bind to
     * this thread's Looper and throw if the thread has none.
     */
    public ServiceConnection() {
        super(ServiceConnection.class.getName());
        Debug.logd(new Exception(), "");
        handler = new Handler();
    }

    /* initialization() function stores handles of ProviderService and WifiDisplayCtrl. */
    public void initialization(ProviderServiceImpl providerServiceImpl, WifiDisplayCtrl wifiDisplayCtrl) {
        // Either null argument aborts before any field is written. In that case saFileTransfer and
        // mContext also stay null, and later calls that depend on them fail or return early.
        if (providerServiceImpl == null) {
            Debug.loge(new Exception(), "Handle of ProviderService is not existed. " +
                    "So, It is failed to handle service connection.");
            return;
        }
        if (wifiDisplayCtrl == null) {
            Debug.loge(new Exception(), "Handle of wifiDisplayCtrl is not existed. " +
                    "So, It will be failed to set wifidisplay on.");
            return;
        }
        this.providerServiceImpl = providerServiceImpl;
        this.wifiDisplayCtrl = wifiDisplayCtrl;
        // saFileTransfer can use saFileTransferEventListener here because field initializers have
        // already run by the time any method is called.
        saFileTransfer = new SAFileTransfer(this.providerServiceImpl, saFileTransferEventListener);
        // mContext is later used by checkPhoneState, wakeUpFromAOD, the widget-launch branch and
        // createThumbnailFile.
        mContext = providerServiceImpl.getContextfromProvider();
    }

    public void setAidlCallbackList(AidlCallbackList aidlCallbackList) {
        // A null argument leaves any previously stored list in place rather than clearing it.
        if (aidlCallbackList == null) {
            Debug.loge(new Exception(), "aidlCallbackListHandler is null. " +
                    "So, It will be failed to use aidl callback function list.");
            return;
        }
        Debug.logd(new Exception(), "");
        this.aidlCallbackList = aidlCallbackList;
    }

    public void setRemoteDeviceName(String deviceName) {
        Debug.logd(new Exception(), "deviceName : " + deviceName);
        this.deviceName = deviceName;
    }

    /**
     * Returns null until one of the three inbound messages that carry a peer address has been
     * received.
     */
    public String getGearMacAddress() {
        Debug.logd(new Exception(), "macAddressOfPeer : " + macAddressOfPeer);
        return macAddressOfPeer;
    }

    /*==========================================================================================*
     *===================================== CALLBACKS ==========================================*
     *==========================================================================================*/
    @Override
    protected void onServiceConnectionLost(int errorCode) {
        // Teardown order: cancel pending file transfers, drop the Wi-Fi display, tell the camera
        // side with code 10000 (the code REQ_CAMERA_TERMINATE also forwards), then dismiss the
        // presentation, notify the service and stop it. Each step is skipped when its handle is
        // null.
        Debug.logd(new Exception(), "");

        cancelAllOfSendingFiles();

        if(wifiDisplayCtrl == null) {
            Debug.loge(new Exception(), "wifiDisplayCtrl is null.");
        } else {
            // Disconnect comes before the feature is switched off, the same order
            // REQ_WFD_DISCONNECT uses.
            wifiDisplayCtrl.disconnectWifiDisplay();
            wifiDisplayCtrl.wifiDisplayFeatureOff();
        }

        if (aidlCallbackList != null) {
            Debug.logd(new Exception(), "to close camera");
            aidlCallbackList.sendMessageToCamera(10000);
        }

        if (providerServiceImpl != null) {
            Debug.logd(new Exception(), "providerServiceImpl is NOT NULL.");
            providerServiceImpl.dismissPresention();
            providerServiceImpl.serviceConnectionLost();
            // Stopping the service is the last step, after the presentation and the service have
            // been told about the loss.
            providerServiceImpl.stopServiceBySelf();
        }

        // The posted Runnable runs later on handler's thread and only logs; nothing in the
        // teardown waits for it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Debug.logd(new Exception(), "Service connection is lost.");
            }
        });
    }

    @Override
    public void onError(int channelId, String errorString, int error) {
        // channelId and the numeric error are not acted on; only errorString is logged.
        Debug.logd(new Exception(), errorString);
    }

    @Override
    public void onReceive(int channelId, byte[] data) {
        // Pipeline: bytes become a String, then a JSONObject, then msgId and value, then dispatch.
        // Example: {"msgId":"set-zoom-level","value":"2.5"} reaches
        // parseReceivedMessageFromConsumer("set-zoom-level","2.5") and is forwarded as code 10013
        // with zoom-level 2.5.
        Debug.logd(new Exception(), "");

        if (data == null || data.length<= 0) {
            Debug.loge(new Exception(), "Received data is null or empty.");
            return;
        }
        String recvMsg = new String(data);
        Debug.logd(new Exception(), "@@@ Channel Id: ["+ channelId + "], @@@ Received data: [" + recvMsg +"]");

        JSONObject jsonObject = null;
        try {
            // Malformed text leaves jsonObject null, and the message is dropped after logging.
            jsonObject = new JSONObject(recvMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonObject == null) {
            Debug.loge(new Exception(), "jsonObject is null");
            return;
        }

        String messageID = null;
        try {
            // A missing or non-string-convertible msgId makes getString throw. messageID then
            // stays null and the check below drops the message.
            messageID = jsonObject.getString(JSON_KEY_MSG_ID);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // optString returns an empty string when value is absent and stringifies non-string
        // values. A nested object therefore arrives as its JSON text, which is why several
        // branches parse value again with new JSONObject.
        String value = jsonObject.optString(JSON_KEY_VALUE);

        if (messageID == null || messageID.length() <= 0) {
            Debug.loge(new Exception(), "Received command is null or empty.");
            return;
        }

        parseReceivedMessageFromConsumer(messageID, value);
    }

    /**
     * Requires initialization. The presentation is shown with argument 1 before screen sharing is
     * paused.
     */
    public void pauseWFD() {
        Debug.logd(new Exception(), "");
        providerServiceImpl.showPresention(1);
        wifiDisplayCtrl.setSreenSharingStatusPause();
    }

    public void resumeWFD() {
        Debug.logd(new Exception(), "");
        // Sharing resumes first, and the presentation is shown with argument 2 only if the Wi-Fi
        // display is still connected at that point.
        wifiDisplayCtrl.setSreenSharingStatusResume();
        if(wifiDisplayCtrl.isConnected()) {
            providerServiceImpl.showPresention(2);
        }
    }

    public void parseReceivedMessageFromConsumer(String messageID, String value) {
        // The first if-chain handles ids that do not need the camera link and returns early for
        // each except NOTIFY_POPUP_SHOWN. Here the value is the peer address itself, not a JSON
        // object as in REQ_CAMERA_APP_START.
        if (messageID.equals(NOTIFY_CAMERA_CONTROLLER_APP_LAUNCHED)) {
            Debug.logw(new Exception(), "NOTIFY_CAMERA_CONTROLLER_APP_LAUNCHED");
            WifiDisplayCtrl.setProviderServiceImpl();
            if(value == null) {
                Debug.logw(new Exception(), "NOTIFY_CAMERA_CONTROLLER_APP_LAUNCHED - "+
                "Received data is null or empty. It means that there is no mac address.");
            } else {
                Debug.logw(new Exception(), "Gear mac address : " + value);
                // Fold state is checked before checkPhoneState, and the peer address is stored
                // before it, because checkPhoneState passes macAddressOfPeer to the mirroring
                // check.
                providerServiceImpl.checkFoldstate();
                macAddressOfPeer = value;
                // checkPhoneState has already sent the consumer its refusal reason, so nothing
                // more is sent here.
                if(!checkPhoneState()) {
                    return;
                } else if (!providerServiceImpl.isScreenOn()) {
                    Debug.loge(new Exception(), "Screen is not ON when REQ_CAMERA_APP_START, wake up screen");
                    providerServiceImpl.setNeedLaunchCamera(true);
                    providerServiceImpl.wakeUpFromAOD(mContext);
                } else {
                    // This is the only place the front-camera AF state is captured.
                    // sendAFStateToConsumer reports it later.
                    mFrontCameraAFState = providerServiceImpl.isFrontCameraSupportAF() ? 1 : 0;
                    // Decision: if the camera is foreground and not bound, check the popup state;
                    // if foreground and already bound, ask for current states with 10005, the
                    // REQ_CURRENT_STATES code; if not foreground, launch.
                    if (providerServiceImpl.isCameraForegroundApp()) {
                        if (!ProviderServiceImpl.isCamereBinded) {
                            Debug.logw(new Exception(), "normal camera is launched");
                            Debug.logw(new Exception(), "mPopupType : " + mPopupType
                                    + "mPopupShown : " + mPopupShown);
                            // Example: after NOTIFY_POPUP_SHOWN with popupType 1 and popupShown 0,
                            // this sends CAMERA_IS_OPENED and skips the launch. With popupShown 1
                            // or popupType 2, launchCameraWithScreenLockCheck runs instead.
                            if ((mPopupType == 1) && (mPopupShown == 0)) {
                                Debug.logw(new Exception(), "app is launched for the first time , show reopen popup.");
                                sendMessageToConsumer(CAMERA_IS_OPENED, null);
                            } else {
                                launchCameraWithScreenLockCheck();
                            }
                        } else {
                            Debug.logw(new Exception(), "simple camera is already launched");
                            if (aidlCallbackList != null) {
                                aidlCallbackList.sendMessageToCamera(10005);
                            }
                        }
                    } else {
                        launchCameraWithScreenLockCheck();
                    }
                }
                }
            return;
        } else if (messageID.equals(REQ_CAMERA_APP_START)) {
            // The value here is nested JSON such as {"MAC":…,"closeReopenPopup":1}, which feeds
            // launchCameraWithScreenLockCheck.
            Debug.logw(new Exception(), "REQ_CAMERA_APP_START");

            if (value == null) {
                Debug.logw(new Exception(), "REQ_CAMERA_APP_START - Received data is null or empty. It means that there is no mac address.");
            } else {
                JSONObject macobj = null;
                try {
                    // On a parse failure the fields keep their earlier values and the request
                    // still proceeds.
                    macobj = new JSONObject(value);
                    macAddressOfPeer = macobj.getString(JSON_KEY_MAC);
                    mCloseReopenPopup = macobj.getInt(JSON_KEY_CLOSE_REOPEN_STATUS);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Unlike the app-launched branch, this path does no foreground, binding or popup
            // checks and does not refresh the AF state.
            providerServiceImpl.checkFoldstate();
            if(!checkPhoneState()) {
                return;
            } else if (!providerServiceImpl.isScreenOn()) {
                Debug.loge(new Exception(), "Screen is not ON when REQ_CAMERA_APP_START, wake up screen");
                providerServiceImpl.setNeedLaunchCamera(true);
                providerServiceImpl.wakeUpFromAOD(mContext);
            } else {
                launchCameraWithScreenLockCheck();
            }
            return;
        } else if (messageID.equals(REQ_WFD_ON)) {
            Debug.logw(new Exception(), "REQ_WFD_ON");
            WifiDisplayCtrl.setProviderServiceImpl();
            if(!checkPhoneState()) {
                return;
            }
            Debug.logw(new Exception(), "Enable phone WFD and SCM");
            // The feature is enabled before searching. Stopping any running search first makes
            // startSearch begin a fresh scan, and the presentation is dismissed afterwards.
            wifiDisplayCtrl.wifiDisplayFeatureOn();
            wifiDisplayCtrl.stopSearchWifiDisplayDevice();
            wifiDisplayCtrl.startSearchWifiDisplayDevice();
            providerServiceImpl.dismissPresention();
            return;
        } else if (messageID.equals(REQ_WFD_DISCONNECT)) {
            Debug.logw(new Exception(), "REQ_WFD_DISCONNECT");
            // If the phone is mirrored to a sink other than this peer, the disconnect is ignored
            // so that session is left running.
            if(wifiDisplayCtrl.isMirroredWithOtherDevice(macAddressOfPeer)){
                Debug.logd(new Exception(), "mirroring with other device, don't disconnet wfd.");
                return;
            }
            wifiDisplayCtrl.disconnectWifiDisplay();
            wifiDisplayCtrl.wifiDisplayFeatureOff();
            providerServiceImpl.dismissPresention();
            if (aidlCallbackList != null) {
                // After the display is torn down, the camera side gets 10000, the same code
                // REQ_CAMERA_TERMINATE sends.
                aidlCallbackList.sendMessageToCamera(10000);
            }
            return;
        } else if (messageID.equals(NOTIFY_POPUP_SHOWN)) {
            Debug.logw(new Exception(), "NOTIFY_POPUP_SHOWN");

            // The value must be a JSON object. A field that is missing or not an int stays 0 and
            // is still accepted.
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (jsonObject == null) {
                Debug.loge(new Exception(), "jsonObject is null");
                return;
            }

            int popupType = 0;
            try {
                popupType = jsonObject.getInt(JSON_VALUE_KEY_POPUP_TYPE);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            int popupShown = 0;
            try {
                popupShown = jsonObject.getInt(JSON_VALUE_KEY_POPUP_SHOWN);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Example: {"popupType":1,"popupShown":0} stores 1 and 0. If either number is
            // negative, neither field changes.
            if (popupType < 0 || popupShown < 0 ) {
                Debug.loge(new Exception(), "popupType and popupShown value is wrong!!");
                return;
            }
            Debug.logw(new Exception(), "popupType : " + popupType
                    + "popupShown : " + popupShown);
            mPopupType = popupType;
            mPopupShown = popupShown;
        } else if(messageID.equals(NOTIFY_CAMERA_CONTROLLER_WIDGET_LAUNCHED)) {
            Debug.logw(new Exception(), "NOTIFY_CAMERA_CONTROLLER_WIDGET_LAUNCHED");
            // Starts a fixed explicit activity component with the MAIN action through mContext, so
            // initialization must have completed.
            Intent launch = new Intent();
            launch.setComponent(new ComponentName("com.samsung.cameracontroltestactivity","com.samsung.cameracontroltestactivity.MainActivity"));
            launch.setAction("android.intent.action.MAIN");
            mContext.startActivity(launch);
            return;
        } else if(messageID.equals(NOTIFY_MAC_ADDRESS)) {
            Debug.logd(new Exception(), "NOTIFY_MAC_ADDRESS");
            // The raw value is taken as the peer address without any JSON parsing.
            if(value == null) {
                Debug.logw(new Exception(), "NOTIFY_MAC_ADDRESS - Received data is null or empty. It means that there is no mac address.");
            } else {
                macAddressOfPeer = value;
            }
            return;
        }

        // Everything below forwards to the camera side, so these ids are dropped with a log while
        // no callback list has been set.
        if (aidlCallbackList == null) {
            Debug.loge(new Exception(), "aidlCallbackList is not existed. So, It will be failed to send messages to camera application.");
            return;
        }

        // Each id below maps to one numeric code. Only the flash, timer, zoom, touch-focus and
        // angle requests carry a Bundle.
        if (messageID.equals(REQ_CAMERA_TERMINATE)) {
            Debug.logw(new Exception(), "REQ_CAMERA_TERMINATE");
            aidlCallbackList.sendMessageToCamera(10000);
        } else if (messageID.equals(REQ_TAKE_PICTURE)) {
            Debug.logw(new Exception(), "REQ_TAKE_PICTURE");
            aidlCallbackList.sendMessageToCamera(10001);
        } else if (messageID.equals(REQ_START_RECORD)) {
            Debug.logw(new Exception(), "REQ_START_RECORD");
            aidlCallbackList.sendMessageToCamera(10002);
        } else if (messageID.equals(REQ_PAUSE_RECORD)) {
            Debug.logw(new Exception(), "REQ_PAUSE_RECORD");
            aidlCallbackList.sendMessageToCamera(10003);
        }  else if (messageID.equals(REQ_RESUME_RECORD)) {
            Debug.logw(new Exception(), "REQ_RESUME_RECORD");
            aidlCallbackList.sendMessageToCamera(10023);
        } else if (messageID.equals(REQ_STOP_RECORD)) {
            Debug.logw(new Exception(), "REQ_STOP_RECORD");
            aidlCallbackList.sendMessageToCamera(10004);
        } else if (messageID.equals(REQ_CURRENT_STATES)) {
            Debug.logw(new Exception(), "REQ_CURRENT_STATES");
            aidlCallbackList.sendMessageToCamera(10005);
        } else if (messageID.equals(REQ_SWITCH_TO_PHOTO)) {
            Debug.logw(new Exception(), "REQ_SWITCH_TO_PHOTO");
            aidlCallbackList.sendMessageToCamera(10024);
        } else if (messageID.equals(SET_LENS_STATE)) {
            Debug.logw(new Exception(), "SET_LENS_STATE");
            aidlCallbackList.sendMessageToCamera(10011);
        } else if (messageID.equals(SET_FLASH_STATE)) {
            Debug.logw(new Exception(), "SET_FLASH_STATE");
            // The flash-state text is passed through unparsed; the camera side interprets it.
            Bundle data = new Bundle();
            data.putString("flash-state", value);
            aidlCallbackList.sendMessageToCamera(10012, data);
        } else if (messageID.equals(SET_TIMER_STATE)) {
            Debug.logw(new Exception(), "SET_TIMER_STATE");

            Bundle data = new Bundle();
            // The timer-state text is forwarded as-is, the same way as flash-state.
            data.putString("timer-state", value);
            aidlCallbackList.sendMessageToCamera(10021, data);
        } else if (messageID.equals(REQ_CANCEL_TIMER)) {
            Debug.logw(new Exception(), "REQ_CANCEL_TIMER");
            aidlCallbackList.sendMessageToCamera(10025);
        } else if (messageID.equals(REQ_START_BURST_MODE)) {
            Debug.logw(new Exception(), "REQ_START_BURST_MODE");
            aidlCallbackList.sendMessageToCamera(10029);
        } else if (messageID.equals(REQ_STOP_BURST_MODE)) {
            Debug.logw(new Exception(), "REQ_STOP_BURST_MODE");
            aidlCallbackList.sendMessageToCamera(10030);
        } else if (messageID.equals(SET_ZOOM_LEVEL)) {
            Debug.logw(new Exception(), "SET_ZOOM_LEVEL");
            // Example: "2.5" is sent as 2.5. An empty string or "abc" throws
            // NumberFormatException, and the request is dropped without reaching the camera.
            double zoomLevel;
            try {
                zoomLevel = Double.parseDouble(value);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                Debug.loge(new Exception(), "zoom level value is wrong!!");
                return;
            }
            Bundle data = new Bundle();
            data.putDouble("zoom-level", zoomLevel);
            aidlCallbackList.sendMessageToCamera(10013, data);
        } else if (messageID.equals(SET_TOUCH_FOCUS)) {
            Debug.logw(new Exception(), "SET_TOUCH_FOCUS");
            Debug.loge(new Exception(), "value : " + value);
            // Example: {"touchX":0.4,"touchY":0.7} is forwarded as touch-x and touch-y. A missing
            // coordinate stays 0.0 and is rejected below, because zero and negatives both fail the
            // check.
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (jsonObject == null) {
                Debug.loge(new Exception(), "jsonObject is null");
                return;
            }

            double xcoordi = 0.;
            try {
                xcoordi = jsonObject.getDouble(JSON_KEY_TOUCH_FOCUS_X);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            double ycoordi = 0.;
            try {
                ycoordi = jsonObject.getDouble(JSON_KEY_TOUCH_FOCUS_Y);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (xcoordi <= 0. || ycoordi <= 0.) {
                Debug.loge(new Exception(), "Touch focus cooridate is wrong!!");
                return;
            }
            Bundle data = new Bundle();
            data.putDouble("touch-x", xcoordi);
            data.putDouble("touch-y", ycoordi);
            aidlCallbackList.sendMessageToCamera(10022, data);
        } else if (messageID.equals(NOTIFY_SUCCESS_MIRRORING)) {
            Debug.logw(new Exception(), "NOTIFY_SUCCESS_MIRRORING");
        } else if (messageID.equals(NOTIFY_PROVIDER_LAUNCHED)) {
            Debug.logw(new Exception(), "NOTIFY_PROVIDER_LAUNCHED");
            aidlCallbackList.sendMessageToCamera(10014);
        } else if (messageID.equals(NOTIFY_PROVIDER_TERMINATED)) {
            Debug.logw(new Exception(), "NOTIFY_PROVIDER_TERMINATED");
            aidlCallbackList.sendMessageToCamera(10015);
        } else if (messageID.equals(NOTIFY_CAMERA_CONTROLLER_APP_TERMINATED)) {
            Debug.logw(new Exception(), "NOTIFY_CAMERA_CONTROLLER_APP_TERMINATED");
            aidlCallbackList.sendMessageToCamera(10017);
        } else if (messageID.equals(NOTIFY_CAMERA_CONTROLLER_WIDGET_TERMINATED)) {
            Debug.logw(new Exception(), "NOTIFY_CAMERA_CONTROLLER_APP_TERMINATED");
            aidlCallbackList.sendMessageToCamera(10020);
        } else if (messageID.equals(REQ_ANGLE_CHANGE_EVENT)) {
            Debug.logw(new Exception(), "REQ_ANGLE_CHANGE_EVENT");
            // Example: "90" is forwarded as 90. "90.0" or an empty string fails Integer.parseInt,
            // and nothing is sent.
            int angle;
            try {
                angle = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                Debug.loge(new Exception(), "angle value is wrong!!");
                return;
            }
            Bundle data = new Bundle();
            data.putInt("request-angle-change-event", angle);
            aidlCallbackList.sendMessageToCamera(10032, data);
        } else if (messageID.equals(REQ_STOP_SINGLE_TAKE_CAPTURE)) {
            Debug.logw(new Exception(), "REQ_STOP_SINGLE_TAKE_CAPTURE");
            aidlCallbackList.sendMessageToCamera(10035);
        } else if (messageID.equals(NOTIFY_INCREASE_ZOOM_VALUE)) {
            Debug.logw(new Exception(), "NOTIFY_INCREASE_ZOOM_VALUE");
            aidlCallbackList.sendMessageToCamera(10033);
        } else if (messageID.equals(NOTIFY_DECREASE_ZOOM_VALUE)) {
            Debug.logw(new Exception(), "NOTIFY_DECREASE_ZOOM_VALUE");
            aidlCallbackList.sendMessageToCamera(10034);
        } else if (messageID.equals(IS_PHONE_STORAGE_AVAILABLE)) {
            Debug.logw(new Exception(), "IS_PHONE_STORAGE_AVAILABLE");
            aidlCallbackList.sendMessageToCamera(10037);
        }
    }

    /**
     * Only stores the versions in the static fields; sCameraVersion later chooses the launch path.
     */
    public void apiVersion(int cameraAPIVersion, int apiVersion) {
        Debug.logd(new Exception(), "cameraVersion ==" + cameraAPIVersion);
        Debug.logd(new Exception(), "apiVersion ==" + apiVersion);
        sApiVersion = apiVersion;
        sCameraVersion = cameraAPIVersion;
    }
    /**
     * Order: send the Wi-Fi Direct frequency, pass the popup status to wifiDisplayCtrl, launch or
     * send 10036, then report the lock state. Example: with mCloseReopenPopup 1 and sCameraVersion
     * 4, the camera side receives 10036 and nothing is launched here. With version 3, or a popup
     * status of 0, wifiDisplayLaunchCamera runs.
     */
    public void launchCameraWithScreenLockCheck() {
        Debug.logd(new Exception(), "launchCameraWithScreenLockCheck");
        sendFrequencyToConsumer();
        wifiDisplayCtrl.closeReopenPopupStatus(mCloseReopenPopup);
        if ((mCloseReopenPopup == 1) && (sCameraVersion <= 3)) {
            wifiDisplayCtrl.wifiDisplayLaunchCamera();
        } else if ((mCloseReopenPopup == 1) && (sCameraVersion > 3)) {
            Debug.logd(new Exception(), "REQ_STOP_AND_SWITCH_TO_PHOTO");
            if (aidlCallbackList != null) {
                aidlCallbackList.sendMessageToCamera(10036);
            } else {
                Debug.logd(new Exception(), "Binding has not done with phone camera");
            }
        } else {
            wifiDisplayCtrl.wifiDisplayLaunchCamera();
        }
        // SCREEN_LOCKED is sent only when the screen is locked and the keyguard is secure; any
        // other combination sends SCREEN_UNLOCKED.
        if(wifiDisplayCtrl.isScreenLocked() && wifiDisplayCtrl.isSecureKeyguardLocked()) {
            Debug.logw(new Exception(), "camera control app should be set secure.");
            sendMessageToConsumer(SCREEN_LOCKED, null);
        } else {
            Debug.logw(new Exception(), "camera control app should be set normal.");
            sendMessageToConsumer(SCREEN_UNLOCKED, null);
        }
    }

    /**
     * Checks run in order: feature flag, video call, mirroring to another sink, Wi-Fi Direct
     * connection. The first failure sends one refusal message and returns false. Mirroring and an
     * existing Wi-Fi Direct connection both report PHONE_IS_MIRRORED.
     */
    private boolean checkPhoneState() {
        Debug.logd(new Exception(), "checkPhoneState");
        //Support, Not Support remote controller.
        Debug.logd(new Exception(), "CAMERA_SUPPORT_WATCH_CONTROL: " + CAMERA_SUPPORT_WATCH_CONTROL);
        if(!CAMERA_SUPPORT_WATCH_CONTROL) {
            Debug.loge(new Exception(), "Current Phone Camera NOT support camera-controller.");
            sendMessageToConsumer(NOT_SUPPORT_CONTROLLER, null);
            return false;
        }

        //check call state
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S) {
            // The SDK split changes only what is logged; the decision below rests on isVideoCall
            // alone.
            Debug.logi(new Exception(), "isOtherVTCallOngoing : " + CallState.isOtherVTCallOngoing(mContext) +
                    " isVTCallOngoing: " + CallState.isVTCallOngoing(mContext));
        } else {
            Debug.logi(new Exception(), "isOtherVTCallOngoing : " + CallState.isOtherVTCallOngoing(mContext) +
                    " isVTCallOngoing: " + CallState.isVTCallOngoing(mContext) +
                    " isVoIPCallOngoing : " + CallState.isVoIPCallOngoing());
        }
        if(CallState.isVideoCall(mContext)) {
            Debug.logd(new Exception(), "video call");
            sendMessageToConsumer(PHONE_IS_VIDEO_CALL, null);
            return false;
        }

        //check mirroring state
        if (wifiDisplayCtrl.isMirroredWithOtherDevice(macAddressOfPeer)) {
            Debug.logd(new Exception(), "already mirroring with other device");
            sendMessageToConsumer(PHONE_IS_MIRRORED, null);
            return false;
        }

        if(wifiDisplayCtrl.wifiDirectConnectionStatus()) {
            sendMessageToConsumer(PHONE_IS_MIRRORED, null);
            return false;
        }
        return true;
    }

    public void sendProviderVersionToCamera() {
        Debug.logd(new Exception(), "sendProviderVersionToCamera");
        // Without a callback list, the version is not sent.
        if (aidlCallbackList == null) {
            Debug.loge(new Exception(), "aidlCallbackList is not existed.");
            return;
        } else {
            Debug.logd(new Exception(), "mavenVersion :" + mavenVersion + " subProviderVersion: " + subProviderVersion);
            Bundle data = new Bundle();
            data.putString("provider-version", mavenVersion);
            aidlCallbackList.sendMessageToCamera(10031, data);
        }
    }

    /* This sendFrequencyToConsumer() function sends frequency.*/
    public void sendFrequencyToConsumer() {
        Debug.logd(new Exception(), "sendFrequencyToConsumer");
        // The return value of this call is discarded. The message carries the static
        // WifiDisplayCtrl.wifiDirectFrequency read after the call.
        wifiDisplayCtrl.getWifiDrectFrequency();
        sendMessageToConsumer(ON_SET_WFD_FREQUENCY, WifiDisplayCtrl.wifiDirectFrequency);
    }

    public void sendSCMSuccessToCamera() {
        //it will be sent when SCM success.
        Debug.logtemp(new Exception(), "sendSCMSuccessToCamera");
        // device-name is whatever setRemoteDeviceName last stored, and it is null if that was
        // never called.
        if (aidlCallbackList == null) {
            Debug.loge(new Exception(), "aidlCallbackList is not existed.");
            return;
        } else {
            Bundle data = new Bundle();
            data.putString("device-name", deviceName);
            aidlCallbackList.sendMessageToCamera(10018, data);
        }
    }

    public void sendAFStateToConsumer(boolean isFrontCamera) {
        Debug.logd(new Exception(), "sendAFStateToConsumer, " +
                "isFrontCamera: " + isFrontCamera + " mFrontCameraAFState: " + ServiceConnection.mFrontCameraAFState);
        // Example: with the front camera and a captured state of 0, 0 is sent. A rear camera
        // always reports AF_STATE_DEFAULT, which is 1.
        int afState = isFrontCamera ? ServiceConnection.mFrontCameraAFState : ServiceConnection.AF_STATE_DEFAULT;
        Debug.logd(new Exception(), "isAFSupported: " + afState);
        sendMessageToConsumer(CAMERA_AF_SUPPORTED, afState);
    }

    /*==========================================================================================*
     *============================== Consumer Messaging Functions ==============================*
     *==========================================================================================*/
    /* This sendMessageToConsumer() function sends text message[key:integer type value] to GEAR. */
    public void sendMessageToConsumer(final String messageID, final int value) {
        // Each overload only validates, packs a Bundle and enqueues it. The JSON is built and sent
        // on mInnerHandle's thread, so callers on any thread do not block on the socket, and
        // messages from one thread go out in call order.
        Debug.logd(new Exception(), "messageID : " + messageID);
        if (messageID == null) {
            Debug.logd(new Exception(), "message is not existed.");
            return;
        } else if (messageID.length() < 1) {
            Debug.logd(new Exception(), "length of message is 0.");
            return;
        }

        Bundle data = new Bundle();
        data.putString(JSON_KEY_MSG_ID, messageID);
        data.putInt(JSON_KEY_VALUE, value);
        // obtainMessage takes a Message from the platform pool and sets this handler as its
        // target.
        Message message = mInnerHandle.obtainMessage();
        message.what = SC_SEND_TO_CONSUMER_INT;
        message.setData(data);
        mInnerHandle.sendMessage(message);
    }

    /* This sendMessageToConsumer() function sends text message[key:double type value] to GEAR. */
    public void sendMessageToConsumer(final String messageID, final double value) {
        Debug.logd(new Exception(), "messageID : " + messageID);
        if (messageID == null) {
            Debug.logd(new Exception(), "message is not existed.");
            return;
        } else if (messageID.length() < 1) {
            Debug.logd(new Exception(), "length of message is 0.");
            return;
        }

        Bundle data = new Bundle();
        data.putString(JSON_KEY_MSG_ID, messageID);
        data.putDouble(JSON_KEY_VALUE, value);
        Message message = mInnerHandle.obtainMessage();
        message.what = SC_SEND_TO_CONSUMER_DOUBLE;
        message.setData(data);
        mInnerHandle.sendMessage(message);
    }

    /* This sendMessageToConsumer() function sends text message[key:String type value] to GEAR. */
    public void sendMessageToConsumer(final String messageID, final String value) {
        Debug.logd(new Exception(), "messageID : " + messageID);
        if (messageID == null) {
            Debug.logd(new Exception(), "message is not existed.");
            return;
        } else if (messageID.length() < 1) {
            Debug.logd(new Exception(), "length of message is 0.");
            return;
        }

        Bundle data = new Bundle();
        data.putString(JSON_KEY_MSG_ID, messageID);
        data.putString(JSON_KEY_VALUE, value);
        Message message = mInnerHandle.obtainMessage();
        message.what = SC_SEND_TO_CONSUMER_STRING;
        message.setData(data);
        mInnerHandle.sendMessage(message);
    }

    /* This sendMessageToConsumer() function sends text message[key:boolean type value] to GEAR. */
    public void sendMessageToConsumer(final String messageID, final boolean value) {
        Debug.logd(new Exception(), "messageID : " + messageID);
        if (messageID == null) {
            Debug.logd(new Exception(), "message is not existed.");
            return;
        } else if (messageID.length() < 1) {
            Debug.logd(new Exception(), "length of message is 0.");
            return;
        }

        Bundle data = new Bundle();
        data.putString(JSON_KEY_MSG_ID, messageID);
        data.putBoolean(JSON_KEY_VALUE, value);
        Message message = mInnerHandle.obtainMessage();
        message.what = SC_SEND_TO_CONSUMER_BOOLEAN;
        message.setData(data);
        mInnerHandle.sendMessage(message);
    }

    /**
     * These are instance fields, but their constant initializers make them constant variables,
     * which is why they can be used as case labels in mInnerHandle's switch.
     */
    public final int SC_SEND_TO_CONSUMER_INT = 1;
    public final int SC_SEND_TO_CONSUMER_DOUBLE = 2;
    public final int SC_SEND_TO_CONSUMER_STRING = 3;
    public final int SC_SEND_TO_CONSUMER_BOOLEAN = 4;

    /**
     * Bound to the Looper of the thread that constructed this object. Each message becomes a JSON
     * object with msgId and a typed value, and it is written on the channel id providerServiceImpl
     * returns for index 0.
     */
    Handler mInnerHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Debug.logd(new Exception(), "handleMessage");

            int type_value = msg.what;
            Bundle data = msg.getData();
            if (data == null) {
                Debug.loge(new Exception(), "Bundle data is not existed.");
                return;
            }

            JSONObject obj = new JSONObject();
            String messageID = data.getString(JSON_KEY_MSG_ID);
            Debug.logd(new Exception(), "messageID: " + messageID);
            switch (type_value) {
                case SC_SEND_TO_CONSUMER_INT:
                    int value_int = data.getInt(JSON_KEY_VALUE);
                    try {
                        obj.put(JSON_KEY_MSG_ID, messageID);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        obj.put(JSON_KEY_VALUE, value_int);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case SC_SEND_TO_CONSUMER_DOUBLE:
                    double value_double = data.getDouble(JSON_KEY_VALUE);
                    try {
                        obj.put(JSON_KEY_MSG_ID, messageID);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        obj.put(JSON_KEY_VALUE, value_double);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case SC_SEND_TO_CONSUMER_STRING:
                    String value_string = data.getString(JSON_KEY_VALUE);
                    try {
                        obj.put(JSON_KEY_MSG_ID, messageID);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // String payloads that are null or empty are omitted. Example:
                    // sendMessageToConsumer(SCREEN_LOCKED, null) goes out as
                    // {"msgId":"screen-locked"}.
                    if(value_string != null && value_string.length() > 0) {
                        try {
                            obj.put(JSON_KEY_VALUE, value_string);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case SC_SEND_TO_CONSUMER_BOOLEAN:
                    boolean value_boolean = data.getBoolean(JSON_KEY_VALUE);
                    try {
                        obj.put(JSON_KEY_MSG_ID, messageID);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        obj.put(JSON_KEY_VALUE, value_boolean);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
            byte[] message = obj.toString().getBytes();
            if (message == null || message.length <= 0) {
                Debug.loge(new Exception(), "Data to send is null.");
                return;
            } else {
                try {
                    Debug.logd(new Exception(), "send message : " + messageID);
                    // An IOException from send is only logged; the message is not retried or
                    // queued again.
                    send(providerServiceImpl.getServiceChannelId(0), message);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Debug.logd(new Exception(), "send message : " + messageID + " finished");
            }
        }
    };

    /**
     * This Listener watches file being managed by SAFileTransfer.
     * SAFileTransfer provides with file progressing, end and error
     * message to EventListener
     */
    private SAFileTransfer.EventListener saFileTransferEventListener = new SAFileTransfer.EventListener() {
        // Transfer progress and requests are only logged.
        public void onProgressChanged(int id, int progress) {
            Debug.logd(new Exception(), "transId: " + id + ", progress: " + progress);
        }
        public void onTransferRequested(int id, String fileName) {
            Debug.logd(new Exception(), "transId: " + id + ", fileName: " + fileName);
        }
        // Error 0 means success and sends nothing. Any other value is forwarded unchanged as the
        // int payload of FILE_TRANSFER_FAILED.
        public void onTransferCompleted(int id, String fileName, int error) {
            Debug.logd(new Exception(), "transId: " + id + ", fileName: " + fileName + " errorCode: " + error);
            if (error != 0) {
                Debug.logw(new Exception(), "Indicates that transfer has been cancelled" + error);
                sendMessageToConsumer(FILE_TRANSFER_FAILED, error);
            }
        }
        // The outcome of cancelAll is only logged; nothing is sent to the consumer.
        public void onCancelAllCompleted(int error) {
            Debug.logd(new Exception(), "errorCode: " + error);
            if (error == 0) {
                Debug.logw(new Exception(), "Indicates that transfer has been cancelled.");
            }
        }
    };

    public void sendFileToConsumer(final String path) {
        Debug.logd(new Exception(), "");
        // Order of checks: path, then transfer handle, then peer agent. providerServiceImpl is
        // dereferenced only after saFileTransfer is known to be non-null, which guarantees
        // initialization completed.
        if(path == null) {
            Debug.loge(new Exception(), "fileUrl is not existed.");
            return;
        }
        if (saFileTransfer == null) {
            Debug.loge(new Exception(), "saFileTransfer handle is not existed.");
            return;
        }
        final SAPeerAgent peerAgent = providerServiceImpl.getPeerAgent();
        if (peerAgent == null) {
            Debug.loge(new Exception(), "Transferring file is failed because saPeerAgent handle is not existed.");
            return;
        }
        // Each call starts its own thread, so several sends can be in flight at once. Failures are
        // caught and logged there, and completion results arrive through
        // saFileTransferEventListener.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Debug.logd(new Exception(), "saFileTransfer.send(peerAgent, fileUrl)");
                try {
                    Debug.logd(new Exception(), "start send file)");
                    long start = System.currentTimeMillis();
                    saFileTransfer.send(peerAgent, path);
                    long finish = System.currentTimeMillis();
                    long timeElapsed = finish - start;
                    Debug.logd(new Exception(), "end send file)");
                    Debug.logd(new Exception(), "send file time is " + timeElapsed);
                } catch(IllegalArgumentException e) {
                    e.printStackTrace();
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /*==========================================================================================*
     *=============================== Transfer files managing functions ========================*
     *==========================================================================================*/
    /* This cancelAllOfSendingFiles() function cancels all of sending files. */
    public void cancelAllOfSendingFiles() {
        // Does nothing before initialization. onServiceConnectionLost calls it first during
        // teardown.
        Debug.logd(new Exception(), "");
        if (saFileTransfer == null) {
            Debug.loge(new Exception(), "saFileTransfer handle is not existed.");
            return;
        }
        saFileTransfer.cancelAll();
    }


    /**
     * Assigned in initialization. Until then, every method that reaches it fails with a
     * NullPointerException.
     */
    public Context mContext = null;
    /*==========================================================================================*
     *===================================== Thumbnail functions * ==============================*
     *==========================================================================================*/
    public String createThumbnailFile(Bitmap thumbnail) {
        // Scales the bitmap to half size, rotates it 90 degrees and writes it as a quality-100
        // JPEG named thumb_<millis>.jpg in the app's files directory. Example: 1080x1920 becomes
        // 540x960, which is stored as 960x540.
        Debug.logd(new Exception(), "");

        if (thumbnail == null) {
            Debug.loge(new Exception(), "Bitmap is null.");
            return null;
        }
        Debug.logd(new Exception(), "");

        // Two calls in the same millisecond produce the same name. createNewFile then returns
        // false, and FileOutputStream overwrites the earlier file.
        File createThumb = new File(mContext.getFilesDir().getAbsolutePath() + "/thumb_"
                + System.currentTimeMillis() + ".jpg");
        Debug.logd(new Exception(), createThumb.getAbsolutePath());
        try {
            Debug.logd(new Exception(), createThumb.getCanonicalPath());
        } catch (Exception e) {
            e.printStackTrace();
        }
        FileOutputStream out = null;
        try {
            Debug.logd(new Exception(), "");
            createThumb.createNewFile();
            out = new FileOutputStream(createThumb);
            Matrix mat = new Matrix();
            mat.postRotate(90);
            // Integer division truncates: a width of 1081 gives 540. A dimension of 1 becomes 0,
            // which makes createScaledBitmap throw; that exception is caught below.
            Bitmap decodedBitmap = Bitmap.createScaledBitmap(thumbnail, thumbnail.getWidth()/2, thumbnail.getHeight()/2, true);
            // The 90-degree matrix swaps width and height in the result.
            Bitmap decodedRotateBitmap = Bitmap.createBitmap(decodedBitmap, 0, 0, decodedBitmap.getWidth(), decodedBitmap.getHeight(), mat, false);
            decodedRotateBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in finally, so the file handle is released even when scaling or
            // compression throws.
            if (out != null) {
                try {
                    Debug.logd(new Exception(), "");
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        Debug.logd(new Exception(), "");
        // The canonical path is preferred, with the absolute path as fallback. A path is returned
        // even after a write error was logged above.
        try {
            return createThumb.getCanonicalPath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return createThumb.getAbsolutePath();
    }

    /**
     * Returns Build.VERSION.SDK_INT. The static feature-flag initializer calls it, and its result
     * selects which feature key is read.
     */
    public static int getApiVersion() {
        return Build.VERSION.SDK_INT;
    }
}
