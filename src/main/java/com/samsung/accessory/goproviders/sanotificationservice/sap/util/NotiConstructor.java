/*
 * Builds the component descriptors that describe a notification before it is sent to a connected
 * device. makeForwardNotificationComponent resets the info's component list to the defaults and
 * may override the app id. It then hands off to createComponentOtherNoti, which passes one 64-bit
 * flag word through the text, image and data helpers, each setting one bit per optional attribute
 * found on the NotificationUnit. The image step also caches icons and writes their URIs into the
 * notification's JSON, and it sets UPDATE_BUNDLE so that JSON is saved back to the database. The
 * final flag word sizes and fills the new component id array, which is stored on the shared
 * NotificationInfo, and the header is built from it. The remaining public builders produce fixed
 * components for read sync, app data, ack/nack and create time.
 */
package com.samsung.accessory.goproviders.sanotificationservice.sap.util;

import android.app.Notification;
import android.content.Context;
import android.os.Build;

import com.samsung.accessory.goproviders.sanotificationservice.database.DBProvider;
import com.samsung.accessory.goproviders.sanotificationservice.define.constant.Constants;
import com.samsung.accessory.goproviders.sanotificationservice.define.structure.NotiComponent;
import com.samsung.accessory.goproviders.sanotificationservice.define.structure.NotiHeaderComponent;
import com.samsung.accessory.goproviders.sanotificationservice.define.structure.NotificationUnit;
import com.samsung.accessory.goproviders.sanotificationservice.log.NSLog;
import com.samsung.accessory.goproviders.sanotificationservice.storage.DBProviderStorage;
import com.samsung.accessory.goproviders.sanotificationservice.util.ConvertUtil;
import com.samsung.accessory.goproviders.sanotificationservice.util.ImageUtil;
import com.samsung.accessory.goproviders.sanotificationservice.util.MessagingStyleUtil;
import com.samsung.accessory.goproviders.sanotificationservice.util.NotiUtil;
import com.samsung.accessory.goproviders.sanotificationservice.util.PackageUtil;
import com.samsung.android.hostmanager.aidl.NotificationInfo;
import com.samsung.android.hostmanager.notification.define.PackageName;
import com.samsung.android.hostmanager.sharedlib.notification.NotificationSharedUtil;
import com.samsung.android.hostmanager.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class NotiConstructor {
    private static final String TAG = "NotiConstructor";

    /**
     * Shifts the flag word right by the index's bit position and tests the lowest bit; for
     * example, an index value of 3 and a flag of 0b1000 gives true. Index values must stay within
     * 0..63 to map to distinct bits of a long.
     */
    private static boolean isAddedFlag(long addingFlag, Constants.ComponentAddingFlagIndex index) {
        return ((addingFlag >> index.getValue()) & 0x01L) == 1;
    }

    /**
     * Returns a single-bit mask, so an index value of 5 gives 32; OR-ing these masks builds up the
     * set of attributes to send.
     */
    private static long getAddingFlagValue(Constants.ComponentAddingFlagIndex index) {
        return 0x01L << index.getValue();
    }

    /**
     * Replaces any earlier component list with the defaults before the flags are recomputed; the
     * passed NotificationInfo is changed in place and is also referenced by the returned
     * component.
     */
    public static NotiComponent makeForwardNotificationComponent(Context context, NotificationInfo notificationInfo, int sequenceNumber, NotificationUnit sNotification) {
        NSLog.d(TAG, "makeForwardNotificationComponent", "appId: " + notificationInfo.getAppId() + ", sequenceNumber: " + sequenceNumber);

        notificationInfo.setComponent(Constants.DEFAULT_COMPONENTS);

        // The fixed app id 9999 set here is recognised again in checkAppData, where it forces the
        // label to be refreshed instead of dropping the app name.
        if (NotiUtil.isMessageSupport4DirectBoot(sNotification.getPackageName(), context)) {
            notificationInfo.setAppId(9999);
            NSLog.v(TAG, "makeForwardNotificationComponent", "[FBE] Message new app id: " + notificationInfo.getAppId());
        }

        return createComponentOtherNoti(context, notificationInfo, sequenceNumber, sNotification);
    }

    /**
     * Looks up stored app data by app id, as a decimal string, and device id. If no row exists, it
     * stores one and resolves the app label. If a row exists, the app name and thumbnail are
     * usually flagged for removal, because the receiver already has them. With no DB provider the
     * flag word is returned unchanged.
     */
    private static long checkAppData(Context context, long addingFlag, NotificationInfo notificationInfo,
                                    NotificationUnit sNotification) {
        DBProvider provider = DBProviderStorage.getInstance().getDbProvider();
        if (provider != null) {
            if (provider.getAppDataObjectByAppIDAndDevID(
                        Integer.toString(notificationInfo.getAppId()),
                        notificationInfo.getDeviceId()) == null) {
                NSLog.d(TAG, "checkAppData", "AppData is null. --> Store App. info in DB");
                provider.addAppDataInfo(Integer.toString(notificationInfo.getAppId()),
                        sNotification.getPackageName(), "thumbnailURL", Constants.NsProtocolVersions.B3_PROTOCOL, notificationInfo.getDeviceId());

                // User 0, or a platform older than Lollipop, resolves the label by package name;
                // other users go through getAppInfoKnox, which receives the unit itself.
                if ((sNotification.getUserId() == 0) || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    sNotification.setAppLabel(PackageUtil.getAppNameFromPackageName(context, sNotification.getPackageName()));
                } else {
                    PackageUtil.getAppInfoKnox(context, sNotification);
                }
            } else {
                // App id 9999 never gets the removal bit, so the app name and thumbnail stay in
                // the default components.
                if (9999 == notificationInfo.getAppId()) {
                    NSLog.d(TAG, "checkAppData", "[FBE] DEFAULT_APP_ID. force set package name");
                    sNotification.setAppLabel(PackageUtil.getAppNameFromPackageName(context, sNotification.getPackageName()));
                } else if (sNotification.getSourceType() != 2
                        && sNotification.getSourceType() != 3) {

                    // This bit makes calculateComponentLength subtract two and makeComponents skip
                    // THUMBNAIL and APPLICATION_NAME; source types 2 and 3 keep both.
                    addingFlag |= getAddingFlagValue(Constants.ComponentAddingFlagIndex.REMOVE_APP_NAME_THUMBNAIL);
                }
                NSLog.d(TAG, "checkAppData", "remove_appname_thumbnail: " + (isAddedFlag(addingFlag, Constants.ComponentAddingFlagIndex.REMOVE_APP_NAME_THUMBNAIL) ?
                        "true, -> App. Info. should not be transfer." : "false, -> App. Info. should be transfer."));
            }
        }
        return addingFlag;
    }

    /**
     * Adds one bit per non-empty text field. Each getter is dereferenced with equals, so none may
     * return null here. Example: title "Hi" and empty text adds only CONTENT_TITLE.
     */
    private static long updateAddingFlagForText(long addingFlag, NotificationUnit sNotification) {
        if (!sNotification.getContentTitle().equals("")) {
            addingFlag |= getAddingFlagValue(Constants.ComponentAddingFlagIndex.CONTENT_TITLE);
        }

        if (!sNotification.getContentText().equals("")) {
            addingFlag |= getAddingFlagValue(Constants.ComponentAddingFlagIndex.CONTENT_TEXT);
        }

        if (!sNotification.getSummaryText().equals("")) {
            addingFlag |= getAddingFlagValue(Constants.ComponentAddingFlagIndex.SUMMARY_TEXT);
        }

        if (!sNotification.getBigText().equals("")) {
            addingFlag |= getAddingFlagValue(Constants.ComponentAddingFlagIndex.BIG_TEXT);
        }

        if (!sNotification.getBigContentTitle().equals("")) {
            addingFlag |= getAddingFlagValue(Constants.ComponentAddingFlagIndex.BIG_CONTENT_TILE);
        }

        if (!sNotification.getInfoText().equals("")) {
            addingFlag |= getAddingFlagValue(Constants.ComponentAddingFlagIndex.INFO_TEXT);
        }

        if (!sNotification.getSubText().equals("")) {
            addingFlag |= getAddingFlagValue(Constants.ComponentAddingFlagIndex.SUB_TEXT);
        }

        if (!sNotification.getAddLine().equals("")) {
            addingFlag |= getAddingFlagValue(Constants.ComponentAddingFlagIndex.LINE);
        }

        return addingFlag;
    }

    /**
     * For small, large and big large icons (cache kinds 1, 2, 3), a true result from
     * setIconUriByCacheDb selects the full icon flag and false selects the URI-only flag. Each URI
     * is then written into jsonObj, and a true result from that write adds UPDATE_BUNDLE so the
     * caller persists the JSON. jsonObj is null when parsing failed.
     */
    private static long updateAddingFlagForImage(long addingFlag, NotificationUnit sNotification,
                                                        NotificationInfo notificationInfo, JSONObject jsonObj) {
        int appId = notificationInfo.getAppId();
        if (sNotification.getSmallIcon() != null) {
            addingFlag |= (sNotification.setIconUriByCacheDb(1, appId, -1) ?
                    getAddingFlagValue(Constants.ComponentAddingFlagIndex.SMALL_ICON) : getAddingFlagValue(Constants.ComponentAddingFlagIndex.SMALL_ICON_ONLY_URI));

            addingFlag |= (JsonUtil.updateStringToJsonObject(sNotification, jsonObj, "SMALL_ICON_URI",
                    sNotification.getSmallIconUri()) ? getAddingFlagValue(Constants.ComponentAddingFlagIndex.UPDATE_BUNDLE) : 0);
        }

        if (sNotification.getLargeIcon() != null) {
            addingFlag |= (sNotification.setIconUriByCacheDb(2, appId, -1) ?
                    getAddingFlagValue(Constants.ComponentAddingFlagIndex.LARGE_ICON) : getAddingFlagValue(Constants.ComponentAddingFlagIndex.LARGE_ICON_ONLY_URI));

            addingFlag |= (JsonUtil.updateStringToJsonObject(sNotification, jsonObj, "LARGE_ICON_URI",
                    sNotification.getLargeIconUri()) ? getAddingFlagValue(Constants.ComponentAddingFlagIndex.UPDATE_BUNDLE) : 0);
        }

        if (sNotification.getBigLargeIcon() != null) {
            addingFlag |= (sNotification.setIconUriByCacheDb(3, appId, -1) ?
                    getAddingFlagValue(Constants.ComponentAddingFlagIndex.BIG_LARGE_ICON) : getAddingFlagValue(Constants.ComponentAddingFlagIndex.BIG_LARGE_ICON_ONLY_URI));

            addingFlag |= (JsonUtil.updateStringToJsonObject(sNotification, jsonObj, "BIG_LARGE_ICON_URI",
                    sNotification.getBigLargeIconUri()) ? getAddingFlagValue(Constants.ComponentAddingFlagIndex.UPDATE_BUNDLE) : 0);
        }

        // Save BigPicture to cache and save URI to Json
        if (sNotification.getBigPicture() != null) {
            // The big picture is cached as kind 4 and its URI is stored, but neither result
            // affects the flags; BIG_PICTURE is set whenever a big picture exists, and this JSON
            // write does not add UPDATE_BUNDLE.
            sNotification.setIconUriByCacheDb(4, appId, -1);
            JsonUtil.updateStringToJsonObject(sNotification, jsonObj,
                    "BIG_PICTURE_URI",
                    sNotification.getBigPictureUri());

            addingFlag |= getAddingFlagValue(Constants.ComponentAddingFlagIndex.BIG_PICTURE);
        }

        if (!sNotification.getMessagingStyleImages().isEmpty()) {
            // Messaging style images are cached as kind 6, and the whole messaging style is then
            // stored as one serialized JSON string.
            sNotification.setMessagingStyleUriByCacheDb(6, appId, -1);

            JSONObject jsonObject = MessagingStyleUtil.getJsonFromMessagingStyle(sNotification);
            JsonUtil.updateStringToJsonObject(sNotification, jsonObj,
                    "NOTIFICATION_MESSAGING_STYLE", jsonObject.toString());
        }

        JsonUtil.updateImageUrisArrayToJsonObject(sNotification, jsonObj);

        // When a request was received, every known image URI is packed into the response bytes;
        // otherwise only the URIs marked for sending are packed.
        if (sNotification.isReceivedRequest()) {
            if (sNotification.getAllImageUris() != null && !sNotification.getAllImageUris().isEmpty()) {
                sNotification.setImageUriResponse(ImageUtil.createImageBytes(sNotification.getAllImageUris()));
            }
        } else {
            if (sNotification.getImageForSendUris() != null && !sNotification.getImageForSendUris().isEmpty()) {
                sNotification.setImageUriResponse(ImageUtil.createImageBytes(sNotification.getImageForSendUris()));
            }
        }

        // IMAGE_LIST is added only for a payload longer than one byte, so a null, empty or
        // single-byte result adds nothing.
        if ((sNotification.getImageUriResponseByte() != null) && (sNotification.getImageUriResponseByte().length > 1)) {
            addingFlag |= getAddingFlagValue(Constants.ComponentAddingFlagIndex.IMAGE_LIST);
        }

        return addingFlag;
    }

    /**
     * Adds flags for alert type, launch data, panel actions and group key,
     * then checks the stored app data.
     */
    private static long updateAddingFlagForData(Context context, long addingFlag, NotificationUnit sNotification,
                                                        NotificationInfo notificationInfo) {
        // Source type 5 adds both ALERT_TYPE and ALL_FLAG; buildNotificationComponent also treats
        // this type separately when it sets the header source.
        if (sNotification.getSourceType() == 5) {
            addingFlag |= (getAddingFlagValue(Constants.ComponentAddingFlagIndex.ALERT_TYPE) | getAddingFlagValue(Constants.ComponentAddingFlagIndex.ALL_FLAG));
        }

        if (sNotification.getLaunchApplication() != null && sNotification.getLaunchApplication().length() > 0) {
            addingFlag |= getAddingFlagValue(Constants.ComponentAddingFlagIndex.HOST_LAUNCH_DATA);
        }

        if (sNotification.getActions().size() > 0) {
            addingFlag |= getAddingFlagValue(Constants.ComponentAddingFlagIndex.PANEL_ACTIONS);
        }

        if (sNotification.getGroupKey() != null && !sNotification.getGroupKey().isEmpty()) {
            addingFlag |= getAddingFlagValue(Constants.ComponentAddingFlagIndex.GROUP_KEY);
        }

        // The app data check runs last, so its removal bit lands in the same flag word as the data
        // flags.
        return checkAppData(context, addingFlag, notificationInfo, sNotification);
    }

    /**
     * Adds flags for extenders, color, messaging style and category.
     */
    private static long updateAddingFlagForData(long addingFlag, NotificationUnit sNotification) {
        // Empty or null extender strings add no bit; WEAR_ACTIONS comes from the wearable
        // extender.
        if (sNotification.getExtraExtender() != null && sNotification.getExtraExtender().length() > 0) {
            addingFlag |= getAddingFlagValue(Constants.ComponentAddingFlagIndex.EXTRA_EXTENDER);
        }

        if (sNotification.getWearableExtender() != null && sNotification.getWearableExtender().length() > 0) {
            addingFlag |= getAddingFlagValue(Constants.ComponentAddingFlagIndex.WEAR_ACTIONS);
        }

        // A color of 0 is treated as no color.
        if (sNotification.getColor() != 0) {
            addingFlag |= getAddingFlagValue(Constants.ComponentAddingFlagIndex.COLOR);
        }

        if (sNotification.getMessagingStyle() != null) {
            // On Android P and later, a big picture suppresses MESSAGING_STYLE, so only the
            // BIG_PICTURE component set earlier describes the content.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && sNotification.getBigPicture() != null) {
                NSLog.d(TAG, "updateAddingFlagForData", "messaging style present but avoiding as whatsapp image mNotificationUnit");
            } else {
                addingFlag |= getAddingFlagValue(Constants.ComponentAddingFlagIndex.MESSAGING_STYLE);
            }
        }
        if (sNotification.getCategory() != null) {
            addingFlag |= getAddingFlagValue(Constants.ComponentAddingFlagIndex.CATEGORY);
        }

        return addingFlag;
    }

    /**
     * Starts from the default component count and adds one for each set flag.
     * REMOVE_APP_NAME_THUMBNAIL instead takes off two, which assumes the defaults hold both
     * THUMBNAIL and APPLICATION_NAME. UPDATE_BUNDLE only marks a DB write and is not counted.
     * Example: 4 defaults with NOTIFICATION_ID, WINDOW_ID, CONTENT_TITLE and removal set gives
     * 4+3-2=5. Each counted flag must produce exactly one entry in makeComponents.
     */
    private static int calculateComponentLength(long addingFlag, NotificationInfo notificationInfo) {
        int components_length = notificationInfo.getComponent().length;
        for (Constants.ComponentAddingFlagIndex flagIndex : Constants.ComponentAddingFlagIndex.values()) {
            if (flagIndex.equals(Constants.ComponentAddingFlagIndex.REMOVE_APP_NAME_THUMBNAIL)) {
                if (isAddedFlag(addingFlag, flagIndex)) {
                    components_length -= 2;// "-2" : removing app. name & icon drops two components (THUMBNAIL, APPLICATION_NAME)
                }

                continue;
            }

            if (flagIndex.equals(Constants.ComponentAddingFlagIndex.UPDATE_BUNDLE)) continue;

            if (isAddedFlag(addingFlag, flagIndex)) {
                components_length += 1;
            }
        }

        NSLog.d(TAG, "calculateComponentLength", "length: " + components_length);

        return components_length;
    }

    /**
     * Copies the default attribute ids first, dropping THUMBNAIL and APPLICATION_NAME when removal
     * is flagged. It then appends the id of every flagged index with a non-NULL attribute. The
     * appended order follows the enum's declaration order, not the order in which the bits were
     * set.
     */
    private static int[] makeComponents(long addingFlag, NotificationInfo notificationInfo, int components_length) {
        NSLog.v(TAG, "makeComponents", "flagBits: " + addingFlag);

        int[] n_components = new int[components_length];

        int index = 0;

        for (int i = 0; i < notificationInfo.getComponent().length; i++) {
            // Each stored id is mapped back to its Attribute, and that attribute's id is what gets
            // written out.
            Constants.Attribute attribute = Constants.Attribute.get(notificationInfo.getComponent()[i]);

            if ((attribute == Constants.Attribute.THUMBNAIL) && isAddedFlag(addingFlag, Constants.ComponentAddingFlagIndex.REMOVE_APP_NAME_THUMBNAIL)) {
                continue;
            }

            if ((attribute == Constants.Attribute.APPLICATION_NAME) && isAddedFlag(addingFlag, Constants.ComponentAddingFlagIndex.REMOVE_APP_NAME_THUMBNAIL)) {
                continue;
            }

            n_components[index++] = attribute.getId();
            NSLog.d2(TAG, "makeComponents", "components : " + attribute.getId());
        }

        for (Constants.ComponentAddingFlagIndex flagIndex : Constants.ComponentAddingFlagIndex.values()) {
            if (flagIndex.getAttribute() != Constants.Attribute.NULL) {
                if (isAddedFlag(addingFlag, flagIndex)) {
                    n_components[index++] = flagIndex.getAttribute().getId();
                }
            }
        }

        return n_components;
    }

    /**
     * Fills the header from the info as it stands after all app id overrides and the component
     * rebuild.
     */
    private static NotiComponent buildNotificationComponent(NotificationInfo notificationInfo,
                                                                   int notificationSequenceNumber, NotificationUnit sNotification) {
        NSLog.d(TAG, "buildNotificationComponent", ">>> Enter <<<");

        NotiComponent components = new NotiComponent();

        components.getHeaderComponent().setCategoryId(0);
        components.getHeaderComponent().setAppId(notificationInfo.getAppId());
        components.getHeaderComponent().setSequenceNumber(notificationSequenceNumber);
        // The info is shared by reference, so the component sees any later changes to it.
        components.setNotificationInfo(notificationInfo);

        if (sNotification.IsPopUp()) {
            components.getHeaderComponent().setType(Constants.NotificationType.NEW_WITH_POPUP);
        } else {
            components.getHeaderComponent().setType(Constants.NotificationType.NEW_NO_POPUP);
        }

        // Called after setComponent, so the count matches the rebuilt array, not the defaults.
        components.getHeaderComponent().setAttributeCount(notificationInfo.getComponent().length);

        // Source types below 5 are copied as-is; for higher types the source becomes 0 when a
        // pending intent exists and 1 otherwise.
        if (sNotification.getSourceType() < 5) {
            components.getHeaderComponent().setSource(sNotification.getSourceType());
        } else if (sNotification.getPendingIntent() != null) {
            components.getHeaderComponent().setSource(0);
        } else {
            components.getHeaderComponent().setSource(1);
        }

        return components;
    }

    /**
     * Create component for all application notifications
     *
     * @param context                     :    context
     * @param notificationInfo            : Noti info
     * @param notificationSequenceNumber: Notification SequenceNumber
     * @param sNotification               : notification unit
     * @return NotificationComponent value
     */
    private static NotiComponent createComponentOtherNoti(Context context, NotificationInfo notificationInfo,
                                                                 int notificationSequenceNumber, NotificationUnit sNotification) {
        NSLog.i(TAG, "createComponentOtherNoti method is called");

        JSONObject jsonObj = null;
        String jsonString = sNotification.getJsonString();

        // If parsing fails, jsonObj stays null. The image step still runs, and the JSON write-back
        // further down is skipped with an error log.
        try {
            jsonObj = new JSONObject(jsonString);
        } catch (JSONException e) {
            NSLog.e(TAG, "createComponentOtherNoti", e.getMessage());
        }

        long addingFlag = 0;
        // These two bits are set for every forwarded notification, on top of the defaults.
        addingFlag |= getAddingFlagValue(Constants.ComponentAddingFlagIndex.NOTIFICATION_ID);
        addingFlag |= getAddingFlagValue(Constants.ComponentAddingFlagIndex.WINDOW_ID);

        // Fill other fields, title, text
        addingFlag = updateAddingFlagForText(addingFlag, sNotification);

        // make Image component : small icon, large icon
        addingFlag = updateAddingFlagForImage(addingFlag, sNotification, notificationInfo, jsonObj);

        // make ActionButton component
        addingFlag = updateAddingFlagForData(context, addingFlag, sNotification, notificationInfo);

        // Extenders, color, messaging style, category
        addingFlag = updateAddingFlagForData(addingFlag, sNotification);

        // This is the unit's own sequence number, used for the DB row; the header uses
        // notificationSequenceNumber instead.
        int seqNum = sNotification.getSequenceNumber();
        if (isAddedFlag(addingFlag, Constants.ComponentAddingFlagIndex.UPDATE_BUNDLE)) {
            DBProvider provider = DBProviderStorage.getInstance().getDbProvider();
            if (jsonObj != null && provider != null) {
                provider.updateNotificationJsonString(seqNum, jsonObj.toString());
            } else {
                NSLog.e(TAG, "createComponentOtherNoti", "error jsonObj or provider is null");
            }
        }

        // The device OS version is turned into a double; a value whose integer part is -1 is
        // treated as unknown and blocks the override below.
        String gearOSVersion = CommonUtils.getGearOSVersion(notificationInfo.getDeviceId());
        double gear_os_version = ConvertUtil.convertGearOSVersionToDouble(gearOSVersion);

        // For the accessibility package posting an alarm-category notification on Android P or
        // later to a device whose OS version is below 3.0, the app id becomes 216. This runs after
        // checkAppData, so the app data lookup used the earlier app id.
        if (NotificationSharedUtil.isMatchedPackage(sNotification.getPackageName(), PackageName.Samsung.Application.ACCESSIBILITY)
                && Notification.CATEGORY_ALARM.equalsIgnoreCase(sNotification.getCategory())
                && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                && ((int) gear_os_version != -1 && (gear_os_version < 3.0))) {
            notificationInfo.setAppId(216);
            NSLog.v(TAG, "createComponentOtherNoti",
                    "P or More OS,  set Accessibility as a SoundDetector app ID");
        }

        // The length is computed first because both calls read the current default list, and
        // setComponent then replaces that list.
        notificationInfo.setComponent(makeComponents(addingFlag, notificationInfo, calculateComponentLength(addingFlag, notificationInfo)));

        return buildNotificationComponent(notificationInfo, notificationSequenceNumber, sNotification);
    }

    /**
     * Builds a header-only READ component carrying the sequence number and the panel session as
     * window id, with no NotificationInfo.
     */
    public static NotiComponent makeSyncNotificationComponent(int seqNum, String panelSession) {
        NotiHeaderComponent header = new NotiHeaderComponent(Constants.NotificationType.READ);
        header.setSequenceNumber(seqNum);
        header.setWindowId(panelSession);
        return new NotiComponent(header);
    }

    /**
     * Builds an APP_DATA_INFO component with a single APPLICATION_NAME attribute for the given app
     * id.
     */
    static NotiComponent makeAppDataComponent(int appId) {
        int[] components = new int[1];
        components[0] = Constants.Attribute.APPLICATION_NAME.getId();

        NotificationInfo notificationInfo = new NotificationInfo(components);
        notificationInfo.setAppId(appId);

        NotiHeaderComponent header = new NotiHeaderComponent(Constants.NotificationType.APP_DATA_INFO);
        header.setAppId(appId);
        header.setAttributeCount(notificationInfo.getComponent().length);
        return new NotiComponent(header, notificationInfo);
    }

    public static NotiComponent makeAckComponent(boolean succeeded, int sequenceNumber, int actionId) {
        // Shorthand for an ACTION_ACK with app id 0.
        return makeAckComponent(Constants.NotificationType.ACTION_ACK, succeeded, sequenceNumber, actionId, 0);
    }

    /**
     * Sends one attribute, ACK on success or NACK on failure, under the given header type.
     */
    public static NotiComponent makeAckComponent(Constants.NotificationType type, boolean succeeded, int sequenceNumber, int actionId, int appId) {
        int[] components = new int[1];
        if (succeeded) {
            components[0] = Constants.Attribute.ACK.getId();
        } else {
            components[0] = Constants.Attribute.NACK.getId();
        }

        NotificationInfo notificationInfo = new NotificationInfo(components);
        notificationInfo.setAppId(appId);
        // The action id travels as a decimal string in the info's device id field.
        notificationInfo.setDeviceId(String.valueOf(actionId));

        NotiHeaderComponent header = new NotiHeaderComponent(type);
        header.setAppId(appId);

        header.setAttributeCount(notificationInfo.getComponent().length);
        header.setSequenceNumber(sequenceNumber);

        return new NotiComponent(header, notificationInfo);
    }

    /**
     * Builds a MESSAGE component with a single ON_CREATE_TIME attribute; the app id and sequence
     * number are left as the header's defaults.
     */
    public static NotiComponent makeCreateTimeComponent() {
        int[] components = new int[1];
        components[0] = Constants.Attribute.ON_CREATE_TIME.getId();

        NotificationInfo notificationInfo = new NotificationInfo(components);

        NotiHeaderComponent header = new NotiHeaderComponent(Constants.NotificationType.MESSAGE);
        header.setAttributeCount(notificationInfo.getComponent().length);

        return new NotiComponent(header, notificationInfo);
    }
}
