/*
 * Turns a posted status bar notification into a NotificationUnit with a JSON payload, then posts
 * both to the default EventBus as a PARSE_AND_SEND ScheduleEvent. createNotificationData drives
 * the work. prepareNotificationUnit sets category, colour, intent, Knox sanitize flags, messaging
 * style, group and alert fields, or returns null to stop. A pending check follows. Unless the unit
 * is Knox-sanitized, text extras, images, extenders, actions and messaging style are then written
 * both to the unit's setters and to JSON keys. mJsonBuilder is replaced on each
 * createNotificationData call; makeProtocol and the action thumbnails collect image URIs into it,
 * and those URIs are copied onto the unit afterwards.
 */
package com.samsung.accessory.goproviders.sanotificationservice.util;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.samsung.accessory.goproviders.HostManagerConnection;
import com.samsung.accessory.goproviders.sanotificationservice.data.DeviceStatus;
import com.samsung.accessory.goproviders.sanotificationservice.define.constant.Constants;
import com.samsung.accessory.goproviders.sanotificationservice.define.constant.PackageList;
import com.samsung.accessory.goproviders.sanotificationservice.define.structure.MessagingStyle;
import com.samsung.accessory.goproviders.sanotificationservice.define.structure.NotificationAction;
import com.samsung.accessory.goproviders.sanotificationservice.define.structure.NotificationUnit;
import com.samsung.accessory.goproviders.sanotificationservice.define.structure.SBNInformation;
import com.samsung.accessory.goproviders.sanotificationservice.define.structure.event.ScheduleEvent;
import com.samsung.accessory.goproviders.sanotificationservice.log.NSLog;
import com.samsung.accessory.goproviders.sanotificationservice.pending.PendingManager;
import com.samsung.accessory.goproviders.sanotificationservice.sap.util.JsonUtil;
import com.samsung.accessory.goproviders.sanotificationservice.voip.VoIPManager;
import com.samsung.accessory.goproviders.sanotificationservice.wearable.WearableJsonBuilder;
import com.samsung.accessory.goproviders.sanotificationservice.wearable.WearableManager;
import com.samsung.accessory.goproviders.sanotificationservice.wearable.util.WearableJsonBuilderUtil;
import com.samsung.accessory.goproviders.sanotificationservice.webpreview.WebPreviewUtil;
import com.samsung.android.app.watchmanager.plugin.libfactory.knox.PersonaManagerFactory;
import com.samsung.android.hostmanager.notification.define.PackageName;
import com.samsung.android.hostmanager.sharedlib.notification.NotificationSharedUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationUnitBuilder {
    private static final String TAG = "NotificationUnitBuilder";
    private Context mContext = null;
    private WearableManager mWearableManager = null;
    private PendingManager mPendingManager = null;
    private HostManagerConnection mHostManagerConnection = null;
    private EventBus mEventBus = null;
    /**
     * Replaced at the start of every createNotificationData call. addActionToNotificationUnit and
     * createNoti4Normal both read it, so they depend on that call having run first in the same
     * pass.
     */
    private WearableJsonBuilder mJsonBuilder = null;

    /**
     * Binding to the host manager starts here, so creating the builder already opens that
     * connection. The default EventBus is captured once and reused for every posted event.
     */
    public NotificationUnitBuilder(Context context, WearableManager wearableManager,
            PendingManager pendingManager) {
        NSLog.i(TAG, "NotificationIncomingHandler", ">>> Create <<<");
        mContext = context;
        mWearableManager = wearableManager;
        mPendingManager = pendingManager;
        mHostManagerConnection = new HostManagerConnection(context, 3);
        mHostManagerConnection.bindHostManager();
        mEventBus = EventBus.getDefault();
    }

    /**
     * After the JSON is built, the rest of the work is handed to whatever subscribes to
     * ScheduleEvent on the default bus. The event carries the unit and the original Notification,
     * with its other fields set to null, -1 and -1.
     */
    private void pushSchedulerForParseAndSend(NotificationUnit sNotification,
            Notification notification) { // EventBus
        NSLog.d(TAG, "pushSchedulerForParseAndSend", sNotification.getPackageName());

        mEventBus.post(new ScheduleEvent(Constants.SchedulerEventType.PARSE_AND_SEND,
                sNotification, null, -1, -1, notification));
    }

    /**
     * Returns null in two cases: the SBN has no Notification, or a web preview request has just
     * been issued. In both cases createNotificationData logs and stops without sending anything.
     */
    private NotificationUnit prepareNotificationUnit(SBNInformation sbnInfo,
            boolean isPendingForward, boolean isCheckedWebPreview) {
        StatusBarNotification sbn = sbnInfo.getSBN();

        Notification notification = null;

        int userId = sbn.getUserId();
        // Any id of zero or below, for example -1, is stored as 0. The Knox lookup and the
        // per-user icon lookups below then use user 0.
        if (0 >= userId) {
            userId = 0;
        }

        notification = sbn.getNotification();
        if (notification == null) {
            NSLog.e(TAG, "prepareNotificationUnit", "Notification is null");
            return null;
        }

        NotificationUnit unit = new NotificationUnit(sbn.getPackageName(), userId,
                notification.when, sbn.getId(), sbn.getTag());
        unit.setWindowId(sbn);
        // Every path that reaches the return overwrites this value in the alert-type block further
        // down.
        unit.setIsPopUp(true);

        NSLog.d(TAG, "prepareNotificationUnit",
                "category: " + notification.category + ", flags: " + notification.flags);

        // Call-category notifications keep "call" only when VoIPManager recognises them as an
        // incoming VoIP call; any other call notification is relabelled "call_warning". Other
        // categories pass through unchanged, but a matching VoIP notification still has its key
        // recorded. A null category leaves the unit's category unset, and createNotificationData
        // then omits the category key.
        if (notification.category != null) {
            // To handle different behavior only for Call category
            if (NotificationCompat.CATEGORY_CALL.equals(notification.category)) {
                if (VoIPManager.isVoIPInCommingCallNotification(sbn)) {
                    VoIPManager.setKey(sbn.getKey());
                    unit.setCategory(notification.category);
                } else {
                    unit.setCategory("call_warning");
                }
            } else {
                if (VoIPManager.isVoIPInCommingCallNotification(sbn)) {
                    VoIPManager.setKey(sbn.getKey());
                }
                unit.setCategory(notification.category);
            }
        }

        unit.setColor(notification.color);
        unit.setPendingIntent(notification.contentIntent);
        boolean isKnoxUser = PersonaManagerFactory.get().isKnoxUser(userId);
        // Set isKnoxSanitized flag
        if (isKnoxUser) {
            DeviceStatus deviceStatus = DeviceStatus.getInstance();
            boolean isPolicySanitize = deviceStatus.getKnoxSanitizePolicy(userId);
            unit.setIsKnoxSanitized(isPolicySanitize);
            NSLog.d(TAG, "prepareNotificationUnit", "isKnoxSanitized: " + isPolicySanitize);
            if (PackageUtil.isContainPackage(sbn.getPackageName(), PackageList.KNOX_EMAIL_PACKAGES)) {
                unit.setIsKnoxSanitized(true);
                unit.setIsSamsungEmail(true);
            }
        }

        if (!unit.isKnoxSanitized()) {
            // The messaging style is read before the web preview check but stored only after it. A
            // pending preview request therefore discards it, along with the whole unit.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                MessagingStyle ms = MessagingStyleUtil
                        .getNotificationMessagingStyle(notification);
                DeviceStatus deviceStatus = DeviceStatus.getInstance();
                // Only a first pass with isCheckedWebPreview false can be stopped here. A call
                // with isCheckedWebPreview true goes straight on to store the messaging style.
                if (deviceStatus.isSupportWebPreview() && !isCheckedWebPreview) {
                    if (WebPreviewUtil.isRequestedWebPreviewData(sbnInfo, mContext)) {
                        // The request result will be received later.
                        return null;
                    }
                }

                unit.setMessagingStyle(ms);
            }
        }
        unit.setGroupKey(NotificationCompat.getGroup(notification));
        // This ORs the flag into the posted Notification object itself. The flags stored just
        // below, and the Notification later posted on the event, therefore both carry
        // FLAG_GROUP_SUMMARY when the compat group-summary check is true.
        if (NotificationCompat.isGroupSummary(notification)) {
            notification.flags |= NotificationCompat.FLAG_GROUP_SUMMARY;
        }
        unit.setAllFlag(notification.flags);

        // A notification released from pending never pops up and gets alert type 0. Otherwise the
        // unit pops up only when NotiUtil reports an alert type above 0. For example, 0 gives no
        // popup and 1 gives a popup.
        if (!isPendingForward) {
            int alertType = NotiUtil.getAlertType(sbnInfo);
            if (alertType > 0) {
                unit.setIsPopUp(true);
            } else {
                unit.setIsPopUp(false);
            }
            unit.setAlertType(alertType);
        } else {
            unit.setIsPopUp(false);
            unit.setAlertType(0);
        }
        unit.setSourceType(5);
        return unit;
    }

    /**
     * Runs the steps in order: prepare the unit, run the pending check, build the JSON, store the
     * JSON string, then post. A JSONException at any point is only printed, and in that case
     * nothing is posted.
     */
    public void createNotificationData(SBNInformation sbnInfo, boolean isPendingForward,
         boolean isCheckedWebPreview) {
        StatusBarNotification sbn = null;
        // A fresh builder on each call keeps the image URIs gathered for one notification out of
        // the next one.
        mJsonBuilder = new WearableJsonBuilder(mContext);

        try {
            sbn = sbnInfo.getSBN();
            NotificationUnit unit = prepareNotificationUnit(sbnInfo, isPendingForward,
                    isCheckedWebPreview);
            if (unit == null) {
                NSLog.e(TAG, "createNotificationData", "NotificationUnit is null");
                return;
            }

            // When isPendingForward is true this check is skipped, so a notification already
            // released from pending goes straight through. Otherwise a unit that the
            // PendingManager takes ends processing here.
            if (!isPendingForward && mPendingManager.isPendingNotification(sbnInfo, unit)) {
                NSLog.e(TAG, "createNotificationData", "pending notification!!");
                return;
            }

            // Extras may be null. In that case the text, image and panel-flag steps are skipped,
            // but createNoti4Normal still runs for an unsanitized unit.
            Bundle extras = NotificationCompat.getExtras(sbn.getNotification());

            JSONObject object = new JSONObject();
            String category = unit.getCategory();
            // The key is written only for a non-empty category, so a unit with no category
            // produces JSON without NOTIFICATION_CATEGORY.
            if (category != null && category.equals("") == false) {
                object.put("NOTIFICATION_CATEGORY", category);
            }
            object.put("NOTIFICATION_ALL_FLAG", unit.getAllFlag());
            object.put("NOTIFICATION_ALERT_TYPE", unit.getAlertType());

            // For a sanitized unit the JSON carries only the category, flags, alert type and group
            // key.
            if (!unit.isKnoxSanitized()) {
                if (extras != null) {
                    object = createNoti4NormalExtra(object, extras, unit, sbn.getNotification());
                }
                object = createNoti4Normal(object, sbn.getNotification(), unit);
            }
            // When no group is set, getGroup gives null, and org.json's put with a null value
            // removes the key instead of storing it.
            object.put("GROUP_KEY", unit.getGroupKey());

            // The JSON string must be on the unit before posting, because the event carries the
            // unit rather than the JSONObject.
            unit.setJsonString(object.toString());
            NSLog.d2(TAG, "createNotificationData", "jsonObj: " + object.toString());
            pushSchedulerForParseAndSend(unit, sbn.getNotification());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The second argument is passed on as isPendingForward, and the web preview check is treated
     * as not yet done.
     */
    public void createNotificationData(SBNInformation sbnInfo, boolean isSyncStatus) {
        createNotificationData(sbnInfo, isSyncStatus, false);
    }

    /**
     * Stores one extra on the unit through the setter that matches textType, and returns the same
     * string for the JSON. It returns "" when the key is absent or its value is null, so every
     * text key written by createNoti4NormalExtra is present, possibly empty. In the LINES case the
     * returned string is the joined text even when it was not stored on the unit.
     */
    private String updateTextToNotificationUnit(NotificationUnit statusNotificationUnit,
               Constants.NotificationUnitContentTextType textType, Bundle extras) {

        String compressedText = "";
        Object object = "";

        switch (textType) {
            case TITLE:
                if (extras.containsKey(NotificationCompat.EXTRA_TITLE)) {
                    object = extras.get(NotificationCompat.EXTRA_TITLE);
                    if (object != null) {
                        compressedText = CommonUtil.makeHtmlString(object, true);
                        statusNotificationUnit.setContentTitle(compressedText);
                    }
                }
                break;

            case TEXT:
                if (extras.containsKey(NotificationCompat.EXTRA_TEXT)) {
                    object = extras.get(NotificationCompat.EXTRA_TEXT);

                    if (object != null) {
                        // Only TEXT and BIG_TEXT go through web preview substitution. When
                        // getUpdateWebPreviewForMainText returns null, the original extra is kept.
                        String webPreviewText = getUpdateWebPreviewForMainText(object);
                        if (webPreviewText != null) {
                            object = webPreviewText;
                        }
                        compressedText = CommonUtil.makeHtmlString(object, true);
                        statusNotificationUnit.setContentText(compressedText);
                    }
                }
                break;
            case LINES:
                if (extras.containsKey(NotificationCompat.EXTRA_TEXT_LINES)) {
                    // The content text is read from the unit, so this relies on the TEXT case
                    // having already run for the same unit, as the call order in
                    // createNoti4NormalExtra ensures.
                    String contentText = statusNotificationUnit.getContentText();
                    object = extras.get(NotificationCompat.EXTRA_TEXT_LINES);
                    Object[] objects = (Object[]) object;

                    if (objects != null && objects.length > 0) {
                        if (objects[0].getClass().getSimpleName().equals("SpannableString")) {
                            for (int i = 0; i < objects.length; i++) {
                                if (i == 0) {
                                    compressedText = compressedText
                                            .concat(CommonUtil
                                                           .makeHtmlStringWithTags(objects[i],
                                                                   true, i));
                                } else {
                                    compressedText = compressedText
                                            .concat(CommonUtil
                                                           .makeHtmlStringWithTags(objects[i],
                                                                   false, i));
                                }
                            }
                            NSLog.privateInfo(TAG, "updateTextToNotificationUnit() - "
                                    + "[span] setAddLine : " + compressedText,
                                    "[span] setAddLine : private content");
                            statusNotificationUnit.setAddLine(compressedText);
                        } else {
                            // Plain lines are each followed by "\n". For example, lines "a" and
                            // "b" become "a\nb\n". Text longer than 2048 characters is cut to its
                            // first 2047.
                            for (Object textLine : objects) {
                                compressedText = compressedText.concat(textLine + "\n");
                            }

                            if (compressedText.length() > 2048) {
                                compressedText = compressedText.substring(0, 2048 - 1);
                            }

                            // The last character is dropped before comparing, which removes the
                            // final newline of an untruncated join. For example, "a\nb\n" is
                            // compared as "a\nb", and if the content text is also "a\nb" the lines
                            // are not stored.
                            if (compressedText.substring(0, compressedText.length() - 1)
                                    .equals(contentText)) {
                                NSLog.w(TAG, "updateTextToNotificationUnit",
                                        "Text lines and content text is same. Discard text lines");
                            } else {
                                statusNotificationUnit.setAddLine(compressedText);
                            }
                        }
                    } else {
                        NSLog.e(TAG, "updateTextToNotificationUnit", "EXTRA_TEXT_LINES is null");
                    }

                }
                break;

            case SUMMARY_TEXT:
                if (extras.containsKey(NotificationCompat.EXTRA_SUMMARY_TEXT)) {
                    object = extras.get(NotificationCompat.EXTRA_SUMMARY_TEXT);
                    if (object != null) {
                        compressedText = CommonUtil.makeHtmlString(object, true);
                        statusNotificationUnit.setSummaryText(compressedText);
                    }
                }
                break;

            case BIG_TEXT:
                if (extras.containsKey(NotificationCompat.EXTRA_BIG_TEXT)) {
                    object = extras.get(NotificationCompat.EXTRA_BIG_TEXT);
                    if (object != null) {
                        String webPreviewText = getUpdateWebPreviewForMainText(object);
                        if (webPreviewText != null) {
                            object = webPreviewText;
                        }
                        compressedText = CommonUtil.makeHtmlString(object, true);
                        statusNotificationUnit.setBigText(compressedText);
                        NSLog.v(TAG, "updateTextToNotificationUnit", "bigContent length: "
                                + compressedText.length());
                    }
                }
                break;
            case BIG_TITLE:
                if (extras.containsKey(NotificationCompat.EXTRA_TITLE_BIG)) {
                    object = extras.get(NotificationCompat.EXTRA_TITLE_BIG);
                    if (object != null) {
                        compressedText = CommonUtil.makeHtmlString(object, true);
                        statusNotificationUnit.setBigContentTitle(compressedText);
                        NSLog.v(TAG, "updateTextToNotificationUnit", "bigTitle length: "
                                + compressedText.length());
                    }
                }
                break;
            case INFO_TEXT:
                if (extras.containsKey(NotificationCompat.EXTRA_INFO_TEXT)) {
                    object = extras.get(NotificationCompat.EXTRA_INFO_TEXT);
                    if (object != null) {
                        compressedText = CommonUtil.makeHtmlString(object, true);
                        statusNotificationUnit.setInfoText(compressedText);
                    }
                }
                break;
            case SUB_TEXT:
                if (extras.containsKey(NotificationCompat.EXTRA_SUB_TEXT)) {
                    object = extras.get(NotificationCompat.EXTRA_SUB_TEXT);
                    if (object != null) {
                        compressedText = CommonUtil.makeHtmlString(object, true);
                        statusNotificationUnit.setSubText(compressedText);
                    }
                }
                break;
            default:
                break;
        }
        return compressedText;
    }

    /**
     * Returns null when the device's web preview level is 0 or lower. Callers then keep their
     * original text.
     */
    private String getUpdateWebPreviewForMainText(Object stringObj) {
        String webPreviewText = null;

        if (DeviceStatus.getInstance().getWebPreviewLevel() > 0) {
            webPreviewText = WebPreviewUtil.updateTextWithWebPreviewData(stringObj
                    .toString(), 1);
        }
        return webPreviewText;
    }

    /**
     * The order matters. LARGE_ICON runs before SMALL_ICON because the small-icon step reads the
     * stored large icon, both to fall back to the app icon and, for Google search, to fill a
     * missing large icon. MESSAGING_STYLE_IMAGE relies on the messaging style set in
     * prepareNotificationUnit.
     */
    private void updateImageToNotificationUnit(NotificationUnit unit, Bundle extras, Notification noti) {

        updateIconToNotificationUnit(unit, Constants.NotificationUnitContentIconType.LARGE_ICON, extras, noti);
        updateIconToNotificationUnit(unit, Constants.NotificationUnitContentIconType.SMALL_ICON, extras, noti);
        updateIconToNotificationUnit(unit, Constants.NotificationUnitContentIconType.BIG_PICTURE, extras, noti);
        updateIconToNotificationUnit(unit, Constants.NotificationUnitContentIconType.BIG_LARGE_ICON, extras, noti);
        updateIconToNotificationUnit(unit, Constants.NotificationUnitContentIconType.MESSAGING_STYLE_IMAGE, extras, noti);
    }

    private void updateIconToNotificationUnit(NotificationUnit unit,
            Constants.NotificationUnitContentIconType iconType, Bundle extras, Notification noti) {

        NSLog.i(TAG, "updateIconToNotificationUnit method is called");
        byte[] temp = null;
        String pkgName = unit.getPackageName();

        switch (iconType) {
            case SMALL_ICON:
                // The extra holds a resource id. It is resolved in the posting package for the
                // unit's user, with a badge added.
                if (extras.containsKey(NotificationCompat.EXTRA_SMALL_ICON)) {
                    int smallIcon = extras.getInt(NotificationCompat.EXTRA_SMALL_ICON);
                    byte[] smallIconArr = ImageUtil.getPackageResourceWithBadge(mContext,
                            pkgName, unit.getUserId(), smallIcon);
                    unit.setSmallIcon(smallIconArr);

                    // Workaround code when do not have LargeIcon
                    if (NotificationSharedUtil.isMatchedPackage(
                            PackageName.Google.GOOGLE_SEARCH, pkgName)) {
                        if (ImageUtil.getBitmap(mContext,
                                extras.get(NotificationCompat.EXTRA_LARGE_ICON)) == null) {
                            byte[] tmpByte = ImageUtil.convertResizeBitmapToByte(
                                    ConvertUtil.byteArrayToBitmap(smallIconArr), 100, 100);

                            if (tmpByte != null) {
                                unit.setLargeIcon(tmpByte);
                            } else {
                                NSLog.w(TAG, "updateIconToNotificationUnit",
                                        "tmp_large_icon byte is null");
                            }
                        }
                        else
                        {
                            NSLog.w(TAG, "updateIconToNotificationUnit",
                                    "GoogleNow large icon is not null");
                        }
                    }
                }

                // First falls back to the Icon object on M and later. Only when a large icon
                // exists and the small icon is still null is the app's launcher icon used. With no
                // large icon, the small icon may stay null.
                if (unit.getSmallIcon() == null) {
                    // This code is for case that app use "setSmallIcon(android.graphics.drawable.Icon)"
                    // function instead of "android.ICON" or "android.smallIcon"
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (noti != null) {
                            Icon smallIcon = noti.getSmallIcon();
                            if (smallIcon != null) {
                                byte[] smallIconArr = ImageUtil.getPackageResourceWithIcon(
                                        mContext, smallIcon);
                                unit.setSmallIcon(smallIconArr);
                            } else {
                                NSLog.d(TAG, "updateIconToNotificationUnit", "SmallIcon is null");
                            }
                        } else {
                            NSLog.d(TAG, "updateIconToNotificationUnit", "noti is null");
                        }
                    }
                    if (unit.getLargeIcon() != null && unit.getSmallIcon() == null) {
                        unit.setSmallIcon(ImageUtil.getAppIconByPackageName(
                                mContext, pkgName, unit.getUserId()));
                    }
                }
                break;

            // Uses the large-icon extra first, then on M and later the Notification's Icon, then
            // on P and later the profile image of the last message. Each later source is tried
            // only while no large icon has been stored.
            case LARGE_ICON:
                if (extras.containsKey(NotificationCompat.EXTRA_LARGE_ICON)) {
                    Bitmap bitmap = ImageUtil.getBitmap(mContext,
                            extras.get(NotificationCompat.EXTRA_LARGE_ICON));
                    if (bitmap != null && !bitmap.isRecycled()) {
                        NSLog.i(TAG, "updateIconToNotificationUnit",
                                "large_icon " + bitmap.getWidth() + " / " + bitmap.getHeight());
                        byte[] tmpArr = ImageUtil.getB3ScaledPNGImage(bitmap);

                        if (tmpArr != null) {
                            unit.setLargeIcon(tmpArr);
                        } else {
                            NSLog.w(TAG, "updateIconToNotificationUnit", "tmpArr is null");
                        }
                    } else {
                        NSLog.w(TAG, "updateIconToNotificationUnit", "pkg_name: "+ pkgName + ", bitmap is null");
                    }
                } else {
                    NSLog.w(TAG, "updateIconToNotificationUnit", "pkg_name: " + pkgName +  ", doesn't have large Icon");
                }

                // Any exception from the two fallbacks is logged and swallowed, so the remaining
                // icon types are still processed.
                try {
                    if (unit.getLargeIcon() == null) {
                        // This code is for case that app use "setLargeIcon(android.graphics.drawable.Icon)"
                        // function instead of "EXTRA_LARGE_ICON"
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (noti != null) {
                                Icon largeIcon = noti.getLargeIcon();
                                if (largeIcon != null) {
                                    NSLog.d(TAG, "updateIconToNotificationUnit",
                                            ",got large icon from getLargeIcon()");
                                    byte[] largeIconArr = ImageUtil.getPackageResourceWithIcon(
                                            mContext, largeIcon);
                                    unit.setLargeIcon(largeIconArr);
                                }
                            }
                        }
                    }

                    if (unit.getLargeIcon() == null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            temp = MessagingStyleUtil.getProfileImageFromLastMessage(
                                    noti, mContext);
                            if (temp != null) {
                                unit.setLargeIcon(temp);
                            }
                        }
                    }
                } catch (Exception ex) {
                    NSLog.e(TAG, "updateIconToNotificationUnit",
                            "exception occurred while getting telegram sender image. "
                                    + ex.getMessage());
                }
                break;

            // A usable picture from the extra ends the case through the break inside. Otherwise,
            // on watches without bubble image support, MessagingStyleUtil supplies a legacy big
            // picture when it can.
            case BIG_PICTURE:
                if (extras.containsKey(NotificationCompat.EXTRA_PICTURE)) {
                    Bitmap bitmap = (Bitmap) extras.get(NotificationCompat.EXTRA_PICTURE);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        NSLog.i(TAG, "updateIconToNotificationUnit",
                                "big_picture " + bitmap.getWidth() + " / " + bitmap.getHeight());
                        byte[] tmpArr = ImageUtil.getB3ScaledPNGImage(bitmap);
                        if (tmpArr != null) {
                            unit.setBigPicture(tmpArr);
                            break;
                        }
                    }
                }
                if (!DeviceStatus.getInstance().isSupportBubbleImage()) {
                    temp = MessagingStyleUtil.getBigPictureImageForLegacyWatch(noti,pkgName,mContext);
                    if (temp != null) {
                        unit.setBigPicture(temp);
                    }
                }
                break;

            case BIG_LARGE_ICON:
                if (extras.containsKey(NotificationCompat.EXTRA_LARGE_ICON_BIG)) {
                    Object object = extras.get(NotificationCompat.EXTRA_LARGE_ICON_BIG);

                    Bitmap bitmap = ImageUtil.getBitmap(mContext, object);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        NSLog.i(TAG, "updateIconToNotificationUnit",
                                "big_large_icon " + bitmap.getWidth() + " / " + bitmap.getHeight());

                        byte[] tmpArr = ImageUtil.getB3ScaledPNGImage(bitmap);
                        if (tmpArr != null) {
                            unit.setBigLargeIcon(tmpArr);
                        }
                    }
                }
                break;

            // Runs only when images can be extracted from app URIs and the watch supports bubble
            // images. Each message is offered to addMessagingStyleImage, and setHasImage receives
            // the value returned by the last of those calls.
            case MESSAGING_STYLE_IMAGE:
                if (MessagingStyleUtil.isSupportExtractImageFromAppUri()
                        && DeviceStatus.getInstance().isSupportBubbleImage()) {
                    NSLog.i(TAG, "updateIconToNotificationUnit",
                            "MESSAGING_STYLE_IMAGE - raw data");
                    if (unit.getMessagingStyle() != null) {
                        List<NotificationCompat.MessagingStyle.Message> messages = unit.getMessagingStyle()
                                .getMessages();

                        NSLog.i(TAG, "updateIconToNotificationUnit",
                                "unit.getMessagingStyle() : " + messages.size());
                        boolean hasImage = false;
                        for (NotificationCompat.MessagingStyle.Message message : messages) {
                            temp = MessagingStyleUtil.getImageFromMessage(unit.getPackageName(),
                                    message, mContext);
                            hasImage = unit.addMessagingStyleImage(temp);
                        }
                        unit.setHasImage(hasImage);
                    }
                }
                break;

            default:
                break;
        }
    }


    /**
     * Writes the eight text keys in a fixed order. TEXT must come before LINES because LINES
     * compares against the stored content text. It then adds images, and marks the unit as routing
     * only when the panel extra is exactly 1.
     */
    private JSONObject createNoti4NormalExtra(JSONObject jsonObj, Bundle extras,
            NotificationUnit sNotification, Notification noti) throws JSONException {

        jsonObj.put("CONTENT_TITLE", updateTextToNotificationUnit(sNotification,
                Constants.NotificationUnitContentTextType.TITLE, extras));

        jsonObj.put("CONTENT_TEXT", updateTextToNotificationUnit(sNotification,
                Constants.NotificationUnitContentTextType.TEXT, extras));

        jsonObj.put("ADD_LINE", updateTextToNotificationUnit(sNotification,
                Constants.NotificationUnitContentTextType.LINES, extras));

        jsonObj.put("SUMMARY_TEXT", updateTextToNotificationUnit(sNotification,
                Constants.NotificationUnitContentTextType.SUMMARY_TEXT, extras));

        jsonObj.put("BIG_CONTENT_TEXT", updateTextToNotificationUnit(sNotification,
                Constants.NotificationUnitContentTextType.BIG_TEXT, extras));

        jsonObj.put("BIG_CONTENT_TITLE", updateTextToNotificationUnit(sNotification,
                Constants.NotificationUnitContentTextType.BIG_TITLE, extras));

        jsonObj.put("INFO_TEXT", updateTextToNotificationUnit(sNotification,
                Constants.NotificationUnitContentTextType.INFO_TEXT, extras));

        jsonObj.put("SUB_TEXT", updateTextToNotificationUnit(sNotification,
                Constants.NotificationUnitContentTextType.SUB_TEXT, extras));

        updateImageToNotificationUnit(sNotification, extras, noti);

        /* Set routing notification flag */
        if (extras.containsKey("[NS]extra_enable_panel_noti")) {
            if (extras.getInt("[NS]extra_enable_panel_noti") == 1) {
                sNotification.setIsRouting(true);
                NSLog.i(TAG, "createNoti4NormalExtra", "EXTRA_ENABLE_PANEL_NOTI : "
                        + "ENABLE_NOTIFICATION");
                jsonObj.put("[NS]extra_enable_panel_noti", 1);
            }
        }
        return jsonObj;
    }

    /**
     * Adds at most three actions, skipping every action when the tag is "low_battery". A repeated
     * title is skipped and does not use up a slot, so accepted actions get ids 0, 1, 2 in order.
     * For example, Reply, Reply, Mark read, Delete, Archive gives Reply 0, Mark read 1, Delete 2.
     */
    private void addActionToNotificationUnit(NotificationUnit statusNotificationUnit, Notification noti) {
        if (NotificationCompat.getActionCount(noti) > 0 && !"low_battery".equals(statusNotificationUnit.getTag())) {
            int actionCount = 0;
            List<String> actionTitleList = new ArrayList<String>();
            for (int i = 0; i < NotificationCompat
                    .getActionCount(noti) && actionCount < 3; i++) {
                NotificationCompat.Action action = NotificationCompat.getAction(noti, i);

                if (!actionTitleList.contains(action.title.toString())) {
                    NotificationAction notiAction = new NotificationAction(action);
                    notiAction.setId(actionCount);
                    notiAction.setPendingIntent(action.actionIntent);
                    // Thumbnails are cached through mJsonBuilder. Their URIs therefore appear in
                    // the image lists that createNoti4Normal copies onto the unit afterwards.
                    if (NotiUtil.isSupportActionImage()) {
                        notiAction.setThumbnail(ImageUtil.getPackageResource(mContext,
                                statusNotificationUnit.getPackageName(), action.icon));
                        if (notiAction.getThumbNail() != null
                                && notiAction.getThumbNail().length > 0) {
                            String path = mJsonBuilder.getCachedImageUri(notiAction.getThumbNail());
                            notiAction.setThumbnailUri(path);
                            NSLog.v(TAG, "addActionToNotificationUnit",
                                    "action image uri added: " + path);
                        }
                    }
                    notiAction.setTitle(action.title.toString());
                    statusNotificationUnit.addAction(notiAction);
                    ++actionCount;
                    actionTitleList.add(action.title.toString());
                    NSLog.v(TAG, "addActionToNotificationUnit",
                            "Added action title: " + action.title.toString());
                } else {
                    NSLog.v(TAG, "addActionToNotificationUnit",
                            "Duplicate action title: " + action.title.toString());
                }
            }
            actionTitleList.clear();
        }
    }

    /**
     * Builds the extender and action JSON. Both makeProtocol and addActionToNotificationUnit add
     * images to mJsonBuilder, so the URI lists are copied only after both have run. Messaging
     * style JSON is added only when prepareNotificationUnit stored a style, that is on N and later
     * for an unsanitized unit.
     */
    private JSONObject createNoti4Normal(JSONObject jsonObj, Notification noti, NotificationUnit sNotification) throws JSONException {
        String tmpJson;

        tmpJson = WearableJsonBuilderUtil.buildExtraJson(noti);
        if (!TextUtils.isEmpty(tmpJson)) {
            NSLog.d(TAG, "createNoti4Normal",
                    "extraJson found: " + sNotification.getPackageName());
            sNotification.setExtraExtender(tmpJson);
            jsonObj.put("NOTIFICATION_EXTRA_EXTENDER", tmpJson);
        } else {
            NSLog.w(TAG, "createNoti4Normal", "ExtraExtender is not found");
        }
        tmpJson = mWearableManager.makeProtocol(
                noti, sNotification.getPackageName(), mJsonBuilder);
        if (!TextUtils.isEmpty(tmpJson)) {
            NSLog.d(TAG, "createNoti4Normal",
                    "WearExtender found: " + sNotification.getPackageName());
            sNotification.setWearableExtender(tmpJson);
            jsonObj.put("NOTIFICATION_WEARABLE_EXTEND_JSON",
                    sNotification.getWearableExtender());
        } else {
            NSLog.w(TAG, "createNoti4Normal", "WearExtender is not found");
        }

        addActionToNotificationUnit(sNotification, noti);
        jsonObj.put("NOTIFICATION_ACTION_LIST",
                sNotification.getActionListJSONFormat().toString());
        sNotification.setImageForSendUris(mJsonBuilder.getImageForSendUris());
        sNotification.setAllImageUris(mJsonBuilder.getAllImageUris());
        // JsonUtil writes the unit's image URI arrays into the same JSON object, so the payload
        // and the unit list the same images.
        JsonUtil.updateImageUrisArrayToJsonObject(sNotification, jsonObj);

        if (sNotification.getMessagingStyle() != null) {

            JSONObject messagingStyle = MessagingStyleUtil.getJsonFromMessagingStyle(sNotification);
            if (messagingStyle != null) {
                jsonObj.put("NOTIFICATION_MESSAGING_STYLE",
                        messagingStyle);
            }
        } else {
            NSLog.w(TAG, "createNoti4Normal", "Messaging Style is empty");
        }

        return jsonObj;
    }
}
