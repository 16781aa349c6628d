/*
 * Holds the snippet filter state (language, tags, author and visibility) and converts it to and
 * from JSON. Each setter returns this, so calls can be chained. create reads whichever keys are
 * present and leaves the others at their defaults. asJson writes the language as a numeric id,
 * which create reads back through its Integer branch, and it leaves out the default visibility.
 */
package cloud.dorverio.desktop_client.core.filter;

import cloud.dorverio.desktop_client.core.JSONFactory;
import cloud.dorverio.desktop_client.core.User;
import cloud.dorverio.desktop_client.core.snippet_manager.SnippetFactory;
import cloud.dorverio.desktop_client.ui.strings.UiMessages;
import cloud.dorverio.shared.snippet.Language;
import cloud.dorverio.shared.snippet.TagUtil;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterSettings {

	private static final String KEY_LANGUAGE_FILTER		= "language";
	private static final String KEY_TAG_FILTER			= "tags";
	private static final String KEY_AUTHOR_FILTER		= "authors";
	private static final String KEY_VISIBILITY_FILTER	= "visibility";

	private Language language;
	/**
	 * Starts as an empty immutable list; setTags stores the given list reference rather than a
	 * copy.
	 */
	private List<String> tags			= Collections.emptyList();
	private User user;
	private Visibility visibility = Visibility.getDefault();


	@Nullable
	public Language getLanguage() {
		return language;
	}

	@NotNull
	public FilterSettings setLanguage(final @Nullable Language language) {
		this.language = language;
		return this;
	}

	@NotNull
	public List<String> getTags() {
		return tags;
	}

	@NotNull
	public FilterSettings setTags(@NotNull List<String> tags) {
		this.tags = tags;
		return this;
	}

	/**
	 * Returns the normalized tags.
	 */
	@NotNull
	public List<String> getNormalizedTags() {
		return tags.stream().map(TagUtil::normalize).collect(Collectors.toList());
	}

	@NotNull
	public Visibility getVisibility() {
		return visibility;
	}

	@NotNull
	public FilterSettings setVisibility(final @NotNull Visibility visibility) {
		this.visibility = visibility;
		return this;
	}

	@Nullable
	public User getUser() {
		return user;
	}

	public @NotNull FilterSettings setUser(@Nullable User user) {
		this.user = user;
		return this;
	}

	/**
	 * True when every field holds its default, which is also exactly when asJson writes nothing
	 * but an empty tags array.
	 */
	public boolean isEmpty() {
		return language == null &&
				tags.isEmpty() &&
				user == null &&
				visibility == Visibility.getDefault();
	}

	public @NotNull static FilterSettings create(JSONObject json) throws JSONException {
		final FilterSettings settings = new FilterSettings();

		if (json.has(KEY_LANGUAGE_FILTER)) {
			Object languageValue = json.get(KEY_LANGUAGE_FILTER);
			// A string is taken as a constant name and an Integer as an id; a value of any other
			// type leaves the language unset.
			if (languageValue instanceof String) {
				final String languageName = (String) languageValue;
				settings.setLanguage(Language.valueOf(languageName));
			}
			if (languageValue instanceof Integer) {
				final Integer languageId = (Integer) languageValue;
				settings.setLanguage(Language.getLanguageById(languageId));
			}
		}

		if (json.has(KEY_TAG_FILTER)) {
			final JSONArray array = json.getJSONArray(KEY_TAG_FILTER);
			final List<String> tags = SnippetFactory.asStringList(array);
			settings.setTags(tags);
		}

		if (json.has(KEY_AUTHOR_FILTER)) {
			final JSONObject object = json.getJSONObject(KEY_AUTHOR_FILTER);
			settings.setUser(SnippetFactory.asUser(object));
		}

		if (json.has(KEY_VISIBILITY_FILTER)) {
			// Expects one of the exact names ALL, PUBLIC or PRIVATE; any other string makes
			// valueOf throw IllegalArgumentException.
			final Visibility visibility = Visibility.valueOf(json.getString(KEY_VISIBILITY_FILTER));
			settings.setVisibility(visibility);
		}

		return settings;
	}

	@NotNull
	public JSONObject asJson() {
		final JSONObject json = new JSONObject();

		if (language != null) {
			json.put(KEY_LANGUAGE_FILTER, language.getId());
		}
		// Tags are written even when the list is empty, so this key is always present in the
		// output.
		json.putOpt(KEY_TAG_FILTER, JSONFactory.toStringArray(tags));
		if (user != null) {
			json.putOpt(KEY_AUTHOR_FILTER, JSONFactory.toUser(user));
		}
		// When the key is absent, create keeps the ALL that a new instance starts with.
		if (visibility != Visibility.getDefault()) {
			json.put(KEY_VISIBILITY_FILTER, visibility.name());
		}

		return json;
	}


	/**
	 * Each constant takes its display label from the UI bundle when the enum loads. toString
	 * returns that label rather than the name, which is why asJson stores name() instead.
	 */
	public enum Visibility {
		/** All snippets regardless of their visibility. */
		ALL(UiMessages.MESSAGES.getString("filter.visibility.all")),
		/** Only public snippets. */
		PUBLIC(UiMessages.MESSAGES.getString("filter.visibility.public")),
		/** Only private snippets. */
		PRIVATE(UiMessages.MESSAGES.getString("filter.visibility.private"));

		private final String label;


		Visibility(String label) {
			this.label = label;
		}

		@Override
		public String toString() {
			return label;
		}

		public static Visibility getDefault() {
			return ALL;
		}
	}
}
