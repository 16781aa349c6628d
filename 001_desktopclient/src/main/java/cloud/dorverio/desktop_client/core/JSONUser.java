/*
 * Maps a User to and from a JSON object with an integer "id" and a string "name". Both
 * constructors copy only those two keys, so any other fields in the input are dropped. getUser and
 * parseUserArray rebuild User objects from those keys.
 */
package cloud.dorverio.desktop_client.core;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUser extends JSONObject {

	private static final String KEY_ID = "id";
	private static final String KEY_USER_NAME = "name";


	public static User[] parseUserArray(JSONArray jsonArray) throws JSONException {
		// A null array and an empty array both give an empty result, never null.
		if (jsonArray == null || jsonArray.length() == 0) {
			return new User[0];
		}
		User[] userArray = new User[jsonArray.length()];
		for (int i = 0; i < userArray.length; i++) {
			final JSONUser json				= new JSONUser(jsonArray.getJSONObject(i));
			userArray[i]					= json.getUser();
		}
		return userArray;
	}

	public JSONUser(User user) {
		try {
			put(KEY_ID, user.getId());
			put(KEY_USER_NAME, user.getUserName());
		} catch (JSONException e) {
			//This should never happen so we do not need a nice exception handling.
		}
	}

	public JSONUser(JSONObject json) throws JSONException {
		put(KEY_ID, json.getInt(KEY_ID));
		put(KEY_USER_NAME, json.getString(KEY_USER_NAME));
	}

	public User getUser() throws JSONException {
		final int id			= getInt(KEY_ID);
		final String userName	= getString(KEY_USER_NAME);
		return new User(userName, id);
	}
}
