/*
 * Exercises the Note row class alone (insert, update, reload, delete, JSON) and through
 * VTTableManager (find by id or where clause, count, delete, update, reload). Each test starts
 * from the start-up database, where the welcome note holds id 1.
 */
package com.obdavex.lib.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.obdavex.lib.android.core.db.VTTableManager;
import com.obdavex.lib.android.example.Note;

import org.json.JSONObject;
import org.junit.Test;

/**
 * Rows of the example's notes table, alone and through the table manager.
 */
public class TableTest extends LicensedTest {

	private final VTTableManager<Note> mNotes = new VTTableManager<Note>(new Note());

	private Note add(String title) {
		Note note = new Note();
		note.title = title;
		mNotes.insert(note);
		return note;
	}

	@Test
	public void aRowIsWrittenChangedReadReloadedAndRemoved() {
		Note note = new Note();
		note.title = "a";
		note.score = 1.5f;
		note.data = new byte[] { 1, 2, 3 };
		note.insert();
		// The welcome note holds id 1, so the first insert gets 2 and the id is written back into
		// the object.
		assertEquals(2, note.id);

		note.title = "b";
		note.update();
		Note read = mNotes.find(note.id);
		assertEquals("b", read.title);
		assertEquals(1.5f, read.score, 0);
		assertArrayEquals(new byte[] { 1, 2, 3 }, read.data);

		note.score = 9f;
		note.update();
		read.reload();
		assertEquals(9f, read.score, 0);

		read.delete();
		assertNull(mNotes.find(note.id));
		// a row that is gone leaves the object as it was
		read.reload();
		assertEquals("b", read.title);
	}

	@Test
	public void aRowTravelsAsJsonWithItsBytesInBase64() throws Exception {
		Note note = new Note();
		note.id = 4;
		note.title = "t";
		note.score = 2f;
		note.data = "hi".getBytes("UTF-8");
		JSONObject json = note.toJson();
		// Base64 of the bytes of "hi" is aGk=; trim allows for a line break after it.
		assertEquals("aGk=", json.getString("data").trim());

		Note copy = new Note();
		copy.fromJson(new JSONObject(json.toString()));
		assertEquals(4, copy.id);
		assertEquals("t", copy.title);
		assertEquals(2f, copy.score, 0);
		assertArrayEquals(note.data, copy.data);
		// A null byte array leaves out the data key altogether.
		assertFalse(new Note().toJson().has("data"));
	}

	@Test
	public void theManagerFindsCountsAndDeletesRows() {
		add("x");
		add("y");
		add("y");
		// The three adds get ids 2, 3 and 4, so two rows match here and id 2 is the x row.
		assertEquals(2, mNotes.count("title = 'y'"));
		assertEquals(2, mNotes.find("title = 'y'").size());
		// A where clause with no match gives null rather than an empty list.
		assertNull(mNotes.find("title = 'z'"));
		assertEquals("x", mNotes.find(2).title);

		mNotes.delete("title = 'y'");
		// Deleting the y rows leaves x and the welcome note; deleting id 2 then leaves only the
		// welcome note.
		assertEquals(2, mNotes.count("1 = 1"));
		mNotes.delete(2);
		assertNull(mNotes.find(2));
		assertEquals(1, mNotes.count("1 = 1"));

		Note welcome = mNotes.find(1);
		Note stale = mNotes.find(1);
		welcome.title = "Hello";
		mNotes.update(welcome);
		// reload rereads the row, so a copy fetched before the update picks up the new title.
		mNotes.reload(stale);
		assertEquals("Hello", stale.title);
		mNotes.delete(welcome);
		assertEquals(0, mNotes.count("1 = 1"));
	}
}
