package app.config;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One JSON object of a server response. Missing keys and wrong types throw ConfigException.
 */
public class ConfigNode {

	private final JSONObject json;

	public ConfigNode(String text) {
		try {
			json = new JSONObject(text);
		} catch (JSONException e) {
			throw new ConfigException(e);
		}
	}

	ConfigNode(JSONObject json) {
		this.json = json;
	}

	public int getInt(String key) {
		try {
			return json.getInt(key);
		} catch (JSONException e) {
			throw new ConfigException(e);
		}
	}

	public String getString(String key) {
		try {
			return json.getString(key);
		} catch (JSONException e) {
			throw new ConfigException(e);
		}
	}

	/**
	 * Items that are objects come back as ConfigNode, others as their JSON value.
	 */
	public List<Object> getArray(String key) {
		try {
			JSONArray array = json.getJSONArray(key);
			List<Object> items = new ArrayList<>();
			for (int i = 0; i < array.length(); i++) {
				Object item = array.get(i);
				items.add(item instanceof JSONObject ? new ConfigNode((JSONObject) item) : item);
			}
			return items;
		} catch (JSONException e) {
			throw new ConfigException(e);
		}
	}
}
