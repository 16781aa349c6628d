package cloud.dorverio.desktop_client.ui.dialogs.login;

import cloud.dorverio.desktop_client.ui.dialogs.Dialog;
import cloud.dorverio.desktop_client.ui.strings.UiMessages;

/**
 * Displays a dialog that allows the user to input his username and password and login.
 * Optionally the user can decide to save the credentials or not.
 * Additionally the user has a "Do not show again" checkbox to decide if this dialog should
 * be displayed on the next startup as well.
 */
public class LoginDialog extends Dialog<LoginDialogController, LoginDialog.LoginDialogResult>
{
    private static final String TITLE = UiMessages.MESSAGES.getString("dialog.login.title");

    public LoginDialog()
    {
        super("loginDialog.fxml");
        setResizable(false);
        setTitle(TITLE);
        // Starts with a CANCEL result, so closing the window or pressing cancel still gives the
        // caller a non-null result.
        setResult(new LoginDialogResult());
    }

    /**
     * Encapsulates the login dialog input as well as the user action (ok, cancel).
     */
    public static class LoginDialogResult
    //---------------------------------------------------------------
    //  INNER TYPES
    //---------------------------------------------------------------
    {
        /**
         * OK is set only by the full constructor, which is used after successful validation.
         */
        public enum Result {OK, CANCEL}

        private Result result = Result.CANCEL;
        private boolean saveCredentials;
        /**
         * userName and password stay null in a cancelled result, so read them only when the result
         * is OK.
         */
        private String userName;
        private String password;

    //---------------------------------------------------------------
    //  Constructor
    //---------------------------------------------------------------
        public LoginDialogResult()
        {
            // default constructor
        }

        /**
         * Always marks the result OK. The controller calls it only when both fields are non-empty.
         */
        public LoginDialogResult(boolean saveCredentials, String userName, String password)
        {
            this.result = Result.OK;
            this.saveCredentials = saveCredentials;
            this.userName = userName;
            this.password = password;
        }

    //---------------------------------------------------------------
    //  Getters
    //---------------------------------------------------------------
        public String getUserName()
        {
            return userName;
        }

        public String getPassword()
        {
            return password;
        }

        public Result getResult()
        {
            return result;
        }

        public boolean isSaveCredentials()
        {
            return saveCredentials;
        }

    //---------------------------------------------------------------
    //  Object base overrides
    //---------------------------------------------------------------
        @Override
        public String toString()
        {
            return "LoginDialogResult{" +
                    "result=" + result +
                    ", saveCredentials=" + saveCredentials +
                    ", userName='" + userName + '\'' +
                    ", password='*****'" +
                    '}';
        }
    }
}
