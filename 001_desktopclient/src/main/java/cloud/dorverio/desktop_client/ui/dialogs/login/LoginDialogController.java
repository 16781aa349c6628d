/*
 * Backs the login form: it caps the user name length, ties the "do not show again" box to the
 * show-login-on-startup option through OptionBinder.bindInverse, and marks empty fields with the
 * "invalid" style class when they lose focus. login trims the user name and checks both fields,
 * and only when both are non-empty does it store a result with the save-credentials choice and
 * close the dialog. Otherwise the dialog stays open with the empty fields marked. cancel closes
 * without storing a result, leaving whatever result the dialog already holds.
 */
package cloud.dorverio.desktop_client.ui.dialogs.login;

import cloud.dorverio.desktop_client.core.User;
import cloud.dorverio.desktop_client.core.options.Settings;
import cloud.dorverio.desktop_client.ui.OptionBinder;
import cloud.dorverio.desktop_client.ui.dialogs.DialogController;

import javafx.fxml.FXML;
import javafx.scene.control.CheckBox;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextField;

public class LoginDialogController extends DialogController<LoginDialog.LoginDialogResult>
//---------------------------------------------------------------
//  Attributes
//---------------------------------------------------------------
{
    /**
     * Style class toggled on an input while its value is empty, so the field can be styled as
     * invalid.
     */
    private static final String INVALID = "invalid";

    @FXML
    private TextField userNameInput;

    @FXML
    private PasswordField passwordInput;

    @FXML
    private CheckBox saveCheckBox;

    @FXML
    private CheckBox doNotShowAgainCheckBox;

//---------------------------------------------------------------
//  FXML Event Handlers
//---------------------------------------------------------------
    @FXML
    public void initialize()
    {
        limitUserNameLength();
        OptionBinder.bindInverse(doNotShowAgainCheckBox, Settings.SHOW_LOGIN_ON_STARTUP);
        handleFocus();
    }

    @FXML
    public void login()
    {
        // Trimmed so a user name of only spaces counts as empty; the password is kept exactly as
        // typed, so spaces are part of it.
        String userName = userNameInput.getText().trim();
        String password = passwordInput.getText();

        // Both checks run before the && test so each field's style is updated even when the first
        // one fails; short-circuiting would leave an empty password unmarked.
        boolean userNameValid = validateUserName(userName);
        boolean passwordValid = validatePassword(password);

        if (userNameValid && passwordValid)
        {
            LoginDialog.LoginDialogResult dialogResult = new LoginDialog.LoginDialogResult(saveCheckBox.isSelected(), userName, password);
            getDialog().setResult(dialogResult);
            getDialog().close();
        }
    }

    @FXML
    public void cancel()
    {
        getDialog().close();
    }

//---------------------------------------------------------------
//  Helper Methods
//---------------------------------------------------------------
    private void limitUserNameLength()
    {
        // Only growth is checked, so deletions pass untouched. The setText call fires this
        // listener again with the length at the maximum, which then passes; if the maximum were
        // 20, pasting 25 characters would keep the first 20.
        userNameInput.lengthProperty().addListener((observable, oldValue, newValue) ->
        {
            //check whether the length has increased or not
            if (newValue.intValue() > oldValue.intValue())
            {
                //check whether the new value exceeds the max string length
                String input = userNameInput.getText();

                if (input.length() > User.MAX_USERNAME_LENGTH)
                {
                    //if yes, restrict it to the max length
                    userNameInput.setText(input.substring(0, User.MAX_USERNAME_LENGTH));
                }
            }
        });
    }

    private void handleFocus()
    {
        userNameInput.focusedProperty().addListener((observable, oldValue, newValue) ->
        {
            // Validation runs only when focus leaves a field, so a field the user has not visited
            // yet is not flagged.
            if (!newValue)
            {
                // username field is unfocused
                String userName = userNameInput.getText().trim();
                validateUserName(userName);
            }
        });

        passwordInput.focusedProperty().addListener((observable, oldValue, newValue) ->
        {
            if (!newValue)
            {
                // password field is unfocused
                String password = passwordInput.getText();
                validatePassword(password);
            }
        });
    }

    private boolean validateUserName(String userName)
    {
        if (userName.isEmpty())
        {
            // The contains check adds the class at most once, so the single remove in the valid
            // branch is enough to clear it.
            if (!userNameInput.getStyleClass().contains(INVALID))
            {
                userNameInput.getStyleClass().add(INVALID);
            }

            return false;
        }
        else
        {
            userNameInput.getStyleClass().remove(INVALID);
            return true;
        }
    }

    private boolean validatePassword(String password)
    {
        if (password.isEmpty())
        {
            if (!passwordInput.getStyleClass().contains(INVALID))
            {
                passwordInput.getStyleClass().add(INVALID);
            }

            return false;
        }
        else
        {
            passwordInput.getStyleClass().remove(INVALID);
            return true;
        }
    }
}
