/*
 * JavaFX view for the header bar. initialize binds button visibility to HeaderModel and starts
 * HeaderController. After each synchronization end it asks whether an update exists, then reveals
 * the update button and a warning notification whose button starts the update. Other actions open
 * server pages, show settings, or set login for the next start and restart.
 */
package cloud.dorverio.desktop_client.ui.header;

import cloud.dorverio.desktop_client.core.Logger;
import cloud.dorverio.desktop_client.core.options.Settings;
import cloud.dorverio.desktop_client.core.util.Network;
import cloud.dorverio.desktop_client.ui.Controller;
import cloud.dorverio.desktop_client.ui.browser.DefaultBrowser;
import cloud.dorverio.desktop_client.ui.dialogs.confirm.ConfirmDialog;
import cloud.dorverio.desktop_client.ui.dialogs.confirm.ConfirmationResult;
import cloud.dorverio.desktop_client.ui.dialogs.settings.SettingsDialog;
import cloud.dorverio.desktop_client.ui.notification.Notification;
import cloud.dorverio.desktop_client.ui.notification.NotificationController;
import cloud.dorverio.desktop_client.ui.notification.NotificationDuration;
import cloud.dorverio.desktop_client.ui.notification.NotificationType;
import cloud.dorverio.desktop_client.ui.strings.UiMessages;

import com.google.inject.Inject;

import java.io.IOException;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.scene.control.Button;

public class HeaderView
{
	@Inject private HeaderModel        model;
	@Inject private HeaderController   controller;

	@FXML private Button                accountButton;
	@FXML private Button                loginButton;
	@FXML private Button                updateButton;
	@FXML private NotificationController notificationController;

	@FXML
	public void initialize()
	{
		accountButton.visibleProperty().bind(model.accountExistsProperty());
		loginButton.visibleProperty().bind(model.loginAvailableProperty());
		// Binding managed to visible makes hidden buttons give up their layout space instead of
		// leaving gaps.
		accountButton.managedProperty().bind(accountButton.visibleProperty());
		loginButton.managedProperty().bind(loginButton.visibleProperty());
		updateButton.managedProperty().bind(updateButton.visibleProperty());

		controller.init();

		// The check repeats after every sync end; its result arrives through a callback, so the
		// button and notification changes are queued onto the FX thread.
		Controller.SYNC_END.register(syncResult ->
			controller.isUpdateAvailable().onSuccess(updateAvailable ->
			{
				if (updateAvailable)
				{
					Platform.runLater(() ->
					{
						updateButton.setVisible(true);
						showUpdateAvailableNotification();
					});
				}
			}));
	}

	@FXML
	public void showSettings()
	{
		new SettingsDialog().show();
	}

	@FXML
	public void login()
	{
		// The flag is stored before the question is asked, so it stays set whichever answer is
		// chosen; only YES restarts now.
		Settings.SHOW_LOGIN_ON_STARTUP.setValue(true);
		ConfirmationResult result = new ConfirmDialog(
			UiMessages.MESSAGES.getString("dialog.loginRestart.title"),
			UiMessages.MESSAGES.getString("dialog.loginRestart.message"))
			.showAndWaitForResult();

		if (result == ConfirmationResult.YES)
		{
			restartApplication();
		}
	}

	@FXML
	public void showAccount() throws IOException
	{
		new DefaultBrowser().open(Network.SERVER_URL + "/account");
	}

	@FXML
	public void showHelp()
	{
		new DefaultBrowser().open(Network.SERVER_URL + "/help");
	}

	@FXML
	public void update()
	{
		controller.updateApplication();
	}

	private void showUpdateAvailableNotification()
	{
		// Styles the notification's button as the update action and makes a click run update(),
		// matching the header's update button.
		notificationController.setButtonStyle("update");
		notificationController.setButtonTooltip(UiMessages.MESSAGES.getString("header.update.tooltip"));
		notificationController.onButtonClick(this::update);
		notificationController.setRightToLeft();
		notificationController.maxWidthProperty().set(250.0);
		notificationController.show(
			new Notification(NotificationType.WARNING, UiMessages.MESSAGES.getString("notification.updateAvailable")), NotificationDuration.LONG);
	}

	private void restartApplication()
	{
		try
		{
			controller.restartApplication();
			// Waits half a second after requesting the restart, then exits this instance; an
			// interrupted wait is logged and the exit still happens.
			Thread.sleep(500);
		}
		catch (InterruptedException e)
		{
			Logger.log(e);
		}

		Platform.exit();
	}
}
