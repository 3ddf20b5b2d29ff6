/*
 * Posts the call-forwarding notification with a fixed title and the given message resource.
 * Because the notification id is fixed, each call replaces the one already shown instead of adding
 * another.
 */
package com.samsung.android.hostmanager.callforward;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.samsung.android.hostmanager.R;

public class CFNotificationManager {
    private static final int NOTIFICATION_ID = 5977;
	
	public static void show(Context context, int messageId) {	 
		int iconId = R.drawable.gear_manager_winset_indicator_fowarding_call;
		
		Notification.Builder builder = new Notification.Builder(context);
		// Public visibility is set only above API level 19, and the channel id only from Android O
		// on, where a notification needs a channel.
		if (Build.VERSION.SDK_INT > 19)
			builder.setVisibility(Notification.VISIBILITY_PUBLIC);
	
		builder.setSmallIcon(iconId);
		builder.setContentTitle(context.getString(R.string.cf_notification_title))
		        .setContentText(context.getString(messageId))
		        .setShowWhen(true);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			builder.setChannelId("a.GENERAL_NOTIFICATION_CHANNEL_ID");
		}

		NotificationManager manager = 
				(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(NOTIFICATION_ID, builder.build());
	}
}
