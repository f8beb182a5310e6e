/*
 * Adds table-level queries on top of VTBaseTable's per-object methods. A prototype instance
 * supplies the table name, the primary key and the class that find creates for each row. The
 * single-entity methods just forward to the entity itself, and all queries run on the session
 * database from the application data.
 */
package com.obdavex.lib.android.core.db;

import android.database.Cursor;

import com.obdavex.lib.android.VTBaseApplication;

import java.util.ArrayList;

public class VTTableManager<T extends VTBaseTable> {

	/**
	 * The prototype is used only for its class and its table metadata; its field values are never
	 * read.
	 */
	private T mTableRef = null;

	public VTTableManager(T table) {
		mTableRef = table;
	}

	public void insert(T entity) {
		entity.insert();
	}

	public void update(T entity) {
		entity.update();
	}

	public void reload(T entity) {
		entity.reload();
	}

	public void delete(T entity) {
		entity.delete();
	}

	public void delete(int id) {
		VTBaseApplication.getData().getSessionData().getDb().delete(getTableName(),
				getPrimaryKey() + " = ?", new String[] { id + "" });
	}

	public void delete(String whereConditions) {
		String deleteQuery = "DELETE FROM " + getTableName() + " WHERE "
				+ whereConditions;
		Cursor cursor = VTBaseApplication.getData().getSessionData().getDb()
				.rawQuery(deleteQuery, null);
		// Stepping the cursor is what runs the statement, since rawQuery alone does not execute
		// it.
		cursor.moveToFirst();
		cursor.close();
	}
	
	/**
	 * Returns null when no row has this id or when the new instance cannot be created. The table
	 * class needs an accessible no-argument constructor.
	 */
	public T find(int id) {

		T entity = null;

		String selectQuery = "SELECT * FROM " + getTableName() + " WHERE "
				+ getPrimaryKey() + " = '" + id + "'";
		Cursor cursor = VTBaseApplication.getData().getSessionData().getDb()
				.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {
			try {
				entity = (T) mTableRef.getClass().newInstance();
				entity.from(cursor);
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		cursor.close();
		return entity;
	}

	/**
	 * Returns null rather than an empty list when nothing matches. Rows whose instance cannot be
	 * created are left out.
	 */
	public ArrayList<T> find(String whereConditions) {
		ArrayList<T> list = null;

		String selectQuery = "SELECT * FROM " + getTableName() + " WHERE "
				+ whereConditions;
		Cursor cursor = VTBaseApplication.getData().getSessionData().getDb()
				.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {
			list = new ArrayList<T>();
			do {
				try {
					T entity = (T) mTableRef.getClass().newInstance();
					entity.from(cursor);
					list.add(entity);
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		return list;
	}

	public int count(String whereConditions) {
		int count = 0;

		String selectQuery = "SELECT count(*) as _count FROM " + getTableName()
				+ " WHERE " + whereConditions;
		Cursor cursor = VTBaseApplication.getData().getSessionData().getDb()
				.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {
			// Reads the count through the _count alias; it stays 0 if the cursor has no row.
			count = cursor.getInt(cursor.getColumnIndex("_count"));
		}
		cursor.close();
		return count;
	}

	public String getTableName() {
		return mTableRef.getTableName();
	}

	public String getPrimaryKey() {
		return mTableRef.getPrimaryKey();
	}
}
