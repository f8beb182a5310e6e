/*
 * Reports whether the device has a network: it asks ConnectivityManager for the active network and
 * returns true only when one exists and is connected.
 */
package com.obdavex.lib.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Util class to check the network connection
 */
public class InternetUtil {

	public static boolean hasConnection(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
