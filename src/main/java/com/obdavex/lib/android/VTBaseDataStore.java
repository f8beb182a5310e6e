/*
 * Persists the fields declared on the concrete data store class into one private SharedPreferences
 * file, keyed by field name. load and save walk those fields and pass each to a per-field helper
 * that picks a branch by getPrimativeType; both helpers act on the store returned by
 * VTBaseApplication.getData, not on the receiver. Primitive and String fields map to one key each.
 * Any other field is stored as a VTBaseModel under two keys, its class name and its toString text,
 * and is rebuilt on load through a no-argument constructor and fromString.
 */
package com.obdavex.lib.android;

import android.content.Context;
import android.content.SharedPreferences;

import com.obdavex.lib.android.core.model.VTBaseModel;

import java.lang.reflect.Field;
import java.lang.reflect.Type;

public abstract class VTBaseDataStore {

	public enum PrimativeType {
		UNKOWN, BOOLEAN, INT, LONG, FLOAT, DOUBLE, STRING
	}

	private static final String PREFS_NAME = "BaseDataStore";

	/**
	 * Called by VTBaseApplication.onCreate with the newly created store, before the data holder is
	 * set and before load runs.
	 */
	protected abstract void setInstance(VTBaseDataStore datastore);

	/**
	 * Only fields declared directly on the subclass are read, since getDeclaredFields excludes
	 * superclass members; a key missing from the file leaves its field at the initializer value.
	 */
	protected final void load(Context context) {
		VTBaseApplication app = (VTBaseApplication) context.getApplicationContext();
		Class<? extends VTBaseDataStore> clazz = app.getDataStoreClass();
		Field[] fields = clazz.getDeclaredFields();

		SharedPreferences settings = app.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

		// Each value is written into the store held by getData, so this must run after
		// VTBaseApplication has set its data holder.
		for (int i = 0; i < fields.length; i++) {
			load(VTBaseApplication.getData().getDataStore(), settings, fields[i]);
		}
	}

	public final void save(Context context) {
		VTBaseApplication app = (VTBaseApplication) context.getApplicationContext();
		Class<? extends VTBaseDataStore> clazz = app.getDataStoreClass();
		Field[] fields = clazz.getDeclaredFields();

		SharedPreferences settings = app.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		for (int i = 0; i < fields.length; i++) {
			save(VTBaseApplication.getData().getDataStore(), editor, fields[i]);
		}

		// commit writes synchronously and returns only after the file has been written.
		editor.commit();
	}

	private final void load(VTBaseDataStore datastore, SharedPreferences settings, Field field) {
		Type type = null;
		// For a field of a parameterized type, getGenericType returns a ParameterizedType, which
		// matches none of the classes in getPrimativeType and so goes to the model branch.
		if (field.getGenericType() != null) {
			type = field.getGenericType();
		} else {
			type = field.getType();
		}
		String name = field.getName();

		// Lets private subclass fields be set; it is reset to false after the switch.
		field.setAccessible(true);

		switch (getPrimativeType(type)) {
			case BOOLEAN:
			// The contains check keeps the field initializer when nothing was saved, so the false
			// and -1 defaults in these branches are never the value assigned.
			if (settings.contains(name)) {
				try {
					field.setBoolean(datastore, settings.getBoolean(name, false));
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
			break;
			case INT:
			if (settings.contains(name)) {
				try {
					field.setInt(datastore, settings.getInt(name, -1));
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
			break;
			case LONG:
			if (settings.contains(name)) {
				try {
					field.setLong(datastore, settings.getLong(name, -1));
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
			break;
			case FLOAT:
			if (settings.contains(name)) {
				try {
					field.setFloat(datastore, settings.getFloat(name, -1));
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
			break;
			case DOUBLE:
			// Preferences have no double, so the value is kept as its long bits.
			if (settings.contains(name)) {
				try {
					field.setDouble(datastore, Double.longBitsToDouble(settings.getLong(name, 0)));
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
			break;
			case STRING:
			if (settings.contains(name)) {
				try {
					field.set(datastore, settings.getString(name, null));
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
			break;
			case UNKOWN:
			default:
			// A model field is restored only when its class-name key exists. The named class is
			// loaded and built through its no-argument constructor, and it is assigned only if it
			// is a VTBaseModel. For example, a field named car saved as car_class and car_value is
			// rebuilt by calling fromString with the car_value text.
			if (settings.contains(name + "_class")) {
				try {

					String cname = settings.getString(name + "_class", null);
					String value = settings.getString(name + "_value", null);

					// An empty or missing class name leaves the field unchanged.
					if (cname != null && !cname.equals("")) {
						Object instance = Class.forName(cname).newInstance();
						if (instance != null && instance instanceof VTBaseModel) {
							((VTBaseModel) instance).fromString(value);
							field.set(datastore, instance);
						}
					}
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
			break;
		}

		field.setAccessible(false);
	}

	private final void save(VTBaseDataStore datastore, SharedPreferences.Editor editor, Field field) {
		Type type = null;
		if (field.getGenericType() != null) {
			type = field.getGenericType();
		} else {
			type = field.getType();
		}
		String name = field.getName();

		field.setAccessible(true);

		switch (getPrimativeType(type)) {
			case BOOLEAN:
			try {
				boolean value = field.getBoolean(datastore);
				editor.putBoolean(name, value);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			break;
			case INT:
			try {
				int value = field.getInt(datastore);
				editor.putInt(name, value);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			break;
			case LONG:
			try {
				long value = field.getLong(datastore);
				editor.putLong(name, value);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			break;
			case FLOAT:
			try {
				float value = field.getFloat(datastore);
				editor.putFloat(name, value);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			break;
			case DOUBLE:
			try {
				double value = field.getDouble(datastore);
				// Example: 1.5 is stored as the long 4609434218613702656, and longBitsToDouble on
				// load returns exactly 1.5.
				editor.putLong(name, Double.doubleToLongBits(value));
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			break;
			case STRING:
			try {
				// A null String passed to putString acts as a removal of the key, so the next load
				// keeps the field initializer.
				String value = (String) field.get(datastore);
				editor.putString(name, value);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			break;
			case UNKOWN:
			default:
			try {
				// A non-null value that is not a VTBaseModel, such as an Integer wrapper, writes
				// no keys and leaves any older ones in place.
				Object fieldValue = field.get(datastore);
				// A null model removes the keys of an earlier save, so load leaves the field at its
				// initializer value.
				if (fieldValue != null && fieldValue instanceof VTBaseModel) {
					VTBaseModel value = (VTBaseModel) fieldValue;
					// The runtime class name, not the declared field type, is stored, so load
					// recreates the exact subclass that was saved.
					editor.putString(name + "_class", value.getClass().getName());
					editor.putString(name + "_value", value.toString());
				} else if (fieldValue == null) {
					editor.remove(name + "_class");
					editor.remove(name + "_value");
				}
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			break;
		}

		field.setAccessible(false);
	}

	/**
	 * Only the exact primitive classes and String match; wrappers such as Integer and every other
	 * type give UNKOWN and are handled as models.
	 */
	public static final PrimativeType getPrimativeType(Type type) {
		if (type.equals(String.class)) {
			return PrimativeType.STRING;
		} else if (type.equals(int.class)) {
			return PrimativeType.INT;
		} else if (type.equals(long.class)) {
			return PrimativeType.LONG;
		} else if (type.equals(float.class)) {
			return PrimativeType.FLOAT;
		} else if (type.equals(double.class)) {
			return PrimativeType.DOUBLE;
		} else if (type.equals(boolean.class)) {
			return PrimativeType.BOOLEAN;
		} else {
			return PrimativeType.UNKOWN;
		}
	}
}
