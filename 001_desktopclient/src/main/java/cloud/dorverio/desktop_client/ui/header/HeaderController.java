/*
 * Backs the header view. On init it binds F1 to help and Ctrl+Shift+S to settings, then keeps
 * HeaderModel's login and account values current. It recomputes them at once and again after every
 * finished or canceled login. It also passes restart and update-check requests to the core and
 * runs the application update, linking the update dialog's progress and cancel properties to the
 * core's cancellable result.
 */
package cloud.dorverio.desktop_client.ui.header;

import cloud.dorverio.desktop_client.CancellableDeferredResult;
import cloud.dorverio.desktop_client.DeferredResult;
import cloud.dorverio.desktop_client.core.Logger;
import cloud.dorverio.desktop_client.core.login.CurrentUserProvider;
import cloud.dorverio.desktop_client.core.options.Settings;
import cloud.dorverio.desktop_client.facade.CoreFacade;
import cloud.dorverio.desktop_client.ui.Controller;
import cloud.dorverio.desktop_client.ui.GlobalShortcutHandler;
import cloud.dorverio.desktop_client.ui.dialogs.error.ErrorDialog;
import cloud.dorverio.desktop_client.ui.dialogs.update.UpdateProgressDialog;
import cloud.dorverio.desktop_client.ui.strings.UiMessages;

import com.google.inject.Inject;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.DoubleProperty;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;

public class HeaderController extends Controller
{
	@Inject private HeaderView            view;
	@Inject private HeaderModel           model;
	@Inject private GlobalShortcutHandler shortcutHandler;
	@Inject private CoreFacade            coreFacade;
	@Inject private CurrentUserProvider   userProvider;

	void init()
	{
		shortcutHandler.on(new KeyCodeCombination(KeyCode.F1), view::showHelp);
		shortcutHandler.on(new KeyCodeCombination(KeyCode.S, KeyCombination.CONTROL_DOWN, KeyCombination.SHIFT_DOWN), view::showSettings);

		// Either login outcome can change authentication and account type, so the model is
		// refreshed after both; the direct call sets the starting state.
		LOGIN_FINISHED.register(this::update);
		LOGIN_CANCELED.register(this::update);
		update();
	}

	void restartApplication()
	{
		coreFacade.getCore().restart();
	}

	private void update()
	{
		boolean authenticated = coreFacade.getUser().getAuthentication().isAuthenticated();
		// Login is offered only to an unauthenticated user whose login is not already set for
		// startup. For example, unauthenticated with the setting false gives true, while a true
		// setting hides the button.
		boolean loginAvailable = !authenticated && !Settings.SHOW_LOGIN_ON_STARTUP.getValue();
		model.setLoginAvailable(loginAvailable);

		model.setAccountType(userProvider.get().accountType());
	}

	DeferredResult<Boolean> isUpdateAvailable()
	{
		return coreFacade.getCore().isUpdateAvailable();
	}

	void updateApplication()
	{
		UpdateProgressDialog updateDialog = new UpdateProgressDialog();
		DoubleProperty progressProperty = updateDialog.getProgressProperty();
		BooleanProperty cancelProperty = updateDialog.getCancelProperty();
		updateDialog.show();

		CancellableDeferredResult<Boolean> result = coreFacade.getCore().update();
		result.onProgress(progressProperty::set);
		// Reads the property's current value; a change to true cancels the running update, and a
		// change back to false does nothing.
		cancelProperty.addListener((observable, oldValue, newValue) ->
		{
			if (cancelProperty.get())
			{
				result.cancel();
			}
		});

		// Dialog closing and exit are queued with Platform.runLater so they run on the JavaFX
		// application thread. The application exits only when the download finished; otherwise
		// only the dialog closes.
		result.onSuccess(downloadFinished -> Platform.runLater(() ->
		{
			updateDialog.close();

			if (downloadFinished)
			{
				Platform.exit();
			}
		}));

		result.onError(exception -> Platform.runLater(() ->
		{
			Logger.log(exception);
			updateDialog.close();
			new ErrorDialog(UiMessages.MESSAGES.getString("error.updateFailed"), exception.getMessage()).showAndWait();
		}));
	}
}
