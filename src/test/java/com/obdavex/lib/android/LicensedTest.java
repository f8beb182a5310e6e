/*
 * Base for the licensed tests. Before each one it takes the running example app and sets
 * ShadowVTTest.sLicensed, so the shadowed ncr returns true. It then calls VTTest.r with the app
 * and its licence code.
 */
package com.obdavex.lib.android;

import android.app.Activity;

import com.obdavex.lib.android.example.ExampleApp;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Tests of the example app that begin behind the licence check, through the test shadow.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class, shadows = ShadowVTTest.class)
public abstract class LicensedTest {

	protected ExampleApp app;

	@Before
	public void license() {
		app = (ExampleApp) RuntimeEnvironment.getApplication();
		ShadowVTTest.sLicensed = true;
		VTTest.r(app, ExampleApp.LICENCE_CODE);
	}

	/** A started Activity for the calls that show something. */
	protected static Activity activity() {
		// setup drives the Activity through create, start and resume, so dialogs can be shown on
		// it.
		return Robolectric.buildActivity(Activity.class).setup().get();
	}
}
