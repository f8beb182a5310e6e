/*
 * r stores one instance holding the native ncr result for the package name and vc. cr throws
 * VTLibraryException unless r ran with a non-null context and that result was true.
 */
package com.obdavex.lib.android;

import android.content.Context;

public class VTTest {

	static {
		System.loadLibrary("native");
	}

	private static VTTest sInstance;

	private final boolean mIsR;

	private VTTest(Context context, String vc) {
		String pn = context.getApplicationContext().getPackageName();

		mIsR = ncr(pn, vc);
	}

	public static void r(Context context, String vc) {
		if (context == null) {
			return;
		}
		sInstance = new VTTest(context, vc);
	}

	public static final void cr() {
		if (sInstance != null && sInstance.mIsR) {
			return;
		}

		throw new VTLibraryException();
	}

	private native boolean ncr(String packageName, String vc);
}
