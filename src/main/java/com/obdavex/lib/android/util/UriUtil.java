package com.obdavex.lib.android.util;

/**
 * Util class to help to convert file path to Uri
 */
public class UriUtil {
	
	public static String fromFilePath(String url) {
		if (url != null && !url.startsWith("file://")) {
			url = "file://" + url;
		}
		return url;
	}

}
