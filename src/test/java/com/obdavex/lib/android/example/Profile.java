/*
 * A model holding a name and a level that converts to and from a JSONObject. The String and
 * JSONObject constructors hand their input to the base class.
 */
package com.obdavex.lib.android.example;

import com.obdavex.lib.android.core.model.VTBaseModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's profile, kept in the data store as its JSON text.
 */
public class Profile extends VTBaseModel {

	public String name;
	public int level;

	public Profile() {
	}

	public Profile(String json) {
		super(json);
	}

	public Profile(JSONObject json) {
		super(json);
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			// On Android, putting a null name removes the key, and fromJson then turns the missing
			// key back into null.
			json.put("name", name);
			json.put("level", level);
		} catch (JSONException e) {
			// On error the stack trace is printed and the object built so far is still returned.
			e.printStackTrace();
		}
		return json;
	}

	@Override
	public void fromJson(JSONObject json) {
		name = json.optString("name", null);
		// A missing or non-numeric level gives 0.
		level = json.optInt("level");
	}
}
