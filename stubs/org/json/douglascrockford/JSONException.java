// Stand-in: see JSONObject
package org.json.douglascrockford;

public class JSONException extends Exception {

	public JSONException(String message) {
		super(message);
	}
}
