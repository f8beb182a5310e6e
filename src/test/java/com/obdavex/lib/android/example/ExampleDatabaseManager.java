/*
 * Sets up the example database as file example.db at schema version 1. It registers the Note table
 * in init and seeds that table with one welcome row in importDefaultData.
 */
package com.obdavex.lib.android.example;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.obdavex.lib.android.core.db.VTBaseDatabaseManager;

/**
 * The example's database: one table of notes, with a welcome note.
 */
public class ExampleDatabaseManager extends VTBaseDatabaseManager {

	public ExampleDatabaseManager(Context context) {
		super(context, "example.db", null, 1);
	}

	@Override
	protected void init() {
		register(Note.class);
	}

	@Override
	protected void importDefaultData(SQLiteDatabase db) {
		ContentValues values = new ContentValues();
		values.put("title", "Welcome");
		// Only title gets a value here; the other columns of the row are not set by this insert.
		db.insert("notes", null, values);
	}
}
