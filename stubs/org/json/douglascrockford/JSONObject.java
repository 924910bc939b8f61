// Stand-in for the app's bundled JSON library, which no registry serves: the members
// that the app calls, handing the work on to the platform's org.json
package org.json.douglascrockford;

public class JSONObject {

	private final org.json.JSONObject mObject;

	public JSONObject(String source) throws JSONException {
		try {
			mObject = new org.json.JSONObject(source);
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
	}

	private JSONObject(org.json.JSONObject object) {
		mObject = object;
	}

	public Object get(String key) throws JSONException {
		try {
			Object value = mObject.get(key);
			return value instanceof org.json.JSONObject ? new JSONObject((org.json.JSONObject) value) : value;
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
	}

	public JSONObject getJSONObject(String key) throws JSONException {
		return (JSONObject) get(key);
	}

	public String getString(String key) throws JSONException {
		return String.valueOf(get(key));
	}
}
