package cloud.dorverio.desktop_client.core.snippet_manager;

import cloud.dorverio.desktop_client.core.User;

import com.google.inject.Singleton;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Index for all users.
 */
@Singleton
public class UserIndex {

    /**
     * The set ignores a user equal to one already added.
     */
    private Set<User> index = new HashSet<>();

    /**
     * Adds a user to the index.
     *
     * @param user
     *      the user to add.
     */
    void add(User user) {

        index.add(user);
    }

    /**
     * Finds all users whose name starts with the given text, ignoring case.
     *
     * @param userSubString
     *      the beginning of the user name.
     * @return
     *      all users that start with the substring.
     */
    public @NotNull List<User> find(@NotNull String userSubString) {

        // Case-insensitive prefix match using the default locale; an empty string matches every
        // user. Result order follows set iteration, and the returned list cannot be modified.
        return index.stream()
            .filter(target -> target.getUserName()
                .toLowerCase()
                .startsWith(userSubString.toLowerCase()))
            .toList();
    }
}
