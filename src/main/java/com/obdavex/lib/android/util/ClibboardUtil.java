/*
 * Copies plain text to the system clipboard, through the older text ClipboardManager before
 * Honeycomb and through ClipData from Honeycomb on.
 */
package com.obdavex.lib.android.util;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;

import com.obdavex.lib.android.VTTest;

public class ClibboardUtil {
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void copyToClipboard(Context context, String text) {
		VTTest.cr();
		Object clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE);

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			((android.text.ClipboardManager) clipboard).setText(text);
		} else 	{
			// The copied text also serves as the clip's label.
			ClipData clip = ClipData.newPlainText(text, text);
			((ClipboardManager) clipboard).setPrimaryClip(clip);
		
		}
	}
}
