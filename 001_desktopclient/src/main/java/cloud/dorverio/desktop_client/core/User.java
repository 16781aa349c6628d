package cloud.dorverio.desktop_client.core;

import org.jetbrains.annotations.NotNull;

public class User implements Comparable<User> {

	/**
	 * The minimum length of an username.
	 */
	public static final int MIN_USERNAME_LENGTH		= 3;

	/**
	 * The maximum length of an username.
	 */
	public static final int MAX_USERNAME_LENGTH		= 50;

	/**
	 * A constant to identify a user whose <tt>ID</tt> is unknown.
	 */
	public static final int UNKNOWN_ID				= -1;


	private int id;
	private String name;


	public User(@NotNull String name, int id) {
		this.name	= name;
		this.id		= id;
	}

	/**
	 * Returns the user name. Cannot be null.
	 */
	@NotNull
	public String getUserName() {
		return name;
	}

	/**
	 * Returns the user id.
	 */
	public int getId() {
		return id;
	}

	/**
	 * Orders by name, while equals and hashCode use only the id. Two users with the same name
	 * compare as 0 but are not equal.
	 */
	@Override
	public int compareTo(@NotNull User user) {
		return getUserName().compareTo(user.getUserName());
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		User user = (User) o;

		// Identity is the id alone, so all users with UNKNOWN_ID are equal to each other.
		return id == user.id;
	}

	@Override
	public int hashCode() {
		return id;
	}

	@Override
	public String toString() {
		return name;
	}
}
