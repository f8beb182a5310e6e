/*
 * Holds the example's settings as public fields with starting defaults, and keeps the instance
 * passed to setInstance in the static sInstance.
 */
package com.obdavex.lib.android.example;

import com.obdavex.lib.android.VTBaseDataStore;

/**
 * The example's settings, kept between starts.
 */
public class ExampleDataStore extends VTBaseDataStore {

	public static ExampleDataStore sInstance;

	public boolean firstRun = true;
	public int launches;
	public long lastLaunch;
	public float volume = 0.5f;
	public double balance;
	public String userName;
	public Profile profile;

	@Override
	protected void setInstance(VTBaseDataStore datastore) {
		// The cast throws ClassCastException for any other VTBaseDataStore subclass.
		sInstance = (ExampleDataStore) datastore;
	}
}
