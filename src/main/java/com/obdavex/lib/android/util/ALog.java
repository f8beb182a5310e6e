/*
 * Wraps android.util.Log so each level writes only while the application data reports debugging
 * on.
 */
package com.obdavex.lib.android.util;

import android.util.Log;

import com.obdavex.lib.android.VTBaseApplication;

public class ALog {
	
	/**
	 * Returns true when VTBaseApplication.getData() is null, so messages logged before that data
	 * exists are still written.
	 */
	private static final boolean isDebugable() {
		if (VTBaseApplication.getData() != null)
			return VTBaseApplication.getData().isDebugable();
		return true;
	}

	public static void e(String tag, String content) {
		if (isDebugable())
			Log.e(tag, content);
	}

	public static void d(String tag, String content) {
		if (isDebugable())
			Log.d(tag, content);
	}

	public static void i(String tag, String content) {
		if (isDebugable())
			Log.i(tag, content);
	}

	public static void v(String tag, String content) {
		if (isDebugable())
			Log.v(tag, content);
	}

	public static void w(String tag, String content) {
		if (isDebugable())
			Log.w(tag, content);
	}

}
