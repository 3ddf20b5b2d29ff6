/*
 * Runs an exercise-tracking session on a LocationMonitor and relays what it reports to the
 * provider's handler as Messages. Start, restart, pause, resume, stop and pending-stop calls drive
 * the monitor and move an integer status through the codes 1 to 6, where 2 is stopped and 6 is a
 * pending stop. The nested callback buffers each monitor result in an ExerciseInfoArray and hands
 * the whole batch to the handler once it reaches the requested interval or a result is flagged as
 * triggered, then starts a fresh array; the flush and setter methods send a partial batch early.
 * The most recently delivered or flushed result is kept so that a later restart can continue from
 * it, and while a pending stop is outstanding the callback holds back its batch, GPS-status and
 * scale-factor messages.
 */
package com.samsung.accessory.saproviders.salbsserver.service;

import android.content.Context;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.samsung.accessory.saproviders.salbsserver.SALbsServerModel;
import com.samsung.accessory.saproviders.salbsserver.SALbsServerProviderImpl;
import com.samsung.accessory.saproviders.salbsserver.SALbsServerjSonDataModel;
import com.samsung.exercise.wearable.LocationMonitor;
import com.samsung.exercise.wearable.LocationMonitorCallback;
import com.samsung.exercise.wearable.LocationMonitorResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class SALbsServerExerciseInfoService {
    private static final String LOG_NAME = "SALbsProvider";
    /**
     * Both constants feed logWrite: the folder is appended to the external storage root and the
     * name prefixes the temp and rotated log files.
     */
    private static final String SAVE_LOG_FOLDER = "/log/GearLog/";
    private static String TAG = "SALbsServerExerciseInfoService";
    private LocationManager locationManager;
    private Context mContext = null;
    /**
     * Every outgoing Message goes through this handler, including batches, errors, GPS status,
     * scale-factor data and the delayed pending-stop timeout.
     */
    private Handler mProviderHandler = null;
    private ExerciseCallback mExerciseCallback = null;
    /**
     * Created only by the first startExerciseInfo and reused after that, so every other method
     * that calls into it needs a start to have happened first.
     */
    private LocationMonitor mLocationMonitor = null;
    /**
     * Batch of buffered results; it is replaced by a new empty array after each send so the
     * handler keeps the one it was given.
     */
    private SALbsServerjSonDataModel.ExerciseInfoArray mExerciseInfoArray = null;
    /**
     * Status codes set here: 1 started, 2 stopped (also the initial value), 3 restarted, 4 paused,
     * 5 resumed, 6 pending stop.
     */
    private int mStatus = 2;
    /**
     * Batch size threshold: onDataChanged sends once the array length reaches this value, so 0 or
     * 1 sends every result.
     */
    private int mInterval = 1;
    /**
     * Result handed to restartMonitoring; it is updated only when a batch is sent or
     * flushExerciseInfo runs.
     */
    private LocationMonitorResult lastMonitorResult;
    /**
     * Latest result seen outside a pending stop; flushExerciseInfo promotes it to
     * lastMonitorResult.
     */
    private LocationMonitorResult tmplastMonitorResult;

    /**
     * Needs a non-null context, because the LocationManager is looked up from it here for the
     * GPS-provider checks in start and restart.
     */
    public SALbsServerExerciseInfoService(Context context, SALbsServerProviderImpl.ProvideHandler providehandler) {
        this.mProviderHandler = providehandler;
        Log.d(TAG, "Created of SALbsServerExerciseInfoService");
        this.mContext = context;
        this.locationManager = (LocationManager) this.mContext.getSystemService(Context.LOCATION_SERVICE);
        initExerciseCallback();
    }

    /**
     * Creates the callback and the first empty array; the array must exist before
     * flushExerciseInfo or onDataChanged read its length.
     */
    private void initExerciseCallback() {
        if (this.mExerciseCallback != null) {
            Log.e(TAG, "already init mExerciseCallback");
        }
        this.mExerciseCallback = new ExerciseCallback();
        this.mExerciseInfoArray = new SALbsServerjSonDataModel.ExerciseInfoArray();
    }

    /**
     * Appends one timestamped line to a temp log file under external storage, creating the folder
     * if needed, and renames the file once it grows past the size limit; failures are logged and
     * never thrown.
     */
    private static void logWrite(String tag, String log) {
        long nowMillis = System.currentTimeMillis();
        Date nowDate = new Date(nowMillis);
        // Line timestamps use the device's default time zone, since only the GMT formatter has a
        // zone set.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm s z");
        SimpleDateFormat fileNameFormatter = new SimpleDateFormat("yyyyMMdd_HHmmss");
        SimpleDateFormat gmtFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm s z");
        gmtFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        String fileNameTime = fileNameFormatter.format(nowDate);
        String curformat = formatter.format(nowDate);
        String folderPath = Environment.getExternalStorageDirectory() + SAVE_LOG_FOLDER;
        File saveFolder = new File(folderPath);
        if (!saveFolder.exists() && !saveFolder.mkdirs()) {
            Log.e(TAG, "failed to delete saved_image_file");
        }
        String nameString = folderPath + LOG_NAME + "_LogTemp.txt";
        FileOutputStream fos = null;
        try {
            // Opened in append mode, so every call adds a line to the existing temp file instead
            // of overwriting it.
            fos = new FileOutputStream(nameString, true);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "FileOutputStream fail");
        }
        if (fos != null) {
            String s = curformat + "  " + tag + "  " + log;
            try {
                fos.write(s.getBytes("UTF-8"));
                fos.write(System.getProperty("line.separator").getBytes("UTF-8"));
            } catch (Exception e) {
                Log.e(TAG, "write fail");
                e.printStackTrace();
            }
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Rotate the temp log once it grows beyond 1 MB
            File fi = new File(folderPath + LOG_NAME + "_LogTemp.txt");
            // Integer division in kilobytes: a file of 1,049,600 bytes gives 1025, which is over
            // 1024, so it is rotated, while 1,049,599 bytes gives 1024 and is kept.
            if (fi.length() / 1024 > 1024) {
                // The rotated file takes a second-resolution timestamp, and the next call starts a
                // fresh temp file because the old one has been renamed away.
                File ff = new File(folderPath + LOG_NAME + "_" + fileNameTime + ".txt");
                if (!fi.renameTo(ff)) {
                    Log.e(TAG, "rename fail");
                }
            }
        }
    }

    /**
     * Sends debug text to logcat and to the log file, but only when SALbsServerModel.DEBUG is set;
     * with it off this does nothing.
     */
    public void toastMsg(String errString) {
        if (SALbsServerModel.DEBUG) {
            StringBuilder sb = new StringBuilder();
            sb.append("consoleDEBUG : ");
            sb.append(errString);
            Log.d(TAG, sb.toString());
            logWrite(TAG, errString);
        }
    }

    /**
     * Validates and maps the type codes, starts monitoring and returns 0; on a rejected type it
     * sends an error message, discards the buffered batch and returns -1.
     */
    public int startExerciseInfo(int exerciseType, float height, float weight, int pType, float basePressure, int interval, float targetDistance, float targetCalorie, float targetSpeed, int targetDurationMili, int hasAutoPause, int gender, int age) {
        // A new start during a pending stop stops the running monitor and drops the results
        // buffered since then, without sending them.
        if (this.mStatus == 6) {
            this.mLocationMonitor.stopMonitoring();
            this.mExerciseInfoArray = new SALbsServerjSonDataModel.ExerciseInfoArray();
            toastMsg("consoleDEBUG : startExercise : Batching Exercise Info is removed");
        }
        Log.d(TAG, "StartExercise, reqInterval : " + interval);
        toastMsg("StartExercise, reqInterval : " + interval);
        if (this.mLocationMonitor == null) {
            this.mLocationMonitor = new LocationMonitor(this.mContext, this.mExerciseCallback);
        }
        // Types 1 and 2 are accepted as they are, while 3, 4 and 5 also need the "gps" provider
        // enabled.
        switch (exerciseType) {
            case 1:
                exerciseType = 1;
                break;
            case 2:
                exerciseType = 2;
                break;
            case 3:
                if (this.locationManager.isProviderEnabled("gps")) {
                    exerciseType = 3;
                    break;
                } else {
                    // A disabled GPS provider is reported as what 8, arg1 2, arg2 2, while an
                    // unknown type or service type uses arg2 1 instead.
                    Message message = new Message();
                    message.what = 8;
                    message.arg1 = 2;
                    message.arg2 = 2;
                    this.mProviderHandler.sendMessage(message);
                    this.mExerciseInfoArray = new SALbsServerjSonDataModel.ExerciseInfoArray();
                    return -1;
                }
            case 4:
                if (this.locationManager.isProviderEnabled("gps")) {
                    exerciseType = 4;
                    break;
                } else {
                    Message message = new Message();
                    message.what = 8;
                    message.arg1 = 2;
                    message.arg2 = 2;
                    this.mProviderHandler.sendMessage(message);
                    this.mExerciseInfoArray = new SALbsServerjSonDataModel.ExerciseInfoArray();
                    return -1;
                }
            case 5:
                if (this.locationManager.isProviderEnabled("gps")) {
                    exerciseType = 5;
                    break;
                } else {
                    Message message = new Message();
                    message.what = 8;
                    message.arg1 = 2;
                    message.arg2 = 2;
                    this.mProviderHandler.sendMessage(message);
                    this.mExerciseInfoArray = new SALbsServerjSonDataModel.ExerciseInfoArray();
                    return -1;
                }
            default:
                toastMsg("consoleDEBUG : startExercise : ExerciseType is incorrect : " + exerciseType);
                Message message = new Message();
                message.what = 8;
                message.arg1 = 2;
                message.arg2 = 1;
                this.mProviderHandler.sendMessage(message);
                this.mExerciseInfoArray = new SALbsServerjSonDataModel.ExerciseInfoArray();
                return -1;
        }
        // Service type 0, 1 or 2 is shifted to 11, 12 or 13 before it reaches the monitor, so for
        // example 1 becomes 12.
        switch (pType) {
            case 0:
                pType = 11;
                break;
            case 1:
                pType = 12;
                break;
            case 2:
                pType = 13;
                break;
            default:
                toastMsg("consoleDEBUG : startExercise : pServiceType is incorrect : " + pType);
                Message message = new Message();
                message.what = 8;
                message.arg1 = 2;
                message.arg2 = 1;
                this.mProviderHandler.sendMessage(message);
                this.mExerciseInfoArray = new SALbsServerjSonDataModel.ExerciseInfoArray();
                return -1;
        }
        try {
            // Only hasAutoPause equal to 1 turns auto pause on; any other value turns it off.
            this.mLocationMonitor.startMonitoring(exerciseType, height, weight, pType, targetDistance, targetCalorie, targetSpeed, targetDurationMili, hasAutoPause == 1, gender, age);
            this.mInterval = interval;
            // Interval and status are updated only after startMonitoring returns normally.
            this.mStatus = 1;
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Sends any buffered results before stopping the monitor, then marks the status stopped;
     * calling it when already stopped only logs.
     */
    public void stopExerciseInfo() {
        Log.d(TAG, "StopExercise");
        toastMsg("StopExercise");
        if (this.mStatus != 2) {
            try {
                flushExerciseInfo();
                this.mLocationMonitor.stopMonitoring();
                // If flushing or stopping throws, the status keeps its previous value.
                this.mStatus = 2;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Already Stopped.");
            toastMsg("Already Stopped.");
        }
    }

    /**
     * From an active state (1, 3 or 5) this delays the stop instead of stopping: it posts a
     * timeout message and enters status 6, so a start or restart can still take over.
     */
    public void pendingstopExerciseInfo() {
        Log.d(TAG, "PendingStopExercise");
        toastMsg("PendingStopExercise");
        int status = this.mStatus;
        if (status == 1 || status == 3 || status == 5) {
            Message stopMsg = new Message();
            stopMsg.what = 7;
            stopMsg.arg1 = 2;
            // Posted as what 7, arg1 2, after 30,000 ms; onMonitoringUnavailable removes it if
            // monitoring ends first.
            this.mProviderHandler.sendMessageDelayed(stopMsg, 30000);
            this.mStatus = 6;
            toastMsg("consoleDEBUG : ExerciseTimeoutMessage - Created");
        } else if (status == 4) {
            stopExerciseInfo();
        } else if (status == 2) {
            toastMsg("consoleDEBUG : Keep Current Status : Stopped");
        }
    }

    /**
     * Pauses the monitor, then sends the buffered batch; no status is checked first.
     */
    public void pauseExerciseInfo() {
        Log.d(TAG, "PauseExercise");
        toastMsg("PauseExercise");
        try {
            this.mLocationMonitor.pauseMonitoring();
            // The status is set before the flush, and both are skipped if pauseMonitoring throws.
            this.mStatus = 4;
            flushExerciseInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resumes the monitor and sets status 5; buffered results are left in place.
     */
    public void resumeExerciseInfo() {
        Log.d(TAG, "ResumeExercise");
        toastMsg("ResumeExercise");
        try {
            this.mLocationMonitor.resumeMonitoring();
            this.mStatus = 5;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same checks as startExerciseInfo, with hasAutoPause as the last parameter, but it continues
     * from lastMonitorResult through restartMonitoring rather than starting afresh.
     */
    public int restartExerciseInfo(int exerciseType, float height, float weight, int pType, float basePressure, int interval, float targetDistance, float targetCalorie, float targetSpeed, int targetDurationMili, int gender, int age, int hasAutoPause) {
        int monitorType = exerciseType;
        Log.d(TAG, "RestartExercise, reqInterval : " + interval);
        toastMsg("RestartExercise, reqInterval : " + interval);
        // During a pending stop the monitor was never stopped, so setting status 3 lets the
        // held-back messages flow again and nothing else is restarted.
        if (this.mStatus == 6) {
            this.mStatus = 3;
            return 0;
        } else if (this.lastMonitorResult == null) {
            try {
                Message message = new Message();
                message.what = 8;
                message.arg1 = 2;
                message.arg2 = 2;
                this.mProviderHandler.sendMessage(message);
                this.mExerciseInfoArray = new SALbsServerjSonDataModel.ExerciseInfoArray();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return -1;
        } else {
            switch (monitorType) {
                case 1:
                    monitorType = 1;
                    break;
                case 2:
                    monitorType = 2;
                    break;
                case 3:
                    if (this.locationManager.isProviderEnabled("gps")) {
                        monitorType = 3;
                        break;
                    } else {
                        Message message = new Message();
                        message.what = 8;
                        message.arg1 = 2;
                        message.arg2 = 2;
                        this.mProviderHandler.sendMessage(message);
                        this.mExerciseInfoArray = new SALbsServerjSonDataModel.ExerciseInfoArray();
                        return -1;
                    }
                case 4:
                    if (this.locationManager.isProviderEnabled("gps")) {
                        monitorType = 4;
                        break;
                    } else {
                        Message message = new Message();
                        message.what = 8;
                        message.arg1 = 2;
                        message.arg2 = 2;
                        this.mProviderHandler.sendMessage(message);
                        this.mExerciseInfoArray = new SALbsServerjSonDataModel.ExerciseInfoArray();
                        return -1;
                    }
                case 5:
                    if (this.locationManager.isProviderEnabled("gps")) {
                        monitorType = 5;
                        break;
                    } else {
                        Message message = new Message();
                        message.what = 8;
                        message.arg1 = 2;
                        message.arg2 = 2;
                        this.mProviderHandler.sendMessage(message);
                        this.mExerciseInfoArray = new SALbsServerjSonDataModel.ExerciseInfoArray();
                        return -1;
                    }
                default:
                    toastMsg("consoleDEBUG : startExercise : ExerciseType is incorrect : " + monitorType);
                    Message message = new Message();
                    message.what = 8;
                    message.arg1 = 2;
                    message.arg2 = 1;
                    this.mProviderHandler.sendMessage(message);
                    this.mExerciseInfoArray = new SALbsServerjSonDataModel.ExerciseInfoArray();
                    return -1;
            }
            switch (pType) {
                case 0:
                    pType = 11;
                    break;
                case 1:
                    pType = 12;
                    break;
                case 2:
                    pType = 13;
                    break;
                default:
                    toastMsg("consoleDEBUG : startExercise : pServiceType is incorrect : " + pType);
                    Message message = new Message();
                    message.what = 8;
                    message.arg1 = 2;
                    message.arg2 = 1;
                    this.mProviderHandler.sendMessage(message);
                    this.mExerciseInfoArray = new SALbsServerjSonDataModel.ExerciseInfoArray();
                    return -1;
            }
            try {
                // The saved result is passed so the monitor can pick up its totals from the last
                // delivered or flushed point.
                this.mLocationMonitor.restartMonitoring(monitorType, height, weight, pType, targetDistance, targetCalorie, targetSpeed, targetDurationMili, hasAutoPause == 1, gender, age, this.lastMonitorResult);
                this.mInterval = interval;
                this.mStatus = 3;
                return 0;
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }
    }

    /**
     * Flushes before changing the threshold, so results buffered under the old interval go out at
     * once.
     */
    public void changeintervalExerciseInfo(int interval) {
        Log.d(TAG, "ChangeIntervalExercise : " + interval);
        toastMsg("ChangeIntervalExercise : " + interval);
        flushExerciseInfo();
        this.mInterval = interval;
    }

    /**
     * Sends the current batch before the new coaching targets reach the monitor, so results from
     * before and after the change stay in separate batches.
     */
    public void changeCoachingSet(float targetDistance, float targetCalorie, float targetSpeed, int targetDurationTime) {
        Log.d(TAG, "ChangeCoachingSet : " + targetDistance + ", " + targetCalorie + ", " + targetSpeed + ", " + targetDurationTime);
        toastMsg("ChangeCoachingSet : " + targetDistance + ", " + targetCalorie + ", " + targetSpeed + ", " + targetDurationTime);
        flushExerciseInfo();
        this.mLocationMonitor.setCoachingParameter(targetDistance, targetCalorie, targetSpeed, targetDurationTime);
    }

    /**
     * Any value other than 1 disables auto pause; the buffered batch is flushed first.
     */
    public void setAutoPauseEnabled(int isAutoPauseEnabled) {
        Log.d(TAG, "ChangeAutoPauseExercise : " + isAutoPauseEnabled);
        toastMsg("ChangeAutoPauseExercise : " + isAutoPauseEnabled);
        flushExerciseInfo();
        this.mLocationMonitor.setAutoPauseEnabled(isAutoPauseEnabled == 1);
    }

    /**
     * The buffered batch is sent before the new auto-pause settings are applied.
     */
    public void setAutoPauseParameter(float speedThreashold, int timetoPause, int timetoResume) {
        Log.d(TAG, "ChangeAutoPauseParameter : " + speedThreashold + "," + timetoPause + "," + timetoResume);
        toastMsg("ChangeAutoPauseParameter : " + speedThreashold + "," + timetoPause + "," + timetoResume);
        flushExerciseInfo();
        this.mLocationMonitor.setAutoPauseParameter(speedThreashold, timetoPause, timetoResume);
    }

    /**
     * Sends whatever is buffered as what 8, arg1 1, arg2 0, with the array as obj, then starts a
     * new array; this runs in any status, including a pending stop.
     */
    public void flushExerciseInfo() {
        Log.d(TAG, "flushExerciseInfo");
        toastMsg("flushExerciseInfo");
        Log.d(TAG, "ExerciseCount : " + this.mExerciseInfoArray.getArrLength());
        toastMsg("ExerciseCount : " + this.mExerciseInfoArray.getArrLength());
        // Runs even when the array is empty, so a restart can continue from the newest result that
        // was buffered but not yet sent.
        this.lastMonitorResult = this.tmplastMonitorResult;
        // An empty batch sends nothing.
        if (this.mExerciseInfoArray.getArrLength() > 0) {
            Message message = new Message();
            message.what = 8;
            message.arg1 = 1;
            message.arg2 = 0;
            message.obj = this.mExerciseInfoArray;
            Log.d(TAG, "Flushed ExerciseInfo");
            toastMsg("Flushed ExerciseInfo");
            this.mProviderHandler.sendMessage(message);
            this.mExerciseInfoArray = new SALbsServerjSonDataModel.ExerciseInfoArray();
        }
    }

    /**
     * Passes the flag straight to the monitor; it needs the monitor created by a start.
     */
    public void setScaleFactorUpdateEnabled(boolean enabled) {
        Log.d(TAG, "setScaleFactorUpdateEnabled : " + enabled);
        toastMsg("setScaleFactorUpdateEnabled : " + enabled);
        this.mLocationMonitor.setSacleFactorUpdateEnabled(enabled);
    }

    public void flushScaleFactorInfoStatus() {
        Log.d(TAG, "flushScaleFactorInfoStatus");
        toastMsg("flushScaleFactorInfoStatus");
        this.mLocationMonitor.flushScaleFactorInfoStatus();
    }

    /**
     * Returns one of the status codes listed at mStatus, 2 before any start.
     */
    public int getExerciseStatus() {
        return this.mStatus;
    }

    /**
     * Stops only when the status is not already 2, so calling it twice does no extra work.
     */
    public void exerciseInfoDestroy() {
        Log.d(TAG, "ExerciseInfoDestroy");
        toastMsg("ExerciseInfoDestroy");
        if (this.mStatus != 2) {
            stopExerciseInfo();
        }
    }

    /**
     * Passes straight to the monitor, which needs a start to have happened first.
     */
    public void flushGpsStatus() {
        this.mLocationMonitor.flushGpsStatus();
    }

    /**
     * Receives monitor events and turns them into handler messages, reading and writing the outer
     * service's status, batch and saved results directly.
     */
    public class ExerciseCallback implements LocationMonitorCallback {
        public void onMonitoringResumed() {
        }

        public void onMonitoringStarted() {
        }

        /**
         * Maps status 0 to 4 onto arg2 3 to 7 under arg1 3, for example 2 becomes 5; any other
         * value is logged and nothing is sent.
         */
        public void onGpsStatusChanged(int gpsStatus) {
            Message message = new Message();
            message.what = 8;
            message.arg1 = 3;
            switch (gpsStatus) {
                case 0:
                    message.arg2 = 3;
                    break;
                case 1:
                    message.arg2 = 4;
                    break;
                case 2:
                    message.arg2 = 5;
                    break;
                case 3:
                    message.arg2 = 6;
                    break;
                case 4:
                    message.arg2 = 7;
                    break;
                default:
                    Log.d(SALbsServerExerciseInfoService.TAG, "onGpsStatusChanged : unexpected gpsStatus value");
                    SALbsServerExerciseInfoService.this.toastMsg("onGpsStatusChanged : unexpected gpsStatus value");
                    return;
            }
            Log.d(SALbsServerExerciseInfoService.TAG, "onGpsStatusChanged src: " + gpsStatus + ", msg: " + message.arg2);
            SALbsServerExerciseInfoService.this.toastMsg("onGpsStatusChanged src: " + gpsStatus + ", msg: " + message.arg2);
            // During a pending stop the message is built and logged but not sent.
            if (SALbsServerExerciseInfoService.this.mStatus != 6) {
                SALbsServerExerciseInfoService.this.mProviderHandler.sendMessage(message);
            }
        }

        /**
         * Cancels any pending-stop timeout, stops the session (flushing what is buffered) and then
         * reports the same error as a disabled GPS provider.
         */
        public void onMonitoringUnavailable() {
            if (SALbsServerExerciseInfoService.this.mStatus == 6) {
                SALbsServerExerciseInfoService.this.mProviderHandler.removeMessages(7);
                SALbsServerExerciseInfoService.this.toastMsg("consoleDEBUG : ExerciseTimeoutMessage - Removed");
            }
            SALbsServerExerciseInfoService.this.stopExerciseInfo();
            Message message = new Message();
            message.what = 8;
            message.arg1 = 2;
            message.arg2 = 2;
            SALbsServerExerciseInfoService.this.mProviderHandler.sendMessage(message);
        }

        /**
         * Adds each non-null result to the batch and sends the batch when it is full or the result
         * is triggered; a null result is only logged.
         */
        public void onDataChanged(LocationMonitorResult result) {
            if (result == null) {
                SALbsServerExerciseInfoService.this.toastMsg("consoleDEBUG : onDataChanged result is Null");
                return;
            }
            try {
                SALbsServerExerciseInfoService.this.toastMsg("consoleDEBUG : Added ExerciseInfo to Array");
                // The result is added even during a pending stop, so those results build up until
                // a restart lets them go out or a new start drops them.
                SALbsServerExerciseInfoService.this.mExerciseInfoArray.addExerciseInfo(result.timeStamp, result.latitude, result.longitude, result.totalDistance, result.inclineDistance, result.declineDistance, result.flatDistance, result.inclineTime, result.declineTime, result.flatTime, result.altitude, result.maxAltitude, result.minAltitude, result.speed, result.maxSpeed, result.averageSpeed, result.pace, result.maxPace, result.averagePace, result.consumedCalorie, result.stepCount, result.basePressure, result.gpsStatus, result.accuracy, result.durationTime, result.movingTime, result.isAutoPaused ? 1 : 0, result.stepCadence, result.maxStepCadence, result.averageStepCadence);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // During a pending stop neither the saved results nor any send are touched.
            if (SALbsServerExerciseInfoService.this.mStatus != 6) {
                SALbsServerExerciseInfoService.this.tmplastMonitorResult = result;
                // With mInterval 3, the first two results only accumulate and the third makes the
                // length 3, so the batch is sent and lastMonitorResult becomes that third result.
                if (SALbsServerExerciseInfoService.this.mExerciseInfoArray.getArrLength() >= SALbsServerExerciseInfoService.this.mInterval) {
                    SALbsServerExerciseInfoService.this.lastMonitorResult = result;
                    Message message = new Message();
                    message.what = 8;
                    message.arg1 = 1;
                    message.arg2 = 0;
                    message.obj = SALbsServerExerciseInfoService.this.mExerciseInfoArray;
                    Log.d(SALbsServerExerciseInfoService.TAG, "ExerciseCount : " + SALbsServerExerciseInfoService.this.mExerciseInfoArray.getArrLength());
                    SALbsServerExerciseInfoService.this.toastMsg("ExerciseCount : " + SALbsServerExerciseInfoService.this.mExerciseInfoArray.getArrLength());
                    SALbsServerExerciseInfoService.this.mProviderHandler.sendMessage(message);
                    SALbsServerExerciseInfoService.this.mExerciseInfoArray = new SALbsServerjSonDataModel.ExerciseInfoArray();
                } else if (result.triggered) {
                    SALbsServerExerciseInfoService.this.lastMonitorResult = result;
                    Message message = new Message();
                    message.what = 8;
                    message.arg1 = 1;
                    message.arg2 = 0;
                    message.obj = SALbsServerExerciseInfoService.this.mExerciseInfoArray;
                    Log.d(SALbsServerExerciseInfoService.TAG, "ExerciseCount : " + SALbsServerExerciseInfoService.this.mExerciseInfoArray.getArrLength());
                    SALbsServerExerciseInfoService.this.toastMsg("ExerciseCount : " + SALbsServerExerciseInfoService.this.mExerciseInfoArray.getArrLength());
                    Log.d(SALbsServerExerciseInfoService.TAG, "Coaching Triggered");
                    SALbsServerExerciseInfoService.this.mProviderHandler.sendMessage(message);
                    SALbsServerExerciseInfoService.this.mExerciseInfoArray = new SALbsServerjSonDataModel.ExerciseInfoArray();
                }
            }
        }

        /**
         * Sends scale-factor data as what 16, arg1 1, arg2 0, unless a pending stop is
         * outstanding.
         */
        public void onSFDataChanged(float[] sfData) {
            Message message = new Message();
            message.what = 16;
            message.arg1 = 1;
            message.arg2 = 0;
            // The array is cloned so later changes to the caller's array do not reach the message.
            message.obj = sfData.clone();
            Log.d(SALbsServerExerciseInfoService.TAG, "onSFDataChanged");
            SALbsServerExerciseInfoService.this.toastMsg("onSFDataChanged");
            if (SALbsServerExerciseInfoService.this.mStatus != 6) {
                SALbsServerExerciseInfoService.this.mProviderHandler.sendMessage(message);
            }
        }
    }
}
