/*
 * Robolectric shadow that empties VTTest's static initializer and makes ncr return sLicensed,
 * which stays false until a test sets it.
 */
package com.obdavex.lib.android;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test shadow of VTTest: the licence check answers what the test itself sets, refusing by default.
 * It skips loading the native library, which stays with the licence test's own sandbox.
 */
@Implements(VTTest.class)
public class ShadowVTTest {

	public static boolean sLicensed = false;

	@Implementation
	protected static void __staticInitializer__() {
	}

	@Implementation
	protected boolean ncr(String packageName, String vc) {
		return sLicensed;
	}
}
