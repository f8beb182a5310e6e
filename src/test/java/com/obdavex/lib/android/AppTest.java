/*
 * Runs the example app's start-up under Robolectric and checks what it leaves behind: the shared
 * data holding the app's data store and session data, an open database and an initialised
 * ImageLoader. One test saves a field of each kind and calls onCreate again to read them back.
 * Another reads the notes table's CREATE statement from sqlite_master and rebuilds the dropped
 * table through onUpgrade. The last two compare ALog output between the debuggable example app and
 * ReleaseApp.
 */
package com.obdavex.lib.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdavex.lib.android.example.ExampleApp;
import com.obdavex.lib.android.example.ExampleDataStore;
import com.obdavex.lib.android.example.ExampleDatabaseManager;
import com.obdavex.lib.android.example.ExampleSessionData;
import com.obdavex.lib.android.example.Profile;
import com.obdavex.lib.android.util.ALog;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * Start-up, the data store, the session data, the schema and logging.
 */
public class AppTest extends LicensedTest {

	/** The example app as a release build. */
	public static class ReleaseApp extends ExampleApp {
		@Override
		public boolean isDebugable() {
			return false;
		}
	}

	@Test
	public void startUpBuildsTheAppsDataAndOpensItsDatabaseBeforeTheSessionsInit() {
		// The example classes' sInstance fields must be the very objects that
		// VTBaseApplication.getData hands out, so start-up built exactly one of each.
		assertSame(ExampleDataStore.sInstance, VTBaseApplication.getData().getDataStore());
		assertSame(ExampleSessionData.sInstance, VTBaseApplication.getData().getSessionData());
		assertTrue(ExampleSessionData.sInstance.getDb().isOpen());
		assertSame(app, ExampleSessionData.sInstance.getApplicationContext());
		// init counted the welcome note that the database manager imported
		assertEquals(1, ExampleSessionData.sInstance.notesAtStart);
		// firstRun is true because nothing has been saved yet on this start.
		assertTrue(ExampleDataStore.sInstance.firstRun);
		assertTrue(ImageLoader.getInstance().isInited());
	}

	@Test
	public void savedFieldsComeBackOnTheNextStart() {
		ExampleDataStore store = ExampleDataStore.sInstance;
		store.firstRun = false;
		store.launches = 3;
		// 1L << 40 is 1099511627776, above any int, so it comes back only if the store keeps the
		// field as a long.
		store.lastLaunch = 1L << 40;
		store.volume = 0.25f;
		store.balance = 2.5;
		store.userName = "ann";
		store.profile = new Profile("{\"name\":\"ann\",\"level\":7}");
		store.save(app);

		// A second onCreate rebuilds the store from what save wrote, so the new instance differs
		// from the old one but carries its values.
		app.onCreate();
		ExampleDataStore next = ExampleDataStore.sInstance;
		assertNotSame(store, next);
		assertFalse(next.firstRun);
		assertEquals(3, next.launches);
		assertEquals(1L << 40, next.lastLaunch);
		assertEquals(0.25f, next.volume, 0);
		assertEquals(2.5, next.balance, 0);
		assertEquals("ann", next.userName);
		assertEquals("ann", next.profile.name);
		assertEquals(7, next.profile.level);

		// a model set to null stays null
		next.profile = null;
		// Saving null has to clear the stored profile; otherwise the next start would read back
		// the ann profile.
		next.save(app);
		app.onCreate();
		assertNull(ExampleDataStore.sInstance.profile);
	}

	@Test
	public void registeredTablesGetTypedColumnsAKeyAndIndexesAndUpgradeAddsThem() {
		SQLiteDatabase db = ExampleSessionData.sInstance.getDb();
		Cursor cursor = db.rawQuery("SELECT sql FROM sqlite_master WHERE name = ?", new String[] { "notes" });
		cursor.moveToFirst();
		assertEquals("CREATE TABLE notes(id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, score REAL, data BLOB)",
				cursor.getString(0));
		cursor.close();
		assertEquals(1, DatabaseUtils.queryNumEntries(db, "sqlite_master", "name = ?", new String[] { "Index_notes_title" }));

		db.execSQL("DROP TABLE notes");
		// onUpgrade from 1 to 2 recreates the dropped table; queryNumEntries would fail on a
		// missing table, and 0 shows no rows are imported here.
		new ExampleDatabaseManager(app).onUpgrade(db, 1, 2);
		assertEquals(0, DatabaseUtils.queryNumEntries(db, "notes"));
	}

	@Test
	public void logsWhileTheAppIsDebuggable() {
		ALog.i("Example", "shown");
		assertEquals("shown", ShadowLog.getLogsForTag("Example").get(0).msg);
	}

	@Test
	@Config(application = ReleaseApp.class)
	public void logsNothingInARelease() {
		// Under ReleaseApp none of the four levels reaches the log, so the tag has no entries at
		// all.
		ALog.e("Example", "hidden");
		ALog.w("Example", "hidden");
		ALog.d("Example", "hidden");
		ALog.v("Example", "hidden");
		assertTrue(ShadowLog.getLogsForTag("Example").isEmpty());
	}
}
