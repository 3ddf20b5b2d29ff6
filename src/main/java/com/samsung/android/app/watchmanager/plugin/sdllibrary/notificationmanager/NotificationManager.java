/*
 * Reports notifications as enabled for every package and user, and none of the arguments is read.
 */
package com.samsung.android.app.watchmanager.plugin.sdllibrary.notificationmanager;

import android.content.Context;

import com.samsung.android.app.watchmanager.plugin.libinterface.notificationmanager.NotificationManagerInterface;

public class NotificationManager implements NotificationManagerInterface {
	public boolean semAreNotificationsEnabledForPackage(Context context, int userId, String pkg) {
		boolean result = true;
		return result;
	}
}
