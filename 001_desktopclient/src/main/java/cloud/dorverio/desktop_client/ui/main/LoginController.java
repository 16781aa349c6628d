/*
 * Decides how the session starts. An existing authentication ends at LOGIN_FINISHED, and a stored
 * authentication error is shown and ends at SYNC_END. Otherwise the login dialog appears only if
 * the startup setting asks for it. requestLogin reopens the dialog after each failed attempt until
 * the login succeeds or the dialog is cancelled.
 */
package cloud.dorverio.desktop_client.ui.main;

import cloud.dorverio.desktop_client.core.login.AuthenticationException;
import cloud.dorverio.desktop_client.core.options.Settings;
import cloud.dorverio.desktop_client.facade.CoreFacade;
import cloud.dorverio.desktop_client.facade.UserFacade;
import cloud.dorverio.desktop_client.ui.Controller;
import cloud.dorverio.desktop_client.ui.dialogs.error.ErrorDialog;
import cloud.dorverio.desktop_client.ui.dialogs.login.LoginDialog;
import cloud.dorverio.desktop_client.ui.strings.UiMessages;

import com.google.inject.Inject;

public class LoginController {

    @Inject
    private CoreFacade coreFacade;

    /**
     * Initiates the authentication procedure.
     */
    public void login() {
        UserFacade user = coreFacade.getUser();

        boolean authenticated = user.getAuthentication().isAuthenticated();
        if (authenticated) {
            Controller.LOGIN_FINISHED.trigger();
        } else if (user.getAuthentication().getError().isPresent()) {
            cloud.dorverio.desktop_client.facade.Error error = user.getAuthentication().getError().get();
            new ErrorDialog(UiMessages.MESSAGES.getString("error.loginFailed"), error.getErrorMessage()).show();
            Controller.SYNC_END.trigger();
        } else if (Settings.SHOW_LOGIN_ON_STARTUP.getValue()) {
            requestLogin();
        } else {
            Controller.SYNC_END.trigger();
        }
    }

    /**
     * Shows the login dialog and triggers the login.
     */
    private void requestLogin() {
        LoginDialog.LoginDialogResult result = new LoginDialog().showAndWaitForResult();

        if (result.getResult() == LoginDialog.LoginDialogResult.Result.OK) {
            // The save-credentials choice is stored before the attempt, so it is kept even when
            // the login then fails.
            coreFacade.getCore().getSettings().setAutoLogin(result.isSaveCredentials());
            try {
                coreFacade.getUser().login(result.getUserName(), result.getPassword());
                Controller.LOGIN_FINISHED.trigger();
            } catch (AuthenticationException exception) {
                new ErrorDialog(UiMessages.MESSAGES.getString("error.loginFailed"), exception.getMessage()).showAndWait();
                // showAndWait blocks until the error is dismissed, and then the dialog reopens
                // through a recursive call, one stack frame per failed attempt.
                requestLogin();
            }
        } else {
            Controller.LOGIN_CANCELED.trigger();
            Controller.SYNC_END.trigger();
        }
    }

}
