/*
 * Static entry points that open notification settings screens through
 * Navigator.startSecondLvlFragment, handing arguments to the target fragment as intent extras.
 * Several of them first send an analytics log tagged with the current tab.
 * launchChangeDefaultMessageActivity instead starts the system prompt to change the default SMS
 * app.
 */
package com.samsung.android.gearoplugin.activity.notification.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;

import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.notification.advanced.NotificationAdvancedFeaturesFragment;
import com.samsung.android.gearoplugin.activity.notification.detail.NotificationSettingsDetailFragment;
import com.samsung.android.gearoplugin.activity.notification.manage.ManageNotificationsFragment;
import com.samsung.android.gearoplugin.activity.notification.manage.detail.ManageNotificationsDetailFragment;
import com.samsung.android.gearoplugin.activity.notification.manage.detail.NotificationAlertSettingsFragment;
import com.samsung.android.gearoplugin.activity.notification.util.logging.NotificationLoggingUtils;
import com.samsung.android.gearoplugin.constant.GlobalConst;

public class NotificationLaunchUtil {

    /**
     * Only the two listed type values send a log; any other value still navigates and is passed on
     * as the "type" extra. A null type makes the String switch throw before navigation.
     */
    public static void launchDetailDescriptionFragment(Context context, String currentTab, String type) {
        switch (type) {
            case "intent_auto_open_apps_on_phone":
                NotificationLoggingUtils.sendSALogForAutoOpenAppsOnPhone(currentTab);
                break;
            case "mute_connected_phone":
                NotificationLoggingUtils.sendSALogForMuteConnectedPhone(currentTab);
        }
        Navigator.startSecondLvlFragment(context, NotificationSettingsDetailFragment.class, intent->{
            intent.putExtra("type", type);
        });
    }

    /**
     * Logs the open with the current tab, then navigates with no extras.
     */
    public static void launchManageNotification(Context context, String currentTab) {
        NotificationLoggingUtils.sendSALogForOpenSeeAll(currentTab);
        Navigator.startSecondLvlFragment(context, ManageNotificationsFragment.class);
    }

    /**
     * No log is sent; packageName is the only extra, under the "packageName" key.
     */
    public static void launchManageNotificationDetail(Context context, String packageName) {
        Navigator.startSecondLvlFragment(context, ManageNotificationsDetailFragment.class, intent-> {
            intent.putExtra("packageName", packageName);
        });
    }

    public static void launchAllNotificationSettings(Context context, String currentTab) {
        NotificationLoggingUtils.sendSALogForOpenAdvancedNotificationSettings(currentTab);
        Navigator.startSecondLvlFragment(context, NotificationAdvancedFeaturesFragment.class);
    }

    /**
     * Requests GlobalConst.getMessagePackageName as the new default SMS app; if no activity
     * handles the intent, the exception is printed and nothing else happens.
     */
    public static void launchChangeDefaultMessageActivity(Context context) {
        try {
            Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
            intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, GlobalConst.getMessagePackageName(context));
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both screenType and packageName go to the fragment as extras under those key names.
     */
    public static void launchAlertSettingsFragment(Context context, String screenType, String packageName) {
        Navigator.startSecondLvlFragment(context, NotificationAlertSettingsFragment.class, intent -> {
            intent.putExtra("screenType", screenType);
            intent.putExtra("packageName", packageName);
        });
    }
}
