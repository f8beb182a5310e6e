/*
 * Checks a VTBaseModel's round trip through JSON text and the JSONUtil getters that read one key
 * with a fallback. The getters convert between numbers and strings where they can. They give -1,
 * null, false or an empty list when the object is null, the key is missing, the value is JSON null
 * or the type does not fit.
 */
package com.obdavex.lib.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obdavex.lib.android.core.model.VTBaseModel;
import com.obdavex.lib.android.example.Profile;
import com.obdavex.lib.android.util.JSONUtil;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;

/**
 * Models and JSON reading.
 */
public class JsonTest extends LicensedTest {

	@Test
	public void aModelTurnsIntoItsJsonTextAndBack() throws Exception {
		Profile profile = new Profile("{\"name\":\"ann\",\"level\":3}");
		// Profile.toString yields JSON text, so parsing it and building a new Profile copies name
		// and level.
		Profile copy = new Profile(new JSONObject(profile.toString()));
		assertEquals("ann", copy.name);
		assertEquals(3, copy.level);

		// Text that does not parse leaves the fields as they were instead of clearing them.
		copy.fromString("not json");
		assertEquals("ann", copy.name);

		VTBaseModel unfinished = new VTBaseModel() {
			@Override
			public JSONObject toJson() {
				return null;
			}

			@Override
			public void fromJson(JSONObject json) {
			}
		};
		// A model whose toJson returns null prints this fixed text instead of JSON.
		assertEquals("Not implement yet!", unfinished.toString());
	}

	@Test
	public void typedValuesAndLists() throws Exception {
		JSONObject json = new JSONObject("{\"i\":12,\"s\":\"12\",\"l\":12345678901,\"f\":1.5,\"b\":true,"
				+ "\"o\":{\"k\":1},\"a\":[{\"k\":1},{\"k\":2}],\"sa\":[\"x\",1]}");
		// The string "12" reads as the int 12, and below the number 12 reads as the string "12".
		assertEquals(12, JSONUtil.intTryGetValue(json, "s"));
		// 12345678901 is above the int range, so it needs the long getter.
		assertEquals(12345678901L, JSONUtil.longTryGetValue(json, "l"));
		assertEquals("12", JSONUtil.stringTryGetValue(json, "i"));
		assertEquals(1.5f, JSONUtil.floatTryGetValue(json, "f"), 0);
		assertEquals(1.5, JSONUtil.doubleTryGetValue(json, "f"), 0);
		assertTrue(JSONUtil.booleanTryGetValue(json, "b"));
		assertEquals(1, JSONUtil.jsonObjectTryGetValue(json, "o").getInt("k"));
		assertEquals(2, JSONUtil.jsonArrayTryGetValue(json, "a").get(1).getInt("k"));
		// Non-string elements are turned into text, so 1 becomes "1".
		assertEquals(Arrays.asList("x", "1"), JSONUtil.stringArrayTryGetValue(json, "sa"));
		assertEquals("[\"a\",\"b\"]", JSONUtil.jsonArrayFromStringArrayList(new ArrayList<String>(Arrays.asList("a", "b"))).toString());
		// A null list gives an empty array, not null.
		assertEquals(0, JSONUtil.jsonArrayFromStringArrayList(null).length());
	}

	@Test
	public void missingNullAndMistypedKeysGiveTheDefaults() throws Exception {
		JSONObject json = new JSONObject("{\"n\":null,\"b\":true,\"i\":5,\"a\":[{},5,{}]}");
		assertEquals(-1, JSONUtil.intTryGetValue(null, "i"));
		assertEquals(-1, JSONUtil.intTryGetValue(json, "missing"));
		// A boolean under an int getter counts as mistyped and gives -1.
		assertEquals(-1, JSONUtil.intTryGetValue(json, "b"));
		assertEquals(-1L, JSONUtil.longTryGetValue(json, "n"));
		assertNull(JSONUtil.stringTryGetValue(json, "n"));
		assertEquals(-1f, JSONUtil.floatTryGetValue(json, "b"), 0);
		assertEquals(-1d, JSONUtil.doubleTryGetValue(json, "missing"), 0);
		assertFalse(JSONUtil.booleanTryGetValue(json, "i"));
		assertNull(JSONUtil.jsonObjectTryGetValue(json, "i"));
		assertTrue(JSONUtil.stringArrayTryGetValue(json, "n").isEmpty());
		// a list keeps what was read before a mistyped element
		assertEquals(1, JSONUtil.jsonArrayTryGetValue(json, "a").size());
	}
}
