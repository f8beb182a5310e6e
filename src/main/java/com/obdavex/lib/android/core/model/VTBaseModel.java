/*
 * Base for objects that convert to and from JSON: subclasses supply toJson and fromJson, and both
 * argument constructors route into fromJson, the String one first parsing the text through
 * fromString.
 */
package com.obdavex.lib.android.core.model;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class VTBaseModel {
    public VTBaseModel() {
        
    }
    
    public VTBaseModel(String json) {
        fromString(json);
    }
    
    public VTBaseModel(JSONObject json) {
        fromJson(json);
    }
    
    public abstract JSONObject toJson();
    public abstract void fromJson(JSONObject json);
    
    @Override
    public final String toString() {
    	JSONObject json = toJson();
    	// A subclass whose toJson returns null gets a fixed placeholder text here instead of a
    	// NullPointerException.
    	if (json == null) // not implemented yet
    		return "Not implement yet!";
    	
        return json.toString();
    }
    
    /**
     * On malformed text the exception is printed and swallowed, fromJson is never called, and the
     * object keeps whatever state it had.
     */
    public void fromString(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            fromJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
