/*
 * Reacts to system broadcast intents passed in as Message.obj: screen and user-present changes,
 * package install or removal, and a silent-phone-alert settings action. Screen-on dismisses the
 * keyguard once after a wake from a notification. Screen-off may post FORWARD_PENDING_NOTIFICATION
 * on EventBus, depending on HMinterface settings and the watch wear state. Package changes delete
 * that package's stored app data. Device-state changes and the settings action ask DeviceStatus to
 * re-evaluate phone-alert muting, tagged with where the request came from.
 */
package com.samsung.accessory.goproviders.sanotificationservice.eventhandler;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.samsung.accessory.goproviders.sanotificationservice.data.DeviceStatus;
import com.samsung.accessory.goproviders.sanotificationservice.database.DBProvider;
import com.samsung.accessory.goproviders.sanotificationservice.define.constant.Constants;
import com.samsung.accessory.goproviders.sanotificationservice.define.structure.event.NotificationEvent;
import com.samsung.accessory.goproviders.sanotificationservice.interfcae.HMinterface;
import com.samsung.accessory.goproviders.sanotificationservice.log.NSLog;
import com.samsung.accessory.goproviders.sanotificationservice.storage.DBProviderStorage;
import com.samsung.accessory.goproviders.sanotificationservice.util.CommonUtil;

import org.greenrobot.eventbus.EventBus;

public class NormalEventHandler implements EventCallback {

  private static final String     TAG             = "NormalEventHandler";
  private Context                 mContext;
  private Handler                 mHandler;

  private HMinterface mHmInterface;

  NormalEventHandler(Context context, Handler handler){
    mContext = context;
    mHandler = handler;
  }

  /**
   * Fetched lazily and cached. HMinterface.getInstance returns a shared instance, so mContext
   * matters only if this is the first call in the process.
   */
  private HMinterface getHmInterface() {
    if(mHmInterface == null){
      mHmInterface = HMinterface.getInstance(mContext);
    }
    return mHmInterface;
  }

  @Override
  public void onReceivedEvent(Message msg) {
    // Precondition: obj is an Intent with a non-null action, because a switch on a null String
    // throws NullPointerException.
    Intent intent = (Intent) msg.obj;
    String action = intent.getAction();
    NSLog.d(TAG, "onReceivedEvent", "action: " + action);
    switch(action) {
      case Intent.ACTION_USER_PRESENT:
        requestMutePhoneAlert("FROM_DEVICE_ACTIVE_STATE_CHANGE");
        break;
      // Screen on and off each run their own step, then make the same mute request as
      // USER_PRESENT.
      case Intent.ACTION_SCREEN_ON:
        processScreenOn();
        requestMutePhoneAlert("FROM_DEVICE_ACTIVE_STATE_CHANGE");
        break;
      case Intent.ACTION_SCREEN_OFF:
        processScreenOff();
        requestMutePhoneAlert("FROM_DEVICE_ACTIVE_STATE_CHANGE");
        break;
      // Added and removed take the same path, so both delete the stored data for that package.
      case Intent.ACTION_PACKAGE_ADDED:
      case Intent.ACTION_PACKAGE_REMOVED:
        processPackageChanged(intent);
        break;
      case "android.intent.hostmanager.action.NOTIFICATION_SILENT_PHONE_ALERT_OPTION":
        requestMutePhoneAlert("FROM_UI_SETTINGS");
        break;
      default:
        NSLog.e(TAG, "onReceivedEvent", "must not enter here. Intent api is not defined.");
        break;
    }
  }

  private void processScreenOn() {
    DeviceStatus deviceStatus = DeviceStatus.getInstance();
    // The flag is cleared after dismissing, so later screen-on events leave the keyguard alone
    // until the flag is set again.
    if(deviceStatus.isWakeUpFromNotification()){
      CommonUtil.dismissKeyguard(mContext);
      deviceStatus.setWakeUpFromNotification(false);
      NSLog.d(TAG, "processScreenOn", "dismissKeyguard");
    }
  }

  private void processScreenOff() {
    // Pending notifications are forwarded only while the host service is bound and "show while
    // using phone" is off; that getter returns false on failure.
    if(getHmInterface().isServiceConnected() && !getHmInterface().getShowWhileUsingPhone()){
      forwardPendingNotifications();
    }
  }

  private void forwardPendingNotifications() {
    NSLog.d(TAG, "forwardPendingNotifications", ">>> Enter <<<");

    boolean isValid = true;
    HMinterface hmInterface = getHmInterface();
    //check wearing state
    if(hmInterface.isServiceConnected() && hmInterface.getShowOnlyWhileWearing()){
      if(!DeviceStatus.getInstance().getWatchWearStatus()){
        isValid = false;
      }
    }

    if(isValid){
      //process pending...
      EventBus.getDefault().post(new NotificationEvent(Constants.NotificationEventType.FORWARD_PENDING_NOTIFICATION));
    }
  }

  private void processPackageChanged(Intent intent) {
    Uri uri = intent.getData();
    // The data URI has the form "package:com.example.app"; stripping the scheme prefix leaves
    // "com.example.app".
    String packageName = uri.toString();
    if(!TextUtils.isEmpty(packageName)){
      if(packageName.startsWith("package:")) {
        packageName = packageName.substring("package:".length());
      }

      DBProvider dbProvider = DBProviderStorage.getInstance().getDbProvider();
      // If no provider is stored, deletion is skipped without a log.
      if(dbProvider != null){
        dbProvider.deleteAppDataByPackageName(packageName);
      }
    } else {
      NSLog.e(TAG, "processPackageChanged", "package name is null");
    }
  }

  private void requestMutePhoneAlert(String requestFrom){
    DeviceStatus deviceStatus = DeviceStatus.getInstance();
    deviceStatus.requestMutePhoneAlert(mContext, requestFrom);
  }

}
