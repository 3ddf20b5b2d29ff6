/*
 * Registers, tests for and cancels one repeating wake-up alarm that broadcasts the pedometer alarm
 * action. Every method builds its PendingIntent with the same request code 321445 and action, so
 * they all address that same alarm. setAlarm turns a period index into 3, 6, 12 or 24 hours, using
 * 24 for -1 or any unknown value, and resetAlarmOnSync cancels the alarm and registers it again
 * with the stored period. The single instance is created lazily on first getInstance.
 */
package com.samsung.accessory.goproviders.shealthproviders.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class PedometerUtil
{ public static final String TAG = "SHealth_Provider - " + PedometerUtil.class.getSimpleName();

  private static PedometerUtil sInstance;

  /**
   * Period indexes accepted by setAlarm and returned by the stored auto sync setting.
   */
  public static final int INDEX_3_HOUR = 0;
  public static final int INDEX_6_HOUR = 1;
  public static final int INDEX_12_HOUR = 2;
  public static final int INDEX_24_HOUR = 3;

  private PedometerUtil()
  {
    super();
  }

  public static PedometerUtil getInstance()
  {
    if (sInstance == null) {
      sInstance = new PedometerUtil();
    }
    return sInstance;
  }

  
  /*
  This method is used to check if there is an alarm already registered
  */ 
  public boolean isAlarmActivated(Context context)
  {
    // FLAG_NO_CREATE returns null instead of creating one when no matching PendingIntent exists,
    // so this only checks and never registers anything.
    return PendingIntent.getBroadcast(context, 321445, new Intent("com.samsung.accessory.goproviders.sapedometersetting.intent.pedoAlarm"), 
            PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE) != null;
  }


  /*
  This method un-register Alarm
  */
  public void cancelAlarm(Context context)
  {
    try {
    
    
      AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
      // FLAG_CANCEL_CURRENT drops any existing PendingIntent and makes a new matching one;
      // AlarmManager.cancel removes alarms whose intent matches it, and the new one is then
      // cancelled too. Any exception is only logged.
      PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 321445, new Intent("com.samsung.accessory.goproviders.sapedometersetting.intent.pedoAlarm"), 
                                                                    PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
      if (pendingIntent != null) {
            alarmManager.cancel(pendingIntent);
            pendingIntent.cancel();
      }
    } catch (Exception e) {
            WLOG.e(TAG,"CancelAlarm ERROR!");
    }
  }
  
  
  /*
  This method registers the Alarm with the stored auto sync period
  */
  public void setAlarm(Context context) {
    WLOG.i(TAG, "setAlarm");
    setAlarm(context, SharedPreferencesHelper.getSharedHelper().getAutoPeriod());
  }

  public void resetAlarmOnSync(Context context) 
  {
    WLOG.i(TAG, "resetAlarmOnSync called, will reset the alarm again");
    // Cancelling first makes the repeating schedule restart from the current time.
    cancelAlarm(context);
    setAlarm(context);
  }
  
  /*
  This method registers the Alarm
  */

  public void setAlarm(Context context, int syncType) {
    //Check if sync was done from Gear or Shealth
    if(1 == FunctionUtil.isShealthSyncStatusForGear() )
    {
      // Reached when FunctionUtil reports status 1; it returns before anything is built, so any
      // existing alarm stays unchanged.
      WLOG.e(TAG,"Not setting Alarm");
      return;
    }
    
    //Check type of Sync requested
    WLOG.i(TAG, "setAlarm syncType: " + syncType);
    if (syncType == -1) 
    {
      WLOG.i(TAG, "syncType will be changed to 24 hours ");
      syncType = INDEX_24_HOUR;
    }

    Intent intent = new Intent("com.samsung.accessory.goproviders.sapedometersetting.intent.pedoAlarm");
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(System.currentTimeMillis());
    // Seconds and milliseconds are cleared so the first trigger falls on a whole minute: at
    // 10:15:42.500 with index 0 it fires at 13:15:00.000 and then every 3 hours.
    calendar.set(Calendar.SECOND, 0);
    calendar.set(Calendar.MILLISECOND, 0);
    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    // FLAG_CANCEL_CURRENT replaces an earlier PendingIntent, and setRepeating with a matching
    // intent replaces any alarm already set for it.
    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 321445, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

    switch (syncType) {
        case INDEX_3_HOUR: {
          WLOG.i(TAG, "setting alarm for 3 hours");
          // 3600000 ms is one hour; the largest product, 3600000 * 24 = 86,400,000, still fits in
          // an int.
          long triggerAtMillis = calendar.getTimeInMillis() + 3600000 * 3;
          alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerAtMillis, 3600000 * 3, pendingIntent);
          break;
        }

        case INDEX_6_HOUR: {
          WLOG.i(TAG, "setting alarm for 6 hours");
          long triggerAtMillis = calendar.getTimeInMillis() + 3600000 * 6;
          alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerAtMillis, 3600000 * 6, pendingIntent);
          break;
        }

        case INDEX_12_HOUR: {
          WLOG.i(TAG, "setting alarm for 12 hours");
          long triggerAtMillis = calendar.getTimeInMillis() + 3600000 * 12;
          alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerAtMillis, 3600000 * 12, pendingIntent);
          break;
        }

        case INDEX_24_HOUR: {
          WLOG.i(TAG, "setting alarm for 24 hours");
          long triggerAtMillis = calendar.getTimeInMillis() + 3600000 * 24;
          alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerAtMillis, 3600000 * 24, pendingIntent);
          break;
        }
        
        // Any index other than 0 to 3 behaves like 24 hours.
        default : {
          WLOG.i(TAG, "DEFAULT : setting alarm for 24 hours");
          long triggerAtMillis = calendar.getTimeInMillis() + 3600000 * 24;
          alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerAtMillis, 3600000 * 24, pendingIntent);
          break;
        }
      }    
    }
}
