/*
 * Callback contract through which received clock-data messages are handed on to an implementer,
 * one method per message kind. Most callbacks pass the raw message string and leave parsing to the
 * implementer. A few carry extra values, such as a clock id or package name, a byte array for a
 * screenshot, or a parsed JSONObject with an id.
 */
package com.samsung.android.hostmanager.watchface.messenger;

import org.json.JSONObject;

public interface OnReceiveClockDataJsonListener {
    void onReceiveClockOrderList(String message);
    void onReceiveClockSetWidgetRequest(String message);
    void onReceiveClockSetIdleRes(String message);
    void onReceiveNewAppInstalledRes(String message);
    void onReceiveNotifyWatchFaceSetting();
    void onReceiveUninstallWatchFaceReq(String message);
    void onReceiveUninstallWatchFaceRes(String message);
    void onReceiveClockListForRecover(String message);
    void onReceiveConditionalComplicationData(String message);
    void onReceiveShuffleCurrentWatchface(String message);
    void onSetSendProviderListRequestEnable();
    /**
     * The only callback here that returns a value; its boolean reports an outcome back to whatever
     * invoked it.
     */
    boolean onReceiveWatchFaceIconUpdateReq(String reqType, String data);
    void onReceiveScreenshotReceived( byte[] screenShot);
    void onReceiveUniqueClockSettingReq(String message, String packageName);
    void onReceiveWatchFaceModifyReq(String commandModifyReq, String clockId, String commandDataModifyReq);
    void onReceiveWatchFaceInstallReq(String commandWatchfaceReq, String packageName, String commandDataWatchreq);
    void onReceiveClockOrderSyncInitRes(boolean result);
    void onReceiveClockOrderTypeInfoData(boolean result);
    void onReceiveUniqueClockAddReq(String message);
    void onReceiveUniqueClockDelReq(String message);
    void onReceiveWatchFaceStyleBeginRes(String clockId, String commandStyleBeginRes);
    void onReceiveTimeString(String timeString);
    void onReceive3rdCompProviderResourceUpdate(JSONObject obj, String id);
}
