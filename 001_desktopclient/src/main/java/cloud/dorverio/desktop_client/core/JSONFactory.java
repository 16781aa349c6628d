/*
 * Turns tag collections and users into org.json values. Each user becomes a JSONUser holding only
 * its id and name, the same shape that JSONUser.parseUserArray reads back.
 */
package cloud.dorverio.desktop_client.core;

import cloud.dorverio.desktop_client.JSON;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;

public class JSONFactory {

	@NotNull
	public static JSONArray toStringArray(@NotNull Collection<String> tags) {
		return JSON.toStringArray(tags);
	}

	@NotNull
	public static JSONArray toUserArray(@NotNull Collection<User> users) {
		JSONArray jsonArray = new JSONArray();
		for (User user : users) {
			jsonArray.put(new JSONUser(user));
		}
		return jsonArray;
	}

	@NotNull
	public static JSONUser toUser(@NotNull User user) {
		return new JSONUser(user);
	}
}
