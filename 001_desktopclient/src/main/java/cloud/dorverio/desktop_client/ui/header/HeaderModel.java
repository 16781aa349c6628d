/*
 * Holds the observable header state that the view binds to: whether login is offered, whether an
 * account exists, and the account type's display name. setAccountType keeps the account flag and
 * the name consistent.
 */
package cloud.dorverio.desktop_client.ui.header;

import cloud.dorverio.shared.user.AccountType;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

import org.jetbrains.annotations.NotNull;

public class HeaderModel
{
	private BooleanProperty loginAvailableProperty = new SimpleBooleanProperty(false);
	private BooleanProperty accountExistsProperty = new SimpleBooleanProperty(false);
	private StringProperty  accountTypeProperty = new SimpleStringProperty("");

	StringProperty accountTypeProperty()
	{
		return accountTypeProperty;
	}

	BooleanProperty loginAvailableProperty()
	{
		return loginAvailableProperty;
	}

	BooleanProperty accountExistsProperty()
	{
		return accountExistsProperty;
	}

	void setAccountType(@NotNull AccountType accountType)
	{
		// AccountType.NONE counts as no account and gives an empty name; any other value shows its
		// enum constant name and sets the flag to true.
		boolean accountExists = accountType != AccountType.NONE;
		accountTypeProperty.set(accountExists ? accountType.name() : "");
		accountExistsProperty.set(accountExists);
	}

	void setLoginAvailable(boolean loginAvailable)
	{
		loginAvailableProperty.set(loginAvailable);
	}
}
