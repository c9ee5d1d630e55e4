package com.tortafen.utility;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * JSONStringer with put(key, value), which writes the key and its value in one call.
 */
public class JsonStringerEx extends JSONStringer {

	public JsonStringerEx put(String key, Object value) throws JSONException {
		key(key).value(value);
		return this;
	}
}
