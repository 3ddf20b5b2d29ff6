package com.samsung.accessory.goproviders.sanotificationservice.define.structure;

import android.app.Notification;

import androidx.core.app.NotificationCompat;

/**
 * The messaging style of a notification as the service keeps it in a NotificationUnit.
 */
public class MessagingStyle extends NotificationCompat.MessagingStyle {

    public MessagingStyle(CharSequence userDisplayName) {
        super(userDisplayName);
    }

    /** Null when the notification has no messaging style. */
    public static MessagingStyle extractMessagingStyleFromNotification(Notification notification) {
        NotificationCompat.MessagingStyle style =
                NotificationCompat.MessagingStyle.extractMessagingStyleFromNotification(notification);
        if (style == null) {
            return null;
        }
        CharSequence user = style.getUserDisplayName();
        MessagingStyle messagingStyle = new MessagingStyle(user == null ? "" : user);
        messagingStyle.setConversationTitle(style.getConversationTitle());
        for (NotificationCompat.MessagingStyle.Message message : style.getMessages()) {
            messagingStyle.addMessage(message);
        }
        for (NotificationCompat.MessagingStyle.Message message : style.getHistoricMessages()) {
            messagingStyle.addHistoricMessage(message);
        }
        return messagingStyle;
    }
}
