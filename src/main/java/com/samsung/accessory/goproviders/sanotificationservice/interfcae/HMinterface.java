/*
 * Wraps a bound NSHostManagerInterface service for one current device. bindHostManager stores the
 * device id and type and starts the bind; onServiceConnected keeps the binder proxy and creates a
 * notification manager for that device, and disconnecting or unbinding destroys it. Each query
 * passes mCurrentDeviceId and catches any Exception, returning a fixed default. Calls made before
 * the service connects, while mNsInterface is still null, therefore return defaults instead of
 * throwing.
 */
package com.samsung.accessory.goproviders.sanotificationservice.interfcae;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.samsung.accessory.goproviders.sanotificationservice.define.structure.NotificationUnit;
import com.samsung.accessory.goproviders.sanotificationservice.log.NSLog;
import com.samsung.android.hostmanager.aidl.AlertSettings;
import com.samsung.android.hostmanager.aidl.NSHostManagerInterface;
import com.samsung.android.hostmanager.aidl.NotificationApp;
import com.samsung.android.hostmanager.aidl.NotificationInfo;
import com.samsung.android.hostmanager.aidl.NotificationSettings;

public class HMinterface {

  private static final String    TAG             = "HMinterface";
  /**
   * Shared instance handed out by getInstance; the public constructor can still create separate
   * ones.
   */
  private static HMinterface sInstance       = null;

  /**
   * Null until onServiceConnected and again after onServiceDisconnected; isServiceConnected reads
   * only this field.
   */
  private NSHostManagerInterface mNsInterface           = null;

  /**
   * Set by bindHostManager, cleared by unbindHostManager, and passed to almost every service call.
   */
  private String  mCurrentDeviceId;
  private String  mCurrentDeviceType;

  private Context mContext;
  /**
   * Non-null from bindHostManager until unbindHostManager, whether or not the service has
   * connected yet; it is what blocks a second bind.
   */
  private ServiceConnection    mHmServiceConnection;

  private ServiceConnection createServiceConnection() {

    return new ServiceConnection() {
      @Override
      public void onServiceDisconnected(ComponentName name) {
        NSLog.i(TAG, "ServiceConnection::onServiceDisconnected", ">>> Hit <<<");
        // Runs before mNsInterface is cleared, because destroyNotificationManager calls through
        // that proxy.
        destroyNotificationManager();
        mNsInterface = null;
      }

      @Override
      public void onServiceConnected(ComponentName name, IBinder service) {
        NSLog.i(TAG, "ServiceConnection::onServiceConnected", ">>> Hit <<<");
        // createNotificationManager uses the device id and type stored earlier by bindHostManager.
        mNsInterface = NSHostManagerInterface.Stub.asInterface(service);
        createNotificationManager();
      }
    };
  }

  public HMinterface(Context context) {
    mContext = context;
  }

  /**
   * The first caller's context is kept; contexts passed on later calls are not used.
   */
  public static synchronized HMinterface getInstance(Context context) {
    if(sInstance == null) {
      sInstance = new HMinterface(context);
    }
    return sInstance;
  }

  public boolean isServiceConnected(){
    return (mNsInterface != null);
  }
  
  public void unbindHostManager() {
    if(mHmServiceConnection != null){
      NSLog.i(TAG, "unbindHostManager", ">>> Enter <<<");
      // Runs before the device id is cleared, since the destroy call passes mCurrentDeviceId.
      destroyNotificationManager();
      mCurrentDeviceId = null;
      mCurrentDeviceType = null;
      mContext.unbindService(mHmServiceConnection);
      mHmServiceConnection = null;
    }else{
      NSLog.w(TAG, "unbindHostManager", "service not connected");
    }
  }
  
  public void bindHostManager(String deviceId, String deviceType){
    // A bind while one is active is ignored, even for a different device id, until
    // unbindHostManager runs.
    if(mHmServiceConnection != null){
      NSLog.w(TAG, "bindHostManager", "already service connected");
    }else{
      NSLog.i(TAG, "bindHostManager", ">>> Enter <<<");
      mCurrentDeviceId = deviceId;
      mCurrentDeviceType = deviceType;
      //refresh service connection
      mHmServiceConnection = createServiceConnection();
      //bind to host manager
      Intent intent = new Intent("com.samsung.android.hostmanager.service.NSHostManager");
      intent.putExtra("binderName", "com.samsung.android.hostmanager.service.NSHostManager");
      // Restricting the action intent to this app's own package makes it explicit, which current
      // Android requires for bindService.
      intent.setPackage(mContext.getPackageName());
      mContext.bindService(intent, mHmServiceConnection,
          Context.BIND_AUTO_CREATE | Context.BIND_WAIVE_PRIORITY);
    }
  }
  
  public NotificationInfo getDeviceNotificationLevel(NotificationUnit unit) {
    return getDeviceNotificationLevel(unit.getUserId(), unit.getPackageName());
  }
  
  /**
   * Returns the info only when its device id equals the current device; any other device, a null
   * result or an exception all give null.
   */
  public NotificationInfo getDeviceNotificationLevel(int userId, String packageName) {
    try {
      NotificationInfo notificationInfo = mNsInterface.getNotificationInfo(userId, packageName);
      if(notificationInfo != null){
        if(notificationInfo.getDeviceId().equals(mCurrentDeviceId)){
          return notificationInfo;
        }
      }
    } catch (Exception e) {
      NSLog.e(TAG, "getDeviceNotificationLevel", e.getMessage());
    }
    return null;
  }

  /**
   * Any failure, including not being connected, reads as "not enabled".
   */
  public boolean isNotificationEnabled(int userId, String packageName) {
    try {
      return mNsInterface.isNotificationEnabled(mCurrentDeviceId, userId, packageName);
    } catch (Exception e) {
      NSLog.e(TAG, "isNotificationEnabled", e.getMessage());
      return false;
    }
  }
  
  /**
   * Unlike getDeviceNotificationLevel, there is no device-id check, so info for any device is
   * returned.
   */
  public NotificationInfo getAppNotificationLevel(int userId, String packageName) {

    NotificationInfo notificationInfo;
    try {
      notificationInfo = mNsInterface.getNotificationInfo(userId, packageName);
    } catch (Exception e) {
      NSLog.e(TAG, "getAppNotificationLevel", e.getMessage());
      notificationInfo = null;
    }
    return notificationInfo;
  }
  
  /**
   * Defaults to true, so a failed read acts as if notifications should show only while the watch
   * is worn.
   */
  public boolean getShowOnlyWhileWearing() {
    boolean isShowOnlyWhileWearing = true;
    try {
      isShowOnlyWhileWearing = mNsInterface.getNotificationSettings(mCurrentDeviceId).getShowOnlyWhileWearing();
    } catch (Exception e) {
      NSLog.e(TAG, "getShowOnlyWhileWearing", e.getMessage());
    }
    return isShowOnlyWhileWearing;
  }
  
  public boolean getTurnOnScreen() {
    // Defaults to false on failure, as do the two getters below.
    boolean isTurnOnScreen = false;
    try {
      isTurnOnScreen = mNsInterface.getNotificationSettings(mCurrentDeviceId).getTurnOnScreen();
    } catch (Exception e) {
      NSLog.e(TAG, "getTurnOnScreen", e.getMessage());
    }
    return isTurnOnScreen;
  }
  
  public boolean getShowWhileUsingPhone() {
    boolean isShowWhileUsingPhone = false;
    try {
      isShowWhileUsingPhone = mNsInterface.getNotificationSettings(mCurrentDeviceId).getShowWhileUsingPhone();
    } catch (Exception e) {
      NSLog.e(TAG, "getShowWhileUsingPhone", e.getMessage());
    }
    return isShowWhileUsingPhone;
  }
  
  public boolean isMuteConnectedPhone(){
    boolean isMuteConnectedPhone = false;
    try {
      isMuteConnectedPhone = mNsInterface.getNotificationSettings(mCurrentDeviceId).getMuteConnectedPhone();
    } catch (Exception e) {
      NSLog.e(TAG, "isMuteConnectedPhone", e.getMessage());
    }
    return isMuteConnectedPhone;
  }

  /**
   * Returns "" when no app matches or the call fails, whereas getNotificationAppByAppId returns
   * null in those cases.
   */
  public String getPackageNameFromAppID(int aLaAppId) {
    String retVal = "";
    try {
      NotificationApp MyAppInfo = mNsInterface.getNotificationAppByAppId(mCurrentDeviceId, aLaAppId);
      if (MyAppInfo != null)
        retVal = MyAppInfo.getPackageName();
    } catch (Exception e) {
      NSLog.e(TAG, "getPackageNameFromAppID", e.getMessage());
    }
    return retVal;
  }

  public boolean isListCreated() {
    boolean isListCreated = false;
    try {
      isListCreated = mNsInterface.isListCreated(mCurrentDeviceId);
    } catch (Exception e) {
      NSLog.e(TAG, "isListCreated", e.getMessage());
    }
    return isListCreated;
  }

  public NotificationApp getNotificationAppByAppId(int appId) {
    NotificationApp notificationAppByAppId = null;
    try {
      notificationAppByAppId = mNsInterface.getNotificationAppByAppId(mCurrentDeviceId, appId);
    } catch (Exception e) {
      NSLog.e(TAG, "getNotificationAppByAppId", e.getMessage());
    }
    return notificationAppByAppId;
  }

  public NotificationApp getNotificationApp(int userId, String packageName){
    NotificationApp notificationApp = null;
    try {
      notificationApp =  mNsInterface.getNotificationApp(mCurrentDeviceId, userId, packageName);
    } catch (Exception e) {
      // This message is logged for any exception, not only a null device id; the same holds in
      // getAppAlertSettings.
      NSLog.e(TAG, "getNotificationApp", "deviceId is null");
    }
    return notificationApp;
  }

  public AlertSettings getAppAlertSettings(int userId, String packageName){
    AlertSettings alertSettings = null;
    try {
      alertSettings = mNsInterface.getAppAlertSetting(mCurrentDeviceId, userId, packageName);
    } catch (Exception e) {
      NSLog.e(TAG, "getAppAlertSettings", "deviceId is null");
    }
    return alertSettings;
  }

  public boolean changeAppBlockState(int appid, boolean newState) {
    boolean isSuccess = false;

    NSLog.d(TAG, "changeAppBlockState", "appId: " + appid + ", newState: " + newState);
    try{
      // True means only that the call returned without throwing; the service gives back no result
      // here.
      mNsInterface.setMarkedApp(mCurrentDeviceId, -1, appid, newState, 0);
      isSuccess = true;
    } catch(Exception e){
      NSLog.e(TAG, "changeAppBlockState", e.getMessage());
    }

    return isSuccess;
  }

  public boolean blockApp(int appId) {
    // Blocking is changeAppBlockState with newState false.
    return changeAppBlockState(appId, false);
  }


  /**
   * The service's boolean result is only logged, so callers cannot tell whether blocking worked.
   */
  public void blockWatchApp(String appPackageName) {
    NSLog.d(TAG, "blockWatchApp", "packageName: " + appPackageName);
    try {
      boolean result = mNsInterface.setMarkedWatchApp(mCurrentDeviceId, appPackageName, false);
      NSLog.d(TAG, "blockWatchApp", "result: "+ result);
    } catch (Exception e) {
      NSLog.e(TAG, "blockWatchApp", e.getMessage());
    }
  }

  public int getWatchWearOnOffStatus() {
    // Tri-state result: 1 when the service returns true, 0 when it returns false, -1 when the call
    // fails.
    int isWatchWearOnOffStatus = -1;
    try {
      isWatchWearOnOffStatus = mNsInterface.getGearWearOnOffStatus(mCurrentDeviceId) ? 1 : 0;
    } catch (Exception e) {
      NSLog.e(TAG, "getWatchWearOnOffStatus", e.getMessage());
    }
    return isWatchWearOnOffStatus;
  }
  
  public String getNotificationSettingsDebugInfo(){
    String debugInfo = "";
    try {
      NotificationSettings notificationSettings = mNsInterface.getNotificationSettings(mCurrentDeviceId);
      if(notificationSettings != null){
        // Settings are rendered one per line; "" is returned when no settings exist or the call
        // fails.
        debugInfo = notificationSettings.toString("\n");
      }
    } catch (Exception e) {
      NSLog.e(TAG, "getNotificationSettingsDebugInfo", e.getMessage());
    }
    return debugInfo;
  }
  
  /**
   * Failures are logged with a stack trace and not rethrown, so a connection can stay up without a
   * notification manager.
   */
  private void createNotificationManager(){
    try {
      mNsInterface.createNotificationManager(mCurrentDeviceId, mCurrentDeviceType);
    } catch (Exception e) {
      NSLog.e(TAG, "createNotificationManager", e.getMessage());
      e.printStackTrace();
    }
  }
  
  private void destroyNotificationManager() {
    try {
      mNsInterface.destroyNotificationManager(mCurrentDeviceId);
    } catch (Exception e) {
      NSLog.e(TAG, "destroyNotificationManager", e.getMessage());
      e.printStackTrace();
    }
  }

}
