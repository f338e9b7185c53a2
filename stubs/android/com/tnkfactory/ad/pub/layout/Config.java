package com.tnkfactory.ad.pub.layout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Stand-in for the ad SDK's layout config; the real SDK can't be had here. Nodes and arrays wrap
// org.json objects and share them, so a put writes through to the wrapped object.
public final class Config {

	public static final class ConfigException extends Exception {
		public ConfigException(Throwable cause) {
			super(cause);
		}
	}

	public static final class ConfigNode {
		private final JSONObject json;

		public ConfigNode(String text) throws ConfigException {
			try {
				this.json = new JSONObject(text);
			} catch (JSONException e) {
				throw new ConfigException(e);
			}
		}

		public ConfigNode(JSONObject json) {
			this.json = json;
		}

		public int length() {
			return json.length();
		}

		public String optString(String key) {
			return json.optString(key);
		}

		/** Returns def when the key is missing or its value is empty. */
		public String optStringOr(String key, String def) {
			String value = json.optString(key);
			return value.length() > 0 ? value : def;
		}

		public int optInt(String key, int def) {
			return json.optInt(key, def);
		}

		public long optLong(String key) {
			return json.optLong(key);
		}

		public double optDouble(String key, double def) {
			return json.optDouble(key, def);
		}

		public boolean optBoolean(String key, boolean def) {
			return json.optBoolean(key, def);
		}

		/** A nested object comes back as a ConfigNode; other values as they are. */
		public Object opt(String key) {
			Object value = json.opt(key);
			return value instanceof JSONObject ? new ConfigNode((JSONObject)value) : value;
		}

		public ConfigNode optNode(String key) {
			JSONObject value = json.optJSONObject(key);
			return value == null ? null : new ConfigNode(value);
		}

		public ConfigArray optArray(String key) {
			JSONArray value = json.optJSONArray(key);
			return value == null ? null : new ConfigArray(value);
		}

		public void put(String key, int value) throws ConfigException {
			try {
				json.put(key, value);
			} catch (JSONException e) {
				throw new ConfigException(e);
			}
		}
	}

	public static final class ConfigArray {
		private final JSONArray json;

		public ConfigArray(JSONArray json) {
			this.json = json;
		}

		public int length() {
			return json.length();
		}

		/** Null when the entry is not an object. */
		public ConfigNode nodeAt(int index) {
			JSONObject value = json.optJSONObject(index);
			return value == null ? null : new ConfigNode(value);
		}
	}
}
