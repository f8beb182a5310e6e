/*
 * Reads the device's ANDROID_ID from secure settings and the language of the default locale.
 */
package com.obdavex.lib.android.util;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

import com.obdavex.lib.android.VTTest;

import java.util.Locale;

public class DeviceUtil {
	public static String getUUID(Context context) {
		VTTest.cr();
		ContentResolver contentResolver = context.getContentResolver();
		String androidId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID);
		
		return androidId;
	}
	
	public static String getLanguageCode() {
		VTTest.cr();
		Locale aLocale = Locale.getDefault();
		// Returns only the language part, for example "en" when the default locale is en_US.
		return aLocale.getLanguage();
	}
}
