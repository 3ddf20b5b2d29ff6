/*
 * Stands in for the real eSIM sender during tests by answering each outgoing request with a canned
 * reply instead of talking to a watch. loadXMLData must run first: it builds the converter that
 * holds the canned replies, and every send method that replies only logs an error while that
 * converter is null. Replies are posted to a main-looper Handler after a fixed delay and fed to
 * ESimJSONReceiver.onDataAvailable as if they had arrived from the device. Install progress is
 * simulated by a Timer that raises a shared percentage in steps of 20 and then triggers the
 * download result.
 */
package com.samsung.android.hostmanager.eSimManager.test;

import android.os.Handler;
import android.os.Looper;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.eSimManager.ESimJSONSender;
import com.samsung.android.hostmanager.eSimManager.log.EsimLog;
import com.samsung.android.hostmanager.eSimManager.test.etc.EsimEsConfig;
import com.samsung.android.hostmanager.eSimManager.test.msgmodel.LookupResMsg;
import com.samsung.android.hostmanager.jsoncontroller.ESimJSONReceiver;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.status.StatusUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ESimJSONTestSender extends ESimJSONSender {

    /**
     * Base delay in milliseconds for every canned reply, and also the Timer's start delay and
     * period for install progress.
     */
    private final int DELAYED_TIME = 2000;
    /**
     * Lazily created on the first getInstance call and kept until the process ends.
     */
    private static ESimJSONTestSender instance = null;
    /**
     * Stays null until loadXMLData runs and again after destroyData, which is how each sender
     * method tells whether test data is available.
     */
    private EsimTestMsgConvertor testMsgConvertor = null;
    /**
     * Simulated install percentage. sendJsonProfileDownloadReqMessage resets it, and the progress
     * Timer raises it.
     */
    private int mProfileDownloadProgress = 0;
    private static final String TAG = ESimJSONTestSender.class.getSimpleName();

    public static ESimJSONTestSender getInstance() {
        if (instance == null)
            instance = new ESimJSONTestSender();
        return instance;
    }

    private ESimJSONTestSender() {
        EsimLog.d(TAG, "ESimJSONTestSender()");
    }

    /**
     * Uses the application context, so this can be called from anywhere once the app is up.
     * Replaces any converter that was loaded earlier.
     */
    public void loadXMLData() {
        EsimLog.d(TAG, "loadXMLData()");
        testMsgConvertor = new EsimTestMsgConvertor(HMApplication.getAppContext());
        testMsgConvertor.loadXML();
    }

    /**
     * The lookup response is used as a check. If the model is missing, is not a LookupResMsg, or
     * has no data or entitlement URL entry, the exception is caught and the method returns before
     * anything is registered with EsimEsConfig. It relies on loadXMLData having run.
     */
    public void initOdaTestServer() {
        EsimLog.d(TAG, "initOdaTestServer()");
        try {
            LookupResMsg resMsgModel = (LookupResMsg) testMsgConvertor.getMsgModel("mgr_esim2SGCServer_res");
            LookupResMsg.OperatorInfoResData opResData = resMsgModel.getData().get(0);
            String ESServerUrl = opResData.getEntitlementUrl().get(0);
        } catch (Exception e ) {
            e.printStackTrace();
            return;
        }
        EsimEsConfig.getInstance().registerTerminalDevice();
        EsimEsConfig.getInstance().registerScenario(13);
    }

    /**
     * Pending replies are removed before the converter is nulled, because a queued runnable that
     * ran afterwards would dereference a null testMsgConvertor.
     */
    public void destroyData() {
        EsimLog.d(TAG, "destroyData()");
        sendResJSONHandler.removeCallbacksAndMessages(null);
        if (testMsgConvertor != null) {
            testMsgConvertor.destroyData();
            testMsgConvertor = null;
        }
        EsimEsConfig.getInstance().deleteTerminalDevice();
        EsimEsConfig.getInstance().destroyData();
    }

    /**
     * Dereferences the converter without a check, so it must only be called after loadXMLData and
     * before destroyData.
     */
    public boolean isLoadError() {
        return testMsgConvertor.isError();
    }

    /**
     * Waits twice the base delay (2000 * 2 = 4000 ms) before delivering the profile download
     * result. It is shared by the agree-download path and the end of the progress Timer.
     */
    private void sendProfileDownloadRes(final String deviceID) {
        EsimLog.d(TAG, "sendProfileDownloadRes() ");
        if (testMsgConvertor != null) {
            sendResJSONHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject resultMsgObject = testMsgConvertor.getJSONObjectMsg(JSONUtil.HMMessage.MGR_ESIM2_PROFILE_DOWNLOAD_RES.getMsgId());
                        ESimJSONReceiver.getInstance().onDataAvailable(deviceID, JSONUtil.HMMessage.MGR_ESIM2_PROFILE_DOWNLOAD_RES.getMsgId(), MSG_FROM, resultMsgObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, DELAYED_TIME * 2);
        } else {
            EsimLog.e(TAG, "sendProfileDownloadRes() > testMsgConvertor == null");
        }
    }

    /**
     * Bound to the main looper, so every canned reply runs on the main thread whichever thread
     * made the request. The imsi, msisdn and mno arguments do not affect the reply.
     */
    private Handler sendResJSONHandler = new Handler(Looper.getMainLooper());
    private final String MSG_FROM = "";
    @Override
    public void sendJsonSGCServerReqMessage(final String deviceID, int imsi, String msisdn, String mno) {
        EsimLog.d(TAG, "sendJsonSGCServerReqMessage()");
        if (testMsgConvertor != null) {
            sendResJSONHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject resultMsgObject = testMsgConvertor.getJSONObjectMsg(JSONUtil.HMMessage.MGR_ESIM2SGCSERVER_RES.getMsgId());
                        ESimJSONReceiver.getInstance().onDataAvailable(deviceID, JSONUtil.HMMessage.MGR_ESIM2SGCSERVER_RES.getMsgId(), MSG_FROM, resultMsgObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, DELAYED_TIME);
        } else {
            EsimLog.e(TAG, "sendJsonSGCServerReqMessage() > testMsgConvertor == null");
        }
    }

    @Override
    public void sendJsonProfileDownloadReqMessage(final String deviceID, String profileName, String[] array) {
        EsimLog.d(TAG, "sendJsonProfileDownloadReqMessage()");
        if (testMsgConvertor != null) {
            mProfileDownloadProgress = 0;
            sendResJSONHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject resultMsgObject = testMsgConvertor.getJSONObjectMsg(JSONUtil.HMMessage.MGR_ESIM2_PROFILE_INFO_ALLOW_REQ.getMsgId());
                        ESimJSONReceiver.getInstance().onDataAvailable(deviceID, JSONUtil.HMMessage.MGR_ESIM2_PROFILE_INFO_ALLOW_REQ.getMsgId(), MSG_FROM, resultMsgObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, DELAYED_TIME);
        } else {
            EsimLog.e(TAG, "sendJsonProfileDownloadReqMessage() > testMsgConvertor == null");
        }
    }

    @Override
    public void sendJsonProfileAgreeDownloadReqMessage(final String deviceID, String imsi, String msisdn, boolean bCounterChange) {
        // Devices that report the direct-message feature get no simulated reply here. All other
        // devices receive the download result 4000 ms later.
        boolean directMessage = StatusUtils.isSupportFeatureWearable(deviceID, "support.esim2.direct.message");
        EsimLog.d(TAG, "sendJsonProfileAgreeDownloadReqMessage() - directMessage : " + directMessage);

        if (directMessage)
            return;

        sendProfileDownloadRes(deviceID);
    }

    @Override
    public void sendProfileActivateReqMessage(String deviceID, String profileName, String msisdn) {
        EsimLog.d(TAG, "sendProfileActivateReqMessage()");
    }

    @Override
    public void sendProfileListRequestMessage(final String deviceID) {
        EsimLog.d(TAG, "sendProfileListRequestMessage()");
        if (testMsgConvertor != null) {
            sendResJSONHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject resultMsgObject = testMsgConvertor.getJSONObjectMsg(JSONUtil.HMMessage.MGR_ESIM2_PROFILE_LIST_RES.getMsgId());
                        ESimJSONReceiver.getInstance().onDataAvailable(deviceID, JSONUtil.HMMessage.MGR_ESIM2_PROFILE_LIST_RES.getMsgId(), MSG_FROM, resultMsgObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, DELAYED_TIME);
        } else {
            EsimLog.e(TAG, "sendProfileListRequestMessage() > testMsgConvertor == null");
        }
    }

    @Override
    public void sendFinishNetworkSetupReqMessage(final String deviceID, String activateProfile) {
        EsimLog.d(TAG, "sendFinishNetworkSetupReqMessage()");
        if (testMsgConvertor != null) {
            sendResJSONHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject resultMsgObject = testMsgConvertor.getJSONObjectMsg(JSONUtil.HMMessage.MGR_ESIM2_FINISH_NETWORK_SETUP_RES.getMsgId());
                        ESimJSONReceiver.getInstance().onDataAvailable(deviceID, JSONUtil.HMMessage.MGR_ESIM2_FINISH_NETWORK_SETUP_RES.getMsgId(), MSG_FROM, resultMsgObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, DELAYED_TIME);
        } else {
            EsimLog.e(TAG, "sendFinishNetworkSetupReqMessage() > testMsgConvertor == null");
        }
    }

    @Override
    public void sendModifyProfileReqMessage(final String deviceID, String profileName, final String action, boolean isOOBE) {
        EsimLog.d(TAG, "sendModifyProfileReqMessage() - type : " + action + ", isOOBE : " + isOOBE);
        if (testMsgConvertor != null) {
            sendResJSONHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject resultMsgObject = testMsgConvertor.getJSONArray(JSONUtil.HMMessage.MGR_ESIM2_MODIFY_PROFILE_RES.getMsgId(), action);
                        ESimJSONReceiver.getInstance().onDataAvailable(deviceID, JSONUtil.HMMessage.MGR_ESIM2_MODIFY_PROFILE_RES.getMsgId(), MSG_FROM, resultMsgObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, DELAYED_TIME);
        } else {
            EsimLog.e(TAG, "sendModifyProfileReqMessage() > testMsgConvertor == null");
        }
    }

    @Override
    public void sendWatchBatteryRequestMessage(final String deviceID) {
        EsimLog.d(TAG, "sendWatchBatteryRequestMessage()");
        EsimTestInfo.getInstance().isLowBattery();

        if (testMsgConvertor != null) {
            sendResJSONHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject resultMsgObject = testMsgConvertor.getJSONObjectMsg(JSONUtil.HMMessage.MGR_WATCH_BATTERY_RES.getMsgId());
                        ESimJSONReceiver.getInstance().onDataAvailable(deviceID, JSONUtil.HMMessage.MGR_WATCH_BATTERY_RES.getMsgId(), MSG_FROM, resultMsgObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, DELAYED_TIME);
        } else {
            EsimLog.e(TAG, "sendWatchBatteryRequestMessage() > testMsgConvertor == null");
        }
    }

    @Override
    public void sendProfileInstallProgressRequestMessage() {
        EsimLog.d(TAG, "sendProfileInstallProgressRequestMessage()");

        if (testMsgConvertor != null) {
            final String finalDeviceID = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        // Starting from 0, the ticks give 20, 40, 60, 80 and 100. The fifth tick,
                        // about 10 s in, ends the run. If the counter was not reset and still
                        // holds 100, the first tick gives 120 and the run ends at once.
                        mProfileDownloadProgress += 20;
                        JSONObject resultMsgObject = new JSONObject();
                        // Wraps the install-progress ID and percentage in a generic indication
                        // message, with the current time as timeStamp.
                        resultMsgObject.put("msgId", JSONUtil.HMMessage.MGR_ESIM2_MESSAGE_IND.getMsgId());
                        JSONObject data = new JSONObject();
                        data.put("request", JSONUtil.HMMessage.MGR_ESIM2_INSTALL_PROGRESS_IND.getMsgId());
                        JSONObject dataObject = new JSONObject();
                        dataObject.put("result", mProfileDownloadProgress);
                        data.put("dataObject", dataObject);
                        data.put("timeStamp", System.currentTimeMillis());
                        resultMsgObject.put("data", data);

                        ESimJSONReceiver.getInstance().onDataAvailable(finalDeviceID, JSONUtil.HMMessage.MGR_ESIM2_MESSAGE_IND.getMsgId(), MSG_FROM, resultMsgObject);

                        // On reaching 100 the download result is queued, arriving about 4 s later,
                        // and the Timer is cancelled so no further progress is sent.
                        if (mProfileDownloadProgress >= 100) {
                            sendProfileDownloadRes(finalDeviceID);
                            timer.cancel();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, DELAYED_TIME, DELAYED_TIME);
        } else {
            EsimLog.e(TAG, "sendProfileInstallProgressRequestMessage() > testMsgConvertor == null");
        }
    }

    @Override
    public void sendESIMBackgroundRequestMessage(String deviceID) {
        EsimLog.d(TAG, "sendESIMBackgroundRequestMessage()");
    }

    @Override
    public void sendEsCheckServiceStatusReqMessage(String deviceID, JSONArray rsp, String requestID, int timeout, JSONArray rps, int rpsType) {
        EsimLog.d(TAG, "sendEsCheckServiceStatusReqMessage()");
    }
}
