/*
 * Describes the notes table to the table framework: its name, its primary key id, its four columns
 * and an index on title.
 */
package com.obdavex.lib.android.example;

import com.obdavex.lib.android.core.db.VTBaseTable;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A row of the notes table.
 */
public class Note extends VTBaseTable {

	public int id;
	public String title;
	public float score;
	public byte[] data;

	@Override
	public String getTableName() {
		return "notes";
	}

	@Override
	public String getPrimaryKey() {
		return "id";
	}

	@Override
	protected ArrayList<String> getAllColumns() {
		// These names match the public fields above one for one, in the same order.
		return new ArrayList<String>(Arrays.asList("id", "title", "score", "data"));
	}

	@Override
	protected ArrayList<String> getIndexColumns() {
		return new ArrayList<String>(Arrays.asList("title"));
	}
}
