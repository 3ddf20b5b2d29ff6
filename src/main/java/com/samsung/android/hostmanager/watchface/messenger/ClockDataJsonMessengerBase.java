/*
 * Declares, as abstract methods on top of JSONReceiver2, the requests a clock-data messenger must
 * be able to send. These cover clock order sync and order info, idle clock selection, watch-face
 * uninstall, screenshot preparation, stylize begin and end, setting results for install, modify
 * and preview update, date strings and clock order XML. A concrete subclass supplies every body,
 * and this type holds no state and fixes no call order.
 */
package com.samsung.android.hostmanager.watchface.messenger;

import com.samsung.android.hostmanager.jsoncontroller.JSONReceiver2;

import org.json.JSONObject;

public abstract class ClockDataJsonMessengerBase extends JSONReceiver2{

    public abstract void handleClockOrderSyncInitRes(JSONObject obj, String clockId);
    public abstract void reqClocksOrderTypeInfo(String clockId);
    public abstract void reqClocksOrderInfo(String clockId);
    public abstract void reqSetIdleClock(String id, String currentCategory);
    /**
     * One of the two methods here that return a boolean to the caller; the implementing subclass
     * decides what that outcome means.
     */
    public abstract boolean uninstallWatchFace(String id, String title, String category);
    public abstract  void sendScreenshotPrepareReq(String clockId , String sizeType);
    public abstract void sendSettingResultData_Stylieze(String json, String clockId, int width, int height, String encImageString);
    public abstract void sendSettingResultXML_Install( String watchFaceName, String category, String encImageString, String appInfo, String notiInfo);
    public abstract void sendSettingResultXML_Modify( String clockId, String category, String encImageString, String appInfo, String notiInfo);
    public abstract void sendSettingResultData_StyliezeEnd(String json, boolean isSettingValueCanNotResolved);
    public abstract void sendSettingResultData_UpdatePreview( String watchFaceName, String category, String encImageString, String appInfo, String notiInfo);
    public abstract void sendStylizeBeginReq(String json, String clockId);
    public abstract boolean registerWatchFaceModifyResultReceiver(WatchFaceModifyResultReceiver receiver);
    public abstract void sendClockDateStringReq(String str);
    public abstract  void sendClockOrderXml(String commandClock);

}
