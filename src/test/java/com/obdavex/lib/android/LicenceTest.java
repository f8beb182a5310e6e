/*
 * Runs the example app without ShadowVTTest, so the real VTTest class answers. VTTest.cr and
 * DeviceUtil.getLanguageCode throw VTLibraryException after start-up. They still throw after r is
 * called again with another code and then with a null context.
 */
package com.obdavex.lib.android;

import static org.junit.Assert.assertThrows;

import com.obdavex.lib.android.example.ExampleApp;
import com.obdavex.lib.android.util.DeviceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The licence check without the test shadow: the stand-in of the native library answers, and
 * refuses.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class LicenceTest {

	@Test
	public void everyLicensedCallThrowsWhileTheNativeCheckRefuses() {
		// the example app has called r() with its code at start-up
		assertThrows(VTLibraryException.class, VTTest::cr);
		VTTest.r(RuntimeEnvironment.getApplication(), "ANOTHER-CODE");
		VTTest.r(null, ExampleApp.LICENCE_CODE);
		assertThrows(VTLibraryException.class, VTTest::cr);
		// UtilTest gets "fr" from this same call while the shadow is active.
		assertThrows(VTLibraryException.class, DeviceUtil::getLanguageCode);
	}
}
