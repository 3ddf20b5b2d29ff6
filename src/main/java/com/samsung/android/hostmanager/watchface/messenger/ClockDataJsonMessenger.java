/*
 * Relays JSON messages between this host and a connected watch for watch-face install, modify,
 * uninstall, ordering, preview, stylize and date/time-string exchanges. Inbound payloads arrive in
 * onDataAvailable, which matches the message id (passed as peersId) against the Watchfaces ids
 * registered in initMessageMap and hands the payload to one private handler. Handlers decode
 * fields, write files through WatchFaceUtil, call the registered listener, post Bundle messages to
 * HMSetupHandler or the UI layer, and sometimes reply through JSONSender. Outbound methods build
 * requests with MsgUtil.toJSON or JSONUtil.toJSONForGeneral, and several send nothing when
 * ICHostManager reports an SCS connection. setContext and setListener should run before traffic
 * starts, because file access uses mContext and listener calls are skipped while it is null.
 */
package com.samsung.android.hostmanager.watchface.messenger;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.util.Base64;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.jsoncontroller.JSONController;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.message.Msg;
import com.samsung.android.hostmanager.message.MsgUtil;
import com.samsung.android.hostmanager.message.modules.Watchfaces;
import com.samsung.android.hostmanager.service.HMSetupHandler;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.hostmanager.service.JSONSender;
import com.samsung.android.hostmanager.setup.SetupManager;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.utils.CategoryNewClockAdapter;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.utils.FileUtils;
import com.samsung.android.hostmanager.utils.PrefUtils;
import com.samsung.android.hostmanager.wallpaper.WallpaperManager;
import com.samsung.android.hostmanager.watchface.common.WFLog;
import com.samsung.android.hostmanager.watchface.common.WatchFaceUtil;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClockDataJsonMessenger extends ClockDataJsonMessengerBase {
    private static final String TAG = ClockDataJsonMessenger.class.getSimpleName();
    /**
     * Static, so one value is shared by every instance; besides choosing how onDataAvailable
     * treats a DATESTRING response, it also picks the pattern that sendClockDateStringReq puts in
     * the next request.
     */
    private static boolean getTimeSting = Boolean.FALSE; //false: awaiting date string; true: awaiting time string
    /**
     * Used for WatchFaceUtil file reads and writes; it stays null until setContext is called.
     */
    private Context mContext;
    /**
     * Receives decoded watch events; the handlers that null-check it skip their callback while it
     * is unset.
     */
    private OnReceiveClockDataJsonListener mOnReceiveClockDataJsonListener;
    /**
     * Notified by sendMessage after a send, with the action and package name.
     */
    private OnSendMessengeListener mOnSendMessengeListener;
    /**
     * Set by registerWatchFaceModifyResultReceiver and read only by handleWatchFaceModifyRes.
     */
    private WatchFaceModifyResultReceiver mWatchFaceModifyResultReceiver;

    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * Replaces both listeners together; passing null for either stops the callbacks that check
     * that listener.
     */
    public void setListener(OnReceiveClockDataJsonListener onReceiveWatchFaceInformationListener,
                            OnSendMessengeListener sendMessengeListener) {
        mOnReceiveClockDataJsonListener = onReceiveWatchFaceInformationListener;
        mOnSendMessengeListener = sendMessengeListener;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public ConcurrentHashMap<String, JSONController.WorkType> initMessageMap() {
        mMessageMap.put(Watchfaces.MGR_WATCHFACE_INSTALL_REQ.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(Watchfaces.MGR_WATCHFACE_INSTALL_RES.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(Watchfaces.MGR_WATCHFACE_MODIFY_REQ.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(Watchfaces.MGR_WATCHFACE_MODIFY_RES.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(Watchfaces.MGR_WATCHFACE_UNINSTALL_REQ.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(Watchfaces.MGR_WATCHFACE_UNINSTALL_RES.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(Watchfaces.MGR_UNIQUE_CLOCK_ADD_REQ.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(Watchfaces.MGR_UNIQUE_CLOCK_DEL_REQ.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(Watchfaces.MGR_UNIQUE_CLOCK_SETTING_REQ.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(Watchfaces.MGR_WATCHFACE_ICON_UPDATE_REQ.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(Watchfaces.MGR_CLOCKSLIST_RES.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(Watchfaces.MGR_WATCHFACE_ENTERED_DETAILSETTING_REQ.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(Watchfaces.MGR_CLOCKS_ORDER_RES.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(Watchfaces.MGR_CLOCKS_ORDER_TYPE_REQ.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(Watchfaces.MGR_CLOCKS_GET_DATESTRING_RES.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(Watchfaces.MGR_CLOCK_SET_WIDGET_REQ.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(Watchfaces.MGR_CLOCK_SET_IDLE_RES.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(Watchfaces.MGR_WAPPS_INSTALL_RES.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(Watchfaces.MGR_WATCHFACE_SCREENSHOT_RES.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(Watchfaces.MGR_WATCHFACE_STYLIZE_BEGIN_RES.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(Watchfaces.MGR_WATCHFACE_STYLIZE_RES.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(Watchfaces.MGR_WATCHFACE_STYLIZE_END_RES.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(Watchfaces.MGR_WATCHFACE_3RD_COMP_RESOURCE_RES.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(Watchfaces.MGR_WATCHFACE_SHUFFLE_CURRENT_RES.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(Watchfaces.MGR_WATCHFACE_CONDITIONAL_COMPLICATION_RES.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(Watchfaces.MGR_LAUNCH_WATCHFACES_TAB_FROM_HOME_REQ.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(Watchfaces.MGR_LAUNCH_WATCHFACES_TAB_FROM_SETTING_REQ.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        return mMessageMap;
    }

    @Override
    public void onDataAvailable(String transport, String peersId, String appId, JSONObject data) {
        if (peersId.equals(Watchfaces.MGR_WATCHFACE_INSTALL_REQ.getMsgId())) {
            WFLog.i(TAG, "onDataAvailable() - MGR_WATCHFACE_INSTALL_REQ");
            handleWatchFaceInstallReq(data, transport);
        } else if (peersId.equals(Watchfaces.MGR_WATCHFACE_INSTALL_RES.getMsgId())) {
            WFLog.i(TAG, "onDataAvailable() - MGR_WATCHFACE_INSTALL_RES");
            handleWatchFaceInstallRes(data, transport);
        } else if (peersId.equals(Watchfaces.MGR_WATCHFACE_MODIFY_REQ.getMsgId())) {
            WFLog.i(TAG, "onDataAvailable() - MGR_WATCHFACE_MODIFY_REQ");
            handleWatchFaceModifyReq(data, transport);
        } else if (peersId.equals(Watchfaces.MGR_WATCHFACE_MODIFY_RES.getMsgId())) {
            WFLog.i(TAG, "onDataAvailable() - MGR_WATCHFACE_MODIFY_RES");
            handleWatchFaceModifyRes(data);
        } else if (peersId.equals(Watchfaces.MGR_WATCHFACE_UNINSTALL_REQ.getMsgId())) {
            WFLog.i(TAG, "onDataAvailable() - MGR_WATCHFACE_UNINSTALL_REQ");
            handleUninstallWatchFaceReq(data, transport);
        } else if (peersId.equals(Watchfaces.MGR_WATCHFACE_UNINSTALL_RES.getMsgId())) {
            WFLog.i(TAG, "onDataAvailable() - MGR_WATCHFACE_UNINSTALL_RES");
            handleUninstallWatchFaceRes(data, transport);
        } else if (peersId.equals(Watchfaces.MGR_UNIQUE_CLOCK_ADD_REQ.getMsgId())) {
            WFLog.i(TAG, "onDataAvailable() - MGR_UNIQUE_CLOCK_ADD_REQ");
            handleUniqueClockAddReq(data, transport);
        } else if (peersId.equals(Watchfaces.MGR_UNIQUE_CLOCK_DEL_REQ.getMsgId())) {
            WFLog.i(TAG, "onDataAvailable() - MGR_UNIQUE_CLOCK_DEL_REQ");
            handleUniqueClockDelReq(data, transport);
        } else if (peersId.equals(Watchfaces.MGR_UNIQUE_CLOCK_SETTING_REQ.getMsgId())) {
            WFLog.i(TAG, "onDataAvailable() - MGR_UNIQUE_CLOCK_SETTING_REQ");
            handleUniqueClockSettingReq(data, transport);
        } else if (peersId.endsWith(Watchfaces.MGR_WATCHFACE_ICON_UPDATE_REQ.getMsgId())) {
            WFLog.i(TAG, "onDataAvailable() - MGR_WATCHFACE_ICON_UPDATE_REQ");
            handleWatchFaceIconUpdateReq(data, transport, true,false);
        } else if (peersId.endsWith(Watchfaces.MGR_CLOCKSLIST_RES.getMsgId())) {
            WFLog.i(TAG, "onDataAvailable() - MGR_CLOCKSLIST_RES");
            handleClockListForRecover(data, transport);
        } else if (peersId.equals(Watchfaces.MGR_WATCHFACE_ENTERED_DETAILSETTING_REQ.getMsgId())) {
            WFLog.i(TAG, "onDataAvailable() - MGR_WATCHFACE_ENTERED_DETAILSETTING_REQ");
            handleNotifyWatchFaceSetting(transport);
        } else if (peersId.equals(Watchfaces.MGR_CLOCKS_ORDER_RES.getMsgId())) {
            WFLog.i(TAG, "onDataAvailable() - MGR_CLOCKS_ORDER_RES");
            handleClockOrderList(data, transport);
        } else if (peersId.equals(Watchfaces.MGR_CLOCKS_ORDER_TYPE_REQ.getMsgId())) {
            WFLog.i(TAG, "onDataAvailable() - MGR_CLOCKS_ORDER_TYPE_REQ");
            handleClockOrderTypeInfoData(data, transport);
        } else if (peersId.equals(Watchfaces.MGR_CLOCKS_GET_DATESTRING_RES.getMsgId())) {
            WFLog.i(TAG, "onDataAvailable() MGR_CLOCKS_GET_DATESTRING_RES");
            // The date and time strings come back as two responses with the same id. With the flag
            // false the payload is saved as the date, the flag is set to true and a second request
            // goes out; the flag must change before sendClockDateStringReq runs so that request
            // carries the "a" pattern. The next response is saved as the time and the flag returns
            // to false.
            if (!getTimeSting) {
                handleClockDateString(data);
                getTimeSting = true;
                sendClockDateStringReq(transport);
            } else {
                handleTimeString(data);
                getTimeSting = false;
            }
        } else if (peersId.equals(Watchfaces.MGR_CLOCK_SET_WIDGET_REQ.getMsgId())) {
            WFLog.i(TAG, "onDataAvailable() MGR_CLOCK_SET_WIDGET_REQ");
            handleClockSetWidgetRequest(data, transport);
        } else if (peersId.equals(Watchfaces.MGR_CLOCK_SET_IDLE_RES.getMsgId())) {
            WFLog.i(TAG, "onDataAvailable() MGR_CLOCK_SET_IDLE_RES");
            handleClockSetIdleRes(data, transport);
        } else if (peersId.equals(Watchfaces.MGR_WAPPS_INSTALL_RES.getMsgId())) {
            WFLog.i(TAG, "onDataAvailable() MGR_WAPPS_INSTALL_RES");
            handleNewClockDataListAdd(data, transport);
        } else if (peersId.equals(Watchfaces.MGR_WATCHFACE_CONDITIONAL_COMPLICATION_RES.getMsgId())) {
            WFLog.i(TAG, "onDataAvailable() MGR_WATCHFACE_CONDITIONAL_COMPLICATION_RES");
            handleConditionalWatchfaceComplicationDataUpdate(data);
        } else if (peersId.equals(Watchfaces.MGR_LAUNCH_WATCHFACES_TAB_FROM_HOME_REQ.getMsgId())
                || peersId.equals(Watchfaces.MGR_LAUNCH_WATCHFACES_TAB_FROM_SETTING_REQ.getMsgId())) {
            WFLog.d(TAG, "onDataAvailable() MGR_LAUNCH_WATCHFACES_TAB_REQ");
            launchWatchFaceTab(peersId);
        } else if (peersId.equals(Watchfaces.MGR_WATCHFACE_SCREENSHOT_RES.getMsgId())) {
            WFLog.dw(TAG,"onDataAvailable() MGR_WATCHFACE_SCREENSHOT_RES");
            WFLog.dw(TAG,data.toString());
            handlewWatchFaceScreenshotRes(data, transport);
        } else if (peersId.equals(Watchfaces.MGR_WATCHFACE_STYLIZE_BEGIN_RES.getMsgId())) {
            WFLog.dw(TAG,"onDataAvailable() MGR_WATCHFACE_STYLIZE_BEGIN_RES");
            handleWatchFaceStyleBeginRes(data, transport);
        } else if (peersId.equals(Watchfaces.MGR_WATCHFACE_STYLIZE_RES.getMsgId())) {
            WFLog.dw(TAG,"onDataAvailable() MGR_WATCHFACE_STYLIZE_RES");
            handle3rdCustomizePreviewUpdateReq(data, transport);
        } else if (peersId.equals(Watchfaces.MGR_WATCHFACE_STYLIZE_END_RES.getMsgId())) {
            WFLog.dw(TAG,"onDataAvailable() MGR_WATCHFACE_STYLIZE_END_RES");
            handle3rdCustomizePreviewUpdateReq(data, transport);
        } else if (peersId.equals(Watchfaces.MGR_WATCHFACE_3RD_COMP_RESOURCE_RES.getMsgId())) {
            WFLog.dw(TAG,"onDataAvailable() MGR_WATCHFACE_3RD_COMP_RESOURCE_RES");
            handle3rdCompProviderResourceUpdateReq(data, transport);
        } else if (peersId.equals(Watchfaces.MGR_WATCHFACE_SHUFFLE_CURRENT_RES.getMsgId())) {
            // The "current" field holds the package name of the watch face the watch is showing in
            // shuffle mode.
            String pkgname = (String) JSONUtil.fromJSON(data, "current");
            WFLog.dw(TAG, " MGR_WATCHFACE_SHUFFLE_CURRENT_RES " + pkgname);
            if (mOnReceiveClockDataJsonListener != null) {
                mOnReceiveClockDataJsonListener.onReceiveShuffleCurrentWatchface(pkgname);
            }
        }
    }

    /**
     * Reuses the icon handler with isscreenshotres true, so the decoded image goes to the listener
     * and is not written to a file.
     */
    private void handlewWatchFaceScreenshotRes(JSONObject data, String wearableId) {
        String pkgName = (String)JSONUtil.fromJSON(data, "PackageName");
        WFLog.i(TAG, "handlewWatchFaceScreenshotRes() - PackageName : " + pkgName);
        handleWatchFaceIconUpdateReq(data, wearableId, true,true);
    }

    /**
     * Wakes the screen before broadcasting the launch action, then answers the watch with the
     * reply that matches the request id.
     */
    private void launchWatchFaceTab(String peersId)
    {
        WFLog.d(TAG, "launchWatchFaceTab");
        Context context = HMApplication.getAppContext();
        CommonUtils.wakeUpScreen(context);
        Intent intent = new Intent("android.intent.action.GEAR_APP_ACTION_LAUNCH_WATCHFACE");
        BroadcastHelper.sendBroadcast(context, intent);
        sendResposneonLaunchingWatchFaceTab(peersId);
    }

    private void sendResposneonLaunchingWatchFaceTab(String peersId)
    {
        WFLog.d(TAG, "sendResposneonLaunchingWatchFaceTab");
        JSONObject resData;
        // A request id other than the FROM_SETTING one gets the FROM_HOME reply, which is the only
        // other id routed here.
        if(peersId.equals(Watchfaces.MGR_LAUNCH_WATCHFACES_TAB_FROM_SETTING_REQ.getMsgId()))
        {
            resData = JSONUtil.toJSONForGeneral(
                    JSONUtil.HMMessage.MGR_HOST_MESSAGE_DELIVERY_REQ,
                    Watchfaces.MGR_LAUNCH_WATCHFACES_TAB_FROM_SETTING_RES,
                    null,
                    "success");
        }
        else {
            resData = JSONUtil.toJSONForGeneral(
                    JSONUtil.HMMessage.MGR_HOST_MESSAGE_DELIVERY_REQ,
                    Watchfaces.MGR_LAUNCH_WATCHFACES_TAB_FROM_HOME_RES,
                    null,
                    "success");
        }
        WFLog.d(TAG, "sendResposneonLaunchingWatchFaceTab()::MGR_HOST_MESSAGE_DELIVERY_REQ with mgsId json : " + resData.toString());
        // Sent on the non-secure channel with the fixed result "success", whether or not the
        // broadcast was acted on.
        JSONSender.getInstance().sendNotSecureMessage(resData.toString());
    }

    /**
     * Forwards the package name and the "data" field turned into a string for the listener to
     * parse.
     */
    private void handleWatchFaceStyleBeginRes(JSONObject data, String peerId) {
            String pkgname = (String)JSONUtil.fromJSON(data, "PackageName");
            String style = JSONUtil.fromJSON(data, "data").toString();
            WFLog.L(TAG, "handleWatchFaceStyleBeginRes() packageName : "+ pkgname+" jsonString : "+style );
        if (mOnReceiveClockDataJsonListener != null)
                mOnReceiveClockDataJsonListener.onReceiveWatchFaceStyleBeginRes(pkgname, style);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean registerWatchFaceModifyResultReceiver(WatchFaceModifyResultReceiver receiver) {
        // Replaces any receiver already set; passing null clears it and returns false.
        mWatchFaceModifyResultReceiver = receiver;
        return receiver != null;
    }

    /**
     * The steps run in order: the listener receives label and XML, the icon is stored with
     * isUpdate false so no change message is posted, the UI layer is told with only the device id,
     * and the watch gets an install response.
     */
    private void handleWatchFaceInstallReq(JSONObject data, String transport) {
	    String pkgName = (String) JSONUtil.fromJSON(data, "PackageName");
        String newLabel = (String) JSONUtil.fromJSON(data, "label");
        String xmlData = (String) JSONUtil.fromJSON(data, "data");

        WFLog.dw(TAG, "handleWatchFaceInstallReq() - PackageName : " + pkgName + " / label : " + newLabel + " / resultData : " + xmlData);

        if (mOnReceiveClockDataJsonListener != null)
            mOnReceiveClockDataJsonListener.onReceiveWatchFaceInstallReq(pkgName, newLabel, xmlData);

        handleWatchFaceIconUpdateReq(data, transport, false,false);

        // Notify the UI layer
        Bundle bundle = new Bundle();
        bundle.putString("deviceId", transport);
        WatchFaceUtil.sendMessageToUILayer(1002, bundle);

        //send MGR_WATCHFACE_INSTALL_RES to the watch
        JSONObject res = MsgUtil.toJSON(Watchfaces.MGR_WATCHFACE_INSTALL_RES, transport, pkgName, "1");
        JSONSender.getInstance().sendSecureMessage(res.toString());
    }

    /**
     * In this response the package name comes in the "result" field; the watch is then asked to
     * make that package its idle clock.
     */
    private void handleWatchFaceInstallRes(JSONObject data, String wearableId) {
        Msg messageToReceive = Watchfaces.MGR_WATCHFACE_INSTALL_RES;
        String pkgName = (String) JSONUtil.fromJSON(data, "result");
        WFLog.dw(TAG, "handleWatchFaceInstallRes() - packageName : " + pkgName);

        reqSetIdleClock(pkgName, wearableId);
    }

    /**
     * Follows the same order as the install request, but the UI bundle also carries the package
     * name, and the home background XML is refreshed after the response is sent.
     */
    private void handleWatchFaceModifyReq(JSONObject data, String transport) {
        String pkgName = (String) JSONUtil.fromJSON(data, "PackageName");
        String newLabel = (String) JSONUtil.fromJSON(data, "label");
        String xmlData = (String) JSONUtil.fromJSON(data, "data");

        if (mOnReceiveClockDataJsonListener != null)
            mOnReceiveClockDataJsonListener.onReceiveWatchFaceModifyReq(pkgName, newLabel, xmlData);

        handleWatchFaceIconUpdateReq(data, transport, false,false);

        // Notify the UI layer
        Bundle bundle = new Bundle();
        bundle.putString("pkgName", pkgName);
        bundle.putString("deviceId", transport);
        WatchFaceUtil.sendMessageToUILayer(1002, bundle);

        //send MGR_WATCHFACE_MODIFY_RES to the watch
        JSONObject res = MsgUtil.toJSON(Watchfaces.MGR_WATCHFACE_MODIFY_RES, transport, pkgName, "1");
        JSONSender.getInstance().sendSecureMessage(res.toString());

        // Regenerates the home background XML for this device and package from the newly saved
        // settings.
        WallpaperManager.getInstance().updateHomeBackgroundXML(transport, pkgName);

    }

    /**
     * When no receiver is registered, the result is only logged.
     */
    private void handleWatchFaceModifyRes(JSONObject data) {
        String pkgName = (String) JSONUtil.fromJSON(data, "result");
        WFLog.dw(TAG, "handleWatchFaceModifyRes() - packageName : " + pkgName);
        if (mWatchFaceModifyResultReceiver != null) {
            // The receiver gets the package name from "result".
            mWatchFaceModifyResultReceiver.onWatchFaceModifyResultReceived(pkgName);
        }
    }

    /**
     * Posts the same setup-handler message as the uninstall response, but without a "reason"
     * entry.
     */
    private void handleUninstallWatchFaceReq(JSONObject data, String wearableName) {
        String pkgName = (String) JSONUtil.fromJSON(data, "PackageName");
        WFLog.dw(TAG, "handleUninstallWatchFaceReq() - PackageName : " + pkgName);
        if (mOnReceiveClockDataJsonListener != null) {
            mOnReceiveClockDataJsonListener.onReceiveUninstallWatchFaceReq(pkgName);
        }
        Bundle bundle = new Bundle();
        bundle.putString("deviceId", wearableName);
        bundle.putString("PackageName", pkgName);
        Message msg = HMSetupHandler.getInstance().obtainMessage(1501);
        msg.setData(bundle);
        msg.sendToTarget();
    }

    private void handleUninstallWatchFaceRes(JSONObject data, String wearableName) {
        // Only reason 1 triggers the listener callback; the setup-handler message is posted for
        // every reason, with the value included so the handler can tell cases apart.
        int reason = (Integer) JSONUtil.fromJSON(data, "reason");
        String pkgName = (String) JSONUtil.fromJSON(data, "result");
        WFLog.dw(TAG, "handleUninstallWatchFaceRes() - reason : " + reason + " / packageName : " + pkgName);
        if (  reason == 1 ) {
            if (mOnReceiveClockDataJsonListener != null)
                mOnReceiveClockDataJsonListener.onReceiveUninstallWatchFaceRes(pkgName);
        }
        Bundle bundle = new Bundle();
        bundle.putString("deviceId", wearableName);
        bundle.putString("PackageName", pkgName);
        bundle.putInt("reason", reason);
        Message msg = HMSetupHandler.getInstance().obtainMessage(1501);
        msg.setData(bundle);
        msg.sendToTarget();
    }

    /**
     * Unlike the install request, this path stores no icon and sends no response to the watch.
     */
    private void handleUniqueClockAddReq(JSONObject data, String transport){
        String pkgName = (String) JSONUtil.fromJSON(data, "packageName");
        WFLog.dw(TAG, "handleUniqueClockAddReq() - packageName : " + pkgName);

        if (mOnReceiveClockDataJsonListener != null)
            mOnReceiveClockDataJsonListener.onReceiveUniqueClockAddReq(pkgName);
        // Notify the UI layer
        Bundle bundle = new Bundle();
        bundle.putString("pkgName", pkgName);
        bundle.putString("deviceId", transport);
        WatchFaceUtil.sendMessageToUILayer(1002, bundle);
    }

    /**
     * Listener first, then the setup handler receives device id and package under the same message
     * code used by the uninstall handlers.
     */
    private void handleUniqueClockDelReq(JSONObject data, String wearableId){
        String pkgName = (String) JSONUtil.fromJSON(data, "packageName");
        WFLog.dw(TAG, "handleUniqueClockDelReq() - packageName : " + pkgName);
        if (mOnReceiveClockDataJsonListener != null)
            mOnReceiveClockDataJsonListener.onReceiveUniqueClockDelReq(pkgName);
        Bundle bundle = new Bundle();
        bundle.putString("deviceId", wearableId);
        bundle.putString("PackageName", pkgName);
        Message msg = HMSetupHandler.getInstance().obtainMessage(1501);
        msg.setData(bundle);
        msg.sendToTarget();
    }

    /**
     * The package name becomes a file name, so it must not carry a directory part: "a/b" gives
     * "a/b_result.xml", whose File name is "b_result.xml", so it is rejected before anything is
     * written. Valid data is saved as <pkg>_result.xml, the icon is stored, and the setup handler
     * (not the UI layer) is told.
     */
    private void handleUniqueClockSettingReq(JSONObject data, String deviceName) {
        String pkgName = (String) JSONUtil.fromJSON(data, "PackageName");
        String settingXml = (String) JSONUtil.fromJSON(data, "xml_data");
        // Save the setting result xml and image
        WFLog.dw(TAG, "handleUniqueClockSettingReq() - PackageName : " + pkgName + " / xml_data : " + settingXml);
        if (pkgName == null || !isSingleFileName(pkgName + "_result.xml")) {
            WFLog.e(TAG, "handleUniqueClockSettingReq() - invalid PackageName : " + pkgName);
            return;
        }
        WatchFaceUtil.writeFile(mContext, deviceName, pkgName + "_result.xml", settingXml);

        handleWatchFaceIconUpdateReq(data, deviceName, false,false);

        // Notify the setup handler of the clock update
        Bundle bundle = new Bundle();
        bundle.putString("pkgName", pkgName);
        bundle.putString("deviceId", deviceName);
        Message message = HMSetupHandler.getInstance().obtainMessage(1002);
        message.setData(bundle);
        HMSetupHandler.getInstance().sendMessage(message);
    }

    /**
     * Three caller patterns: the watch's icon update passes isUpdate true, the screenshot response
     * passes isscreenshotres true, and the install, modify and unique-setting handlers pass both
     * false. Both "PackageName" and "imagedata" must be present or only an error is logged.
     */
    private void handleWatchFaceIconUpdateReq(JSONObject data, String deviceName, boolean isUpdate, boolean isscreenshotres) {
        String pkgName = (String)JSONUtil.fromJSON(data, "PackageName");
        String image = (String)JSONUtil.fromJSON(data, "imagedata");
        if (pkgName != null && image != null) {
            WFLog.dw(TAG, "handleWatchFaceIconUpdateReq()  message.fromJSON OK... PackageName = " + pkgName
                    + ", imagedata.length = " + image.length());
            // Base64.DEFAULT accepts the line breaks that the matching encoder inserts, so images
            // produced by encodeImage on either side decode the same way.
            byte[] imageByte = Base64.decode(image, Base64.DEFAULT);
            if (imageByte == null) {
                WFLog.e(TAG, "imageData is null!!!");
                return;
            }
           // Non-screenshot images are saved as <pkg>.png in the device's directory after the same
           // single-file-name check used for settings XML.
           if (!isscreenshotres) {
               if (!isSingleFileName(pkgName + ".png")) {
                   WFLog.e(TAG, "handleWatchFaceIconUpdateReq() - invalid PackageName : " + pkgName);
                   return;
               }
               // writeFileWithCompare returns whether the new bytes differ from the stored file,
               // so unchanged icons trigger no message.
               boolean isDiffersWithPreviousOne = WatchFaceUtil.writeFileWithCompare(mContext, deviceName, pkgName + ".png", imageByte);
               // Only updates pushed by the watch notify the setup handler; during install or
               // modify the UI layer is already told by the caller.
               if (isUpdate) {
                   if (isDiffersWithPreviousOne) {
                       // Notify the setup handler that the image changed
                       Bundle bundle = new Bundle();
                       bundle.putString("deviceId", deviceName);
                       bundle.putString("watchface", pkgName);
                       Message message = HMSetupHandler.getInstance().obtainMessage(2001);
                       message.setData(bundle);
                       HMSetupHandler.getInstance().sendMessage(message);
                   }
               }
           }
           else {
               WFLog.e(TAG, "Customize_POC : handleWatchFaceIconUpdateReq : imageByte"+imageByte.length);
               // Screenshot bytes go to the listener as they are and are not written to disk.
               mOnReceiveClockDataJsonListener.onReceiveScreenshotReceived(imageByte);
           }
        } else {
            WFLog.e(TAG, "handleWatchFaceIconUpdateReq() - fromJSON() returnName parameter is wrong!!!");
        }
    }

    /**
     * True only when the name has no directory part and is not "." or "..": "com.face.png" passes,
     * "../x.png" fails because getName returns "x.png", and "" fails on the isEmpty check.
     */
    private static boolean isSingleFileName(String name) {
        return !name.isEmpty() && name.equals(new File(name).getName())
                && !".".equals(name) && !"..".equals(name);
    }

    /**
     * Both the stylize and stylize-end responses land here; the image is read from "preview", and
     * "result" is only logged.
     */
    private void handle3rdCustomizePreviewUpdateReq(JSONObject data, String deviceName) {
        String pkgName = (String)JSONUtil.fromJSON(data, "PackageName");
        String image = (String)JSONUtil.fromJSON(data, "preview");
        String result = (String)JSONUtil.fromJSON(data, "result");
        if (pkgName != null && image != null) {
            WFLog.d(TAG, "handle3rdCustomizePreviewUpdateReq()  message.fromJSON OK... PackageName = " + pkgName
                    + " ,  result : " + result
                    + " , imagedata.length = " + image.length());
            byte[] imageByte = Base64.decode(image, Base64.DEFAULT);
            if (imageByte == null) {
                WFLog.e(TAG, "imageData is null!!!");
                return;
            }
               // Every decoded preview goes to the listener the same way as a screenshot, with no
               // file write.
               WFLog.e(TAG, "handle3rdCustomizePreviewUpdateReq : imageByte"+imageByte.length);
               mOnReceiveClockDataJsonListener.onReceiveScreenshotReceived(imageByte);
        } else {
            WFLog.e(TAG, "handle3rdCustomizePreviewUpdateReq() - fromJSON() returnName parameter is wrong!!!");
        }
    }
    /**
     * The "clocklist" string is passed through unparsed; parsing it and recovering the list are
     * left to the listener.
     */
    private void handleClockListForRecover(JSONObject data, String wearableId) {
        WFLog.i(TAG, "handleClockListForRecover()");

        if (data == null) {
            WFLog.e(TAG, "data is null!!!");
            return;
        }
        String clockString = (String) JSONUtil.fromJSON(data, "clocklist");

        WFLog.dw(TAG, "handleClockListForRecover() - data.length : " + data.length() + " / clocklist : " + clockString);
        if (mOnReceiveClockDataJsonListener != null)
            mOnReceiveClockDataJsonListener.onReceiveClockListForRecover(clockString);
    }

    /**
     * Carries only the device id; no data from the watch payload is used.
     */
    private void handleNotifyWatchFaceSetting(String wearableId)
    {
        WFLog.i(TAG, "handleNotifyWatchFaceSetting()");
        Bundle data = new Bundle();
        data.putString("deviceId", wearableId);
        Message msg = HMSetupHandler.getInstance().obtainMessage(1003);
        msg.setData(data);
        HMSetupHandler.getInstance().sendMessage(msg);
    }


    /**
     * The "data" field holds the order list as a string, passed unparsed to the listener.
     */
    private void handleClockOrderList(JSONObject data, String wearableId)
    {
        if(data==null) {
            WFLog.e(TAG, "data is null!!!");
            return;
        }

        WFLog.d(TAG, "handleClockOrderList() - data.length : " + data.length());
        String clockOrderList = (String) JSONUtil.fromJSON(data, "data");
        if(mOnReceiveClockDataJsonListener!=null)
            mOnReceiveClockDataJsonListener.onReceiveClockOrderList(clockOrderList);
    }

    /***
     * handle clock order type info data from the watch.
     */
    private void handleClockOrderTypeInfoData(JSONObject data, String wearableId)
    {
        // Null payloads are rejected before any field lookup.
        if(data==null) {
            WFLog.e(TAG, "data is null!!!");
            return;
        }

        WFLog.d(TAG, "handleClockOrderTypeInfoData() - data.length : " + data.length());
        final Msg msg = Watchfaces.MGR_CLOCKS_ORDER_TYPE_REQ;
        WFLog.i(TAG, "handleClockOrderTypeInfoData() - messageId: 1008, msg:" + msg.getMsgId());

        // The value is unboxed straight from the payload, so the field must be present and
        // boolean.
        boolean isRecentReorder =  (Boolean) JSONUtil.fromJSON(data, "isWatchSortByRecentsEnabled");
        WFLog.dw(TAG, "handleClockOrderTypeInfoData() - isRecentReorder: " + isRecentReorder);

        // Saved in the per-device watch-face preference file under the same key
        // reqClocksOrderTypeInfo later reads and sends back, then the setup handler receives the
        // same flag.
        String fileName = WatchFaceUtil.getWatchfacePrefFileName(wearableId);
        PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), wearableId, fileName, "isWatchSortByRecentsEnabled", isRecentReorder);
        Bundle bundle = new Bundle();
        bundle.putString("deviceId", wearableId);
        bundle.putBoolean("isWatchSortByRecentsEnabled", isRecentReorder);
        Message message = HMSetupHandler.getInstance().obtainMessage(1008);
        message.setData(bundle);
        HMSetupHandler.getInstance().sendMessage(message);
    }

    /**
     * Saved under "digital_date_str" in preferences obtained through the encryption context; apply
     * writes in the background. A null string is still put, which removes the key, but the
     * setup-handler message is posted only for a non-null string.
     */
    private void handleClockDateString(JSONObject data)
    {
        String dateString = (String) JSONUtil.fromJSON(data, "formattedstring");
        WFLog.i(TAG, "handleClockDateString() - formattedstring : " + dateString);
        Context context = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext());
        SharedPreferences prefs = context.getSharedPreferences("com.samsung.android.gearoplugin.digitaldatestring", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("digital_date_str", dateString);
        editor.apply();
        if(dateString!=null) {
            Bundle bundle = new Bundle();
            bundle.putString("formattedstring", dateString);
            Message message = HMSetupHandler.getInstance().obtainMessage(1001);
            message.setData(bundle);
            HMSetupHandler.getInstance().sendMessage(message);
        }
    }

    /**
     * Mirrors handleClockDateString with key "digital_time_str" and message code 1010, sharing the
     * same preference file.
     */
    private void handleTimeString(JSONObject data)
    {
        String timeString = (String) JSONUtil.fromJSON(data, "formattedstring");
        WFLog.i(TAG, "handleTimeString() - formattedstring : " + timeString);
        Context context = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext());
        SharedPreferences prefs = context.getSharedPreferences("com.samsung.android.gearoplugin.digitaldatestring", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("digital_time_str", timeString);
        editor.apply();
        if(timeString!=null) {
            Bundle bundle = new Bundle();
            bundle.putString("formattedstring", timeString);
            Message message = HMSetupHandler.getInstance().obtainMessage(1010);
            message.setData(bundle);
            HMSetupHandler.getInstance().sendMessage(message);
        }

    }

    /**
     * Only the package name from "pkgName" is forwarded; the device id is not used.
     */
    private void handleClockSetWidgetRequest(JSONObject data, String wearableId)
    {
        String idleClockPackageName = (String) JSONUtil.fromJSON(data, "pkgName");

        WFLog.dw(TAG, "handleClockSetWidgetRequest() - idleClockPackageName : " + idleClockPackageName);
        if(mOnReceiveClockDataJsonListener!=null)
            mOnReceiveClockDataJsonListener.onReceiveClockSetWidgetRequest(idleClockPackageName);
    }

    /**
     * The watch confirms the new idle clock: the listener is told first, then the device's
     * SetupManager (if one exists for this id) records the change with false as the second
     * argument, and the UI layer gets device and package.
     */
    private void handleClockSetIdleRes(JSONObject data, String wearableId)
    {
        String resIdleClockPackageName = (String) JSONUtil.fromJSON(data, "pkgName");

        WFLog.dw(TAG, "handleClockSetIdleRes() - resIdleClockPackageName : " + resIdleClockPackageName + " / payload : " + data.toString());
        if(mOnReceiveClockDataJsonListener!=null)
            mOnReceiveClockDataJsonListener.onReceiveClockSetIdleRes(resIdleClockPackageName);
        SetupManager mSetupMgr = ManagerUtils.getSetupMgr(wearableId);
        if (mSetupMgr != null)
            mSetupMgr.changeIdleClock(resIdleClockPackageName, false);
        Bundle bundle = new Bundle();
        bundle.putString("deviceId", wearableId);
        bundle.putString("pkgName", resIdleClockPackageName);
        WatchFaceUtil.sendMessageToUILayer(1006, bundle);
    }

    /**
     * The new package is recorded in CategoryNewClockAdapter for this device before the setup
     * handler and the listener are told.
     */
    private void handleNewClockDataListAdd(JSONObject data, String wearableId)
    {
        String newClockPackageName = (String) JSONUtil.fromJSON(data, "packagename");

        WFLog.dw(TAG, "handleNewClockDataListAdd() newClockPackageName : " + newClockPackageName +
                " deviceId : " + wearableId);
        CategoryNewClockAdapter.getInstance().addNewClock(HMApplication.getAppContext(),
                newClockPackageName, wearableId);

        // Pass the new package name to the setup handler
        Bundle bundle = new Bundle();
        bundle.putString("packageName", newClockPackageName);
        Message message = HMSetupHandler.getInstance().obtainMessage(1502);
        message.setData(bundle);
        HMSetupHandler.getInstance().sendMessage(message);

        if(mOnReceiveClockDataJsonListener!=null)
            mOnReceiveClockDataJsonListener.onReceiveNewAppInstalledRes(newClockPackageName);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void sendSettingResultXML_Install(String clockType, String pkgName, String newLabel, String xmlData, String deviceId) {
        WFLog.i(TAG, "sendSettingResultXML_Install() - clockType : " + clockType + " / packageName : " + pkgName + " / label : " + newLabel + " / fileName : " + xmlData + " / deviceID : " + deviceId);

        JSONObject req;
        if ( clockType.equals("pre-unique") )
        {
            req = MsgUtil.toJSON(Watchfaces.MGR_UNIQUE_CLOCK_ADD_REQ, deviceId, pkgName);
            JSONSender.getInstance().sendNotSecureMessage(req.toString());
            reqSetIdleClock(pkgName,deviceId);
        } else {
            // MGR_WATCHFACE_INSTALL_REQ
            String reqXMLStr = WatchFaceUtil.readFile(mContext, xmlData, deviceId);
            if ( reqXMLStr != null ) {
                // encodeImage may return null when the icon file is missing, and that null is
                // passed into the request.
                String imageStr = encodeImage(pkgName, deviceId);
                req = MsgUtil.toJSON(Watchfaces.MGR_WATCHFACE_INSTALL_REQ, deviceId, pkgName, reqXMLStr, newLabel, imageStr);
                JSONSender.getInstance().sendNotSecureMessage(req.toString());
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void sendSettingResultXML_Modify(String clockType, String pkgName, String newLabel, String xmlData, String deviceId) {
        WFLog.i(TAG, "sendSettingResultXML_Modify() - clockType : " + clockType + " / packageName : " + pkgName + " / label : " + newLabel + " / fileName : " + xmlData + " / deviceID : " + deviceId);
        JSONObject req;
        String reqXMLStr = WatchFaceUtil.readFile(mContext, xmlData, deviceId);
        if ( reqXMLStr != null ) {
            String imageStr = encodeImage(pkgName, deviceId);
            if ( clockType.equals("pre-unique") )
                req = MsgUtil.toJSON(Watchfaces.MGR_UNIQUE_CLOCK_SETTING_REQ, deviceId, pkgName, newLabel, reqXMLStr, imageStr);
            else
                req = MsgUtil.toJSON(Watchfaces.MGR_WATCHFACE_MODIFY_REQ, deviceId, pkgName, reqXMLStr, newLabel, imageStr);
            JSONSender.getInstance().sendNotSecureMessage(req.toString());
        } else {
            WFLog.e(TAG, "Result XML String is null");
        }
    }


    @Override
    public void sendSettingResultData_UpdatePreview(String clockType, String packageName, String label, String resultData, String deviceId) {
        WFLog.dw(TAG, "sendSettingResultData_UpdatePreview() - clockType : " + clockType + " / packageName : " + packageName + " / label : " + label +
                " / deviceID : " + deviceId + " / resultData : " + resultData);
        JSONObject resData;
        resData = JSONUtil.toJSONForGeneral(
                JSONUtil.HMMessage.MGR_HOST_MESSAGE_DELIVERY_REQ,
                Watchfaces.MGR_WATCHFACE_SCREENSHOT_REQ,
                null,
                deviceId,
                packageName,
                resultData,
                label
                );
        JSONSender.getInstance().sendNotSecureMessage(resData.toString());
    }

    @Override
    public void sendSettingResultData_StyliezeEnd(String pkgName, boolean save) {
        WFLog.dw(TAG, "sendSettingResultData_StyliezeEnd() - packageName : " + pkgName+" save : "+save);
        JSONObject resData;
        resData = JSONUtil.toJSONForGeneral(
                JSONUtil.HMMessage.MGR_HOST_MESSAGE_DELIVERY_REQ,
                Watchfaces.MGR_WATCHFACE_STYLIZE_END_REQ,
                null,
                pkgName,
                save
        );
        JSONSender.getInstance().sendNotSecureMessage(resData.toString());
    }

    @Override
    public void sendSettingResultData_Stylieze(String clockType1, String packageName,int selectedByte,int selectedBit, String id) {
        WFLog.dw(TAG, "sendSettingResultData_Stylieze() -  packageName : " + packageName+"  selectionIndex : "+selectedByte+" candidateIndex : "+selectedBit);
        JSONObject resData;
        resData = JSONUtil.toJSONForGeneral(
                JSONUtil.HMMessage.MGR_HOST_MESSAGE_DELIVERY_REQ,
                Watchfaces.MGR_WATCHFACE_STYLIZE_REQ,
                null,
                packageName,
                selectedByte,
                selectedBit
        );
        JSONSender.getInstance().sendNotSecureMessage(resData.toString());

    }

    @Override
    public void sendStylizeBeginReq(String deviceId, String packageName)
    {
        WFLog.d(TAG,"sendStylizeBeginReq() packageName="+packageName+" deviceId : "+deviceId);
        JSONObject resData = JSONUtil.toJSONForGeneral(
                JSONUtil.HMMessage.MGR_HOST_MESSAGE_DELIVERY_REQ,
                Watchfaces.MGR_WATCHFACE_STYLIZE_BEGIN_REQ,
                null,
                packageName
        );
        JSONSender.getInstance().sendNotSecureMessage(resData.toString());
    }

    @Override
    public void sendScreenshotPrepareReq(String deviceId, String packageName) {
        WFLog.d(TAG,"sendScreenshotPrepareReq()");
        JSONObject resData = JSONUtil.toJSONForGeneral(
                JSONUtil.HMMessage.MGR_HOST_MESSAGE_DELIVERY_REQ,
                Watchfaces.MGR_WATCHFACE_SCREENSHOT_PREPARE_REQ,
                null,
                deviceId,
                packageName
        );
        JSONSender.getInstance().sendNotSecureMessage(resData.toString());
    }

    /**
     * Reads <pkg>.png from the device's data directory and returns it Base64-encoded; it returns
     * null when the file yields no bytes or reading throws an IOException.
     */
    private String encodeImage(String pkgName, String deviceId) {
        WFLog.i(TAG, "encodeImage()");
        File inputFile = new File(
                StatusUtils.getDataFileDirAsType(HMApplication.getAppContext(), pkgName + ".png", deviceId)
        );
        String encodedfile = null;
        try {
            byte[] buffer = FileUtils.getBytesFromFile(inputFile);
            if ( buffer != null )
                encodedfile = Base64.encodeToString(buffer, Base64.DEFAULT);
            else
                WFLog.e(TAG, "byte array is null!!!, image path is " + inputFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return encodedfile;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void sendClockOrderXml(String deviceId)
    {
        WFLog.i(TAG, "sendClockOrderXml() - deviceID : " + deviceId);
        // MGR_CLOCKS_ORDER_RES
        String clockOrderXml = WatchFaceUtil.readFile(mContext, "clocklist_order.xml", deviceId);
        if(clockOrderXml!=null) {
            JSONObject req = MsgUtil.toJSON(Watchfaces.MGR_CLOCKS_ORDER_RES, deviceId, clockOrderXml);
            JSONSender.getInstance().sendNotSecureMessage(req.toString());
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void reqSetIdleClock(String pkgName, String deviceId) {
        WFLog.i(TAG, "reqSetIdleClock()");
        if (ICHostManager.getInstance().isSCSConnection(deviceId)){
            WFLog.d(TAG, "SCS::reqSetIdleClock::SAP:: now, SCS connected. transPortType = TRANSPORT_SCS");
        }else {

            JSONObject req = MsgUtil.toJSON(Watchfaces.MGR_CLOCK_SET_IDLE_REQ, deviceId, pkgName);
            JSONSender.getInstance().sendNotSecureMessage(req.toString());
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void reqClocksOrderInfo(String deviceId)
    {
        WFLog.i(TAG, "reqClocksOrderInfo()");
        // MGR_CLOCKS_ORDER_REQ
        if (ICHostManager.getInstance().isSCSConnection(deviceId)){
            WFLog.d(TAG, "SCS::reqSetIdleClock::SAP:: now, SCS connected. transPortType = TRANSPORT_SCS");
        }else {
            JSONSender.getInstance().sendNotSecureMessage(MsgUtil.toJSON(Watchfaces.MGR_CLOCKS_ORDER_REQ, deviceId).toString());
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void reqClocksOrderTypeInfo(String deviceId)
    {
        WFLog.i(TAG, "reqClocksOrderTypeInfo()");
        // MGR_CLOCKS_ORDER_TYPE_REQ
        if (ICHostManager.getInstance().isSCSConnection(deviceId)){
            WFLog.d(TAG, "SCS::reqSetIdleClock::SAP:: now, SCS connected. transPortType = TRANSPORT_SCS");
        }else {
            String fileName = WatchFaceUtil.getWatchfacePrefFileName(deviceId);
            boolean isRecentReorder = PrefUtils.getPreBooleanWithFilename(HMApplication.getAppContext(), deviceId, fileName, "isWatchSortByRecentsEnabled");
            WFLog.i(TAG, "reqClocksOrderTypeInfo() isRecentReorder: " + isRecentReorder);
            JSONSender.getInstance().sendNotSecureMessage(MsgUtil.toJSON(Watchfaces.MGR_CLOCKS_ORDER_TYPE_REQ, deviceId, isRecentReorder).toString());
        }
    }

    @Override
    public void sendClockDateStringReq(String deviceId){
        WFLog.i(TAG, "sendClockDateStringReq()");

        if (ICHostManager.getInstance().isSCSConnection(deviceId)){
            WFLog.d(TAG, "SCS::sendClockDateString::SAP:: now, SCS connected. transPortType = TRANSPORT_SCS");
        }else {
            if(!getTimeSting) {
                JSONObject req = MsgUtil.toJSON(Watchfaces.MGR_CLOCKS_GET_DATESTRING_REQ, deviceId, "EEE, MMMM d", "true", String.valueOf(System.currentTimeMillis()));
                JSONSender.getInstance().sendNotSecureMessage(req.toString());
            }else{
                JSONObject req = MsgUtil.toJSON(Watchfaces.MGR_CLOCKS_GET_DATESTRING_REQ, deviceId, "a", "true", String.valueOf(System.currentTimeMillis()));
                JSONSender.getInstance().sendNotSecureMessage(req.toString());
            }
        }
    }

    private void deleteFile(String filePath) {
        WFLog.i(TAG, "deleteFile() - filePath : " + filePath);
        File file = new File(filePath);
        if ( file.exists() )
            file.delete();
        else
            WFLog.e(TAG, "file does not exists!!!");
    }

    @Override
    public boolean uninstallWatchFace(String wearableId, String pkgName, String type) {
        WFLog.i(TAG, "uninstallWatchFace() - packageName : " + pkgName + " / clockType : " + type);

        if ( type.equals("pre-unique") )
        {
            JSONObject req = MsgUtil.toJSON(Watchfaces.MGR_UNIQUE_CLOCK_DEL_REQ, wearableId, pkgName);
            JSONSender.getInstance().sendNotSecureMessage(req.toString());
            Bundle data = new Bundle();
            data.putString("deviceId", wearableId);
            data.putString("PackageName", pkgName);
            data.putInt("reason", 1);
            Message msg = HMSetupHandler.getInstance().obtainMessage(1501);
            msg.setData(data);
            msg.sendToTarget();
        } else if ( type.equals("pre-watchface") || type.equals("pre-watchface-single") ) {
            JSONObject req = MsgUtil.toJSON(Watchfaces.MGR_WATCHFACE_UNINSTALL_REQ, wearableId, pkgName);
            JSONSender.getInstance().sendNotSecureMessage(req.toString());
        } else {
            WFLog.e(TAG, "Ignore 3rd party watchface restore.");
        }
        return true;
    }

    private void sendMessage(String wearable, String action, String pkgName) {
        JSONSender.getInstance().sendNotSecureMessage(wearable);
        if ( mOnSendMessengeListener != null ) {
            mOnSendMessengeListener.onSent(action, pkgName);
        }
    }

    @Override
    public void onWearableConnected(String wearableId) {
        /* not handled */
    }

    @Override
    public void onWearableDisconnected(String wearableId, int type) {
        if ( mOnReceiveClockDataJsonListener != null ) {
            mOnReceiveClockDataJsonListener.onSetSendProviderListRequestEnable();
        }
    }

    @Override
    public void handleClockOrderSyncInitRes(JSONObject data, String wearableId) {

        if (data == null) {
            WFLog.e(TAG, "data is null!!!");
            return;
        }

        WFLog.d(TAG, "handleClockOrderSyncInitRes() - data.length : " + data.length());
        final JSONUtil.HMMessage msg = JSONUtil.HMMessage.MGR_SYNC_INIT_SETTING_RES;
        Boolean isRecentReorder = (Boolean) JSONUtil.fromJSON(data, "isWatchSortByRecentsEnabled");
        WFLog.d(TAG, "handleClockOrderSyncInitRes() - isWatchSortByRecentsEnabled: " + isRecentReorder);

        if (isRecentReorder != null) {
            WFLog.i(TAG, "handleClockOrderSyncInitRes() - messageId: 1009, msg:" + msg.getMsgId());
            String fileName = WatchFaceUtil.getWatchfacePrefFileName(wearableId);
            PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), wearableId, fileName, "isWatchSortByRecentsEnabled", isRecentReorder);

            Bundle bundle = new Bundle();
            bundle.putString("deviceId", wearableId);
            bundle.putBoolean("isWatchSortByRecentsEnabled", isRecentReorder);

            Message message = HMSetupHandler.getInstance().obtainMessage(1009);
            message.setData(bundle);
            HMSetupHandler.getInstance().sendMessage(message);
        }
        else{
            String fileName = WatchFaceUtil.getWatchfacePrefFileName(wearableId);
            PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), wearableId, fileName, "isWatchSortByRecentsEnabled", false);
        }

    }

    /**
     * The array is wrapped unchanged in a delivery request and sent on the non-secure channel.
     */
    public void send3rdCompProviderResourceReq(JSONArray data) {
        WFLog.d(TAG,"send3rdCompProviderResourceReq() Work now " + data.toString() );
        JSONObject resData = JSONUtil.toJSONForGeneral(
                JSONUtil.HMMessage.MGR_HOST_MESSAGE_DELIVERY_REQ,
                Watchfaces.MGR_WATCHFACE_3RD_COMP_RESOURCE_REQ,
                null,
                data);
        JSONSender.getInstance().sendNotSecureMessage(resData.toString());
    }

    /**
     * The whole payload and the wearable id go to the listener unparsed.
     */
    private void handle3rdCompProviderResourceUpdateReq(JSONObject data, String wearableId){
        WFLog.i(TAG," handle3rdCompProviderResourceUpdateReq Not Work now");
        if(mOnReceiveClockDataJsonListener!=null)
            mOnReceiveClockDataJsonListener.onReceive3rdCompProviderResourceUpdate(data,wearableId);

    }

    /**
     * The "data" field is read only when a listener is set, then passed on as a string.
     */
    private void handleConditionalWatchfaceComplicationDataUpdate(JSONObject data){
        if(mOnReceiveClockDataJsonListener!=null) {
            String complicationData = JSONUtil.fromJSON(data, "data").toString();
            WFLog.dw(TAG, "handleConditionalWatchfaceComplicationDataUpdate() - " + complicationData);

            mOnReceiveClockDataJsonListener.onReceiveConditionalComplicationData(complicationData);
        }
    }
}
