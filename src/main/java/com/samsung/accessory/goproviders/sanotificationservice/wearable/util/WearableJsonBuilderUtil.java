/*
 * Converts notification data into JSON for a wearable, with static methods that share no state.
 * Reply inputs become an array of objects holding a label, a result key, a 0/1 free-input flag and
 * optional choices. A notification's priority, visibility, style name, some extras and wearable
 * content action become one JSON string tagged with version 1.
 */
package com.samsung.accessory.goproviders.sanotificationservice.wearable.util;

import android.app.Notification;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.app.RemoteInput;

import com.samsung.accessory.goproviders.sanotificationservice.util.NotiUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WearableJsonBuilderUtil {

    /**
     * Each input is converted in array order by buildRemoteInput; a null array makes the loop
     * throw NullPointerException.
     */
    public static JSONArray buildRemoteInputArray(RemoteInput[] remoteInputArr) throws JSONException {
        JSONArray array = new JSONArray();
        for (RemoteInput input : remoteInputArr) {
            array.put(buildRemoteInput(input));
        }
        return array;
    }

    private static JSONObject buildRemoteInput(RemoteInput remoteInput) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("label", NotiUtil.emptyIfNull(remoteInput.getLabel()).toString());
        object.put("key", remoteInput.getResultKey());
        // The flag is written as the integer 1 or 0, not as a JSON boolean.
        object.put("allow_free_input", remoteInput.getAllowFreeFormInput() ? 1 : 0);
        CharSequence[] choices = remoteInput.getChoices();
        // The "choices" key is left out entirely when the input offers no preset choices.
        if (choices != null) {
            JSONArray array = new JSONArray();
            for (CharSequence charSequence : choices) {
                array.put(charSequence.toString());
            }
            object.put("choices", array);
        }
        return object;
    }

    public static String buildExtraJson(Notification notification) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("priority", notification.priority);
        // Below API 21, visibility is written as 0 and the extras are never read, so "style",
        // "mIndex" and "chatId" are never present.
        if (Build.VERSION.SDK_INT >= 21) {
            object.put("visibility", notification.visibility);
            Bundle extras = NotificationCompat.getExtras(notification);
            if (extras != null) {
                String template = extras.getString("android.template");
                String index = extras.getString("mIndex");
                if (template != null) {
                    // keep only the style class name after the '$'
                    String[] parts = template.split("\\$");
                    // For example, "android.app.Notification$BigTextStyle" gives "BigTextStyle". A
                    // name without '$' becomes null, so no style key is written. With several '$',
                    // only the second piece is kept.
                    template = parts.length > 1 ? parts[1] : null;
                }
                if (template != null && template.length() > 0) {
                    object.put("style", template);
                }
                if (index != null) {
                    object.put("mIndex", index);
                }
                if (extras.containsKey("line.chat.id")) {
                    // The stored value is put as it is, whatever type the extras hold under that
                    // key.
                    object.put("chatId", extras.get("line.chat.id"));
                }
            }
        } else {
            object.put("visibility", 0);
        }
        int contentAction = new NotificationCompat.WearableExtender(notification).getContentAction();
        // -1 means no content action is set, and then the key is omitted.
        if (contentAction != -1) {
            object.put("content_action", contentAction);
        }
        object.put("version", 1);
        return object.toString();
    }

    /**
     * Always returns a new list, which is empty for null input, so callers can add to it without
     * affecting the source list.
     */
    public static List<Uri> getCopy(List<Uri> list) {
        ArrayList copy = new ArrayList();
        if (list != null) {
            copy.addAll(list);
        }
        return copy;
    }
}
