/*
 * Answers connectivity questions by forwarding to android.net.ConnectivityManager: one method uses
 * a manager the caller supplies, the other fetches it from the context's system services on each
 * call.
 */
package com.samsung.android.app.watchmanager.plugin.sdllibrary.connectivitymanager;

import android.content.Context;

import com.samsung.android.app.watchmanager.plugin.libinterface.connectivitymanager.ConnectivityManagerInterface;

public class ConnectivityManager implements ConnectivityManagerInterface {
	public boolean isNetworkSupported(android.net.ConnectivityManager connectionManager, int networkType) {
		return connectionManager.isNetworkSupported(networkType);
	}
	
	public boolean isMobileDataEnabled(Context context) {
		return ((android.net.ConnectivityManager) context.getSystemService(
			Context.CONNECTIVITY_SERVICE)).getMobileDataEnabled();
	}
}
