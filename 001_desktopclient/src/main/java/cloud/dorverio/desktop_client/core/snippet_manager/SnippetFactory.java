package cloud.dorverio.desktop_client.core.snippet_manager;

import cloud.dorverio.desktop_client.JSON;
import cloud.dorverio.desktop_client.core.JSONUser;
import cloud.dorverio.desktop_client.core.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The responsibility of this class is to create a snippet.
 */
public class SnippetFactory
{
	/**
	 * Creates an empty snippet
	 *
	 * @return Empty snippet.
	 */
	public static Snippet createSnippet()
	{
		return new Snippet();
	}

	/**
	 * Converts the given JSON array into a list of strings.
	 *
	 * @param array JSON array
	 * @return List of strings
	 * @throws JSONException Invalid JSON array
	 */
	public static @NotNull List<String> asStringList(JSONArray array) throws JSONException
	{
		// Wrapped in an ArrayList because Arrays.asList is fixed-size, and callers may add or
		// remove tags.
		return new ArrayList<>(Arrays.asList(JSON.parseStringArray(array)));
	}

	/**
	 * Converts the given JSON array containing user objects into a list of users.
	 *
	 * @param array JSON array
	 * @return List of users
	 * @throws JSONException Invalid JSON array
	 */
	public static @NotNull List<User> asUserList(JSONArray array) throws JSONException
	{
		List<User> users = new ArrayList<>(array.length());

		if (array.length() == 0)
		{
			return users;
		}

		// Only the first element decides. If it is not a JSON object, the result is an empty list
		// even when the array has entries. If a later element is not an object, getJSONObject
		// throws JSONException.
		boolean containsUserObjects = array.get(0) instanceof JSONObject;

		if (containsUserObjects)
		{
			for (int i = 0; i < array.length(); i++)
			{
				users.add(new JSONUser(array.getJSONObject(i)).getUser());
			}
		}

		return users;
	}

	/**
	 * Converts the given JSON object into a user.
	 *
	 * @param object JSON object
	 * @return User
	 */
	public static @NotNull User asUser(JSONObject object)
	{
		return new JSONUser(object).getUser();
	}
}
