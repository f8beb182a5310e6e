/*
 * Holds data for one run of the app and keeps the instance passed to setInstance in sInstance. On
 * init it counts the rows in the notes table.
 */
package com.obdavex.lib.android.example;

import android.content.Context;

import com.obdavex.lib.android.VTBaseSessionData;
import com.obdavex.lib.android.core.db.VTTableManager;

/**
 * The example's data for one run of the app.
 */
public class ExampleSessionData extends VTBaseSessionData {

	public static ExampleSessionData sInstance;

	/**
	 * A value of -1 means init has not run yet.
	 */
	public int notesAtStart = -1;

	@Override
	protected void setInstance(VTBaseSessionData instance) {
		sInstance = (ExampleSessionData) instance;
	}

	@Override
	protected void init(Context context) {
		// The condition 1 = 1 is true for every row, so count gives the size of the whole table.
		notesAtStart = new VTTableManager<Note>(new Note()).count("1 = 1");
	}
}
