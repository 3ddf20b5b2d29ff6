package com.samsung.android.gearoplugin.activity.notification.detail;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.notification.repository.DataRepository;
import com.samsung.android.gearoplugin.activity.notification.util.NotificationUtil;
import com.samsung.android.gearoplugin.activity.notification.util.logging.NotificationLoggingUtils;
import com.samsung.android.hostmanager.aidl.NotificationSettings;

/**
 * This class makes an object that contains the information of Notifications details screen.
 * <p>
 * variables :
 * {@link #screenId}, {@link #actionBarTitle}, {@link #infoText}, {@link #infoDrawable}, {@link #infoResourceId}.
 *
 * @see #getSettingValue(NotificationSettings)
 * @see #setSettingValue(boolean)
 */

class NotificationSettingsDetailInformation {

    private String screenType;

    /* Set Data for Screen */
    private String screenId;
    private String actionBarTitle;
    private String infoText;
    private Drawable infoDrawable;
    private int infoResourceId;

    /**
     * set the information of detail Screen (Before you go)
     *
     * @param context this param used for getting the string of resource
     * @param screenType the type of screen
     */
    NotificationSettingsDetailInformation(Context context, String screenType) {
        // screenType must not be null, because a switch on a null String throws
        // NullPointerException.
        this.screenType = screenType;

        Resources resources = context.getResources();
        StringBuilder sb = new StringBuilder();
        // An unrecognized type leaves screenId, actionBarTitle and infoDrawable null,
        // infoResourceId at 0 and infoText empty.
        switch (screenType) {
            case "mute_connected_phone":
                screenId = "665";
                actionBarTitle = resources.getString(R.string.setting_mute_connected_phone);
                sb.append(context.getString(R.string.setting_mute_connected_phone_desc));
                // The two description texts are shown as separate paragraphs with a blank line
                // between them.
                sb.append("\n\n");
                sb.append(context.getString(R.string.setting_mute_connected_phone_desc_more));
                // Only this screen sets infoDrawable. The fragment uses a non-null infoDrawable to
                // choose the static image over the animation in infoResourceId.
                infoDrawable = resources.getDrawable(R.drawable.gm_notification_mute_connected_phone);
                break;

            case "intent_auto_open_apps_on_phone":
                screenId = "664";
                actionBarTitle = NotificationUtil.getAutoOpenAppsOnPhoneTitle(context);
                sb.append(context.getString(R.string.setting_auto_open_apps_on_phone_description));
                // An animation resource used when infoDrawable stays null. The fragment casts its
                // background to AnimationDrawable.
                infoResourceId = R.drawable.smart_relay_anim;
                break;

            default:
                break;
        }
        infoText = sb.toString();
    }

    String getScreenId() {
        return screenId;
    }

    String getActionBarTitle() {
        return actionBarTitle;
    }

    String getInfoText() {
        return infoText;
    }

    Drawable getInfoDrawable() {
        return infoDrawable;
    }

    int getInfoResourceId() {
        return infoResourceId;
    }

    /**
     * get Setting value (on/off) of {@link #screenType}
     *
     * @param settings A params with the notification value of wearable
     * @return Setting value of specific screen information
     */
    boolean getSettingValue(NotificationSettings settings) {
        // settings must be non-null. An unrecognized type always reads as off.
        switch (screenType) {
            case "mute_connected_phone":
                return settings.getMuteConnectedPhone();

            case "intent_auto_open_apps_on_phone":
                return settings.getAutoOpenAppsOnPhone();
        }
        return false;
    }

    /**
     * set Setting value (on/off) of {@link #screenType}
     *
     * @param settingValue on/off for setting feature
     */
    void setSettingValue(boolean settingValue) {
        // An unrecognized type writes nothing to the repository.
        switch (screenType) {
            case "mute_connected_phone":
                DataRepository.getInstance().setMuteConnectedPhone(settingValue);
                break;

            case "intent_auto_open_apps_on_phone":
                DataRepository.getInstance().setAutoOpenAppsOnPhone(settingValue);
                break;
        }
    }

    void sendSALog(boolean isChecked) {
        // Logs the new switch value with this screen's id. Nothing is logged for an unrecognized
        // type.
        switch (screenType){
            case "mute_connected_phone":
                NotificationLoggingUtils.sendSALogForMuteConnectedPhoneSwitch(screenId, isChecked);
                break;

            case "intent_auto_open_apps_on_phone":
                NotificationLoggingUtils.sendSALogForAutoOpenAppsOnPhoneSwitch(screenId, isChecked);
                break;
        }
    }
}
