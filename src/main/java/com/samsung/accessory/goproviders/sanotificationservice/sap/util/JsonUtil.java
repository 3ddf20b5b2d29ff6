/*
 * Moves notification fields between a NotificationUnit and the JSON string it carries.
 * updateSNotiFromJson parses the unit's stored JSON and copies each recognised key onto the unit.
 * Private getters supply defaults for absent or unreadable keys, and loadIconInfo fills icon bytes
 * from the database image cache. The update methods go the other way: they put a value into a
 * caller-supplied JSONObject and then rewrite the unit's JSON string from that whole object. The
 * two therefore stay in step only if the caller passes the object parsed from that same unit.
 */
package com.samsung.accessory.goproviders.sanotificationservice.sap.util;

import android.net.Uri;
import android.text.TextUtils;

import com.samsung.accessory.goproviders.sanotificationservice.database.DBProvider;
import com.samsung.accessory.goproviders.sanotificationservice.define.structure.NotificationAction;
import com.samsung.accessory.goproviders.sanotificationservice.define.structure.NotificationUnit;
import com.samsung.accessory.goproviders.sanotificationservice.log.NSLog;
import com.samsung.accessory.goproviders.sanotificationservice.storage.DBProviderStorage;
import com.samsung.accessory.goproviders.sanotificationservice.util.ConvertUtil;
import com.samsung.accessory.goproviders.sanotificationservice.util.MessagingStyleUtil;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
    private static final String TAG = "JsonUtil";

    /**
     * Requires getJsonString to hold a JSON object. A parse failure, or a failure on any later
     * key, is logged and ends the copy there, and fields already set stay set. Plain string keys
     * default to "", so an absent key overwrites the unit's earlier value with an empty string
     * rather than leaving it.
     */
    public static void updateSNotiFromJson(NotificationUnit sNotification) {
        NSLog.v(TAG, "updateSNotiFromJson", ">>> Enter <<<");
        try {
            JSONObject jsonObj = new JSONObject(sNotification.getJsonString());
            // The unit's own id is the fallback, so an absent or non-integer NOTIFICATION_ID keeps
            // the current id.
            sNotification.setNotificationId(getIntFromJson(jsonObj, "NOTIFICATION_ID", sNotification.getNotificationId()));
            sNotification.setLaunchApplication(getStringFromJson(jsonObj, "NOTIFICATION_LAUNCH_INTENT"));
            // The app icon is read by source type. Type 3 takes the raw value as bytes, type 2
            // converts a string through ConvertUtil, and any other type leaves the thumbnail
            // unchanged.
            if (sNotification.getSourceType() == 3) {
                sNotification.setThumbnail(getByteArrayFromJson(jsonObj, "NOTIFICATION_APP_ICON"));
            } else if (sNotification.getSourceType() == 2) {
                sNotification.setThumbnail(ConvertUtil.stringToByte(getStringFromJson(jsonObj, "NOTIFICATION_APP_ICON", null)));
            }

            sNotification.setContentTitle(getStringFromJson(jsonObj, "CONTENT_TITLE"));
            sNotification.setContentText(getStringFromJson(jsonObj, "CONTENT_TEXT"));
            // Each icon key is paired with an image type number. loadIconInfo returns at once on
            // an empty URI, so an absent icon key leaves that image as it was.
            loadIconInfo(sNotification, 1, getStringFromJson(jsonObj, "SMALL_ICON_URI"));
            loadIconInfo(sNotification, 2, getStringFromJson(jsonObj, "LARGE_ICON_URI"));
            loadIconInfo(sNotification, 4, getStringFromJson(jsonObj, "BIG_PICTURE_URI"));
            sNotification.setAddLine(getStringFromJson(jsonObj, "ADD_LINE"));
            sNotification.setSummaryText(getStringFromJson(jsonObj, "SUMMARY_TEXT"));
            sNotification.setBigText(getStringFromJson(jsonObj, "BIG_CONTENT_TEXT"));
            sNotification.setBigContentTitle(getStringFromJson(jsonObj, "BIG_CONTENT_TITLE"));
            loadIconInfo(sNotification, 3, getStringFromJson(jsonObj, "BIG_LARGE_ICON_URI"));
            sNotification.setInfoText(getStringFromJson(jsonObj, "INFO_TEXT"));
            sNotification.setSubText(getStringFromJson(jsonObj, "SUB_TEXT"));

            sNotification.setAlertType(getIntFromJson(jsonObj, "NOTIFICATION_ALERT_TYPE", 0));
            sNotification.setGroupKey(getStringFromJson(jsonObj, "GROUP_KEY"));
            // The associated id and tag are set only when their keys exist, so absent keys keep
            // the unit's values instead of the defaults.
            if (jsonObj.has("ASSOCIATED_NOTI_ID")) {
                sNotification.setAssociatedId(getIntFromJson(jsonObj, "ASSOCIATED_NOTI_ID", -1));
            }

            if (jsonObj.has("ASSOCIATED_NOTI_TAG")) {
                sNotification.setAssociatedTag(getStringFromJson(jsonObj, "ASSOCIATED_NOTI_TAG", "#%_VALUE_NULL_%#"));
            }

            if (jsonObj.has("NOTIFICATION_ALL_FLAG")) {
                // getInt is called directly here, so a non-integer value throws into the outer
                // catch and skips every key after it.
                sNotification.setAllFlag(jsonObj.getInt("NOTIFICATION_ALL_FLAG"));
            }

            // The action list arrives as a nested JSON string, and action_count bounds the loop.
            // Each action_itemN key that is present is parsed and appended in order, so a count of
            // 2 reads only action_item1 and action_item2.
            if (jsonObj.has("NOTIFICATION_ACTION_LIST")) {
                String mActionList[] = {"action_item1", "action_item2", "action_item3"};
                JSONObject actionListJson = new JSONObject(getStringFromJson(jsonObj, "NOTIFICATION_ACTION_LIST"));
                int actionCount = actionListJson.getInt("action_count");

                for (int i = 0; i < actionCount; i++) {
                    if (actionListJson.has(mActionList[i])) {
                        NotificationAction mAction = new NotificationAction();
                        mAction.fromJson(actionListJson.getJSONObject(mActionList[i]));
                        sNotification.addAction(mAction);
                    }
                }
            }

            if (jsonObj.has("NOTIFICATION_EXTRA_EXTENDER")) {
                sNotification.setExtraExtender((jsonObj.getString("NOTIFICATION_EXTRA_EXTENDER")));
            }

            if (jsonObj.has("NOTIFICATION_WEARABLE_EXTEND_JSON")) {
                sNotification.setWearableExtender(jsonObj.getString("NOTIFICATION_WEARABLE_EXTEND_JSON"));
            }
            
            if (jsonObj.has("NOTIFICATION_ALL_IMAGE_LIST")) {
                ArrayList<Uri> allImageUris = new ArrayList<>();
                JSONArray allImageList = jsonObj.getJSONArray("NOTIFICATION_ALL_IMAGE_LIST");
                for (int i = 0; i < allImageList.length(); i++) {
                    // Each element is cast to String before parsing, so a non-string element
                    // throws and ends the copy.
                    Uri imageUri = Uri.parse((String) allImageList.get(i));
                    allImageUris.add(imageUri);
                }
                sNotification.setAllImageUris(allImageUris);
            }

            if (jsonObj.has("NOTIFICATION_IMAGE_FOR_SEND_LIST")) {
                ArrayList<Uri> imageUriList = new ArrayList<>();
                JSONArray imageList = jsonObj.getJSONArray("NOTIFICATION_IMAGE_FOR_SEND_LIST");
                for (int i = 0; i < imageList.length(); i++) {
                    Uri imageUri = Uri.parse((String) imageList.get(i));
                    imageUriList.add(imageUri);
                }
                sNotification.setImageForSendUris(imageUriList);
            }
            
            if (jsonObj.has("NOTIFICATION_MESSAGING_STYLE")) {
                sNotification.setMessagingStyle(MessagingStyleUtil.getMessagingStyleFromJson(jsonObj.getJSONObject("NOTIFICATION_MESSAGING_STYLE")));
            }
            if (jsonObj.has("[NS]extra_enable_panel_noti")) {
                NSLog.v(TAG, "jsonObj.getInt(BundleFields.EXTRA_ENABLE_PANEL_NOTI) : " + jsonObj.getInt("[NS]extra_enable_panel_noti"));
                // A value of 1 turns routing on, and any other integer turns it off.
                sNotification.setIsRouting((jsonObj.getInt("[NS]extra_enable_panel_noti") == 1));
            }
            if (jsonObj.has("NOTIFICATION_CATEGORY")) {
                sNotification.setCategory(jsonObj.getString("NOTIFICATION_CATEGORY"));
            }
        } catch (Exception e) {
            NSLog.e(TAG, "updateSNotiFromJson", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Returns null, not an empty array, for a null or empty list.
     */
    private static JSONArray getAllImageUrisJson(List<Uri> imageUriList) {
        JSONArray imageList = null;
        if (imageUriList != null && !imageUriList.isEmpty()) {
            NSLog.v(TAG, "getAllImageUrisJson", "All imageUri list to bundle");
            imageList = new JSONArray();
            for (Uri uri : imageUriList) {
                imageList.put(uri.toString());
            }
        }
        return imageList;
    }

    /**
     * Falls back to defaultValue both when the key is absent and when its value cannot be read as
     * an int; the exception is printed, not rethrown.
     */
    private static int getIntFromJson(JSONObject jsonObj, String field, int defaultValue) {
        if (jsonObj.has(field)) {
            try {
                return jsonObj.getInt(field);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return defaultValue;
    }

    /**
     * Defaults to the empty string, which callers then store or compare against.
     */
    private static String getStringFromJson(JSONObject jsonObj, String field) {
        return getStringFromJson(jsonObj, field, "");
    }

    private static String getStringFromJson(JSONObject jsonObj, String field, String defaultValue) {
        if (jsonObj.has(field)) {
            try {
                return jsonObj.getString(field);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return defaultValue;
    }

    /**
     * A string value is encoded as UTF-8 bytes, and any other value is cast to byte[]. An absent
     * key yields an empty array, not null.
     */
    private static byte[] getByteArrayFromJson(JSONObject jsonObj, String field) {
        if (jsonObj.has(field)) {
            try {
                if (jsonObj.get(field) instanceof String) {
                    return jsonObj.get(field).toString().getBytes(Charset.forName("UTF-8"));
                } else {
                    return (byte[]) jsonObj.get(field);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return new byte[0];
    }

    /**
     * Fills an image only when the unit has no URI yet for that type, so the first URI loaded
     * wins. The cached bytes lose their first five bytes before storing; for example, a 105-byte
     * cache entry becomes a 100-byte image. A cache miss leaves the unit unchanged.
     */
    private static void loadIconInfo(NotificationUnit sNotification, int imageType, String iconUri) {
        if (TextUtils.isEmpty(iconUri)) {
            return;
        }
        NSLog.v(TAG, "loadIconInfo", "imageType: " + imageType + ", iconUri: " + iconUri);
        if (TextUtils.isEmpty(sNotification.getIconUri(imageType))) {
            DBProvider dbProvider = DBProviderStorage.getInstance().getDbProvider();
            byte[] iconBytes = dbProvider.getCachedImageByUri(Uri.parse(iconUri));
            if (iconBytes != null) {
                sNotification.setImage(imageType, Arrays.copyOfRange(iconBytes, 5, iconBytes.length));
                sNotification.setImageUri(imageType, iconUri);
            } else {
                NSLog.v(TAG, "loadIconInfo", "getCachedImageByUri is empty");
            }
        }
    }

    /**
     * Writes both image URI lists into the given object, and rewrites the unit's JSON string after
     * each successful put.
     */
    public static void updateImageUrisArrayToJsonObject(NotificationUnit notificationUnit, JSONObject jsonObject) {
        updateImageUrisArrayToJsonObject(notificationUnit,
                jsonObject,
                "NOTIFICATION_ALL_IMAGE_LIST",
                notificationUnit.getAllImageUris());
        updateImageUrisArrayToJsonObject(notificationUnit,
                jsonObject,
                "NOTIFICATION_IMAGE_FOR_SEND_LIST",
                notificationUnit.getImageForSendUris());
    }

    private static void updateImageUrisArrayToJsonObject(NotificationUnit notificationUnit,
                                                         JSONObject jsonObject,
                                                         String bundleField,
                                                         List<Uri> imageUriList) {
        // An empty list leaves both the object and the JSON string untouched, so an array already
        // stored under that key is not removed.
        if (!imageUriList.isEmpty()) {
            JSONArray imageUriArray = getAllImageUrisJson(imageUriList);
            boolean ret = true;
            try {
                jsonObject.put(bundleField, imageUriArray);
            } catch (JSONException jsonException) {
                ret = false;
            }
            // The unit's JSON string is rewritten only when the put succeeded.
            if (ret) {
                notificationUnit.setJsonString(jsonObject.toString());
            }
        } else {
            NSLog.w(TAG, "updateImageUrisArrayToJsonObject", bundleField + " imageUri list is empty");
        }
    }

    /**
     * Returns true only when newData is non-null and differs from the stored value; the object is
     * then updated and the unit's JSON string rewritten from it. An absent key compares as "", so
     * writing "" to a missing key returns false and adds nothing. Writing "a" over an existing "a"
     * also returns false.
     */
    static boolean updateStringToJsonObject(NotificationUnit notificationUnit,
                                            JSONObject jsonObject,
                                            String bundleField,
                                            String newData) {
        if (jsonObject != null) {
            String existData = JsonUtil.getStringFromJson(jsonObject, bundleField);
            if (newData != null && !newData.equals(existData)) {
                NSLog.p(TAG, "updateStringToJsonObject", bundleField + " updation to " + newData);
                try {
                    jsonObject.put(bundleField, newData);
                } catch (JSONException jsonException) {
                    NSLog.e(TAG, "updateStringToJsonObject", jsonException.toString());
                }
                notificationUnit.setJsonString(jsonObject.toString());
                return true;
            }
        } else {
            NSLog.e(TAG, "updateStringToJsonObject", "jsonObject is null!");
        }
        return false;
    }
}
