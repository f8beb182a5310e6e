/*
 * Maps a model object to a table row and to JSON, and back again, by reflection. Subclasses name
 * the table, the primary key and the columns. Every converter walks getAllColumns, looks up the
 * field of the same name on the runtime class, classifies its type with getPrimativeType, and
 * reads or writes the value by that type. insert, update, reload and delete use the database
 * returned by getDb and match rows on the primary-key field, so they only reach a row once that
 * field holds its id, for instance after insert or from.
 */
package com.obdavex.lib.android.core.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import com.obdavex.lib.android.VTBaseApplication;
import com.obdavex.lib.android.core.model.VTBaseModel;
import com.obdavex.lib.android.util.JSONUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class VTBaseTable extends VTBaseModel {

	@Override
	public JSONObject toJson() {
		JSONObject json = new JSONObject();

		// Each column becomes a JSON key of the same name. Byte arrays go in as Base64 text and
		// are left out when null.
		ArrayList<String> columns = getAllColumns();
		for (int i = 0; i < columns.size(); i++) {

			String column = columns.get(i);

			@SuppressWarnings("unchecked")
			Class<? extends VTBaseTable> table = (Class<? extends VTBaseTable>) getClass();
			try {
				Field f = table.getDeclaredField(column);
				// Access is opened for the read and closed again afterwards, so private fields can
				// be used.
				f.setAccessible(true);
				Type type = f.getGenericType() != null ? f.getGenericType() : f
						.getType();
				PrimativeType pType = getPrimativeType(type);
				try {
					switch (pType) {
					case INT:
						int intValue = f.getInt(this);
						json.put(column, intValue);
						break;
					case FLOAT:
						float floatValue = f.getFloat(this);
						json.put(column, floatValue);
						break;
					case STRING:
						String stringValue = (String) f.get(this);
						json.put(column, stringValue);
						break;
					case BYTE_ARRAY:
						byte[] byteArrayValue = (byte[]) f.get(this);
						if (byteArrayValue != null) {
							String base64String = Base64.encodeToString(
									byteArrayValue, Base64.DEFAULT);
							json.put(column, base64String);
						}
						break;
					}
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				f.setAccessible(false);
			} catch (NoSuchFieldException e1) {
				e1.printStackTrace();
			}
		}

		return json;
	}

	@Override
	public void fromJson(JSONObject json) {

		// A null object leaves every field unchanged.
		if (json == null)
			return;

		ArrayList<String> columns = getAllColumns();
		for (int i = 0; i < columns.size(); i++) {

			String column = columns.get(i);

			@SuppressWarnings("unchecked")
			Class<? extends VTBaseTable> table = (Class<? extends VTBaseTable>) getClass();
			try {
				Field f = table.getDeclaredField(column);
				f.setAccessible(true);
				Type type = f.getGenericType() != null ? f.getGenericType() : f
						.getType();

				PrimativeType pType = getPrimativeType(type);
				try {
					switch (pType) {
					case INT:
						int intValue = JSONUtil.intTryGetValue(json, column);
						f.setInt(this, intValue);
						break;
					case FLOAT:
						float floatValue = JSONUtil
								.floatTryGetValue(json, column);
						f.setFloat(this, floatValue);
						break;
					case STRING:
						String stringValue = JSONUtil.stringTryGetValue(json,
								column);
						f.set(this, stringValue);
						break;
					case BYTE_ARRAY:
						String base64String = JSONUtil.stringTryGetValue(json,
								column);
						// When the Base64 string is missing, the byte array field keeps its old
						// value instead of being cleared.
						if (base64String != null) {
							byte[] byteArrayValue = Base64.decode(base64String,
									Base64.DEFAULT);
							f.set(this, byteArrayValue);
						}
						break;
					}
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
				f.setAccessible(false);
			} catch (NoSuchFieldException e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * Type classes used by every converter. UNKOWN covers any other field type and is skipped by
	 * all switches, so such fields are neither stored nor serialized.
	 */
	public static enum PrimativeType {
		UNKOWN, INT, FLOAT, STRING, BYTE_ARRAY
	}

	public abstract String getTableName();

	public abstract String getPrimaryKey();
	
	/**
	 * The returned row id is written back into the primary-key field, but only when that field is
	 * an int. SQLiteDatabase.insert returns -1 when the row could not be inserted, and that value
	 * is stored as well.
	 */
	public final void insert() {
		long id = getDb().insert(getTableName(), null, getContentValues());

		@SuppressWarnings("unchecked")
		Class<? extends VTBaseTable> table = (Class<? extends VTBaseTable>) getClass();

		try {
			Field f = table.getDeclaredField(getPrimaryKey());
			f.setAccessible(true);
			Type type = f.getGenericType() != null ? f.getGenericType() : f
					.getType();

			PrimativeType pType = getPrimativeType(type);
			try {
				switch (pType) {
				case INT:
					int intValue = (int) id;
					f.setInt(this, intValue);
					break;
				}
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			f.setAccessible(false);
		} catch (NoSuchFieldException e1) {
			e1.printStackTrace();
		}
	}

	public final void update() {
		@SuppressWarnings("unchecked")
		Class<? extends VTBaseTable> table = (Class<? extends VTBaseTable>) getClass();
		try {
			Field f = table.getDeclaredField(getPrimaryKey());
			f.setAccessible(true);
			Type type = f.getGenericType() != null ? f.getGenericType() : f
					.getType();

			PrimativeType pType = getPrimativeType(type);
			try {
				// Rows are matched on the key value as text; for example, key 7 gives "id = ?"
				// with the argument "7". A key field that is not an int matches no case, and
				// nothing is updated.
				switch (pType) {
				case INT:
					int intValue = f.getInt(this);
					getDb().update(getTableName(), getContentValues(),
							getPrimaryKey() + " = ?",
							new String[] { intValue + "" });
					break;
				}
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			f.setAccessible(false);
		} catch (NoSuchFieldException e1) {
			e1.printStackTrace();
		}
	}

	public final void reload() {
		@SuppressWarnings("unchecked")
		Class<? extends VTBaseTable> table = (Class<? extends VTBaseTable>) getClass();
		try {
			Field f = table.getDeclaredField(getPrimaryKey());
			f.setAccessible(true);
			// Unlike update and delete, the key value is read with get and turned into text, so
			// this works for any key type. If no row matches, the object keeps its current values.
			Cursor cursor = getDb().query(getTableName(), null,
					getPrimaryKey() + " = ?", new String[] { f.get(this) + "" },
					null, null, null);
			f.setAccessible(false);
			if (cursor.moveToFirst())
				from(cursor);
			cursor.close();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Removes the row whose key equals this object's int key field; the object's own fields are
	 * left untouched.
	 */
	public final void delete() {
		@SuppressWarnings("unchecked")
		Class<? extends VTBaseTable> table = (Class<? extends VTBaseTable>) getClass();
		try {
			Field f = table.getDeclaredField(getPrimaryKey());
			f.setAccessible(true);
			Type type = f.getGenericType() != null ? f.getGenericType() : f
					.getType();

			PrimativeType pType = getPrimativeType(type);
			try {
				switch (pType) {
				case INT:
					int intValue = f.getInt(this);
					getDb().delete(getTableName(),
							getPrimaryKey() + " = ?",
							new String[] { intValue + "" });
					break;
				}
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			f.setAccessible(false);
		} catch (NoSuchFieldException e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * The default means no indexes; override it to list the columns that createTable indexes.
	 */
	protected ArrayList<String> getIndexColumns() {
		return null;
	}

	/**
	 * Each name must equal a field declared on the concrete class itself, since getDeclaredField
	 * does not search superclasses. The same names serve as JSON keys and row column names.
	 */
	protected abstract ArrayList<String> getAllColumns();

	/**
	 * Reads only the cursor's current row, so the caller positions it first, as reload and the
	 * finders do with moveToFirst. A null or closed cursor leaves the object unchanged.
	 */
	public final void from(Cursor cursor) {
		if( cursor == null || cursor.isClosed() )
			return;
		
		ArrayList<String> columns = getAllColumns();
		for (int i = 0; i < columns.size(); i++) {

			String column = columns.get(i);

			@SuppressWarnings("unchecked")
			Class<? extends VTBaseTable> table = (Class<? extends VTBaseTable>) getClass();
			try {
				Field f = table.getDeclaredField(column);
				f.setAccessible(true);
				Type type = f.getGenericType() != null ? f.getGenericType() : f
						.getType();

				PrimativeType pType = getPrimativeType(type);
				try {
					switch (pType) {
					case INT:
						int intValue = cursor.getInt(cursor
								.getColumnIndex(column));
						f.setInt(this, intValue);
						break;
					case FLOAT:
						float floatValue = cursor.getFloat(cursor
								.getColumnIndex(column));
						f.setFloat(this, floatValue);
						break;
					case STRING:
						String stringValue = cursor.getString(cursor
								.getColumnIndex(column));
						f.set(this, stringValue);
						break;
					case BYTE_ARRAY:
						byte[] byteArrayValue = cursor.getBlob(cursor
								.getColumnIndex(column));
						f.set(this, byteArrayValue);
						break;
					}
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
				f.setAccessible(false);
			} catch (NoSuchFieldException e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * Builds the values for insert and update from every typed column, keyed by column name. Null
	 * strings and arrays are put as SQL NULL.
	 */
	protected final ContentValues getContentValues() {
		ContentValues values = new ContentValues();

		ArrayList<String> columns = getAllColumns();
		for (int i = 0; i < columns.size(); i++) {

			String column = columns.get(i);

			@SuppressWarnings("unchecked")
			Class<? extends VTBaseTable> table = (Class<? extends VTBaseTable>) getClass();
			try {
				Field f = table.getDeclaredField(column);
				f.setAccessible(true);
				Type type = f.getGenericType() != null ? f.getGenericType() : f
						.getType();

				PrimativeType pType = getPrimativeType(type);
				try {
					switch (pType) {
					case INT:
						int intValue = f.getInt(this);
						int DEFAULT_INT_VALUE = 0;
						// an unset primary key is left out so the database assigns one
						if (intValue == DEFAULT_INT_VALUE
								&& column.equals(getPrimaryKey()))
							continue;

						values.put(column, intValue);
						break;
					case FLOAT:
						float floatValue = f.getFloat(this);
						values.put(column, floatValue);
						break;
					case STRING:
						String stringValue = (String) f.get(this);
						values.put(column, stringValue);
						break;
					case BYTE_ARRAY:
						byte[] byteArrayValue = (byte[]) f.get(this);
						values.put(column, byteArrayValue);
						break;
					}
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
				f.setAccessible(false);
			} catch (NoSuchFieldException e1) {
				e1.printStackTrace();
			}
		}

		return values;
	}

	/**
	 * Every row operation uses the database held in the application's session data rather than one
	 * passed to the object.
	 */
	protected final SQLiteDatabase getDb() {
		return VTBaseApplication.getData().getSessionData().getDb();
	}

	/**
	 * Only exact classes match: Integer, long, double and all other types return UNKOWN. Example:
	 * a long field yields UNKOWN, so it gets no table column and is skipped everywhere.
	 */
	public static final PrimativeType getPrimativeType(Type type) {
		if (type.equals(int.class))
			return PrimativeType.INT;

		if (type.equals(float.class))
			return PrimativeType.FLOAT;

		if (type.equals(String.class))
			return PrimativeType.STRING;

		if (type.equals(byte[].class))
			return PrimativeType.BYTE_ARRAY;

		return PrimativeType.UNKOWN;
	}
}
