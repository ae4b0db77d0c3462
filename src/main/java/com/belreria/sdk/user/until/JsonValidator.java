/*
 * Returns true only when the text parses as a single JSON object or array with nothing after it:
 * {"a":1} passes, 42 fails as neither object nor array, and {} x fails because nextClean returns x
 * instead of the 0 that marks the end.
 */
package com.belreria.sdk.user.until;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 检查服务器返回的内容是否为合法的JSON
 */
public class JsonValidator {

	public boolean validate(String input) {
		try {
			JSONTokener tokener = new JSONTokener(input);
			Object value = tokener.nextValue();
			return (value instanceof JSONObject || value instanceof JSONArray)
					&& tokener.nextClean() == 0;
		} catch (JSONException e) {
			return false;
		}
	}
}
