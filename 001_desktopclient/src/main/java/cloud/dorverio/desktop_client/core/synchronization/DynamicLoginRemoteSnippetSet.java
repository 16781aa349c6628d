package cloud.dorverio.desktop_client.core.synchronization;

import cloud.dorverio.desktop_client.core.login.LoginService;
import cloud.dorverio.desktop_client.core.snippet_manager.Snippet;
import cloud.dorverio.desktop_client.core.util.ServerError;
import cloud.dorverio.desktop_client.core.util.ServerErrorException;
import cloud.dorverio.synchronization.ItemSet;

import java.util.Set;

/**
 * A remote item set of snippets that supports and performs a login
 * if the session is no longer valid and a new successful login can refresh the session.
 */
class DynamicLoginRemoteSnippetSet implements ItemSet<Snippet> {

    /**
     * Reads are forwarded unchanged and are not retried after a session error. Only addItem,
     * delete and updateItem go through intercept.
     */
    private ItemSet<Snippet> remoteSnippetSet;
    private LoginService loginService;


    DynamicLoginRemoteSnippetSet(ItemSet<Snippet> remoteSnippetSet, LoginService loginService) {
        this.remoteSnippetSet = remoteSnippetSet;
        this.loginService = loginService;
    }


    @Override
    public Set<String> getItemIds() {
        return remoteSnippetSet.getItemIds();
    }

    @Override
    public boolean contains(String itemId) {
        return remoteSnippetSet.contains(itemId);
    }

    @Override
    public String getEtag(String itemId) throws Exception {
        return remoteSnippetSet.getEtag(itemId);
    }


    @Override
    public Snippet getItem(String snippetId) throws Exception {
        return remoteSnippetSet.getItem(snippetId);
    }


    @Override
    public void addItem(String snippetId, Snippet snippet) throws Exception {
        intercept(() -> remoteSnippetSet.addItem(snippetId, snippet));
    }

    @Override
    public void delete(String snippetId) throws Exception {
        intercept(() -> remoteSnippetSet.delete(snippetId));
    }

    @Override
    public void updateItem(String snippetId, Snippet snippet) throws Exception {
        intercept(() -> remoteSnippetSet.updateItem(snippetId, snippet));
    }


    /**
     * Intercepts an exception that marks an invalid session.
     * If such an exception was intercepted this method will start a new login attempt.
     * If this new login attempt was successful an invocation of the same methods will be tried once more.
     * If such an error still occurs, this exception will not be intercepted.
     * If another type of exception occurs this type of exception will also not be intercepted.
     *
     * @param callable Callable to perform.
     */
    private void intercept(CallableNoResult callable) throws Exception {
        // At most one login and one retry per call. If login throws, its exception propagates and
        // the operation is not repeated. An operation that is retried runs twice, so its first,
        // rejected attempt must leave nothing that breaks the second.
        try {
            callable.call();
        }
        catch (ServerErrorException serverError) {
            // Server error code 200 marks an invalid session.
            if (serverError.getServerErrorCode() == ServerError.ErrorCode.NOT_AUTHORIZED) {
                loginService.login();
                // Outside the try block, so a second failure propagates instead of looping.
                callable.call();
            }
            else throw serverError;
        }
    }


    /**
     * A special {@link java.util.concurrent.Callable} variant that should be used for operations that do not return values.
     */
    private interface CallableNoResult {

        /**
         * Performs the operation, or throws an exception if unable to do so.
         *
         * @throws Exception if unable to perform the operation
         */
        void call() throws Exception;
    }
}
