/*
 * Builds and upgrades the SQLite schema from registered table classes. A subclass's init() calls
 * register() for each VTBaseTable subclass. onCreate and onUpgrade load each registered class by
 * name, and createTable derives a CREATE TABLE statement and its indexes from that class's column
 * list and field types. onCreate also calls importDefaultData once, after every table exists.
 */
package com.obdavex.lib.android.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.obdavex.lib.android.util.ALog;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;

public abstract class VTBaseDatabaseManager extends SQLiteOpenHelper {

	/**
	 * Fully qualified class names of the registered tables, kept in registration order; register
	 * drops duplicates.
	 */
	private ArrayList<String> mTables = new ArrayList<String>();

	public VTBaseDatabaseManager(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		// This runs after super() and after this class's field initializers, so mTables already
		// exists when subclasses register. Fields declared in the subclass itself are not yet
		// initialized at this point.
		init();
	}

	protected abstract void init();

	protected abstract void importDefaultData(SQLiteDatabase db);

	protected final void register(Class<? extends VTBaseTable> table) {
		if (!mTables.contains(table.getName())) {
			mTables.add(table.getName());
		}
	}

	private final void createTable(SQLiteDatabase db,
			Class<? extends VTBaseTable> table) {

		try {
			// The table class needs a public no-argument constructor. The instance only supplies
			// the table name, the key and the column lists.
			VTBaseTable instance = table.newInstance();

			String tableName = instance.getTableName();
			String primaryKey = instance.getPrimaryKey();

			ArrayList<String> columns = instance.getAllColumns();

			// The primary key is always declared as an autoincrementing integer, which is why the
			// loop skips it. Example: columns id, name and score with key id, a String name and a
			// float score give "CREATE TABLE IF NOT EXISTS t(id INTEGER PRIMARY KEY AUTOINCREMENT,
			// name TEXT, score REAL)".
			String query = "CREATE TABLE IF NOT EXISTS " + tableName + "("
					+ primaryKey + " INTEGER PRIMARY KEY AUTOINCREMENT";
			for (int i = 0; i < columns.size(); i++) {
				String column = columns.get(i);
				if (column.equals(primaryKey))
					continue;

				// Each column name must match a field declared directly on this class. An
				// inherited field throws NoSuchFieldException, which skips the whole table.
				Field f = table.getDeclaredField(column);
				Type type = f.getGenericType() != null ? f.getGenericType() : f
						.getType();
				VTBaseTable.PrimativeType pType = VTBaseTable.getPrimativeType(type);
				// Fields of type UNKOWN match no case, so they get no column.
				switch (pType) {
				case INT:
					query += ", " + column + " INTEGER";
					break;
				case FLOAT:
					query += ", " + column + " REAL";
					break;
				case STRING:
					query += ", " + column + " TEXT";
					break;
				case BYTE_ARRAY:
					query += ", " + column + " BLOB";
					break;
				}
			}
			query += ")";
			Log.e("query", query);
			db.execSQL(query);

			// A null index list skips this loop. Each listed column gets its own single-column
			// index named Index_<table>_<column>.
			for (int i = 0; instance.getIndexColumns() != null
					&& i < instance.getIndexColumns().size(); i++) {
				query = "CREATE INDEX IF NOT EXISTS Index_" + tableName + "_"
						+ instance.getIndexColumns().get(i) + " ON " + tableName + "("
						+ instance.getIndexColumns().get(i) + ");";
				ALog.e("query", query);

				db.execSQL(query);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		for (int i = 0; i < mTables.size(); i++) {
			try {
				Class<? extends VTBaseTable> table = Class.forName(
						mTables.get(i)).asSubclass(VTBaseTable.class);
				createTable(db, table);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}

		importDefaultData(db);
	}

	/**
	 * Only missing tables are created here: IF NOT EXISTS leaves existing tables and their columns
	 * as they are, and default data is not imported.
	 */
	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (int i = 0; i < mTables.size(); i++) {
			try {
				Class<? extends VTBaseTable> table = Class.forName(
						mTables.get(i)).asSubclass(VTBaseTable.class);
				createTable(db, table);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

}
