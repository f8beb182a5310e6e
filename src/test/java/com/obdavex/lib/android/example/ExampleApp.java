/*
 * A VTBaseApplication subclass. In onCreate it calls VTTest.r with its code before the base
 * start-up runs. It returns the example classes from which the base builds its data store, session
 * data and database manager.
 */
package com.obdavex.lib.android.example;

import com.obdavex.lib.android.VTBaseApplication;
import com.obdavex.lib.android.VTBaseDataStore;
import com.obdavex.lib.android.VTBaseSessionData;
import com.obdavex.lib.android.VTTest;
import com.obdavex.lib.android.core.db.VTBaseDatabaseManager;

/**
 * An app built on the library: it registers its licence and names its data store, session data
 * and database manager.
 */
public class ExampleApp extends VTBaseApplication {

	public static final String LICENCE_CODE = "EXAMPLE-LICENCE-CODE";

	@Override
	public void onCreate() {
		// Runs before super.onCreate, so the call is made ahead of the base class's start-up;
		// LicenceTest counts on it having happened.
		VTTest.r(this, LICENCE_CODE);
		super.onCreate();
	}

	@Override
	public Class<? extends VTBaseDataStore> getDataStoreClass() {
		return ExampleDataStore.class;
	}

	@Override
	public Class<? extends VTBaseSessionData> getSessionDataClass() {
		return ExampleSessionData.class;
	}

	@Override
	public Class<? extends VTBaseDatabaseManager> getDatabaseManagerClass() {
		return ExampleDatabaseManager.class;
	}
}
