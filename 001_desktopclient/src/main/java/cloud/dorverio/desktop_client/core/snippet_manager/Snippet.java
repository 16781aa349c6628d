package cloud.dorverio.desktop_client.core.snippet_manager;

import cloud.dorverio.desktop_client.core.User;
import cloud.dorverio.desktop_client.core.util.Network;
import cloud.dorverio.shared.authentication.MD5;
import cloud.dorverio.shared.snippet.Language;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Represents a single code snippet. Exposes various methods to manipulate a snippet.
 */
public class Snippet
{
	/** Maximum length for titles */
	public static final int MAX_TITLE_LENGTH = 100;

	/** Maximum length for descriptions */
	public static final int MAX_DESCRIPTION_LENGTH = 10000;

	/** Maximum length for code strings */
	public static final int MAX_CODE_LENGTH = 10000;

	/** Maximum number of tags per snippet */
	public static final int MAX_TAGS = 10;

	/** Maximum length for tags */
	public static final int MAX_TAG_LENGTH = 30;

	/** Maximum number of shares */
	public static final int MAX_SHARES = 10;

	/** ID used for new, unsaved snippets */
	public static final String UNKNOWN_ID = "00000000-0000-0000-0000-000000000000";

	/**
	 * Unsaved snippets keep UNKNOWN_ID until setId is called. Since equals and hashCode compare
	 * ids only, all unsaved snippets are equal to one another and collide in sets and maps.
	 */
	private String id = UNKNOWN_ID;

	private Language language;
	private String title;
	private long created;
	private long modified;
	private String description;
	private String code;

	private List<String> tags;
	private List<User> shares;

	private boolean isPublic;
	private User author;

	/**
	 * Stays 0 until setRelevance is called. The ModifiedSnippet constructor does not copy it.
	 */
	private float relevance;

    /**
     * Converts an old snippet id into a new id in UUID format, derived from the MD5 hash of the old id.
     *
     * @param oldId Old snippet id
     * @return New snippet id
     */
    static String convertId(String oldId)
    {
        // The MD5 digest is 16 bytes. ByteBuffer reads big-endian, so bytes 0-7 become the high
        // half and bytes 8-15 the low half of the UUID. The same old id always yields the same new
        // id.
        ByteBuffer byteBuffer = ByteBuffer.wrap(new MD5(oldId).getBytes());
        long high = byteBuffer.getLong();
        long low = byteBuffer.getLong();

        return new UUID(high, low).toString();
	}

	/**
	 * Creates an empty snippet.
	 */
	public Snippet()
	{
		language = Language.TEXT;
		title = "";
		created = 0;
		modified = 0;
		description = "";
		code = "";

		// These lists are immutable, so adding to them throws. Pass a mutable list to setTags or
		// setShares before editing.
		tags = Collections.emptyList();
		shares = Collections.emptyList();

		isPublic = false;
	}

	/**
	 * Creates a snippet from the given modified snippet.
	 *
	 * @param modifiedSnippet Snippet in modified state
	 */
	public Snippet(ModifiedSnippet modifiedSnippet)
	{
		// Tags and shares are copied into new lists, so later edits to the modified snippet's
		// lists do not reach this snippet.
		setId(modifiedSnippet.getId());
		setLanguage(modifiedSnippet.getLanguage());
		setTitle(modifiedSnippet.getTitle());
		setDescription(modifiedSnippet.getDescription());
		setCode(modifiedSnippet.getCode());
		setCreated(modifiedSnippet.getCreated());
		setModified(modifiedSnippet.getModified());
		setPublic(modifiedSnippet.isPublic());
		setTags(new ArrayList<>(modifiedSnippet.getTags()));
		setShares(new ArrayList<>(modifiedSnippet.getShares()));
		setAuthor(modifiedSnippet.getAuthor());
	}

	/**
	 * Returns the snippet id.
	 *
	 * @return Snippet id
	 */
	public String getId()
	{
		return id;
	}

	/**
	 * Set the id of this snippet.
	 *
	 * @param id Snippet id
	 * @return Snippet object
	 */
	public Snippet setId(String id)
	{
		this.id = id;
		return this;
	}

	/**
	 * Returns the snippet programming language.
	 *
	 * @return Language object
	 */
	public @NotNull Language getLanguage()
	{
		return language;
	}

	/**
	 * Sets the programming language of this snippet.
	 *
	 * @param language Language constant
	 * @return Snippet object
	 */
	public Snippet setLanguage(@NotNull Language language)
	{
		this.language = language;
		return this;
	}

	/**
	 * Returns the snippet title.
	 *
	 * @return Snippet title
	 */
	public @NotNull String getTitle()
	{
		return title;
	}

	/**
	 * Sets the title of this snippet.
	 *
	 * @param title Snippet title
	 * @return Snippet object
	 */
	public Snippet setTitle(@NotNull String title)
	{
		this.title = title;
		return this;
	}

	/**
	 * Returns the date the snippet has been created.
	 *
	 * @return Timestamp in milliseconds
	 */
	public long getCreated()
	{
		return created;
	}

	/**
	 * Sets the created field to the given value. It is not recommended to use this method outside the serialization
	 * context.
	 *
	 * @param created Created date
	 * @return Snippet object
	 */
	public Snippet setCreated(long created)
	{
		this.created = created;
		return this;
	}

	/**
	 * Returns the date of the last modification to this snippet.
	 *
	 * @return Timestamp in milliseconds
	 */
	public long getModified()
	{
		return modified;
	}

	/**
	 * Sets the modified field to the given value. It is not recommended to use this method outside the serialization
	 * context.
	 *
	 * @param modified Modified date
	 * @return Snippet object
	 */
	public Snippet setModified(long modified)
	{
		this.modified = modified;
		return this;
	}

	/**
	 * Returns the description of this snippet.
	 *
	 * @return Snippet description
	 */
	public @NotNull String getDescription()
	{
		return description;
	}

	/**
	 * Sets the description of this snippet.
	 *
	 * @param description Snippet description
	 * @return Snippet object
	 */
	public Snippet setDescription(@NotNull String description)
	{
		this.description = description;
		return this;
	}

	/**
	 * Returns the code of this snippet.
	 *
	 * @return Snippet code
	 */
	public @NotNull String getCode()
	{
		return code;
	}

	/**
	 * Sets the code field to the given value. Can be invoked with an empty string to indicate a snippet without code.
	 *
	 * @param code Snippet code
	 * @return Snippet object
	 */
	public Snippet setCode(@NotNull String code)
	{
		this.code = code;
		return this;
	}

	/**
	 * Returns the tags of this snippet.
	 *
	 * @return List of tags
	 */
	public @NotNull List<String> getTags()
	{
		return tags;
	}

	/**
	 * Assigns the given tags to this snippet.
	 *
	 * @param tags List of snippet tags
	 * @return Snippet object
	 */
	public Snippet setTags(@NotNull List<String> tags)
	{
		// The list is stored as given, not copied. Later changes by the caller show through
		// getTags.
		this.tags = tags;
		return this;
	}

	/**
	 * Checks whether this snippet contains tags.
	 *
	 * @return True if the snippet contains tags, otherwise false
	 */
	public boolean hasTags()
	{
		return !tags.isEmpty();
	}

	/**
	 * Returns a list of users who can access this snippet.
	 *
	 * @return List of users who can access this snippet
	 */
	public @NotNull List<User> getShares()
	{
		return shares;
	}

	/**
	 * Stores all users who can access this snippet.
	 *
	 * @param shares List of users who can access this snippet
	 * @return Snippet object
	 */
	public Snippet setShares(@NotNull List<User> shares)
	{
		// Stored as given, not copied, like the tag list.
		this.shares = shares;
		return this;
	}

	/**
	 * Checks whether the snippet is shared with other users.
	 *
	 * @return True if another user can access the snippet, otherwise false
	 */
	public boolean hasShares()
	{
		return !shares.isEmpty();
	}

	/**
	 * Checks whether the snippet is accessible by everyone via the web.
	 *
	 * @return True if the snippet is available to everyone, otherwise false
	 */
	public boolean isPublic()
	{
		return isPublic;
	}

	/**
	 * Checks whether this snippet is not publicly available.
	 *
	 * @return True if the snippet is private, otherwise false
	 */
	public boolean isPrivate()
	{
		return !isPublic;
	}

	/**
	 * Makes the snippet accessible via a link.
	 *
	 * @param available True if the snippet should be available to everyone, false to make the snippet private
	 * @return Snippet object
	 */
	public Snippet setPublic(boolean available)
	{
		isPublic = available;
		return this;
	}

	/**
	 * Returns the public link of this snippet. Referenced content is only available if the snippet is public.
	 *
	 * @return URL or empty string if the snippet is private
	 */
	public @NotNull String getPublicLink()
	{
		// Private snippets return "" rather than null. Public ones build the link from the current
		// id.
		return isPrivate() ? "" : Network.SERVER_URL + "/public-snippets/" + id;
	}

	/**
	 * Returns the user who created the snippet. May return null if the current user is the owner.
	 *
	 * @return User who created the snippet or null for own snippets
	 */
	public @Nullable User getAuthor()
	{
		return author;
	}

	/**
	 * Stores the user who created this snippet. May be null if the current user is the owner.
	 *
	 * @param author User who created the snippet or null for own snippets
	 * @return Snippet object
	 */
	public Snippet setAuthor(@Nullable User author)
	{
		this.author = author;
		return this;
	}

	/**
	 * Returns the relevance of this snippet to the recent query. The value is only set after a successful query.
	 *
	 * @return Relevance of the snippet to the recent query
	 */
	public float getRelevance()
	{
		return relevance;
	}

	/**
	 * Sets the relevance of this snippet to the recent query.
	 *
	 * @param relevance Relevance of the snippet to the recent query
	 */
	public void setRelevance(float relevance)
	{
		this.relevance = relevance;
	}

	@Override
	public boolean equals(Object object)
	{
		// This check also rejects null.
		if (!(object instanceof Snippet))
		{
			return false;
		}

		if (object == this)
		{
			return true;
		}

		Snippet other = (Snippet) object;

		// Only the id counts. Two versions of a snippet with different title, code or tags are
		// equal. hashCode must stay on the id alone to remain consistent with this.
		return Objects.equals(getId(), other.getId());
	}

	@Override
	public int hashCode()
	{
		return Objects.hashCode(getId());
	}

	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();

		builder.append("\n--- Snippet #").append(getId()).append(" ---");
		// Empty text fields print as "-" so the output never shows a blank label.
		builder.append("\nTitel: ").append(getTitle().isEmpty() ? "-" : getTitle());
		builder.append("\nSprache: ").append(getLanguage());
		builder.append("\nerstellt: ").append(getCreated());
		builder.append("\ngeändert: ").append(getModified());
		builder.append("\nBeschreibung: ").append(getDescription().isEmpty() ? "-" : getDescription());
		builder.append("\nCode: ").append(getCode().isEmpty() ? "-" : getCode());

		StringBuilder tagString = new StringBuilder();
		for (String tag : getTags())
		{
			// A separator is added only once the builder holds text, so there is no leading comma:
			// tags "a" and "b" give "a, b".
			tagString.append(tagString.length() > 0 ? ", " : "").append(tag);
		}
		builder.append("\nTags: [").append(tagString).append("]");

		StringBuilder sharesString = new StringBuilder();
		for (User friend : getShares())
		{
			sharesString.append(sharesString.length() > 0 ? ", " : "").append(friend);
		}
		builder.append("\nFreigaben: [").append(sharesString).append("]");

		builder.append("\nÖffentlich: ").append(isPublic());
		builder.append("\nAuthor: ").append(getAuthor());

		builder.append("\n-----------------------\n");

		return builder.toString();
	}

	/**
	 * Merges the metadata of two separated snippets.
	 *
	 * @param meta     Snippet metadata
	 * @param content  Partial snippet with description and code
	 * @return Complete snippet
	 */
	public static Snippet merge(Snippet meta, Snippet content)
	{
		// This changes and returns meta itself. Only description and code are taken from content;
		// all its other fields are ignored.
		meta.description = content.description;
		meta.code = content.code;
		return meta;
	}

	/**
	 * Checks whether the given snippet is a snippet of the current user. Null is valid in this context as in this API
	 * the current user is represented through a null value in the author field.
	 *
	 * @param snippet Snippet object
	 * @return True if the given snippet is a snippet of the current user, otherwise false
	 */
	public static boolean isOwnSnippet(@Nullable Snippet snippet)
	{
		// A null snippet gives false. A null author marks the current user's own snippet.
		return snippet != null && snippet.getAuthor() == null;
	}
}
