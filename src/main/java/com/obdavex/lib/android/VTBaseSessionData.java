/*
 * Holds the application context and one writable SQLite database for the session.
 * initBaseSessionData builds the database manager named by VTBaseApplication through its Context
 * constructor and opens the database, after which the subclass init runs.
 */
package com.obdavex.lib.android;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.obdavex.lib.android.core.db.VTBaseDatabaseManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public abstract class VTBaseSessionData {

	private Context mApplicationContext;
	private SQLiteDatabase mDb;

	protected abstract void setInstance(VTBaseSessionData instance);

	protected abstract void init(Context context);

	/**
	 * The manager class needs a public constructor taking a Context. If it has none, or
	 * construction fails, the error is printed and mDb stays null, so getDb returns null.
	 */
	protected void initBaseSessionData(Context context, Class<? extends VTBaseDatabaseManager> dbManager) {
		mApplicationContext = context.getApplicationContext();

		try {
			Constructor<? extends VTBaseDatabaseManager> constructor = dbManager.getConstructor(Context.class);
			VTBaseDatabaseManager databaseManager = constructor.newInstance(mApplicationContext);
			mDb = databaseManager.getWritableDatabase();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	protected void setApplicationContext(Context applicationContext) {
		mApplicationContext = applicationContext;
	}

	public final Context getApplicationContext() {
		return mApplicationContext;
	}

	protected void setDb(SQLiteDatabase db) {
		mDb = db;
	}

	public final SQLiteDatabase getDb() {
		return mDb;
	}
}
