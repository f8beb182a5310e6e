package com.obdavex.lib.android.util;

import android.util.Log;

import com.obdavex.lib.android.VTTest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class helps to decode JSON
 *
 */
public class JSONUtil {

    /**
     * Some default values if we failed to get value from JSON
     */
    public static class JSONDefaultValue {

        /**
         * Fallbacks for a missing, null or mistyped key. A stored -1 or false reads the same as a
         * failure.
         */
        public static final int INT = -1;
        public static final long LONG = -1;
        public static final String STRING = null;
        public static final float FLOAT = -1f;
        public static final double DOUBLE = -1d;
        public static final boolean BOOLEAN = false;
        public static final JSONObject JSON_OBJECT = null;
        public static final JSONArray JSON_ARRAY = null;

    }

    /***
     * Get int value from given key. Note if we failed, default value will be returned.
     *
     * @param jsonObj
     * @param key
     * @return int
     */
    public static int intTryGetValue(JSONObject jsonObj, String key) {
        VTTest.cr();

        // isNull is true both for an absent key and for an explicit JSON null. A null jsonObj also
        // yields the default here.
        int value = JSONDefaultValue.INT;
        // return default value
        if (jsonObj == null || jsonObj.isNull(key)) {
            return value;
        }

        try {
            // getInt coerces where it can: the string "12" gives 12 and 3.7 is truncated to 3.
            // Anything else throws, and the default stays in value.
            value = jsonObj.getInt(key);
        } catch (JSONException e) {
            Log.e("JSONUtil", "intTryGetValue exception!");
        }

        return value;
    }

    /***
     * Get long value from given key. Note if we failed, default value will be returned.
     *
     * @param jsonObj
     * @param key
     * @return long
     */
    public static long longTryGetValue(JSONObject jsonObj, String key) {
        VTTest.cr();

        long value = JSONDefaultValue.LONG;
        // return default value
        if (jsonObj == null || jsonObj.isNull(key)) {
            return value;
        }

        try {
            // Follows the same coercion rules as intTryGetValue.
            value = jsonObj.getLong(key);
        } catch (JSONException e) {
            Log.e("JSONUtil", "longTryGetValue exception!");
        }

        return value;
    }

    /***
     * Get String value from given key. Note if we failed, default value will be returned.
     *
     * @param jsonObj
     * @param key
     * @return string
     */
    public static String stringTryGetValue(JSONObject jsonObj, String key) {
        VTTest.cr();

        String value = JSONDefaultValue.STRING;
        // This reader and every one after it calls isNull on jsonObj directly, so jsonObj must not
        // be null.
        if (jsonObj.isNull(key)) {
            return value;
        }
        try {
            // Non-string values are coerced, so the number 5 comes back as "5". On failure the
            // whole object is logged under a tag built from the key.
            value = jsonObj.getString(key);
        } catch (JSONException e) {
            Log.e("JSONUtil", "stringTryGetValue exception!");
            Log.e("Key=" + key, jsonObj.toString());
            e.printStackTrace();
        }

        return value;
    }

    /***
     * Get float value from given key. Note if we failed, default value will be returned.
     *
     * @param jsonObj
     * @param key
     * @return float
     */
    public static float floatTryGetValue(JSONObject jsonObj, String key) {
        VTTest.cr();

        float value = JSONDefaultValue.FLOAT;
        if (jsonObj.isNull(key)) {
            return value;
        }
        try {
            // Read as double, then narrowed. Large integers lose precision (16777217 becomes
            // 16777216), and values beyond float range become infinity.
            value = (float) jsonObj.getDouble(key);
        } catch (JSONException e) {
            Log.e("JSONUtil", "floatTryGetValue exception!");
            Log.e("Key=" + key, jsonObj.toString());
            e.printStackTrace();
        }

        return value;
    }

    /***
     * Get double value from given key. Note if we failed, default value will be returned.
     *
     * @param jsonObj
     * @param key
     * @return double
     */
    public static double doubleTryGetValue(JSONObject jsonObj, String key) {
        VTTest.cr();

        double value = JSONDefaultValue.DOUBLE;
        if (jsonObj.isNull(key)) {
            return value;
        }
        try {
            value = jsonObj.getDouble(key);
        } catch (JSONException e) {
            Log.e("JSONUtil", "doubleTryGetValue exception!");
            Log.e("Key=" + key, jsonObj.toString());
            e.printStackTrace();
        }

        return value;
    }

    /***
     * Get boolean value from given key. Note if we failed, default value will be returned.
     *
     * @param jsonObj
     * @param key
     * @return boolean
     */
    public static boolean booleanTryGetValue(JSONObject jsonObj, String key) {
        VTTest.cr();

        boolean value = JSONDefaultValue.BOOLEAN;
        // false is also the failure value, so callers cannot tell a stored false from a missing
        // key.
        if (jsonObj.isNull(key)) {
            return value;
        }
        try {
            value = jsonObj.getBoolean(key);
        } catch (JSONException e) {
            Log.e("JSONUtil", "booleanTryGetValue exception!");
            Log.e("Key=" + key, jsonObj.toString());
            e.printStackTrace();
        }

        return value;
    }

    /***
     * Get jsonObject value from given key. Note if we failed, default value will be returned.
     *
     * @param jsonObj
     * @param key
     * @return jsonObject
     */
    public static JSONObject jsonObjectTryGetValue(JSONObject jsonObj, String key) {
        VTTest.cr();

        JSONObject value = JSONDefaultValue.JSON_OBJECT;
        if (jsonObj.isNull(key)) {
            return value;
        }
        try {
            value = jsonObj.getJSONObject(key);
        } catch (JSONException e) {
            Log.e("JSONUtil", "jsonObjectTryGetValue exception!");
            Log.e("Key=" + key, jsonObj.toString());
            e.printStackTrace();
        }

        return value;
    }

    /***
     * Get  JSONObjectList if we failed default value will be returned.
     *
     * @param jsonObj
     * @param key
     * @return list
     */
    public static ArrayList<JSONObject> jsonArrayTryGetValue(JSONObject jsonObj, String key) {
        VTTest.cr();

        JSONArray value = JSONDefaultValue.JSON_ARRAY;
        // The list is never null. An absent key gives an empty list, and a failure part way keeps
        // what was read so far: for [{}, 5, {}] only the first object is returned.
        ArrayList<JSONObject> list = new ArrayList<JSONObject>();
        if (jsonObj.isNull(key)) {
            return list;
        }
        try {
            value = jsonObj.getJSONArray(key);
            for (int i = 0; i < value.length(); i++) {
                list.add(value.getJSONObject(i));
            }

        } catch (JSONException e) {
            Log.e("JSONUtil", "jsonArrayTryGetValue exception!");
            Log.e("Key=" + key, jsonObj.toString());
            e.printStackTrace();
        }

        return list;
    }

    /***
     * Get String list from given key. Note if we failed, default value will be returned.
     *
     * @param jsonObj
     * @param key
     * @return list
     */
    public static ArrayList<String> stringArrayTryGetValue(JSONObject jsonObj, String key) {
        VTTest.cr();

        JSONArray value = JSONDefaultValue.JSON_ARRAY;
        ArrayList<String> list = new ArrayList<String>();
        if (jsonObj.isNull(key)) {
            return list;
        }
        try {
            value = jsonObj.getJSONArray(key);
            for (int i = 0; i < value.length(); i++) {
                // Elements are coerced like getString, so [1, "a"] gives "1" and "a". A failing
                // element stops the loop and keeps the earlier ones.
                list.add(value.getString(i));
            }

        } catch (JSONException e) {
            Log.e("JSONUtil", "stringArrayTryGetValue exception!");
            Log.e("Key=" + key, jsonObj.toString());
            e.printStackTrace();
        }

        return list;
    }

    /**
     * get JsonArray from String ArrayList
     *
     * @param arrayList
     * @return JSONArray
     */
    public static JSONArray jsonArrayFromStringArrayList(ArrayList<String> arrayList) {
        VTTest.cr();

        JSONArray curList = new JSONArray();
        // A null list gives an empty array rather than null. Element order is kept.
        if(arrayList != null) {
            for (int i = 0; i < arrayList.size(); i++) {
                curList.put(arrayList.get(i));
            }
        }
        return curList;
    }


}
