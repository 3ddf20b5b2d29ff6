/*
 * Pulls data out of a notification's messaging style (the newest message, the sender's profile
 * image and an attached image) and converts a messaging style to and from JSON.
 * getLastMessageFromNotification and getBigPictureImageForLegacyWatch both start from
 * getNotificationMessagingStyle. Image bytes always come from ImageUtil.getB3ScaledPNGImage,
 * applied either to the sender's Person icon or to a bitmap decoded from a message's data URI
 * through a ContentResolver of a Context created for the posting package.
 * getJsonFromMessagingStyle writes every message through getJSONObject, but
 * getMessagingStyleFromJson reads back only the display name, the title and each message's sender,
 * timestamp and text; historic messages and image fields are not restored. Most failures are
 * logged and give null or a partly filled result rather than an exception.
 */
package com.samsung.accessory.goproviders.sanotificationservice.util;

import android.app.Notification;
import android.app.Person;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.samsung.accessory.goproviders.sanotificationservice.data.DeviceStatus;
import com.samsung.accessory.goproviders.sanotificationservice.define.structure.MessagingStyle;
import com.samsung.accessory.goproviders.sanotificationservice.define.structure.NotificationUnit;
import com.samsung.accessory.goproviders.sanotificationservice.log.NSLog;
import com.samsung.accessory.goproviders.sanotificationservice.webpreview.WebPreviewUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessagingStyleUtil {
    private static final String TAG = "MessagingStyleUtil";

    /**
     * Callers treat a null result as a notification without a messaging style.
     */
    public static MessagingStyle getNotificationMessagingStyle(Notification n) {
        return MessagingStyle.extractMessagingStyleFromNotification(n);
    }

    /**
     * The newest message is the last entry of getMessages(). Returns null when there is no style,
     * the list is empty or reading it throws.
     */
    public static NotificationCompat.MessagingStyle.Message getLastMessageFromNotification(Notification n) {
        MessagingStyle messagingStyle = getNotificationMessagingStyle(n);
        if (messagingStyle != null) {
            try {
                NSLog.d(TAG, "getSenderProfileImageFromLastMessage", "have MessagingStyle");
                List<NotificationCompat.MessagingStyle.Message> messageList = messagingStyle.getMessages();
                if (!messageList.isEmpty()) {
                    return messageList.get(messageList.size() - 1);
                }
            } catch (Exception e) {
                NSLog.e(TAG, e.toString());
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * The compat Person is converted with toAndroidPerson because only android.app.Person exposes
     * the Icon used here. Returns null when there is no last message, no sender Person or no
     * usable bitmap, and also when anything throws.
     */
    public static byte[] getProfileImageFromLastMessage(Notification n, Context context) {
        byte[] profileImage = null;
        try {
            NotificationCompat.MessagingStyle.Message message = getLastMessageFromNotification(n);
            if (message == null) return null;

            Person person = null;
            if (message.getPerson() != null) {
                person = message.getPerson().toAndroidPerson();
            }

            if (person == null) return null;

            Icon largeIcon = person.getIcon();
            Bitmap bitmap = ImageUtil.getBitmap(context, largeIcon);
            // A recycled bitmap's pixels can no longer be read, so it is skipped rather than
            // scaled.
            if (bitmap != null && !bitmap.isRecycled()) {
                NSLog.d(TAG, "getSenderProfileImageFromLastMessage", "LargeIcon : " + bitmap.getWidth() + " / " + bitmap.getHeight());
                profileImage = ImageUtil.getB3ScaledPNGImage(bitmap);
                if (profileImage != null) {
                    return profileImage;
                }
            }
        } catch (Exception e) {
            NSLog.e(TAG, e.toString());
            e.printStackTrace();
        }
        return profileImage;
    }

    /**
     * If the last message has no image and the message before it has exactly the same timestamp,
     * that earlier message is tried. For example, messages stamped 1000 (image) and 1000 (text)
     * yield the image from the first one. A timestamp of 999 on the earlier message would yield
     * null.
     */
    public static byte[] getBigPictureImageForLegacyWatch(Notification n, String packageName, Context context) {
        // Decoding goes through ImageDecoder, which exists only from API 28, so older devices get
        // null before any work is done.
        if (!isSupportExtractImageFromAppUri()) return null;

        byte[] image = null;
        try {
            NSLog.d(TAG, "getBigPictureImageForLegacyWatch", ">>> Enter <<<");
            MessagingStyle messagingStyle = getNotificationMessagingStyle(n);
            if (messagingStyle != null) {
                List<NotificationCompat.MessagingStyle.Message> messageList = messagingStyle.getMessages();
                if (!messageList.isEmpty()) {
                    NotificationCompat.MessagingStyle.Message lastMessage = messageList.get(messageList.size() - 1);
                    if (lastMessage == null) return null;

                    image = getImageFromMessage(packageName, lastMessage, context);
                    if (image != null) {
                        NSLog.d(TAG, "getBigPictureImageForLegacyWatch", "last message have Image");
                    } else if (messageList.size() >= 2) {
                        NotificationCompat.MessagingStyle.Message preMessage = messageList.get(messageList.size() - 2);
                        // Only the single message before the last is considered. Two messages with
                        // one timestamp are taken as posted together, such as a picture followed
                        // by its caption.
                        if (isSameTimeMessages(lastMessage, preMessage)) {
                            image = getImageFromMessage(packageName, preMessage, context);
                            if (image != null) {
                                NSLog.d(TAG, "getBigPictureImageForLegacyWatch", "last - 1 message have Image");
                            }
                        }
                    }
                }
            } else {
                NSLog.d(TAG, "getBigPictureImageForLegacyWatch", "not a messaging style.");
            }
        } catch (Exception e) {
            NSLog.e(TAG, "getBigPictureImageForLegacyWatch", e.getMessage());
        }
        return image;
    }

    /**
     * Timestamps must match exactly. Either message being null gives false.
     */
    private static boolean isSameTimeMessages(NotificationCompat.MessagingStyle.Message lastMsg, NotificationCompat.MessagingStyle.Message preMsg) {
        boolean ret = false;

        if (lastMsg != null && preMsg != null) {
            NSLog.i(TAG, "isSameTimeMessages", lastMsg.getTimestamp() + "/" + preMsg.getTimestamp());
            ret = lastMsg.getTimestamp() == preMsg.getTimestamp();
        }
        return ret;
    }

    /**
     * API 28 is the first level with ImageDecoder, which getImageFromAppResource needs.
     */
    public static boolean isSupportExtractImageFromAppUri() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return true;
        }
        return false;
    }

    /**
     * Matches by substring, so "image/png" and "image/jpeg" pass while null, "video/mp4" or
     * "text/plain" do not.
     */
    private static boolean isSupportImageFormat(String type) {
        if (type != null) {
            if(type.contains("image/")){
                NSLog.i(TAG, "isSupportImageFormat", "type : " + type);
                return true;
            }
        }
        return false;
    }

    /**
     * message must be non-null, because its MIME type is read before any check. The result is null
     * for non-image types or when decoding fails.
     */
    public static byte[] getImageFromMessage(String packageName, NotificationCompat.MessagingStyle.Message message, Context context) {
        NSLog.d(TAG, "getImageFromMessage", "image type : " + message.getDataMimeType());
        byte[] image = null;
        if (isSupportImageFormat(message.getDataMimeType())) {
            image = getImageFromAppResource(packageName, message.getDataUri(), context);
        }
        return image;
    }

    /**
     * The URI is opened through the ContentResolver of a Context created for packageName. Any
     * exception, such as an unknown package or an undecodable source, is logged and gives null.
     */
    private static byte[] getImageFromAppResource(String packageName, Uri dataUri, Context ctx) {
        byte[] image = null;
        try {
            NSLog.d(TAG, "getImageFromAppResource", ">>> Enter <<<");
            Context otherAppCtx = ctx.createPackageContext(packageName, 0);
            if (otherAppCtx != null) {
                ContentResolver contentResolver = otherAppCtx.getContentResolver();
                if (contentResolver != null) {
                    ImageDecoder.Source source = ImageDecoder.createSource(contentResolver, dataUri);
                    if (source != null) {
                        Bitmap bitmap = ImageDecoder.decodeBitmap(source);
                        if (bitmap != null && !bitmap.isRecycled()) {
                            NSLog.i(TAG, "getImageFromAppResource", "size : " + bitmap.getWidth() + " / " + bitmap.getHeight());
                            image = ImageUtil.getB3ScaledPNGImage(bitmap);
                        }
                    }
                }
            }
        } catch (Exception e) {
            NSLog.e(TAG, "getImageFromAppResource", e.getMessage());
        }
        return image;
    }

    /**
     * sbnUnit.getMessagingStyle() must be non-null, since it is dereferenced at once. A
     * JSONException on one key is printed and the remaining keys are still written.
     */
    public static JSONObject getJsonFromMessagingStyle(NotificationUnit sbnUnit) {
        MessagingStyle ms = sbnUnit.getMessagingStyle();
        List<NotificationCompat.MessagingStyle.Message> messages = ms.getMessages();
        List<NotificationCompat.MessagingStyle.Message> historicMessages = ms.getHistoricMessages();
        CharSequence userDisplayName = ms.getUserDisplayName();
        CharSequence conversationTitle = ms.getConversationTitle();

        //extract image resources
        List<String> messagingStyleUris = sbnUnit.getMessagingStyleImageUris();

        // A null display name or title leaves that key out entirely instead of writing a null
        // value.
        JSONObject jSonObject = new JSONObject();
        if (userDisplayName != null) {
            try {
                jSonObject.put("user_display_name", userDisplayName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (conversationTitle != null) {
            try {
                jSonObject.put("conversation_title", conversationTitle);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        JSONArray messagesJson = new JSONArray();
        NSLog.d(TAG, "getJsonFromMessagingStyle", "messagingStyleUris.size : " + messagingStyleUris.size());
        for (int i = 0; i < messages.size(); i++) {
            NotificationCompat.MessagingStyle.Message message = messages.get(i);
            String imageCacheUri = null;
            // Image URIs are paired with messages by position. With 3 messages and 1 URI, only
            // message 0 can carry mDataUri, and messages 1 and 2 get null.
            if (messagingStyleUris.size() > i) {
                imageCacheUri = messagingStyleUris.get(i);
            }
            messagesJson.put(getJSONObject(message, imageCacheUri));
        }
        try {
            jSonObject.put("messages", messagesJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONArray historicMessagesJson = new JSONArray();
        for (int i = 0; i < historicMessages.size(); i++) {
            NotificationCompat.MessagingStyle.Message message = historicMessages.get(i);
            // Historic messages are always written without image fields.
            historicMessagesJson.put(getJSONObject(message, null));
        }
        try {
            jSonObject.put("historicMessages", historicMessagesJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NSLog.d2(TAG, "getJsonFromMessagingStyle", "messagingStyle toJson [" + jSonObject.toString() + "]");
        return jSonObject;
    }

    /**
     * A missing user_display_name falls back to "" and a missing conversation_title leaves none
     * set. In the message loop, the first entry lacking mSender, mTimestamp or mText throws and
     * ends the loop, so only the messages before it are kept. getJSONObject writes such an empty
     * entry for any message without a Person.
     */
    public static MessagingStyle getMessagingStyleFromJson(JSONObject jsonObject) {
        NSLog.d2(TAG, "getMessagingStyleFromJson");
        String userDisplayName = "";
        try {
            userDisplayName = jsonObject.getString("user_display_name");
        } catch (JSONException e) {
            NSLog.e(TAG, "getMessagingStyleFromJson", e.getMessage());
        }
        // Built in this order because the display name is passed to the constructor, while the
        // title is applied afterwards.
        MessagingStyle messageStyle = new MessagingStyle(userDisplayName);
        try {
            String userName = jsonObject.getString("conversation_title");
            messageStyle.setConversationTitle(userName);
        } catch (JSONException e) {
            NSLog.e(TAG, "getMessagingStyleFromJson", e.getMessage());
        }
        try {
            JSONArray messageList = jsonObject.getJSONArray("messages");
            if (messageList != null) {
                NSLog.d(TAG, "getMessagingStyleFromJson", "messages size : " + messageList.length());
                NSLog.d2(TAG, "getMessagingStyleFromJson", "messages list : " + messageList);
                for (int i = 0; i < messageList.length(); i++) {
                    //item is a json object
                    JSONObject message = messageList.getJSONObject(i);
                    CharSequence sender = message.getString("mSender");
                    long timestamp = message.getLong("mTimestamp");
                    CharSequence text = message.getString("mText");
                    NotificationCompat.MessagingStyle.Message msg = new NotificationCompat.MessagingStyle.Message(text, timestamp, sender);
                    messageStyle.addMessage(msg);
                }
            }
        } catch (JSONException e) {
            NSLog.e(TAG, "getMessagingStyleFromJson", e.getMessage());
        }
        NSLog.d2(TAG, "getMessagingStyleFromJson", messageStyle.toString());
        return messageStyle;
    }

    /**
     * A null message or a message without a Person gives an empty object. The keys are mSender
     * (the Person's name), mTimestamp and mText, with null text written as "". Image fields are
     * added only when a cache URI is given and the MIME type contains "image/", and that cache URI
     * replaces the message's own data URI.
     */
    public static JSONObject getJSONObject(NotificationCompat.MessagingStyle.Message message, String imageCacheUri) {
        JSONObject jSonObject = new JSONObject();
        try {
            if (message != null) {
                if (message.getPerson() != null) {
                    jSonObject.put("mSender", message.getPerson().getName());
                    jSonObject.put("mTimestamp", message.getTimestamp());
                    String strMessage = message.getText() != null ? message.getText().toString() : "";
                    int webPreviewLevel = DeviceStatus.getInstance().getWebPreviewLevel();
                    // A level of 0 or below leaves the text unchanged. A positive level runs it
                    // through WebPreviewUtil with that level.
                    if (webPreviewLevel > 0) {
                        strMessage = WebPreviewUtil.updateTextWithWebPreviewData(strMessage, webPreviewLevel);
                    }
                    jSonObject.put("mText", strMessage);
                    if (imageCacheUri != null && isSupportImageFormat(message.getDataMimeType())) {
                        jSonObject.put("mDataMimeType", message.getDataMimeType());
                        jSonObject.put("mDataUri", imageCacheUri);
                    }
                }
            }

        } catch (JSONException e) {
            // A JSONException leaves the keys already put and returns the partly filled object.
            NSLog.d(TAG, "JSONException: " + e.getMessage());
        }
        return jSonObject;
    }
}
