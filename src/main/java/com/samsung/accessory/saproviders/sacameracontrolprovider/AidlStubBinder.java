/*
 * Receives camera-app events over a binder interface and forwards each one as a named message,
 * sometimes with a payload, to the consumer through a ServiceConnection. Most callbacks first
 * check the shared serviceConnection field; with none set they log and drop the event. The
 * exception is onCameraStarted, which queues a background task that waits up to fifteen seconds
 * for a connection to appear. The isBurstMode flag is set by onBurstModeStart and cleared by
 * onBurstModeStop, and onPictureTakenCount forwards counts only while it is set. A
 * RemoteCallbackList holds the client callbacks registered through registerCallback.
 */
package com.samsung.accessory.saproviders.sacameracontrolprovider;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.samsung.accessory.saproviders.sacameracontrolprovider.aidl.ICameraControlAidl;
import com.samsung.accessory.saproviders.sacameracontrolprovider.aidl.ICameraControlAidlCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service-side implementation of ICameraControlAidl; binder threads call its methods.
 */
public class AidlStubBinder extends ICameraControlAidl.Stub {
    /**
     * Lens values compared against incoming lens state; only the front value turns the AF state
     * flag on.
     */
    public static final String CAMERA_BACK_STATE = "back";
    public static final String CAMERA_FRONT_STATE = "front";
    public static final String JSON_VALUE_API_VERSION = "apiVersion";
    public static final String JSON_VALUE_CAMERA_VERSION = "cameraVersion";
    public static final String JSON_VALUE_KEY_LENS_STATE = "lensState";
    /**
     * Created once in the constructor; registerCallback and unregisterCallback operate on it.
     */
    private RemoteCallbackList<ICameraControlAidlCallback> mCallbackList;
    /**
     * May be null at any time: the constructor accepts null and unsetServiceConnection clears it,
     * so every forwarding method re-checks it before use.
     */
    private ServiceConnection serviceConnection;
    /**
     * True only between onBurstModeStart and onBurstModeStop, and only if a connection existed
     * when each was called.
     */
    private boolean isBurstMode;

    /**
     * A null connection is accepted and only logged; setServiceConnection can supply it later, and
     * SendMessageAsyncTask polls for it.
     */
    public AidlStubBinder(ServiceConnection sC) {

        mCallbackList = new RemoteCallbackList<>();
        isBurstMode=false;
        Debug.logd(new Exception(), "");
        if (sC == null) {
            Debug.loge(new Exception(), "serviceConnection is not existed. It must needs to check.");
        }
        serviceConnection = sC;
    }

    /**
     * Returns the same list that registerCallback and unregisterCallback modify, not a copy.
     */
    public RemoteCallbackList<ICameraControlAidlCallback> getCallbackList() {
        Debug.logd(new Exception(), "");
        if (mCallbackList == null) {
            Debug.loge(new Exception(), "Handle of mCallbackList is not existed.");
            return null;
        } else {
            return mCallbackList;
        }
    }

    public void setServiceConnection(ServiceConnection connection) {
        Debug.logd(new Exception(), "");
        serviceConnection = connection;
    }

    /**
     * After this, events are dropped until a new connection is set, except that a pending
     * SendMessageAsyncTask keeps polling and sends its messages once one appears.
     */
    public void unsetServiceConnection() {
        Debug.logd(new Exception(), "");
        serviceConnection = null;
    }

    @Override
    public void onCameraStarted(String camera) throws RemoteException {
        Debug.logd(new Exception(), "");
        if (serviceConnection == null) {
            Debug.loge(new Exception(), "Service connection is not existed.");
            // Each string is sent as a separate message name, in this order, with a null payload
            // once onProgressUpdate runs.
            new SendMessageAsyncTask().execute(new String[]{"on-camera-started", "tizen-svc-msg-camera-app-started"});
            return;
        }
        int cameraVersion = 0;
        int apiVersion = 0;
        if (camera != null && camera.length() > 0) {
            Debug.logd(new Exception(), camera + "");
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(camera);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            if (jsonObject == null) {
                Debug.loge(new Exception(), "jsonObject is null");
            } else {
                try {
                    cameraVersion = jsonObject.getInt(JSON_VALUE_CAMERA_VERSION);
                    apiVersion = jsonObject.getInt(JSON_VALUE_API_VERSION);

                } catch (JSONException e12) {
                    e12.printStackTrace();
                }
            }
            // Reached even when the JSON was unparseable, in which case both values are 0; an
            // empty or null camera string skips this call entirely.
            this.serviceConnection.apiVersion(cameraVersion, apiVersion);
        }
        this.serviceConnection.resumeWFD();
        this.serviceConnection.sendMessageToConsumer("on-camera-started", null);
        this.serviceConnection.sendFrequencyToConsumer();
        this.serviceConnection.sendProviderVersionToCamera();
    }

    @Override
    public void onCameraTerminated() throws RemoteException {
        Debug.logd(new Exception(), "");
        if (this.serviceConnection == null) {
            Debug.loge(new Exception(), "Service connection is not existed.");
            return;
        }
        // Mirrors onCameraStarted: WFD is paused before the consumer is told the camera ended.
        this.serviceConnection.pauseWFD();
        this.serviceConnection.sendMessageToConsumer("on-camera-terminated", null);

    }

    @Override
    public void onPictureTaken(String path) throws RemoteException {
        // The path is only logged; the consumer receives the event name without it.
        Debug.logd(new Exception(), "capturePath : " + path);
        if (this.serviceConnection == null) {
            Debug.loge(new Exception(), "Service connection is not existed.");
            return;
        }
        this.serviceConnection.sendMessageToConsumer("on-picture-taken", null);
    }

    @Override
    public void onStartRecording() {
        Debug.logd(new Exception(), "");
        if (this.serviceConnection == null) {
            Debug.loge(new Exception(), "Service connection is not existed.");
        } else {
            this.serviceConnection.sendMessageToConsumer("on-start-recording", null);
        }
    }

    @Override
    public void onPauseRecording() {
        Debug.logd(new Exception(), "");
        if (this.serviceConnection == null) {
            Debug.loge(new Exception(), "Service connection is not existed.");
        } else {
            this.serviceConnection.sendMessageToConsumer("on-pause-recording", null);
        }
    }

    @Override
    public void onResumeRecording() {
        Debug.logd(new Exception(), "");
        if (this.serviceConnection == null) {
            Debug.loge(new Exception(), "Service connection is not existed.");
        } else {
            this.serviceConnection.sendMessageToConsumer("on-resume-recording", null);
        }
    }

    @Override
    public void onStopRecording(String path) {
        Debug.logd(new Exception(), "recordingFilePath : " + path);
        if (this.serviceConnection == null) {
            Debug.loge(new Exception(), "Service connection is not existed.");
        } else {
            this.serviceConnection.sendMessageToConsumer("on-stop-recording", null);
        }
    }

    @Override
    public void onSetCurrentStates(String camera) {
        Debug.logd(new Exception(), "" + camera);
        if (this.serviceConnection == null) {
            Debug.loge(new Exception(), "Service connection is not existed.");
            return;
        }
        if (camera == null) {
            Debug.loge(new Exception(), "camera state is null...");
            return;
        }
        this.serviceConnection.sendMessageToConsumer("on-set-current-states", camera);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(camera);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        if (jsonObject == null) {
            Debug.loge(new Exception(), "jsonObject is null");
            return;
        }
        String lens = null;
        try {
            lens = jsonObject.getString(JSON_VALUE_KEY_LENS_STATE);
        } catch (JSONException e12) {
            e12.printStackTrace();
        }
        if (CAMERA_FRONT_STATE.equals(lens)) {
            this.serviceConnection.sendAFStateToConsumer(true);
        } else {
            this.serviceConnection.sendAFStateToConsumer(false);
        }

    }

    /**
     * Packs the three arguments into one JSON object. For example, ("photo", 1, 42) gives
     * {"modeName":"photo","isSupported":1,"timestamp":42}, and that string is the payload.
     */
    @Override
    public void onSetCameraState(String modeName, int isSupported, int timestamp) {
        Debug.logd(new Exception(), "");
        if (this.serviceConnection == null) {
            Debug.loge(new Exception(), "Service connection is not existed.");
            return;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("modeName", modeName);
            object.put("isSupported", isSupported);
            object.put("timestamp", timestamp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.serviceConnection.sendMessageToConsumer("on-set-camera-state", object.toString());
    }

    @Override
    public void onSetPreviewState(int pWidth, int pHeight) {
        Debug.logd(new Exception(), "preview width : " + pWidth + ", height: " + pHeight);
        if (this.serviceConnection == null) {
            Debug.loge(new Exception(), "Service connection is not existed.");
            return;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("previewWidth", pWidth);
            object.put("previewHeight", pHeight);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.serviceConnection.sendMessageToConsumer("on-set-preview-state", object.toString());
    }

    @Override
    public void onSetLensState(String lensState) {
        Debug.logd(new Exception(), "" + lensState);
        if (this.serviceConnection == null) {
            Debug.loge(new Exception(), "Service connection is not existed.");
            return;
        }
        if (lensState == null || lensState.length() <= 0) {
            Debug.loge(new Exception(), "It is failed to send lens to consumer.");
            return;
        }
        this.serviceConnection.sendMessageToConsumer("on-set-lens-state", lensState);
        if (CAMERA_FRONT_STATE.equals(lensState)) {
            this.serviceConnection.sendAFStateToConsumer(true);
        } else {
            this.serviceConnection.sendAFStateToConsumer(false);
        }
    }

    @Override
    public void onSetFlashState(String camera) {
        Debug.logd(new Exception(), "");
        if (this.serviceConnection == null) {
            Debug.loge(new Exception(), "Service connection is not existed.");
        } else if (camera == null || camera.length() <= 0) {
            Debug.loge(new Exception(), "It is failed to send flashState to consumer.");
        } else {
            this.serviceConnection.sendMessageToConsumer("on-set-flash-state", camera);
        }
    }

    @Override
    public void onSetTimerState(String timerState) {
        Debug.logd(new Exception(), "timerState : " + timerState);
        if (this.serviceConnection == null) {
            Debug.loge(new Exception(), "Service connection is not existed.");
        } else if (timerState == null || timerState.length() <= 0) {
            Debug.loge(new Exception(), "It is failed to send timerState to consumer.");
        } else {
            this.serviceConnection.sendMessageToConsumer("on-set-timer-state", timerState);
        }
    }

    @Override
    public void onTimerStart() {
        Debug.logd(new Exception(), "onTimerStart : ");
        if (this.serviceConnection == null) {
            Debug.loge(new Exception(), "Service connection is not existed.");
        } else {
            this.serviceConnection.sendMessageToConsumer("on_timer_start", null);
        }
    }

    @Override
    public void onCancelTimer() {
        Debug.logd(new Exception(), "");
        if (this.serviceConnection == null) {
            Debug.loge(new Exception(), "Service connection is not existed.");
        } else {
            this.serviceConnection.sendMessageToConsumer("on-cancel-timer", null);
        }
    }

    @Override
    public void onSetOrientationState(int orientationState) {
        Debug.logd(new Exception(), "orientationState : " + orientationState);
        if (this.serviceConnection == null) {
            Debug.loge(new Exception(), "Service connection is not existed.");
        } else {
            this.serviceConnection.sendMessageToConsumer("on-set-orientation-state", orientationState);
        }
    }

    @Override
    public void onBurstModeStart() {
        Debug.logd(new Exception(), "");

        if (this.serviceConnection == null) {
            Debug.loge(new Exception(), "Service connection is not existed.");
        } else {
            // The flag is set only on the branch where the start message is actually sent.
            isBurstMode = true;
            this.serviceConnection.sendMessageToConsumer("on-start-burst", null);
        }
    }

    @Override
    public void onBurstModeStop(String capturePath) {
        Debug.logd(new Exception(), "capturePath : " + capturePath);
        if (this.serviceConnection == null) {
            Debug.loge(new Exception(), "Service connection is not existed.");
        } else {
            isBurstMode = false;
            this.serviceConnection.sendMessageToConsumer("on-stop-burst", null);
        }
    }

    @Override
    public void onPictureTakenCount(int count) {
        Debug.logd(new Exception(), "");
        if (this.serviceConnection == null) {
            Debug.loge(new Exception(), "Service connection is not existed.");
        } else {
            if (isBurstMode) {
                this.serviceConnection.sendMessageToConsumer("on-count-burst", count);
                Debug.logd(new Exception(), "Burst shot count: " + count);
            }
        }
    }

    @Override
    public void onUpdateThumbnail(Bitmap imageBitmap) {
        Debug.logd(new Exception(), "");
        String thumbnailPath = null;
        if (this.serviceConnection == null) {
            Debug.loge(new Exception(), "Service connection is not existed.");
            return;
        }
        if (imageBitmap == null) {
            Debug.loge(new Exception(), "Bitmap object is null.");
        } else {
            thumbnailPath = this.serviceConnection.createThumbnailFile(imageBitmap);
            Debug.logd(new Exception(), "Created thumbnail path is [" + thumbnailPath + "].");
        }
        this.serviceConnection.sendMessageToConsumer("on-update-thumbnail", null);
        if (thumbnailPath == null || thumbnailPath.isEmpty()) {
            Debug.loge(new Exception(), "Thumbnail Path is wrong.");
        } else {
            this.serviceConnection.sendFileToConsumer(thumbnailPath);
        }
    }

    @Override
    public void onPresentationInitialized() {
        Debug.logtemp(new Exception(), "");
        if (this.serviceConnection == null) {
            Debug.loge(new Exception(), "Service connection is not existed.");
        } else {
            this.serviceConnection.sendMessageToConsumer("on-presentation-initialized", null);
        }
    }

    @Override
    public void onSetZoomLevel(double zoomLevel) {
        Debug.logd(new Exception(), "");
        if (this.serviceConnection == null) {
            Debug.loge(new Exception(), "Service connection is not existed.");
        } else {
            this.serviceConnection.sendMessageToConsumer("on-set-zoom-level", zoomLevel);
        }
    }

    @Override
    public boolean isSupportWatchApi(int deviceApi) {
        Debug.logd(new Exception(), "");
        return deviceApi <= 5;
    }

    @Override
    public void onStartCapture() {
        Debug.logd(new Exception(), "");
        if (this.serviceConnection == null) {
            Debug.loge(new Exception(), "Service connection is not existed.");
        } else {
            this.serviceConnection.sendMessageToConsumer("on-start-capture", null);
        }
    }

    @Override
    public void onCancelCapture() {
        Debug.logd(new Exception(), "");
        if (this.serviceConnection == null) {
            Debug.loge(new Exception(), "Service connection is not existed.");
        } else {
            this.serviceConnection.sendMessageToConsumer("on-cancel-capture", null);
        }
    }

    @Override
    public void onStopCapture() {
        Debug.logd(new Exception(), "");
        if (this.serviceConnection == null) {
            Debug.loge(new Exception(), "Service connection is not existed.");
        } else {
            this.serviceConnection.sendMessageToConsumer("on-stop-capture", null);
        }
    }

    @Override
    public void onCompleteQuickTakeRecording() throws RemoteException {
        Debug.logd(new Exception(), "");
        if (this.serviceConnection == null) {
            Debug.loge(new Exception(), "Service connection is not existed.");
        } else {
            this.serviceConnection.sendMessageToConsumer("on-complete-quick-take-recording", null);
        }
    }

    @Override
    public void onQuickTakeRecordingLocked() throws RemoteException {
        Debug.logi(new Exception(), "");
        if (this.serviceConnection == null) {
            Debug.logw(new Exception(), "Service connection is not existed.");
        } else {
            this.serviceConnection.sendMessageToConsumer("on-lock-quick-take-recording", null);
        }
    }

    @Override
    public void onStartQuickTakeRecording() throws RemoteException {
        Debug.logd(new Exception(), "");
        if (this.serviceConnection == null) {
            Debug.loge(new Exception(), "Service connection is not existed.");
        } else {
            this.serviceConnection.sendMessageToConsumer("on-start-quick-take-recording", null);
        }
    }

    @Override
    public int getVersion() throws RemoteException {
        Debug.logd(new Exception(), "");
        return 5;
    }

    @Override
    public void onSetSupported(boolean isSupported) throws RemoteException {
        if (this.serviceConnection == null) {
            Debug.loge(new Exception(), "Service connection is not existed.");
        } else {
            this.serviceConnection.sendMessageToConsumer("on-set-supported", isSupported);
        }
    }

    @Override
    public void onSetDisplayRotation(int displayRotation) throws RemoteException {
        if (this.serviceConnection == null) {
            Debug.loge(new Exception(), "Service connection is not existed.");
        } else {
            this.serviceConnection.sendMessageToConsumer("on-display-rotation", displayRotation);
        }
    }


    @Override
    public void onSetSpecificStates(String camera) {
        Debug.logd(new Exception(), "");
        if (this.serviceConnection == null) {
            Debug.loge(new Exception(), "Service connection is not existed.");
            return;
        }
        if (camera == null) {
            Debug.loge(new Exception(), "special state is null...");
            return;
        }
        this.serviceConnection.sendMessageToConsumer("on-set-special-states", camera);
    }

    @Override
    public void onUpdateThumbnail2(Bitmap imageBitmap, int frameCount) {
        Debug.logd(new Exception(), "");
        String thumbnailPath = null;
        if (this.serviceConnection == null) {
            Debug.loge(new Exception(), "Service connection is not existed.");
            return;
        }
        if (imageBitmap == null) {
            Debug.loge(new Exception(), "Bitmap object is null.");
        } else {
            thumbnailPath = this.serviceConnection.createThumbnailFile(imageBitmap);
            Debug.logd(new Exception(), "Created thumbnail path is [" + thumbnailPath + "].");
        }
        this.serviceConnection.sendMessageToConsumer("on-update-thumbnail2", frameCount);

        if (thumbnailPath == null || thumbnailPath.isEmpty()) {
            Debug.loge(new Exception(), "Thumbnail Path is wrong.");
        } else {
            this.serviceConnection.sendFileToConsumer(thumbnailPath);
        }

    }

    @Override
    public void onSetZoomRange(double minRange, double maxRange, double stepRange) {
        Debug.logd(new Exception(), "");
        if (this.serviceConnection == null) {
            Debug.loge(new Exception(), "Service connection is not existed.");
            return;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("zoomMin", minRange);
            object.put("zoomMax", maxRange);
            object.put("zoomStep", stepRange);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.serviceConnection.sendMessageToConsumer("on-set-zoom-range", object.toString());

    }

    @Override
    public void onError(String errorType) {
        Debug.loge(new Exception(), errorType);
        if (this.serviceConnection == null) {
            Debug.logd(new Exception(), "Service connection is not existed.");
        } else {
            this.serviceConnection.sendMessageToConsumer("on-error", errorType);

        }
    }

    @Override
    public boolean registerCallback(ICameraControlAidlCallback cb) throws RemoteException {
        Debug.logd(new Exception(), "");
        if (cb == null) {
            return false;
        }
        unregisterCallback(cb);
        return mCallbackList.register(cb);
    }

    @Override
    public boolean unregisterCallback(ICameraControlAidlCallback cb) throws RemoteException {
        Debug.logd(new Exception(), "");
        if (cb == null) {
            return false;
        }
        Debug.logd(new Exception(), "flag = mCallbackList.unregister(cb);");
        return mCallbackList.unregister(cb);
    }

    /**
     * An inner class, so each attempt reads the outer binder's current serviceConnection. Any
     * connection set later through setServiceConnection is seen.
     */
    public class SendMessageAsyncTask extends AsyncTask<String, String, String> {

        /**
         * Number of one-second polls, so the task waits at most about fifteen seconds before
         * giving up.
         */
        private int SEND_MESSAGE_ASYNC_TASK_MAX_TIME_TO_TRY;

        public SendMessageAsyncTask() {
            SEND_MESSAGE_ASYNC_TASK_MAX_TIME_TO_TRY = 15;
        }

        @Override
        protected void onPreExecute() {
            Debug.logd(new Exception(), "");
        }

        @Override
        protected String doInBackground(String... params) {
            String value = null;
            for (int i = 0; i < SEND_MESSAGE_ASYNC_TASK_MAX_TIME_TO_TRY; i++) {
                if (AidlStubBinder.this.serviceConnection == null) {
                    Debug.logd(new Exception(), "Service connection has not been created yet.");
                    try {
                        Thread.sleep(1000);
                        value = "Sleeping... " + i + "s";
                    } catch (InterruptedException e) {
                        e.printStackTrace();

                        value = e.getMessage();
                    }
                } else {
                    Debug.logd(new Exception(), "Service connection has been created finally.");
                    publishProgress(params);
                    value = "Publishing is succeed.";
                    break;
                }
            }
            return value;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            Debug.logd(new Exception(), "onProgressUpdate");
            ServiceConnection connection = AidlStubBinder.this.serviceConnection;
            if (connection == null) {
                Debug.loge(new Exception(), "Service connection is not existed.");
                return;
            }
            for (int i = 0; i < values.length; i++) {
                connection.sendMessageToConsumer(values[i], null);
            }
        }
    }
}
