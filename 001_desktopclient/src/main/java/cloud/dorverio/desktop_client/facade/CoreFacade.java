/*
 * Gathers what the UI needs from the core behind one injectable object: the Core entry point, the
 * language list, the snippet list and the state of the current user, with every collaborator
 * filled by Guice field injection. getUser reads LoginService and builds a new UserFacade on each
 * call. Later logins or logouts do not change a UserFacade already returned, so callers fetch it
 * again to see them.
 */
package cloud.dorverio.desktop_client.facade;

import cloud.dorverio.desktop_client.core.initialization.InitializationService;
import cloud.dorverio.desktop_client.core.login.AuthenticationException;
import cloud.dorverio.desktop_client.core.login.CurrentUser;
import cloud.dorverio.desktop_client.core.login.LoginService;
import cloud.dorverio.shared.snippet.Language;

import com.google.inject.Inject;

import org.jetbrains.annotations.NotNull;

public class CoreFacade
{
    /****************************************** Properties ****************************************/
    @Inject
    private InitializationService initializationService;

    @Inject
    private LoginService loginService;

    @Inject
    private Core core;

    @Inject
    private SnippetList snippetList;


    /****************************************** Getter/Setter ****************************************/
    public Core getCore()
    {
        return core;
    }

    @NotNull
    public Language[] getLanguages()
    {
        return initializationService.getAllLanguages();
    }

    @NotNull
    public UserFacade getUser()
    {
        UserFacade user = new UserFacade(loginService);
        UserFacade.Authentication authentication;
        // A stored login error wins over the flag: the Authentication then reports not
        // authenticated and carries the error code and message, whatever isUserAuthenticated would
        // return.
        if (loginService.getError().isPresent())
        {
            AuthenticationException authError = loginService.getError().get();
            authentication = new UserFacade.Authentication(new Error(authError.getErrorCode(), authError.getMessage()));
        }
        else
        {
            authentication = new UserFacade.Authentication(loginService.isUserAuthenticated());
        }
        user.setAuthentication(authentication);

        CurrentUser currentUser = loginService.get();
        // A user without an account keeps the UserFacade defaults: User.UNKNOWN_ID, an empty name
        // and a null Account.
        if (currentUser.hasAccount())
        {
            user.setId(loginService.get().userId());
            user.setUserName(loginService.getUserName());
            user.setAccount(new UserFacade.Account(currentUser.accountType()));
        }
        return user;
    }

    @NotNull
    public SnippetList getSnippetList()
    {
        return snippetList;
    }
}
