/*
 * Relays camera-control commands to every client callback held in an Android RemoteCallbackList,
 * by way of a Handler queue. A caller passes a message code, and optionally a Bundle, to
 * sendMessageToCamera. Later, on the thread that built this object, the handler opens a broadcast
 * and calls the one callback method that matches the code on each registered callback. Any
 * argument is taken from the Bundle under the key constants, and then the broadcast is closed. The
 * list is supplied once to the constructor and shared by both send methods and the handler; if it
 * was null, every send is logged and dropped.
 */
package com.samsung.accessory.saproviders.sacameracontrolprovider;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteCallbackList;

import com.samsung.accessory.saproviders.sacameracontrolprovider.aidl.ICameraControlAidlCallback;

public class AidlCallbackList {
    /**
     * Codes placed in Message.what; each selects exactly one case in the handler's switch and
     * therefore one callback method. They run from 10000 to 10037 with no constants for
     * 10006–10010 or 10026–10028, and any code that matches no case still opens and closes a
     * broadcast but calls nothing.
     */
    static final int MESSAGE_TYPE_REQUEST_TERMINATE_CAMERA =                 10000;
    static final int MESSAGE_TYPE_REQUEST_TAKE_PICTURE =                     10001;
    static final int MESSAGE_TYPE_REQUEST_START_RECORDING =                  10002;
    static final int MESSAGE_TYPE_REQUEST_PAUSE_RECORDING =                  10003;
    static final int MESSAGE_TYPE_REQUEST_STOP_RECORDING =                   10004;
    static final int MESSAGE_TYPE_REQUEST_CURRENT_STATES =                   10005;
    static final int MESSAGE_TYPE_SET_LENS_STATE =                    10011;
    static final int MESSAGE_TYPE_SET_FLASH_STATE =                    10012;
    static final int MESSAGE_TYPE_SET_ZOOM_LEVEL =                    10013;
    static final int MESSAGE_TYPE_NOTIFY_PROVIDER_LAUNCHED =             10014;
    static final int MESSAGE_TYPE_NOTIFY_PROVIDER_TERMINATED =             10015;
    static final int MESSAGE_TYPE_NOTIFY_CONTROLLER_APP_LAUNCHED =             10016;
    static final int MESSAGE_TYPE_NOTIFY_CONTROLLER_APP_TERMINATED =             10017;
    static final int MESSAGE_TYPE_NOTIFY_SUCCESS_MIRRORING =             10018;
    static final int MESSAGE_TYPE_NOTIFY_CONTROLLER_WIDGET_LAUNCHED =             10019;
    static final int MESSAGE_TYPE_NOTIFY_CONTROLLER_WIDGET_TERMINATED =             10020;
    static final int MESSAGE_TYPE_SET_TIMER_STATE =                    10021;
    static final int MESSAGE_TYPE_SET_TOUCH_FOCUS =                    10022;
    static final int MESSAGE_TYPE_REQUEST_RESUME_RECORDING =                  10023;
    static final int MESSAGE_TYPE_REQUEST_SWITCH_TO_PHOTO =                  10024;
    static final int MESSAGE_TYPE_REQUEST_CANCEL_TIMER =                  10025;
    static final int MESSAGE_TYPE_REQUEST_START_BURST_MODE =                  10029;
    static final int MESSAGE_TYPE_REQUEST_STOP_BURST_MODE =                   10030;
    static final int MESSAGE_TYPE_NOTIFY_PROVIDER_VERSION =                   10031;
    static final int MESSAGE_TYPE_REQ_ANGLE_CHANGE_EVENT =                   10032;
    static final int MESSAGE_TYPE_NOTIFY_INCREASE_ZOOM_VALUE =                   10033;
    static final int MESSAGE_TYPE_NOTIFY_DECREASE_ZOOM_VALUE =                   10034;
    static final int MESSAGE_TYPE_REQ_STOP_SINGLE_TAKE_CAPTURE =                   10035;
    static final int MESSAGE_TYPE_REQ_STOP_AND_SWITCH_TO_PHOTO =                   10036;
    static final int MESSAGE_TYPE_IS_PHONE_STORAGE_AVAILABLE =                   10037;
	
	/**
	 * Bundle keys read by the handler. The angle-change key is read with getInt, the zoom and both
	 * touch keys with getDouble, and the lens, flash, device-name, provider-version and timer keys
	 * with getString. A sender must put each value with that same type, or the handler reads the
	 * type's default instead.
	 */
	static final String BUNDLE_REQ_ANGLE_CHANGE_EVENT = "request-angle-change-event";
    static final String BUNDLE_KEY_LENS_STATE = "lens-state";
    static final String BUNDLE_KEY_FLASH_STATE = "flash-state";
    static final String BUNDLE_KEY_ZOOM_LEVEL = "zoom-level";
    static final String BUNDLE_KEY_DEVICE_NAME = "device-name";
    static final String BUNDLE_KEY_PROVIDER_VERSION = "provider-version";
    static final String BUNDLE_KEY_TIMER_STATE = "timer-state";
    static final String BUNDLE_KEY_TOUCH_X = "touch-x";
    static final String BUNDLE_KEY_TOUCH_Y = "touch-y";
    /**
     * Stays null when the constructor was given null; both send methods test it and return early,
     * so handleMessage, reachable only through them, never runs without a list.
     */
    RemoteCallbackList<ICameraControlAidlCallback> callbackList = null;

    /**
     * Keeps the caller's list for later broadcasts. A null list is logged and left unset instead
     * of throwing, so the object still builds but ignores every send. The Handler field below is
     * initialized before this body runs, on the same thread.
     */
    public AidlCallbackList(RemoteCallbackList<ICameraControlAidlCallback> list) {
        // The logged value is the id of the constructing thread, whose Looper the handler below is
        // bound to.
        Debug.logd(new Exception(), "" + Thread.currentThread().getId());
        if (list == null) {
            Debug.loge(new Exception(), "Handle of AIDL callback list is not existed.");
            return;
        }
        this.callbackList = list;
    }

    /**
     * Built with the Handler constructor that takes no Looper, so it binds to the Looper of the
     * thread creating this object, and construction throws if that thread has none. All callback
     * calls then run one message at a time on that thread, so broadcasts never overlap.
     */
    private Handler handlerForAidlCallbackList = new Handler(new Handler.Callback() {
        // Turns one queued message into a broadcast: msg.what picks which method is called on each
        // callback, and any argument comes from msg's Bundle. Returning false lets the Handler's
        // own handleMessage run as well, which this plain Handler leaves as the default that does
        // nothing.
        public boolean handleMessage(Message msg) {
            // beginBroadcast fixes the set of registered callbacks and returns its size.
            // getBroadcastItem is valid only for indexes 0 to n-1 until finishBroadcast at the
            // end, and a second beginBroadcast before then would throw. With no callbacks n is 0
            // and every loop below is skipped.
            int n = callbackList.beginBroadcast();
            Debug.logd(new Exception(), "callbackList.beginBroadcast() = " + n);
            // One index shared by all cases; each case restarts it at 0.
            int i;
            switch (msg.what) {
                case MESSAGE_TYPE_REQUEST_TERMINATE_CAMERA:
                    // Each callback gets its own try, so a RemoteException from one, such as a
                    // client whose process has died, is printed and the loop still reaches the
                    // rest.
                    for (i = 0; i < n; i++) {
                        try {
                            callbackList.getBroadcastItem(i).requestCameraTerminate();
                        } catch (android.os.RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case MESSAGE_TYPE_REQUEST_TAKE_PICTURE:
                    for (i = 0; i < n; i++) {
                        try {
                            callbackList.getBroadcastItem(i).requestTakePicture();
                        } catch (android.os.RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case MESSAGE_TYPE_REQUEST_START_RECORDING:
                    for (i = 0; i < n; i++) {
                        try {
                            callbackList.getBroadcastItem(i).requestStartRecording();
                        } catch (android.os.RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case MESSAGE_TYPE_REQUEST_PAUSE_RECORDING:
                    for (i = 0; i < n; i++) {
                        try {
                            callbackList.getBroadcastItem(i).requestPauseRecording();
                        } catch (android.os.RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
				case MESSAGE_TYPE_REQUEST_RESUME_RECORDING:
                    for (i = 0; i < n; i++) {
                        try {
                            callbackList.getBroadcastItem(i).requestResumeRecording();
                        } catch (android.os.RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case MESSAGE_TYPE_REQUEST_STOP_RECORDING:
                    for (i = 0; i < n; i++) {
                        try {
                            callbackList.getBroadcastItem(i).requestStopRecording();
                        } catch (android.os.RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case MESSAGE_TYPE_REQUEST_CURRENT_STATES:
                    for (i = 0; i < n; i++) {
                        try {
                            callbackList.getBroadcastItem(i).requestCurrentStates();
                        } catch (android.os.RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                // The data cases fetch the Bundle inside the loop, so the read repeats for each
                // callback, but the message is unchanged between passes and every callback
                // receives the same value.
                case MESSAGE_TYPE_SET_LENS_STATE:
                    for (i = 0; i < n; i++) {
                        try {
                            Bundle extras = msg.getData();
                            if (extras == null) {
                                Debug.loge(new Exception(), "Bundle data is not existed.");
                            } else {
                                // A Bundle without this key, as when the one-argument send was
                                // used, gives null here, and that null is passed to setLensState
                                // as it is.
                                String bundleLensState = extras.getString(BUNDLE_KEY_LENS_STATE);
                                Debug.loge(new Exception(), "" + bundleLensState);
                                callbackList.getBroadcastItem(i).setLensState(bundleLensState);
                            }
                        } catch (android.os.RemoteException e) {
                            e.printStackTrace();
                        }
                    }
					break;
                case MESSAGE_TYPE_SET_FLASH_STATE:
                    for (i = 0; i < n; i++) {
                        try {
                            Bundle dataForFlashState = msg.getData();
                            if (dataForFlashState == null) {
                                Debug.loge(new Exception(), "Bundle data is not existed.");
                            } else {
                                // As with the lens state, a missing key gives null and null is
                                // what the callbacks receive.
                                String bundleFlashState = dataForFlashState.getString(BUNDLE_KEY_FLASH_STATE);
                                Debug.loge(new Exception(), "" + bundleFlashState);
                                callbackList.getBroadcastItem(i).setFlashState(bundleFlashState);
                            }
                        } catch (android.os.RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
             
                case MESSAGE_TYPE_SET_ZOOM_LEVEL:
                    for (i = 0; i < n; i++) {
                        try {
                            Bundle dataForZoomLevel = msg.getData();
                            if (dataForZoomLevel == null) {
                                Debug.loge(new Exception(), "Bundle data is not existed.");
                            } else {
                                // getDouble returns 0.0 for an absent key, so a zoom message sent
                                // without data sets every callback's zoom level to 0.0.
                                double bundleZoomLevel = dataForZoomLevel.getDouble(BUNDLE_KEY_ZOOM_LEVEL);
                                Debug.logd(new Exception(), "" + bundleZoomLevel);
                                callbackList.getBroadcastItem(i).setZoomLevel(bundleZoomLevel);
                            }
                        } catch (android.os.RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                // The notify cases that follow take no Bundle and differ only in the callback
                // method they call; the one-argument send is enough for them.
                case MESSAGE_TYPE_NOTIFY_PROVIDER_LAUNCHED:
                    for (i = 0; i < n; i++) {
                        try {
                            callbackList.getBroadcastItem(i).notifyProviderLaunched();
                        } catch (android.os.RemoteException e10) {
                            e10.printStackTrace();
                        }
                    }
                    break;
				case MESSAGE_TYPE_NOTIFY_CONTROLLER_WIDGET_LAUNCHED:
                    for (i = 0; i < n; i++) {
                        try {
                            callbackList.getBroadcastItem(i).notifyControllerWidgetLaunched();
                        } catch (android.os.RemoteException e10) {
                            e10.printStackTrace();
                        }
                    }
                    break;
                case MESSAGE_TYPE_NOTIFY_PROVIDER_TERMINATED:
                    for (i = 0; i < n; i++) {
                        try {
                            callbackList.getBroadcastItem(i).notifyProviderTerminated();
                        } catch (android.os.RemoteException e11) {
                            e11.printStackTrace();
                        }
                    }
                    break;
                case MESSAGE_TYPE_NOTIFY_CONTROLLER_APP_LAUNCHED:
                    for (i = 0; i < n; i++) {
                        try {
                            callbackList.getBroadcastItem(i).notifyControllerAppLaunched();
                        } catch (android.os.RemoteException e12) {
                            e12.printStackTrace();
                        }
                    }
                    break;
				case MESSAGE_TYPE_NOTIFY_CONTROLLER_WIDGET_TERMINATED:
                    for (i = 0; i < n; i++) {
                        try {
                            callbackList.getBroadcastItem(i).notifyControllerWidgetTerminated();
                        } catch (android.os.RemoteException e12) {
                            e12.printStackTrace();
                        }
                    }
                    break;
                case MESSAGE_TYPE_NOTIFY_CONTROLLER_APP_TERMINATED:
                    for (i = 0; i < n; i++) {
                        try {
                            callbackList.getBroadcastItem(i).notifyControllerAppTerminated();
                        } catch (android.os.RemoteException e13) {
                            e13.printStackTrace();
                        }
                    }
                    break;
                case MESSAGE_TYPE_NOTIFY_SUCCESS_MIRRORING:
                    for (i = 0; i < n; i++) {
                        try {
                            Bundle dataForDeviceName = msg.getData();
                            if (dataForDeviceName == null) {
                                Debug.loge(new Exception(), "Bundle data for device name is not existed.");
                            } else {
								// Absent when the message came without this key, in which case
								// null is passed to notifySuccessMirroring.
								String deviceName = dataForDeviceName.getString(BUNDLE_KEY_DEVICE_NAME);
								Debug.logd(new Exception(), "" + deviceName);
                                callbackList.getBroadcastItem(i).notifySuccessMirroring(
                                                                                                        deviceName);
                            }
                        } catch (android.os.RemoteException e14) {
                            e14.printStackTrace();
                        }
                    }
                    break;
                case MESSAGE_TYPE_SET_TIMER_STATE:
                    for (i = 0; i < n; i++) {
                        try {
                            Bundle dataForTimerState = msg.getData();
                            if (dataForTimerState == null) {
                                Debug.loge(new Exception(), "Bundle data is not existed.");
                            } else {
                                // Read as a String, so a timer value stored with another type
                                // arrives as null.
                                String bundleTimerState = dataForTimerState.getString(BUNDLE_KEY_TIMER_STATE);
                                Debug.loge(new Exception(), "" + bundleTimerState);
                                callbackList.getBroadcastItem(i).setTimerState(bundleTimerState);
                            }
                        } catch (android.os.RemoteException e15) {
                            e15.printStackTrace();
                        }
                    }
                    break;
                case MESSAGE_TYPE_SET_TOUCH_FOCUS:
                    for (i = 0; i < n; i++) {
                        try {
                            Bundle dataForTouchPosition = msg.getData();
                            if (dataForTouchPosition == null) {
                                Debug.loge(new Exception(), "Bundle data is not existed.");
                            } else {
                                // Coordinates are stored as doubles but the callback takes floats,
                                // so the casts below narrow them: 0.123456789 arrives as about
                                // 0.12345679. An absent key gives 0.0 for that axis.
                                double x = dataForTouchPosition.getDouble(BUNDLE_KEY_TOUCH_X);
								Debug.logd(new Exception(), "" + x);
                                double y = dataForTouchPosition.getDouble(BUNDLE_KEY_TOUCH_Y);
								Debug.logd(new Exception(), "" + y);
                                callbackList.getBroadcastItem(i).setTouchFocus((float) x,(float) y);
                            }
                        } catch (android.os.RemoteException e16) {
                            e16.printStackTrace();
                        }
                    }
                    break;
              
				case MESSAGE_TYPE_REQUEST_SWITCH_TO_PHOTO:
                    for (i = 0; i < n; i++) {
                        try {
                            callbackList.getBroadcastItem(i).requestSwitchToPhoto();
                        } catch (android.os.RemoteException e17) {
                            e17.printStackTrace();
                        }
                    }
                    break;
                case MESSAGE_TYPE_REQUEST_CANCEL_TIMER:
                    for (i = 0; i < n; i++) {
                        try {
                            callbackList.getBroadcastItem(i).requestCancelTimer();
                        } catch (android.os.RemoteException e18) {
                            e18.printStackTrace();
                        }
                    }
                    break;
                case MESSAGE_TYPE_REQUEST_START_BURST_MODE:
                    for (i = 0; i < n; i++) {
                        try {
                            callbackList.getBroadcastItem(i).requestBurstModeStart();
                        } catch (android.os.RemoteException e19) {
                            e19.printStackTrace();
                        }
                    }
                    break;
                case MESSAGE_TYPE_REQUEST_STOP_BURST_MODE:
                    for (i = 0; i < n; i++) {
                        try {
                            callbackList.getBroadcastItem(i).requestBurstModeStop();
                        } catch (android.os.RemoteException e20) {
                            e20.printStackTrace();
                        }
                    }
                    break;
					
					case MESSAGE_TYPE_NOTIFY_PROVIDER_VERSION:
                    for (i = 0; i < n; i++) {
                        try {
                            Bundle dataForProviderVersion = msg.getData();
                            if (dataForProviderVersion == null) {
                                Debug.loge(new Exception(), "Bundle data for device name is not existed.");
                            } else {
								// A missing provider-version key gives null, which is what every
								// callback's notifyProviderVersion receives.
								String providerVersion = dataForProviderVersion.getString(BUNDLE_KEY_PROVIDER_VERSION);
								Debug.logd(new Exception(), "maven : " + providerVersion);
                                callbackList.getBroadcastItem(i).
                                                                            notifyProviderVersion(providerVersion);
                            }
                        } catch (android.os.RemoteException e21) {
                            e21.printStackTrace();
                        }
                    }
                    break;
					
				case MESSAGE_TYPE_REQ_ANGLE_CHANGE_EVENT:
                    for (i = 0; i < n; i++) {
                        try {
                            Bundle dataForAngleChangeInfo = msg.getData();
                            if (dataForAngleChangeInfo == null) {
                                Debug.loge(new Exception(), "Bundle data is not existed.");
                            } else {
                                // Unlike the other data cases this value is an int; an absent key
                                // gives 0, which is passed on like any other angle value.
                                int angleChange = dataForAngleChangeInfo.getInt(BUNDLE_REQ_ANGLE_CHANGE_EVENT);
								Debug.logd(new Exception(), "" + angleChange);
                                callbackList.getBroadcastItem(i).requestAngleChangeEvent(angleChange);
                            }
                        } catch (android.os.RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
					
					// The increase and decrease zoom cases carry no value, unlike SET_ZOOM_LEVEL,
					// which sends an absolute level from the Bundle.
					case MESSAGE_TYPE_NOTIFY_INCREASE_ZOOM_VALUE:
                    for (i = 0; i < n; i++) {
                        try {
                            callbackList.getBroadcastItem(i).increaseZoomValue();
                        } catch (android.os.RemoteException e28) {
                            e28.printStackTrace();
                        }
                    }
                    break;
					
				case MESSAGE_TYPE_NOTIFY_DECREASE_ZOOM_VALUE:
                    for (i = 0; i < n; i++) {
                        try {
                            callbackList.getBroadcastItem(i).decreaseZoomValue();
                        } catch (android.os.RemoteException e29) {
                            e29.printStackTrace();
                        }
                    }
                    break;
				// This case and the two after it take no data and follow the same per-callback try
				// pattern.
				case MESSAGE_TYPE_REQ_STOP_SINGLE_TAKE_CAPTURE:
                    for (i = 0; i < n; i++) {
                        try {
                            callbackList.getBroadcastItem(i).requestStopCapture();
                        } catch (android.os.RemoteException e29) {
                            e29.printStackTrace();
                        }
                    }
                    break;
				case MESSAGE_TYPE_REQ_STOP_AND_SWITCH_TO_PHOTO:
                    for (i = 0; i < n; i++) {
                        try {
                            callbackList.getBroadcastItem(i).requestStopAndSwitchToPhoto();
                        } catch (android.os.RemoteException e29) {
                            e29.printStackTrace();
                        }
                    }
                    break;
					
				case MESSAGE_TYPE_IS_PHONE_STORAGE_AVAILABLE:
                    for (i = 0; i < n; i++) {
                        try {
                            callbackList.getBroadcastItem(i).isPhoneStorageAvailable();
                        } catch (android.os.RemoteException e29) {
                            e29.printStackTrace();
                        }
                    }
                    break;
				
            }
            // Runs after every case, including codes with no case, to close the broadcast opened
            // at the top; if it stayed open, the next message's beginBroadcast would throw.
            callbackList.finishBroadcast();
            return false;
        }
    });

    /**
     * Queues a code with no data and returns at once; the callbacks run later on the handler's
     * thread, in the order the messages were sent. Any thread may call it. If the list was never
     * set, the request is logged and dropped.
     */
    public void sendMessageToCamera(int msgType) {
        Debug.logd(new Exception(), "");
        if (this.callbackList == null) {
            Debug.loge(new Exception(),
                    "Handle of AIDL callback list is not existed, So it is not possible to call camera side interface.");
            return;
        }
        // The message gets no Bundle, so a data-carrying code sent this way reads defaults in the
        // handler: null strings, 0.0 doubles and 0 ints.
        Message msg = new Message();
        msg.what = msgType;
        this.handlerForAidlCallbackList.sendMessage(msg);
    }

    /**
     * Same as the one-argument form but attaches data for codes that carry a value. For example, a
     * Bundle holding putDouble("zoom-level", 2.0) sent with MESSAGE_TYPE_SET_ZOOM_LEVEL makes each
     * callback's setZoomLevel receive 2.0.
     */
    public void sendMessageToCamera(int msgType, Bundle data) {
        Debug.logd(new Exception(), "");
        if (this.callbackList == null) {
            Debug.loge(new Exception(),
                    "Handle of AIDL callback list is not existed, So it is not possible to call camera side interface.");
            return;
        }
        Message msg = new Message();
        msg.what = msgType;
        // A null data leaves the message without a Bundle, so the call then behaves exactly like
        // the one-argument form.
        if (data != null) {
            msg.setData(data);
        }
        this.handlerForAidlCallbackList.sendMessage(msg);
    }
}
