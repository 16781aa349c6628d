/*
 * Answers user suggestions from the local user index instead of the network. A valid filter is
 * lowercased, matched against the index, and may be joined by the current user when that user's
 * name starts with it. The list is returned in a DeferredResult that has already succeeded. Input
 * that fails the inherited length check, whether empty or longer than the user name limit, yields
 * null.
 */
package cloud.dorverio.desktop_client.core.suggestion;

import cloud.dorverio.desktop_client.DeferredResult;
import cloud.dorverio.desktop_client.core.User;
import cloud.dorverio.desktop_client.core.login.CurrentUser;
import cloud.dorverio.desktop_client.core.login.CurrentUserProvider;
import cloud.dorverio.desktop_client.core.snippet_manager.UserIndex;

import com.google.inject.Inject;

import java.util.LinkedList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Suggest users from the local collection of offline available users.
 */
public class FilterSuggestionService extends UserSuggestionService{

    @Inject
    private UserIndex index;

    @Inject
    private CurrentUserProvider userProvider;



    @Override
    @Nullable
    public DeferredResult<List<User>> getSuggestion(@NotNull String filter) {
        if (isInputValid(filter)) {

            // Make the filter index case insensitive.
            filter = filter.toLowerCase();

            DeferredResult<List<User>> result = new DeferredResult<>();

            // Filter the offline available users.
            List<User> users = new LinkedList<>(index.find(filter));
            CurrentUser currentUser = userProvider.get();
            // The current user is added only with an id above zero, and the name is lowercased so
            // "Ann" matches the filter "an".
            if (currentUser.userId() > 0 && currentUser.userName().toLowerCase().startsWith(filter)){
                users.add(new User(currentUser.userName(), currentUser.userId()));
            }
            result.succeeded(users);

            return result;
        }
        else return null;
    }
}
