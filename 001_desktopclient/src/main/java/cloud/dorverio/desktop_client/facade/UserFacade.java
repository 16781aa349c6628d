/*
 * Holds a snapshot of one user for the UI: id, name, account type and authentication state. The
 * setters are package-private, so only code in this package, such as CoreFacade.getUser, can fill
 * them. login wraps the name and password in LoginCredentials, hands them to the stored
 * LoginService and lets an AuthenticationException reach the caller. It changes none of this
 * object's fields, so a fresh UserFacade is needed afterwards.
 */
package cloud.dorverio.desktop_client.facade;

import cloud.dorverio.desktop_client.core.User;
import cloud.dorverio.desktop_client.core.login.AuthenticationException;
import cloud.dorverio.desktop_client.core.login.LoginCredentials;
import cloud.dorverio.desktop_client.core.login.LoginService;
import cloud.dorverio.shared.user.AccountType;

import java.util.Optional;

public class UserFacade
{
    /******************************************* Fields ********************************************/
    private int id = User.UNKNOWN_ID;

    private String userName = "";

    /**
     * Null until setAccount is called, and CoreFacade never calls it for users without an account,
     * so getAccount can return null.
     */
    private Account account;

    private Authentication authentication;

    private LoginService loginService;


    /******************************************* Constructor ********************************************/
    public UserFacade(LoginService loginService)
    {
        this.loginService = loginService;
    }

    /**************************************** Getter/Setter ********************************************/
    public int getId()
    {
        return id;
    }

    void setId(int id)
    {
        this.id = id;
    }

    public String getUserName()
    {
        return userName;
    }

    void setUserName(String userName)
    {
        this.userName = userName;
    }

    public Account getAccount()
    {
        return account;
    }

    void setAccount(Account account)
    {
        this.account = account;
    }

    public Authentication getAuthentication()
    {
        return authentication;
    }

    void setAuthentication(Authentication authentication)
    {
        this.authentication = authentication;
    }

    /****************************************** Methods ********************************************/
    public void login(String userName, String password) throws AuthenticationException
    {
        LoginCredentials credentials = new LoginCredentials(userName, password);
        loginService.login(credentials);
    }


    /****************************************** Nested classes ********************************************/
    public static class Account
    {
        private String accountType;

        Account(AccountType accountType)
        {
            // AccountType.NONE becomes an empty string instead of its constant name, and every
            // other value becomes its enum name. The argument must not be null, because name()
            // would throw.
            this.accountType = (accountType != AccountType.NONE) ? accountType.name() : "";
        }

        public String getAccountType()
        {
            return accountType;
        }
    }

    /**
     * The two constructors keep the state consistent: the boolean form never carries an error, and
     * the Error form is always unauthenticated, so an error and a true flag never occur together.
     */
    public static class Authentication
    {
        private final boolean authenticated;
        private final Error error;

        Authentication(boolean authenticated)
        {
            this.authenticated = authenticated;
            this.error = null;
        }

        Authentication(Error error)
        {
            this.authenticated = false;
            this.error = error;
        }

        public boolean isAuthenticated()
        {
            return authenticated;
        }

        public Optional<Error> getError()
        {
            // The boolean constructor stores a null error, which ofNullable turns into an empty
            // Optional.
            return Optional.ofNullable(error);
        }
    }
}
